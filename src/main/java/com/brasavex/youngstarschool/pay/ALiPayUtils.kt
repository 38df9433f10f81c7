/*
 * Runs an Alipay payment on a worker thread and reports the outcome through a listener on the
 * thread that called pay.
 */
package com.brasavex.youngstarschool.pay

import android.app.Activity
import android.os.Handler
import com.alipay.sdk.app.PayTask
import syretor.com.librarybase.utils.LogUtils

object ALiPayUtils {

    interface ALiPayResultListener {
        /***
         * 成功
         */
        fun success(msg: String)

        /***
         * 失败
         */
        fun fail(msg: String)

        /***
         * 确认中
         */
        fun waiting(msg: String)
    }

    fun pay(activity: Activity, orderInfo: String, listener: ALiPayResultListener) {
        // Handler() binds to the calling thread's Looper, so pay has to be called from a thread
        // that has one; the listener callbacks then run on that thread.
        val handler = Handler()
        Thread(Runnable {
            val alipay = PayTask(activity)
            // payV2 is called on the worker thread, and its result map is read only after it
            // returns.
            val result = alipay.payV2(orderInfo, true)
            handler.post {
                var resultStatus = result["resultStatus"]
                LogUtils.d("alipay", "resultStatus==" + resultStatus)
                // Each listed status calls exactly one listener method. Any other value, including
                // a missing resultStatus key (null), goes to fail.
                when (resultStatus) {
                    "9000" -> listener.success("支付成功")
                    "8000" -> listener.waiting("支付结果确认中")
                    "5000" -> listener.fail("请不要重复发起支付请求")
                    "6001" -> listener.fail("取消支付")
                    "6002" -> listener.fail("网络异常，请稍后重试")
                    "6004" -> listener.waiting("支付结果确认中")
                    else -> listener.fail("支付失败，请稍后重试")
                }

            }
        }).start()
    }
}
