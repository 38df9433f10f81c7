package com.brasavex.youngstarschool.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.brasavex.youngstarschool.business.home.activity.MainActivity
import com.brasavex.youngstarschool.business.message.activity.MessageActivity
import com.brasavex.youngstarschool.business.study.activity.CourseDetailActivity
import com.brasavex.youngstarschool.business.study.activity.CourseOrderPayActivity
import com.brasavex.youngstarschool.business.study.activity.MedalDetailActivity
import com.brasavex.youngstarschool.business.study.activity.OrderDetailActivity
import com.brasavex.youngstarschool.customViews.navigation.NavigationBar
import syretor.com.librarybase.network.BaseNetService
import syretor.com.librarybase.utils.LogUtils

/**
 * Opens the links that banners, popups, float boxes, messages, order dialogs and pushes carry.
 * An app link "yss://PAGE?PARAMS" opens the app's own screen:
 * course (classId, courseName), medal (medalId), order (orderId), pay (orderId),
 * message (page) and main (tag: home, study or mine). A web link opens in the browser; any other
 * link, or an empty one, does nothing.
 */
object AppJumpUtils {
    /**
     * Matching is case-sensitive on scheme and host; an unknown yss page does nothing.
     */
    fun allKindsOfJump(context: Context, url: String?) {
        if (url.isNullOrEmpty()) return
        val uri = Uri.parse(url)
        try {
            when (uri.scheme) {
                "http", "https" -> context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                "yss" -> when (uri.host) {
                    "course" -> CourseDetailActivity.start(context, uri.getQueryParameter("classId"), uri.getQueryParameter("courseName") ?: "")
                    "medal" -> MedalDetailActivity.start(context, uri.getQueryParameter("medalId"))
                    "order" -> OrderDetailActivity.start(context, uri.getQueryParameter("orderId") ?: "")
                    "pay" -> CourseOrderPayActivity.start(context, uri.getQueryParameter("orderId") ?: "")
                    "message" -> MessageActivity.start(context, uri.getQueryParameter("page") ?: "0")
                    "main" -> MainActivity.start(context, uri.getQueryParameter("tag") ?: NavigationBar.TAG_HOME)
                }
            }
        } catch (e: Exception) {
            // A failing start, such as having no browser, is logged here rather than thrown to the
            // caller.
            LogUtils.ex(e)
        }
    }

    fun toPrivacyPolicy(context: Context) {
        // This opens only when baseUrl is an http or https address; otherwise it does nothing.
        allKindsOfJump(context, BaseNetService.baseUrl + "h5/privacyPolicy.html")
    }

    fun toBuyPolicy(context: Context) {
        allKindsOfJump(context, BaseNetService.baseUrl + "h5/buyPolicy.html")
    }
}
