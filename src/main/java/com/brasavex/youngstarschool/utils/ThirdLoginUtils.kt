/*
 * Signs in through WeChat and revokes that WeChat authorization, both through the UMeng social
 * SDK's UMShareAPI. loginByWx sets a config that requires authorization before user info is read,
 * then asks for the WeChat platform info. The SDK reports back through a UMAuthListener. On
 * success the uid, icon url and name go into a ThirdInfoBean with the fixed code "01" and are
 * handed to the optional listener. deleteWxAuth applies the same config, starts the OAuth deletion
 * and only logs each callback.
 */
package com.brasavex.youngstarschool.utils

import android.app.Activity
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.mine.entity.ThirdInfoBean
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import syretor.com.librarybase.utils.LogUtils
import syretor.com.librarybase.utils.ToastUtils

/**
 * 第三方登录
 *
 */
class ThirdLoginUtils {
    companion object
    {
        /// 微信登录
        fun loginByWx(activity: Activity, listener: OnThirdLoginListener?)
        {
            val mShare = UMShareAPI.get(activity)
            // The config is set on the instance before getPlatformInfo so that this request uses
            // it.
            mShare.setShareConfig(UMShareConfig().apply {
                    isNeedAuthOnGetUserInfo(true)   // 获取用户信息时需要授权
                })
            mShare.getPlatformInfo(activity,SHARE_MEDIA.WEIXIN, object : UMAuthListener {

                override fun onStart(p0: SHARE_MEDIA?) {
                    LogUtils.d("thirdLogin","正在拉起微信，申请授权")
                }

                // If the map p2 is null, every field is null and a bean full of nulls still
                // reaches the listener. Gender is logged but not put in the bean.
                override fun onComplete(p0: SHARE_MEDIA?, p1: Int, p2: MutableMap<String, String>?) {
                    val uid = p2?.get("uid")
                    val name = p2?.get("name")
                    val gender = p2?.get("gender")
                    val iconurl = p2?.get("iconurl")
                    LogUtils.d("thirdLogin","uid = $uid，name = $name，gender = $gender，iconurl = $iconurl")
                    val  bean = ThirdInfoBean(uid,"01",iconurl,name)
                    listener?.onLoginSuccess(bean)
                }

                // A cancel shows a toast only, so the listener gets neither onLoginSuccess nor
                // onLoginFail.
                override fun onCancel(p0: SHARE_MEDIA?, p1: Int) {
                    ToastUtils.showString(activity,activity.getString(R.string.login_cancel))   // 操作取消
                }

                // With a null throwable, Kotlin string concatenation adds the literal text "null"
                // after the comma.
                override fun onError(p0: SHARE_MEDIA?, p1: Int, p2: Throwable?) {
                    ToastUtils.showString(activity, activity.getString(R.string.login_cancel)+"，"+p2?.message)    // 操作取消 + 错误信息
                    listener?.onLoginFail()
                }
            })
        }

        /// 删除微信授权
        fun deleteWxAuth(activity: Activity) // 删除微信授权
        {
            // Only exceptions thrown while starting the deletion are caught here. The outcome
            // arrives later in the listener, which just logs it.
            try {
                LogUtils.d("thirdLogin","删除微信授权")
                val mShare = UMShareAPI.get(activity)
                mShare.setShareConfig(UMShareConfig().apply {
                    isNeedAuthOnGetUserInfo(true)   // 获取用户信息时需要授权
                })
                mShare.deleteOauth(activity,SHARE_MEDIA.WEIXIN, object : UMAuthListener {
                    override fun onStart(p0: SHARE_MEDIA?) {
                        LogUtils.d("thirdLogin","删除微信授权 onStart")
                    }
                    override fun onComplete(p0: SHARE_MEDIA?, p1: Int, p2: MutableMap<String, String>?) {
                        LogUtils.d("thirdLogin","删除微信授权onComplete")
                    }
                    override fun onCancel(p0: SHARE_MEDIA?, p1: Int) {
                        LogUtils.d("thirdLogin","删除微信授权onCancel")
                    }
                    override fun onError(p0: SHARE_MEDIA?, p1: Int, p2: Throwable?) {
                        LogUtils.d("thirdLogin","删除微信授权 onError")
                    }
                })
            }catch (e:Exception){
                LogUtils.ex(e)
            }
        }

    }
}
