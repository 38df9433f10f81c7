/*
 * Receives Getui push callbacks and turns each pass-through message into a local Android
 * notification, while every other callback only writes a debug log. A message payload is decoded
 * as UTF-8 JSON into PushBean, whose push, title and desc fields choose the tap target and the
 * text shown. The notifyID counter is the only state shared between calls. It gives each posted
 * notification its own id, so new ones sit beside older ones instead of replacing them.
 */
package com.brasavex.youngstarschool.business.service

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.app.NotificationCompat
import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.brasavex.youngstarschool.LauncherActivity
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.service.entity.PushBean

import kotlin.text.Charsets

import syretor.com.librarybase.utils.ActivityCollector
import syretor.com.librarybase.utils.LogUtils

class GetuiIntentService : GTIntentService() {
    override fun onReceiveServicePid(context: Context, pid: Int) {
        LogUtils.d("GTIntentService", "onReceiveMessageData -> pid = $pid")
    }

    /**
     * Starts at 4321 for each service instance and rises by one per posted notification, so a
     * fresh instance starts over and can reuse ids still on screen.
     */
    var notifyID = 4321  // 通知ID
    override fun onReceiveMessageData(context: Context, msg: GTTransmitMessage) {
        val payload = msg.payload
        val json = String(payload, Charsets.UTF_8)
        LogUtils.d("GTIntentService", "onReceiveMessageData -> json = $json")
        try {
           val bean = Gson().fromJson<PushBean>(json, PushBean::class.java)
            val intent = Intent()
            // A non-empty push value opens that URI with ACTION_VIEW. Otherwise LauncherActivity
            // is the target only when ActivityCollector holds no activities; if it holds some, the
            // intent is left with no action, data or component.
            if (!TextUtils.isEmpty(bean.push)) {
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(bean.push)
            } else if (ActivityCollector.size() == 0) {
                intent.setClass(context, LauncherActivity::class.java)
            }
            // Request code 0 is shared by every notification, so Android hands back one
            // PendingIntent for intents that compare equal (same action, data and component), and
            // FLAG_UPDATE_CURRENT refreshes it rather than making a new one.
            val contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)

            val notifyManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Auto-cancel removes the notification when it is tapped, and setOngoing(false) lets
            // the user swipe it away.
            val mBuilder = NotificationCompat.Builder(this, "notification_message")
                    .setContentTitle(bean.title)  // 设置通知标题
                    .setContentText(bean.desc) // 设置通知文本内容
                    .setContentIntent(contentIntent) // 设置通知PendingIntent
                    .setWhen(System.currentTimeMillis()) // 设置通知 when
                    .setOngoing(false)
                    .setSmallIcon(R.drawable.push_small)
                    .setAutoCancel(true)
            val notification: Notification = mBuilder.build()
            notifyManager.notify(notifyID, notification)
            // This runs only after notify succeeds. A payload that is not JSON skips it, so the id
            // is not used up.
            notifyID++
        } catch (e: JsonParseException) {
            // Only JSON parse failures are caught here, and the message is dropped with nothing
            // shown.
            e.printStackTrace()
        }
    }

    override fun onReceiveClientId(context: Context, clientid: String) {
        LogUtils.d("GTIntentService", "onReceiveClientId -> clientid = $clientid")
    }

    override fun onReceiveOnlineState(context: Context, online: Boolean) {
        LogUtils.d("GTIntentService", "onReceiveCommandResult -> onReceiveOnlineState cmdMessage> online= $online")
    }

    override fun onReceiveCommandResult(context: Context, cmdMessage: GTCmdMessage) {
        LogUtils.d("GTIntentService", "onReceiveCommandResult -> onNotificationMessageArrived cmdMessage> action= ${cmdMessage.action}")
    }

    override fun onNotificationMessageArrived(context: Context, msg: GTNotificationMessage) {
        LogUtils.d("GTIntentService", "onReceiveMessageData -> onNotificationMessageArrived msg> taskId= ${msg.taskId} ,title=${msg.title},content=${msg.content}")

    }

    override fun onNotificationMessageClicked(context: Context, msg: GTNotificationMessage) {
        LogUtils.d("GTIntentService", "onReceiveMessageData -> onNotificationMessageClicked msg> taskId= ${msg.taskId} ,title=${msg.title},content=${msg.content}")
    }



}
