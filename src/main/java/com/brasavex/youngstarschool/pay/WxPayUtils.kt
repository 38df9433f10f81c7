/*
 * Starts WeChat payments through the WeChat open SDK. The first pay fills a PayReq from separate
 * arguments and sends it without tracking the result. The second reads the same fields from JSON
 * and checks the installed WeChat API level. It also registers a one-shot "goWxPay" callback in
 * FunctionsManager that turns the returned errCode into listener calls.
 */
package com.brasavex.youngstarschool.pay

import android.content.Context
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONException
import org.json.JSONObject
import syretor.com.librarybase.utils.function.FunctionWithParamOnly
import syretor.com.librarybase.utils.function.FunctionsManager

/**
 * @ClassName WxPayUtils
 * @Description 微信支付工具类
 */
object WxPayUtils {

    interface WxPayResultListener {
        /***
         * 成功
         */
        fun paySuccess(msg: String)

        /***
         * 失败
         */
        fun payFailure(msg: String)
    }

    /**
     * The sendReq result is ignored and no callback is registered, so the caller learns nothing of
     * the outcome from this method.
     */
    fun pay(context: Context, appid: String, partnerid: String, prepayid: String, noncestr: String, timestamp: String, packagestr: String, sign: String) {
        val wxapi = WXAPIFactory.createWXAPI(context, appid)
        val req = PayReq()//微信支付实体对象
        req.appId = appid//微信支付平台应用ID
        req.partnerId = partnerid//微信支付商户号
        req.prepayId = prepayid//预付款ID
        req.nonceStr = noncestr
        req.timeStamp = timestamp//时间戳
        req.packageValue = packagestr//商家数据包
        req.sign = sign//签名
        req.extData = "app data"
        wxapi.sendReq(req)
    }

    /**
     * Throws JSONException when the string is not valid JSON or lacks appid, partnerid, prepayid,
     * noncestr, timestamp, package or sign. The "package" key fills packageValue.
     */
    @Throws(JSONException::class)
    fun pay(context: Context, payInfoJson: String, listener: WxPayResultListener) {
        val param = JSONObject(payInfoJson)
        val wxapi = WXAPIFactory.createWXAPI(context, param.getString("appid"))
        // Below this API level, no request is sent and the listener fails at once.
        if (wxapi.wxAppSupportAPI >= 0x22000001) {
            val req = PayReq()//微信支付实体对象
            req.appId = param.getString("appid")//微信支付平台应用ID
            req.partnerId = param.getString("partnerid")//微信支付商户号
            req.prepayId = param.getString("prepayid")//预付款ID
            req.nonceStr = param.getString("noncestr")
            req.timeStamp = param.getString("timestamp")//时间戳
            req.packageValue = param.getString("package")//商家数据包
            req.sign = param.getString("sign")//签名
            req.extData = "app data"
            // Registered before sendReq so it exists when the response arrives. It is looked up by
            // the name goWxPay, so whatever delivers the WeChat response must call that name with
            // its errCode.
            FunctionsManager.instance.addFunction(object : FunctionWithParamOnly<Int>("goWxPay") {
                override fun function(errCode: Int) {
                    // 0 reports success, while -2 and -1 report failure with different messages.
                    // Any other code calls neither listener method, yet the callback is still
                    // removed.
                    when (errCode) {
                        -2 -> {
                            listener.payFailure("取消支付")
                        }
                        -1 -> {
                            listener.payFailure("支付失败，请稍后再试")
                        }
                        0 -> {
                            listener.paySuccess("支付成功")
                        }
                        else -> {
                        }
                    }
                    FunctionsManager.instance.removeFunction("goWxPay")
                }
            })
            // If sendReq returns false, the callback is removed at once so no stale one stays
            // registered, and the listener reports failure.
            if (!wxapi.sendReq(req)) {
                FunctionsManager.instance.removeFunction("goWxPay")
                listener.payFailure("支付失败，请稍后再试")
            }
        } else {
            listener.payFailure("当前版本微信不支持微信支付，请先升级微信版本！")
        }
    }
}
