/*
 * Turns Firebase Cloud Messaging callbacks into app actions. A message with a non-empty data map
 * either opens WebViewActivity, when redirect is "1" and redirect_path is non-empty, or posts a
 * RefreshInformationEvent. An empty data map is instead posted to EventBus as the event itself. If
 * a notification payload is also present, sendNotification shows a system notification whose tap
 * and dismiss broadcasts go to NotificationBroadcastReceiver with the redirect extras. A new token
 * is stored in FcmToken and announced with PostFcmTokenEvent.
 */
package com.melvelor.app

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.melvelor.module.center.FcmToken
import com.melvelor.module.eventbus.PostFcmTokenEvent
import com.melvelor.module.eventbus.RefreshInformationEvent
import com.melvelor.module.widget.webview.WebViewActivity
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.EventBus

class MyFirebaseMessagingService : FirebaseMessagingService() {
    override fun onCreate() {
        super.onCreate()
        println("morganddddddd")
    }

    /**
     * The data handling and the notification check are independent, so a message with both a data
     * map and a notification payload does both.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Logger.e("MyFirebaseMessagingService From: " + remoteMessage.from)
        val dataContent: Map<String, String> = remoteMessage.data
        Logger.e("MyFirebaseMessagingService Message data payload: " + remoteMessage.data)
        if (dataContent.isNotEmpty()) {
            scheduleJob(dataContent)
        } else {
            handleNow(dataContent)
        }

        // Check if message contains a notification payload.
        remoteMessage.notification?.let {
            Logger.e("Message Notification Body: ${it.body}")
            sendNotification(dataContent, it.title, it.body)
        }
    }

    override fun onNewToken(token: String) {
        Logger.e("MyFirebaseMessagingService onNewToken $token")
        sendRegistrationToServer(token)
    }

    /**
     * Only called for a non-empty map. For example, redirect "1" with redirect_path "news/7" opens
     * the web page and skips the refresh. Redirect "0", a missing redirect key, or an empty path
     * only posts RefreshInformationEvent.
     */
    private fun scheduleJob(dataContent: Map<String, String>) {
        Log.i("morgan", dataContent.toString())

        val redirectKey = dataContent["redirect"]
        val redirectPath = dataContent["redirect_path"]

        // redirect 为1 ，并且redirect_path 不为空，跳转到H5页面
        if (redirectKey == "1" && !redirectPath.isNullOrEmpty()) {
            // The web_view_url key is the same extra key that
            // NotificationBroadcastReceiver.toWebClick uses.
            val bundle = Bundle().apply {
                putString("web_view_url", redirectPath)
            }

            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtras(bundle)
            // A service starts an Activity only into a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            // Returning here keeps a redirected message from also triggering the information
            // refresh.
            return
        }

        // 刷新资讯
        EventBus.getDefault().post(RefreshInformationEvent())
    }

    /**
     * Only reached with an empty map, which becomes the EventBus event object itself.
     */
    private fun handleNow(dataContent: Map<String, String>) {
        Logger.e("Short lived task is done.")
        EventBus.getDefault().post(dataContent)
    }

    /**
     * FcmToken is set before the event is posted, so the stored token is already current when
     * PostFcmTokenEvent goes out.
     */
    private fun sendRegistrationToServer(token: String) {
        Logger.e("MyFirebaseMessagingService sendRegistrationTokenToServer($token)")
        FcmToken.getInstance().token = token
        EventBus.getDefault().post(PostFcmTokenEvent(token))

    }

    /**
     * Receives the data map so that a tap on the notification can repeat the redirect decision in
     * NotificationBroadcastReceiver. Title and body may be null.
     */
    private fun sendNotification(
        dataContent: Map<String, String>,
        title: String?,
        messageBody: String?
    ) {
        Log.e("TAG", "推送")

        val context = this

        // Missing redirect or redirect_path keys become null extras, and the receiver treats
        // anything but "1" as not news. Type 1001 equals the notify id, so the receiver cancels
        // this notification by reading it back.
        val resultIntent = Intent(context, NotificationBroadcastReceiver::class.java).apply {
            action = "notification_clicked"
            putExtra("type", 1001)  // 1001 标识推送
            putExtra("redirect", dataContent["redirect"])
            putExtra("redirect_path", dataContent["redirect_path"])  // 链接
        }
        // Both PendingIntents use request code 0 and target the same receiver. They stay distinct
        // only because their actions differ. FLAG_ONE_SHOT lets each be sent once, and
        // FLAG_UPDATE_CURRENT gives an earlier unsent click intent this message's extras.
        val contentIntent = PendingIntent.getBroadcast(context, 0, resultIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT)

        // The dismiss broadcast carries only the type, because dismissing needs just the id to
        // cancel.
        val cancelIntent = Intent(context, NotificationBroadcastReceiver::class.java).apply {
            action = "notification_cancelled"
            putExtra("type", 1001)  // 1001 标识推送
        }
        val deleteIntent = PendingIntent.getBroadcast(context, 0, cancelIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_ONE_SHOT )

        // On Android 8.0 and later the builder and the channel created below must share this id,
        // or the notification is not shown.
        val channelId = context.getString(R.string.default_notification_channel_id)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.imagetostl_com_ctm_logo)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setSound(defaultSoundUri)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setDeleteIntent(deleteIntent)
        } else {
            // The builder without a channel id is used below Android 8.0, where channels do not
            // exist.
            NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.imagetostl_com_ctm_logo)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setSound(defaultSoundUri)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setDeleteIntent(deleteIntent)
        }


        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Android 8.0以及以上才需要渠道的概念
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Since android Oreo notification channel is needed.
            val channel = NotificationChannel(
                channelId,
                title ?: getString(R.string.app_name),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            // Creating a channel whose id already exists does not make a second channel. It
            // updates the existing channel's name, here to the latest message title or the app
            // name.
            notificationManager.createNotificationChannel(channel)
        }

        // The id is fixed at 1001, so each new notification replaces the previous one.
        notificationManager.notify(1001, notificationBuilder.build())


    }

}
