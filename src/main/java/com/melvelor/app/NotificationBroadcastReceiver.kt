/*
 * Handles the tap and dismiss broadcasts from push notifications. A tap with redirect "1" opens
 * the redirect path in WebViewNoTitleActivity. It opens it on its own when the app is in the
 * foreground, and on top of a freshly started MainActivity otherwise. A tap without redirect "1"
 * only cancels the notification in the foreground, or starts MainActivity in the background. A
 * dismissal, or a null context or intent, cancels the notification id carried in the type extra.
 */
package com.melvelor.app

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.melvelor.module.widget.webview.WebViewNoTitleActivity

class NotificationBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(
        context: Context?,
        intent: Intent?
    ) {
        Log.e("TAG", "NotificationBroadcastReceiver")
        // With a null context nothing can be cancelled. With a null intent the id falls back to
        // -1.
        if (intent == null || context == null) {
            cancelNotification(context, intent)
            return
        }
        val action = intent.action
        val isNews = intent.getStringExtra("redirect") == "1"
        val redirectPath = intent.getStringExtra("redirect_path")

        // 点击通知消息内容
        if (action == "notification_clicked") {

            // In the foreground a non-news tap opens nothing and only removes notification 1001.
            if (AppApplication.isAppRunningForeground()) {
                Log.e("TAG", "NotificationBroadcastReceiver 在前台运行")
                if (isNews) {
                    toWebClick(context, redirectPath)
                } else {
                    cancelNotification(context, intent)
                }
            } else {
                Log.e("TAG", "NotificationBroadcastReceiver 在后台运行")
                if (isNews) {
                    // 打开主页面和H5页面
                    Log.e(
                        "TAG",
                        "NotificationBroadcastReceiver 没在后台运行，是资讯推送--》启动Main--》Web"
                    )
                    toMainAndWebClick(context, redirectPath)
                } else {
                    // 打开主页面
                    Log.e(
                        "TAG",
                        "NotificationBroadcastReceiver 没在后台运行，不是资讯推送--》启动Main"
                    )
                    toMainClick(context)
                }
            }
        }

        // This is a separate check rather than an else branch, but the action cannot match both
        // strings.
        if (action == "notification_cancelled") {
            // 主动 消除 通知取消
            cancelNotification(context, intent)
        }
    }

    private fun toMainClick(context: Context) {
        val mainActivityIntent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
        }
        context.startActivity(mainActivityIntent)
    }

    private fun toWebClick(
        context: Context,
        webUrl: String?
    ) {
        val webViewActivityIntent = Intent(context, WebViewNoTitleActivity::class.java).apply {
            putExtra("web_view_url", webUrl)
            // A receiver starts an Activity only into a new task.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(webViewActivityIntent)
    }

    /**
     * startActivities puts MainActivity below the web page, so pressing back from it returns to
     * the main screen. Only the first intent needs NEW_TASK.
     */
    private fun toMainAndWebClick(
        context: Context,
        webUrl: String?
    ) {
        val mainActivityIntent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
        }
        val webViewActivityIntent = Intent(context, WebViewNoTitleActivity::class.java).apply {
            putExtra("web_view_url", webUrl)
        }
        context.startActivities(arrayOf(mainActivityIntent, webViewActivityIntent))
    }

    private fun cancelNotification(
        context: Context?,
        intent: Intent?
    ) {
        // The type extra doubles as the notification id, 1001 from MyFirebaseMessagingService, and
        // defaults to -1 when it is absent.
        val notificationId = intent?.getIntExtra("type", -1) ?: -1
        val notificationManager =
            context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        notificationManager?.cancel(notificationId)
    }
}
