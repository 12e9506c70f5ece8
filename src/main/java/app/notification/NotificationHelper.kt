package app.notification

import android.annotation.TargetApi
import android.app.AppOpsManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.widget.RemoteViews
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import cn.briletia.gumpert.advertisment.R

object NotificationHelper {
    /**
     * Shared counter for the show* calls and notifyOnChannelWithViews; each call takes the next
     * value so earlier notifications are kept. It is not synchronized, and after Int.MAX_VALUE it
     * wraps to negative ids.
     */
    var notificationId: Int = 0
    const val defaultChannelId = "chat"
    const val defaultTicker = "您有一条新的消息"
    const val checkOpMethod = "checkOpNoThrow"
    const val opPostNotification = "OP_POST_NOTIFICATION"

    /**
     * 创建默认渠道
     */
    fun createDefaultChannel(context: Context) {
        // Channels exist only from O on, and this is a no-op on older versions. Calling it again
        // with the same id does not change the settings the user has already adjusted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(context, defaultChannelId, "新消息通知",
                NotificationManager.IMPORTANCE_HIGH)
        }
    }

    /**
     * 创建一个通知渠道
     * @param context 应用上下文
     * @param channelId 渠道ID
     * @param channelName 渠道名字
     * @param importance 渠道重要程度
     */
    @TargetApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(context: Context, channelId: String, channelName: String, importance: Int) {
        val notificationChannel = NotificationChannel(channelId, channelName, importance)
        notificationChannel.setShowBadge(false)
        notificationChannel.enableLights(true)
        notificationChannel.enableVibration(false)
        // Sound is cleared and vibration is off at channel level, so on O and later the
        // DEFAULT_SOUND and DEFAULT_VIBRATE set in postNotification have no effect for this
        // channel.
        notificationChannel.setSound(null, null)
        notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        notificationChannel.lightColor = Color.BLUE
        // Bypassing Do Not Disturb takes effect only if the user grants that access; otherwise the
        // system ignores it.
        notificationChannel.setBypassDnd(true)
        val notificationManager = ContextCompat.getSystemService(context, NotificationManager::class.java)
        notificationManager?.createNotificationChannel(notificationChannel)
    }

    /**
     * 创建一个渠道组
     *
     * @param context 应用上下文
     * @param groupId 渠道组ID
     * @param groupName 渠道组名字
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun createChannelGroup(context: Context, groupId: String?, groupName: String?) {
        val channelGroup = NotificationChannelGroup(groupId, groupName)
        val notificationManager = ContextCompat.getSystemService(context, NotificationManager::class.java)
        notificationManager?.createNotificationChannelGroup(channelGroup)
    }

    fun showNotification(context: Context, contentTitle: String, contentText: String, intent: PendingIntent?) {
        notificationId++
        notifyWithId(context, contentTitle, contentText, null, notificationId, defaultChannelId, intent)
    }

    fun showNotificationWithViews(context: Context, contentTitle: String, contentText: String, views: RemoteViews?, intent: PendingIntent?) {
        notificationId++
        notifyWithId(context, contentTitle, contentText, views, notificationId, defaultChannelId, intent)
    }

    fun showNotificationOnChannel(context: Context, contentTitle: String, contentText: String, channelId: String, intent: PendingIntent?) {
        notificationId++
        notifyWithId(context, contentTitle, contentText, null, notificationId, channelId, intent)
    }

    /**
     * Below N, AppOpsManager exists only from KITKAT on, hence the minimum level.
     */
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    fun areNotificationsEnabled(context: Context): Boolean {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val notificationManagerCompat = NotificationManagerCompat.from(context)
            return notificationManagerCompat.areNotificationsEnabled()
        } else {
            // 低版本通过反射查询通知权限
            val appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            val appInfo = context.applicationInfo
            val pkg = context.packageName
            val uid = appInfo.uid
            val appOpsClass: Class<*>
            try {
                // Below N the check is done by looking up AppOpsManager members by name at
                // runtime, so the method and field names in checkOpMethod and opPostNotification
                // must match the platform exactly.
                appOpsClass = Class.forName(AppOpsManager::class.java.name)
                val checkOpNoThrowMethod = appOpsClass.getMethod(
                    checkOpMethod, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    String::class.java
                )
                val opPostNotificationValue = appOpsClass.getDeclaredField(opPostNotification)
                // The field is static, so the receiver passed to get is ignored; the cast expects
                // the boxed Int op code.
                val value = opPostNotificationValue.get(Int::class.javaPrimitiveType) as Int
                // checkOpNoThrow returns a mode instead of throwing; only MODE_ALLOWED counts as
                // enabled, and any other mode reports false.
                return checkOpNoThrowMethod.invoke(
                    appOpsManager,
                    value,
                    uid,
                    pkg
                ) as Int == AppOpsManager.MODE_ALLOWED
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // If any reflective step throws, notifications are reported as enabled, so posting
            // still goes ahead.
            return true
        }
    }

    fun notify(context: Context, contentTitle: String, contentText: String, intent: PendingIntent?) {
        // Id 0 is reused by every notify* call that passes 0, so each such call replaces the
        // previous one instead of stacking.
        notifyWithId(context, contentTitle, contentText, null, 0, defaultChannelId, intent)
    }

    fun notifyWithViews(context: Context, contentTitle: String, contentText: String, views: RemoteViews?, intent: PendingIntent?) {
        notifyWithId(context, contentTitle, contentText, views, 0, defaultChannelId, intent)
    }

    fun notifyOnChannel(context: Context, contentTitle: String, contentText: String, channelId: String, intent: PendingIntent?) {
        notifyWithId(context, contentTitle, contentText, null, 0, channelId, intent)
    }

    fun notifyOnChannelWithViews(context: Context, contentTitle: String, contentText: String, channelId: String, views: RemoteViews?, intent: PendingIntent?) {
        notificationId++
        notifyWithId(context, contentTitle, contentText, views, notificationId, channelId, intent)
    }

    fun notifyWithViewsOnChannel(context: Context, contentTitle: String, contentText: String, views: RemoteViews?, channelId: String, intent: PendingIntent?) {
        notifyWithId(context, contentTitle, contentText, views, 0, channelId, intent)
    }

    /**
     * @param context NotificationContext
     * @param contentTitle 内容的头部
     * @param contentText 内容的描述
     * @param id 如果需要刷新，id是通知对象
     * @param channelId 频道id
     */
    fun notifyWithId(context: Context, contentTitle: String, contentText: String, views: RemoteViews?, id: Int, channelId: String, intent: PendingIntent?) {
        // The same drawable serves as both icons, and subText and tickerText are passed as empty
        // strings, so the subtext is left unset and the default ticker is used.
        postNotification(context, R.drawable.drawable_notification_icon, R.drawable.drawable_notification_icon, contentTitle, "", contentText, 0, "", views, id, channelId, intent)
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    fun ensureChannelEnabled(context: Context, notificationManager: NotificationManager?, channelId: String?): Boolean {

        //通知被全部禁用，引导到设置页面
        if (!areNotificationsEnabled(context)) {
            openNotificationSettings(context, null)
            return false
        }
        //通知渠道被禁用，引导到对应的渠道页面
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = notificationManager?.getNotificationChannel(channelId)
            // Only a channel with IMPORTANCE_NONE counts as disabled; a channel that does not
            // exist is treated as enabled.
            if (notificationChannel != null && notificationChannel.importance == NotificationManager.IMPORTANCE_NONE) {
                openNotificationSettings(context, notificationChannel.id)
                return false
            }
        }
        return true
    }

    private fun openNotificationSettings(context: Context, channelId: String?) {
        val intent = Intent()
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                // With a channel id the channel's own page opens; a null or empty id falls back to
                // the app-wide notification page.
                if (!TextUtils.isEmpty(channelId)) {
                    intent.action = "android.settings.CHANNEL_NOTIFICATION_SETTINGS"
                    intent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
                    intent.putExtra("android.provider.extra.CHANNEL_ID", channelId)
                } else {
                    intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                    intent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
                }
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                // Between LOLLIPOP and O the settings screen reads these untyped extras instead of
                // the provider constants used from O on.
                intent.putExtra("app_package", context.packageName)
                intent.putExtra("app_uid", context.applicationInfo.uid)
            }
            else -> intent.action = Settings.ACTION_SETTINGS
        }
        // The context may be a non-Activity one, such as the application, so a new task is
        // required to start the activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**
     * 发送一个通知
     *
     * @param context NotificationContext
     * @param views   需要显示的ContentView
     * @param contentTitle 内容的头部
     * @param subText 段落补充文本
     * @param contentText 内容的描述
     * @param tickerText 横幅的文本
     * @param intent 点击通知时触发
     */
    fun postNotification(context: Context,
                         largeIconRes: Int,
                         smallIconRes: Int,
                         contentTitle: String,
                         subText: String,
                         contentText: String,
                         priority: Int,
                         tickerText: String?,
                         views: RemoteViews?,
                         id: Int,
                         channelId: String?,
                         intent: PendingIntent?) {

        // open setting page
        val notificationManager = ContextCompat.getSystemService(context,
            NotificationManager::class.java)
        // Posting stops here whenever notifications or the target channel are off; the settings
        // screen is opened instead, so a caller may send the user to settings rather than show
        // anything.
        if (!ensureChannelEnabled(context, notificationManager, channelId)) return

        val builder: NotificationCompat.Builder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From O on a channel id is required; a null channelId throws here, and the channel
            // should already exist, for example through createDefaultChannel.
            builder = NotificationCompat.Builder(context, channelId!!)
        } else {
            // Below O the builder takes no channel, and priority decides how intrusive the
            // notification is.
            builder = NotificationCompat.Builder(context)
        }
        builder.setLargeIcon(BitmapFactory.decodeResource(context.resources, largeIconRes)) // 大图标
            .setSmallIcon(smallIconRes) //小图标
            .setContentText(if (TextUtils.isEmpty(contentText)) null else contentText) // 内容文本
            .setContentTitle(if (TextUtils.isEmpty(contentTitle)) null else contentTitle) // 内容标题
            .setSubText(if (TextUtils.isEmpty(subText)) null else subText) // 段落补充文本
            .setPriority(priority) // 通知重要程度
            .setTicker(if (TextUtils.isEmpty(tickerText)) defaultTicker else tickerText) // 横幅的文本
            .setContent(views) // 内部的视图
            .setWhen(System.currentTimeMillis()) // 设置时间
            .setShowWhen(true) // 显示时间
            .setAutoCancel(true) // 自动消失
            .setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_VIBRATE) // 默认通知声音和震动
            .setContentIntent(intent) // 点击通知时触发
            .setVisibility(Notification.VISIBILITY_PUBLIC) // 手机亮起显示
            .setFullScreenIntent(intent, true)//全屏显示
        // Posting with an id already showing replaces that notification in place.
        notificationManager?.notify(id, builder.build())
    }

    /**
     * 摧毁一条通知
     *
     * @param context NotificationContext
     */
    fun cancelNotification(context: Context) {
        val notificationManager = ContextCompat.getSystemService(context,
            NotificationManager::class.java)
        if (!ensureChannelEnabled(context, notificationManager, channelId = defaultChannelId)) return
        // Only id 0 is cancelled, so notifications posted with counter ids stay visible. The
        // enabled check runs first and may open settings instead of cancelling.
        notificationManager?.cancel(0)
    }
}
