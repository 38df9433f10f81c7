/*
 * Drives the screen that links a third-party login to a mobile number. The view interface is what
 * the presenter calls back into. Each presenter method builds a NetRequest, sends its signed
 * parameters to one service call and reports the outcome to the view. thirdBindMobile checks the
 * number and, if that succeeds, goes straight on to sendApiForVerifyCode. thirdRegister then
 * submits the third-party fields with a verifyCode and, on success, stores the login data.
 */
package com.brasavex.youngstarschool.business.mine.contract

import com.chen.librarynetwork.exception.ApiException
import com.chen.librarynetwork.exception.ErrorType
import com.brasavex.youngstarschool.network.MyObserver
import com.network.transformer.DefaultTransformer
import com.braverex.rxBus.RegisterEvent
import com.braverex.rxBus.RxBus

import io.reactivex.disposables.Disposable

import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.base.IContract
import syretor.com.librarybase.network.ServiceFactory
import syretor.com.librarybase.network.bean.StatusBean
import syretor.com.librarybase.network.bean.UserLoginBean
import syretor.com.librarybase.network.request.NetRequest

interface ThirdLoginBindMobileActContract {

    /**
     * The presenter calls these after its requests finish, and setLoadingShow and setNetErrorShow
     * come from IContract.IView.
     */
    interface ViewImpl : IContract.IView {
        fun showVerifyCodeSuccessMsg(data: StatusBean)
        fun startCountDown(countTime: Long)
        //手机号是否可以注册
        fun mobileIsCanRegister(ifCanRegister: Boolean)
        //手机号没有绑定,注册成功并登录成功
        fun thirdLoginSuccess(ifRegister: Boolean)
        //显示重复绑定提示
        fun showRepeatBindDialog(msg: String?)
    }

    /**
     * viewRef.get() may return null, and the ?. calls then do nothing, so results that arrive
     * after the view is gone are dropped.
     */
    class PresenterImpl(v: ViewImpl) : IContract.AbsPresenter<ViewImpl>(v) {

        fun thirdBindMobile(mobile: String, openId: String?, thirdId: String?) {
            viewRef.get()?.setLoadingShow(true)
            val request = NetRequest()
            // put changes the request in place, so the result can be ignored here; thirdRegister
            // chains the same calls instead.
            request.put("mobile", mobile)
                    .put("openId", openId)
                    .put("thirdId", thirdId)

            ServiceFactory.serviceApi().thirdBindMobile(request.apiSign, request.apiParams)
                    .compose(DefaultTransformer())
                    .subscribe(object : MyObserver<StatusBean> {
                        override fun onSubscribe(d: Disposable) {
                            // Each subscription is passed to registerDisposable, as it is in the
                            // other two requests.
                            registerDisposable(d)
                        }

                        override fun onNext(data: StatusBean) {
                            viewRef.get()?.setLoadingShow(false)
                            // Loading is switched off here, but sendApiForVerifyCode switches it
                            // on again at once.
                            viewRef.get()?.mobileIsCanRegister(true)
                            sendApiForVerifyCode(mobile)
                        }

                        override fun onApiError(e: ApiException) {
                            viewRef.get()?.setLoadingShow(false)
                            viewRef.get()?.mobileIsCanRegister(false)
                            // Only THIRD_BIND_ERROR opens the repeat-bind dialog with the server
                            // message; every other error goes to the generic error display.
                            if (e.code == ErrorType.THIRD_BIND_ERROR) {
                                viewRef.get()?.showRepeatBindDialog(e.message)
                            } else {
                                viewRef.get()?.setNetErrorShow(e)
                            }
                        }
                    })
        }

        fun thirdRegister(mobile: String, openId: String?, thirdId: String?, headImgUrl: String?, nickName: String?, verifyCode: String?) {
            viewRef.get()?.setLoadingShow(true)
            val request = NetRequest()
                    .put("mobile", mobile)
                    .put("openId", openId)
                    .put("thirdId", thirdId)
                    .put("headImgUrl", headImgUrl)
                    .put("nickName", nickName)
                    .put("verifyCode", verifyCode)

            // The request carries the fields from thirdBindMobile plus the profile data and the
            // code the user entered.
            ServiceFactory.serviceApi().thirdRegister(request.apiSign, request.apiParams)
                    .compose(DefaultTransformer())
                    .subscribe(object : MyObserver<UserLoginBean> {
                        override fun onSubscribe(d: Disposable) {
                            registerDisposable(d)
                        }

                        override fun onNext(data: UserLoginBean) {
                            viewRef.get()?.setLoadingShow(false)
                            // Login data is stored before the event is posted and the view is
                            // told, so anything reacting to RegisterSuccess can already read it
                            // from UserInfo.
                            UserInfo.getInstance().updateForLogin(data)
                            RxBus.instance.post(RegisterEvent("RegisterSuccess"))
                            // Only ifRegister equal to 1 gives true; 0 or any other value gives
                            // false.
                            viewRef.get()?.thirdLoginSuccess(data.ifRegister ==1)
                        }

                        override fun onApiError(e: ApiException) {
                            viewRef.get()?.setLoadingShow(false)
                            viewRef.get()?.setNetErrorShow(e)
                        }
                    })
        }

        /**
         * Public, so it can be called again to resend a code without repeating the bind check.
         */
        fun sendApiForVerifyCode(mobile: String) {
            //发送api进行数据请求和数据操作
            viewRef.get()?.setLoadingShow(true)
            val request = NetRequest()
            request.put("mobile", mobile)

            ServiceFactory.serviceApi()
                    .sendVerifyCode(request.apiSign, request.apiParams)
                    .compose(DefaultTransformer())
                    .subscribe(object : MyObserver<StatusBean> {
                        override fun onApiError(e: ApiException) {
                            viewRef.get()?.setLoadingShow(false)
                            viewRef.get()?.setNetErrorShow(e)
                        }

                        override fun onNext(data: StatusBean) {
                            viewRef.get()?.setLoadingShow(false)
                            viewRef.get()?.showVerifyCodeSuccessMsg(data)
                            // The countdown starts only after the send succeeds; a failed send
                            // leaves it off.
                            viewRef.get()?.startCountDown(61)
                        }

                        override fun onSubscribe(d: Disposable) {
                            registerDisposable(d)
                        }
                    })

        }
    }

}
