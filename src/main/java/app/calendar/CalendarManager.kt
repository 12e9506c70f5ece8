/*
 * Writes events into the Android system calendar through its content provider and removes them
 * again. addEvent first resolves a calendar ID with queryCalendarId, which falls back to
 * createCalendar to add a local calendar when none can be read. It then inserts the event and a
 * five-minute alert reminder for it. deleteEvent removes an event row and its reminder rows by
 * event ID. Each provider call needs calendar permission, which isPermissionDenied checks for
 * writing only; failures are logged and reported as -1 or 0 rather than thrown.
 */
package app.calendar

import android.Manifest
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.provider.CalendarContract
import app.file.LogUtils
import cn.raldelio.model.vehiclesmart.utils.calender.CalenderEvent
import com.permissionx.guolindev.PermissionX
import java.util.TimeZone

object CalendarManager {
    const val TAG = "CalenderManager"

    /**
     * Only WRITE_CALENDAR is checked, and createCalendar uses this to return -1 before any
     * provider write.
     */
    public fun isPermissionDenied(context: Context): Boolean {
        return !PermissionX.isGranted(context, Manifest.permission.WRITE_CALENDAR)
    }

    /**
     * The same value serves as account name, calendar name and owner account when createCalendar
     * builds a calendar.
     */
    const val ACCOUNT_NAME = "LocalCalendar"
    const val CALENDAR_NAME = "LocalCalendar"
    const val CALENDAR_DISPLAY_NAME = "We车"

    /**
     * 在系统日程中添加一个新的事件。
     * 调用这个方法之前，必须先申请日程的读写权限。
     *
     * @param context
     * @param event 要添加的日程事件
     * @return 插入系统日程之后，得到的eventId
     */
    fun addEvent(context: Context, event: CalenderEvent): Long {
        val values = ContentValues()
        // Resolved again on every call. It can be -1 when no calendar was found and creating one
        // failed, and the insert below then runs with that value.
        values.put(CalendarContract.Events.CALENDAR_ID, queryCalendarId(context))
        values.put(CalendarContract.Events.TITLE, event.title)
        values.put(CalendarContract.Events.DESCRIPTION, event.description)
        values.put(CalendarContract.Events.CUSTOM_APP_URI, event.url)
        val packageName = context.getPackageName()
        values.put(CalendarContract.Events.CUSTOM_APP_PACKAGE, packageName)
        values.put(CalendarContract.Events.DTSTART, event.startTime)
        values.put(CalendarContract.Events.DTEND, event.endTime)

        // Start and end are stored with the device's current time zone ID, such as Asia/Shanghai.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
        values.put(CalendarContract.Events.ACCESS_LEVEL, CalendarContract.Events.ACCESS_DEFAULT)
        values.put(CalendarContract.Events.ALL_DAY, false)
        values.put(CalendarContract.Events.STATUS, true)
        values.put(CalendarContract.Events.HAS_ALARM, true)
        values.put(CalendarContract.Events.HAS_ATTENDEE_DATA, true)
        val uri = CalendarContract.Events.CONTENT_URI
        val resolver = context.contentResolver
        var eventId = -1L
        try {
            val eventUri = resolver.insert(uri, values)
            // The provider returns the new row's URI, whose last segment is its ID, e.g.
            // .../events/42 gives 42. A null URI throws here, the catch logs it and -1 is
            // returned. If only the reminder insert fails, the event ID already set is still
            // returned.
            eventId = eventUri!!.lastPathSegment!!.toLong()
            val reminderValues = ContentValues()
            reminderValues.put(CalendarContract.Reminders.EVENT_ID, eventId)
            // The alert fires five minutes before DTSTART.
            reminderValues.put(CalendarContract.Reminders.MINUTES, 5)
            reminderValues.put(
                CalendarContract.Reminders.METHOD,
                CalendarContract.Reminders.METHOD_ALERT
            )
            resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminderValues)
        } catch (e: Exception) {
            LogUtils.debugWithSource(TAG, "插入系统日历失败：\n$e")
        }
        return eventId
    }

    /**
     * 查询日历ID，查询出错时创建一个新的日历账户
     */
    private fun queryCalendarId(context: Context): Long {
        // Stays -1 if the query throws, so the check after the try falls back to creating a
        // calendar.
        var calendarId = -1L
        var cursor: Cursor? = null
        try {
            val l_calendars = CalendarContract.Calendars.CONTENT_URI
            // Rows are sorted by access level ascending, so moveToLast below picks the calendar
            // with the highest access level, e.g. an owner calendar over a read-only one.
            cursor = context.contentResolver.query(
                l_calendars, null, null,
                null, "${CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL} ASC "
            )
            // With no calendar yet, one is created; the finally block still closes the cursor.
            if (cursor == null || cursor.count == 0) {
                return createCalendar(context)
            }
            cursor.moveToLast()
            val columnIndex = cursor.getColumnIndex(CalendarContract.Calendars._ID)
            calendarId = cursor.getLong(columnIndex)
            cursor.close()
        } catch (e: java.lang.Exception) {
            LogUtils.debugWithSource(TAG, "query account id failed ," + e.message)
        } finally {
            cursor?.close()
        }
        // Reached after an exception, and createCalendar's -1 passes straight through to addEvent.
        if (calendarId == -1L) {
            calendarId = createCalendar(context)
        }
        return calendarId
    }

    /**
     * 创建一个新的账户
     */
    private fun createCalendar(context: Context): Long {
        val calenders = CalendarContract.Calendars.CONTENT_URI
        val contentValues = ContentValues()
        //默认日历的类型
        contentValues.put(
            CalendarContract.Calendars.ACCOUNT_TYPE,
            CalendarContract.ACCOUNT_TYPE_LOCAL
        )
        //日历的名字
        contentValues.put(CalendarContract.Calendars.NAME, CALENDAR_NAME)
        //日历的帐户 名
        contentValues.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
        contentValues.put(
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
            CALENDAR_DISPLAY_NAME
        )

        // 权限控制
        contentValues.put(
            CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
            CalendarContract.Calendars.CAL_ACCESS_OWNER
        )
        //可见性
        contentValues.put(CalendarContract.Calendars.VISIBLE, 1)

        //时区
        contentValues.put(
            CalendarContract.Calendars.CALENDAR_TIME_ZONE,
            TimeZone.getDefault().id
        )
        //可修改时区
        contentValues.put(CalendarContract.Calendars.CAN_MODIFY_TIME_ZONE, 1)
        // 其他的一些数据
        //同步账户数据开关
        contentValues.put(CalendarContract.Calendars.SYNC_EVENTS, 1)
        contentValues.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME)
        //允许反馈
        contentValues.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 1)
        contentValues.put(CalendarContract.Calendars.MAX_REMINDERS, 8)
        //支持哪些提醒方式
        contentValues.put(CalendarContract.Calendars.ALLOWED_REMINDERS, "0,1,2,3,4")
        //支持的可用速率
        contentValues.put(CalendarContract.Calendars.ALLOWED_AVAILABILITY, "0,1,2")
        //支持的与会者类型
        contentValues.put(CalendarContract.Calendars.ALLOWED_ATTENDEE_TYPES, "0,1,2")
        // Inserting into Calendars requires the call to be marked as a sync adapter, with the
        // account name and type given as query parameters matching the values above.
        var calendar_uri = calenders.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
            .appendQueryParameter(
                CalendarContract.Calendars.ACCOUNT_TYPE,
                CalendarContract.ACCOUNT_TYPE_LOCAL
            )
            .build()
        // Checked after the values are built but before the provider write; -1 is the same failure
        // value as a null insert result.
        if (isPermissionDenied(context)) return -1
        val insertUri = context.contentResolver.insert(calendar_uri, contentValues)
        if (insertUri != null) {
            // parseId reads the numeric ID at the end of the returned URI.
            return ContentUris.parseId(insertUri)
        }
        return -1
    }

    /**
     * 根据日程ID删除系统日程事件。
     * 调用这个方法之前，必须先申请日程的读写权限。
     *
     * @param context
     * @param eventId 要删除的日程事件ID
     * @return 删除成功则返回1，失败则返回其它
     */
    public fun deleteEvent(context: Context, eventId: Long): Int {
        // Holds the number of event rows deleted: 1 when the ID matched, 0 when it did not or when
        // the delete threw.
        var result = 0
        try {
            val deleteUri = CalendarContract.Events.CONTENT_URI
            val resolver = context.contentResolver
            result = resolver.delete(deleteUri, "(" + CalendarContract.Events._ID + " = ?)",
                arrayOf(eventId.toString()))
            // Reminders for the same event are removed as well, and their deleted count is not
            // part of the result.
            val reminder = CalendarContract.Reminders.CONTENT_URI
            resolver.delete(reminder, "(" + CalendarContract.Reminders.EVENT_ID + " = ?)",
                arrayOf(eventId.toString()))
        } catch (e: Exception) {
            LogUtils.debugWithSource(TAG, "删除系统日历失败：\n$e")
        }
        return result
    }
}
