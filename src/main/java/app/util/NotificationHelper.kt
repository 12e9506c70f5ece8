/*
 * Builds and posts local notifications and sends the user to system settings when notifications or
 * a channel are switched off. All show overloads go through showNotificationWithId, which uses
 * fixed icons and calls postNotification. postNotification first runs ensureChannelEnabled, which
 * may open a settings screen and skip posting. On Android O and later, createDefaultChannel must
 * run before posting to CHANNEL_ID. The notificationId counter is shared state: the
 * showNewNotification overloads and one showNotification overload use a fresh id, while the other
 * showNotification overloads reuse id 0 and so replace each other.
 */
package app.util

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
import cn.briletia.core.R

object NotificationHelper {
    /**
     * Channel used by every overload without a channelId parameter, and the only channel that
     * createDefaultChannel creates.
     */
    const val CHANNEL_ID = "chat"
    //ticker
    const val DEFAULT_TICKER = "您有一条新的消息"

    /**
     * Names looked up by reflection on AppOpsManager, only on releases below Android N, where
     * NotificationManagerCompat cannot be used to check the permission.
     */
    const val OP_POST_NOTIFICATION_NAME = "OP_POST_NOTIFICATION"
    const val OP_CHECK_METHOD_NAME = "checkOpNoThrow"

    /**
     * A shared counter that is not synchronized. The showNewNotification overloads increment it
     * before posting, so each call gets a new id and does not replace the previous notification.
     */
    private var notificationId: Int = 0

    /**
     * Together with setNotificationId, this lets callers read or reset the counter, for example to
     * cancel the latest notification by id.
     */
    fun getNotificationId() : Int {
        return notificationId
    }

    fun setNotificationId(id: Int) {
        notificationId = id
    }

    /**
     * 创建通知，并弹出
     */
    fun showNewNotification(context: Context, title: String, content: String, contentIntent: PendingIntent?) {
        notificationId ++
        showNotificationWithId(context, title, content, null, notificationId, CHANNEL_ID, contentIntent)
    }

    fun showNewNotification(context: Context, title: String, content: String, remoteViews: RemoteViews?, contentIntent: PendingIntent?) {
        notificationId ++
        showNotificationWithId(context, title, content, remoteViews, notificationId, CHANNEL_ID, contentIntent)
    }

    fun showNewNotification(context: Context, title: String, content: String, channelId: String, contentIntent: PendingIntent?) {
        notificationId ++
        showNotificationWithId(context, title, content, null, notificationId, channelId, contentIntent)
    }

    /**
     * 创建chat 的channel
     */
    fun createDefaultChannel(context: Context) {
        //8.0以上的系统，需要配置通知Channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //创建chat 的channel
            createChannel(context, CHANNEL_ID, "新消息通知", NotificationManager.IMPORTANCE_HIGH)
        }
    }

    /**
     * 创建通道
     */
    @TargetApi(Build.VERSION_CODES.O)
    private fun createChannel(context: Context, channelId: String, channelName: CharSequence, importance: Int) {
        // Android keeps a channel's sound, lights and importance once it exists, so changing these
        // values has no effect on devices that already created the channel. The null sound here
        // also silences it, even though postNotification asks for DEFAULT_SOUND.
        val channel = NotificationChannel(channelId, channelName, importance)
        channel.setShowBadge(false)
        channel.enableLights(true)
        channel.enableVibration(false)
        channel.setSound(null, null)
        channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        channel.lightColor = Color.BLUE
        channel.setBypassDnd(true)

        val manager = ContextCompat.getSystemService(context, NotificationManager::class.java)
        // A null manager makes this a silent no-op.
        manager?.createNotificationChannel(channel)
    }




    /**
     * 检测通知权限是否开启
     */
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    fun areNotificationsEnabled(context: Context): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val notification = NotificationManagerCompat.from(context)
            return notification.areNotificationsEnabled()
        } else {
            val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            val appInfo = context.applicationInfo
            val pkg = context.packageName
            val uid = appInfo.uid

            try {
                val appOpsClass = Class.forName(AppOpsManager::class.java.name)
                val checkOpMethod = appOpsClass.getMethod(OP_CHECK_METHOD_NAME, Integer.TYPE, Integer.TYPE, String::class.java)
                // The field is static, so the argument to get is ignored and only the op's integer
                // code is read.
                val value = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION_NAME).get(Integer.TYPE) as Int
                // Notifications count as enabled only if the op mode is MODE_ALLOWED; any other
                // mode, such as ignored or errored, returns false.
                return checkOpMethod.invoke(appOps, value, uid, pkg) as Int == AppOpsManager.MODE_ALLOWED

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        // Reached on N and later never; on older releases it is reached only after a reflection
        // failure, which is then treated as notifications being enabled.
        return true
    }

    /**
     * 8.0适配
     * 创建通道组
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun createChannelGroup(context: Context, groupId: String?, groupName: String?) {
        // This only registers the group; channels join it only if they are created with this group
        // id.
        val group = NotificationChannelGroup(groupId, groupName)
        val manager = ContextCompat.getSystemService(context, NotificationManager::class.java)
        manager?.createNotificationChannelGroup(group)
    }

    /**
     * 创建通知，并弹出
     */
    fun showNotification(context: Context, title: String, content: String, contentIntent: PendingIntent?) {
        // The fixed id 0 means each of these overloads replaces the previous one, and
        // cancelDefaultNotification removes it.
        showNotificationWithId(context, title, content, null, 0, CHANNEL_ID, contentIntent)
    }

    fun showNotification(context: Context, title: String, content: String, remoteViews: RemoteViews?, contentIntent: PendingIntent?) {
        showNotificationWithId(context, title, content, remoteViews, 0, CHANNEL_ID, contentIntent)
    }

    fun showNotification(context: Context, title: String, content: String, channelId: String, contentIntent: PendingIntent?) {
        showNotificationWithId(context, title, content, null, 0, channelId, contentIntent)
    }

    fun showNotification(context: Context, title: String, content: String, remoteViews: RemoteViews?, channelId: String, contentIntent: PendingIntent?) {
        showNotificationWithId(context, title, content, remoteViews, 0, channelId, contentIntent)
    }

    /**
     * Unlike the overload above, which takes remoteViews before channelId, this parameter order
     * increments the counter, so the notification is added alongside others instead of replacing
     * id 0.
     */
    fun showNotification(context: Context, title: String, content: String, channelId: String, remoteViews: RemoteViews?, contentIntent: PendingIntent?) {
        notificationId ++
        showNotificationWithId(context, title, content, remoteViews, notificationId, channelId, contentIntent)
    }

    fun showNotificationWithId(context: Context, title: String, content: String, remoteViews: RemoteViews?, id: Int, channelId: String, contentIntent: PendingIntent?) {
        // An empty subtext and an empty ticker go through postNotification's empty checks. The
        // subtext is dropped, the ticker becomes DEFAULT_TICKER, and priority 0 is the default
        // priority.
        postNotification(context, R.drawable.ksad_notification_default_icon, R.drawable.ksad_notification_small_icon, title, "", content, 0, "", remoteViews, id, channelId, contentIntent)
    }

    /**
     * 检测通知及对应channel是否开启，未开启则跳转到设置界面
     */
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    fun ensureChannelEnabled(context: Context, manager: NotificationManager?, channelId: String?): Boolean {

        // Has a side effect: when notifications are off app-wide, it starts the settings activity
        // and the caller posts nothing.
        if (!areNotificationsEnabled(context)) {
            openNotificationSettings(context, null)
            return false
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A channel that was never created returns null and passes this check, so creating the
            // channel beforehand is up to the caller.
            val channel = manager?.getNotificationChannel(channelId)
            if (channel != null && channel.importance == NotificationManager.IMPORTANCE_NONE) {
                openNotificationSettings(context, channel.id)
                return false
            }
        }

        return true
    }

    /**
     * 跳转到通知权限界面
     */
    private fun openNotificationSettings(context: Context, channelId: String?) {
        val intent = Intent()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // An empty or null id opens the app's notification page; a channel id opens that
            // channel's own page.
            if (TextUtils.isEmpty(channelId)) {
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            } else {
                intent.action = Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId)
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Before O there is no public constant, so the action string and the app_package and
            // app_uid extras are passed by literal name.
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("app_package", context.packageName)
            intent.putExtra("app_uid", context.applicationInfo.uid)
        } else {
            intent.action = Settings.ACTION_SETTINGS
        }

        // NEW_TASK is needed because the context may be an application or service context, not an
        // Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**
     * 发送通知
     * @param context
     * @param largeIcon 大图标
     * @param smallIcon 小图标
     * @param tickerText 提示，当通知出现是中显示在状态栏上
     * @param notificationTitle 通知栏标题
     * @param notificationText 通知栏文本
     * @param notificationPriority 5.0 后可用，通知优先级，数字范围 -2~2，数字越大越优先
     */
    fun postNotification(context: Context,
                         largeIcon: Int,
                         smallIcon: Int,
                         notificationTitle: String,
                         notificationSubtext: String,
                         notificationText: String,
                         notificationPriority: Int,
                         tickerText: String?,
                         views: RemoteViews?,
                         id: Int,
                         channelId: String?,
                         contentIntent: PendingIntent?) {// 创建一个NotificationManager的引用
        // A null manager still passes through ensureChannelEnabled, but the notify call at the end
        // then does nothing.
        val manager = ContextCompat.getSystemService(context, NotificationManager::class.java)

        if (!ensureChannelEnabled(context, manager, channelId)) {
            return
        }
        // 定义Notification的各种属性
        val builder : NotificationCompat.Builder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later a null channelId throws NullPointerException here.
            builder = NotificationCompat.Builder(context, channelId!!)
        } else {
            builder = NotificationCompat.Builder(context)
        }

        // Empty strings become null so the field is left out. For example, the subtext "" from
        // showNotificationWithId shows no subtext line.
        builder.setLargeIcon(BitmapFactory.decodeResource(context.resources, largeIcon))
                .setSmallIcon(smallIcon)
                .setContentText(if (TextUtils.isEmpty(notificationText)) null else notificationText)
                .setContentTitle(if (TextUtils.isEmpty(notificationTitle)) null else notificationTitle)
                .setSubText(if (TextUtils.isEmpty(notificationSubtext)) null else notificationSubtext)
                .setPriority(notificationPriority)
                .setTicker(if (TextUtils.isEmpty(tickerText)) DEFAULT_TICKER else tickerText) //通知首次出现在通知栏，带上升动画效果的
                .setContent(views)
                .setWhen(System.currentTimeMillis())// 通知产生的时间，会在通知信息里显示
                .setShowWhen(true)
                .setAutoCancel(true)// 设置这个标志当用户单击面板就可以让通知将自动取消
                .setDefaults(NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_VIBRATE)
                .setContentIntent(contentIntent)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setFullScreenIntent(contentIntent, true)

        // Posting with an id that is already shown replaces that notification instead of adding a
        // new one.
        manager?.notify(id, builder.build())
    }

    fun cancelDefaultNotification(context: Context) {
        val manager = ContextCompat.getSystemService(context, NotificationManager::class.java)
        // If notifications are disabled, this opens settings and skips the cancel.
        if (!ensureChannelEnabled(context, manager, CHANNEL_ID)) {
            return
        }
        manager?.cancel(0)
    }

}
