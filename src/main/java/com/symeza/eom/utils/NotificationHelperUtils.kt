package com.symeza.eom.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.symeza.eom.R

/**
 * Shows push messages as notifications that open the given intent when tapped.
 */
class NotificationHelperUtils(private val context: Context) {

    /**
     * A channel is identified by this id. Changing it creates a separate channel, so the user's
     * settings for the old one stop applying.
     */
    private val channelId = "eom_notifications"

    /**
     * The title and body may be null. The notification is then built without that text.
     */
    fun buildNotificationWithIntent(title: String?, body: String?, intent: Intent) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist from API 26 on; creating an existing one again changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(channelId, context.getString(R.string.notifications), NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        // The intent is started from outside an activity, so it needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Request code 0 is shared by every notification. With FLAG_UPDATE_CURRENT, intents that
        // differ only in extras share one PendingIntent, which carries the latest extras.
        val pendingIntent = PendingIntent.getActivity(
            context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .build()
        // A distinct id per message, so a new notification does not replace the previous one.
        manager.notify(System.currentTimeMillis().toInt(), notification)
    }
}
