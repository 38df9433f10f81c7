/*
 * Runs the registration screen: the presenter keeps the phone number, password and verification
 * code, calls the registration endpoints, and reports each outcome to the view. The three fields
 * change only through RegisterEvents received by addListenerForStepController, so that listener
 * has to be subscribed before input arrives. Otherwise every request sends empty strings. A
 * successful password check goes straight on to sending the SMS code, and a successful send posts
 * RegisterSendCodeSuccess on RxBus. Every request and bus subscription is passed to
 * registerDisposable, which ties it to the presenter's lifetime.
 */
package com.brasavex.youngstarschool.business.login.contract

import com.chen.librarynetwork.exception.ApiException
import com.chen.librarynetwork.exception.ErrorType
import com.brasavex.youngstarschool.network.MyObserver
import com.network.transformer.DefaultTransformer
import com.braverex.rxBus.LoginEvent
import com.braverex.rxBus.RegisterEvent
import com.braverex.rxBus.RxBus
import io.reactivex.disposables.Disposable
import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.base.IContract
import syretor.com.librarybase.network.ServiceFactory
import syretor.com.librarybase.network.bean.StatusBean
import syretor.com.librarybase.network.bean.UserLoginBean
import syretor.com.librarybase.network.request.NetRequest

interface RegisterActContract {

    /**
     * The view is reached only through viewRef.get(), so every callback tolerates a view that is
     * already gone by null-checking it.
     */
    class PresenterImpl(v: ViewImpl) : IContract.AbsPresenter<ViewImpl>(v) {


        /**
         * These start empty and are read at request time, so each call sends whatever value the
         * latest matching RegisterEvent set.
         */
        var phoneNum = ""
        var password = ""
        var verifyCode = ""

        // 发送手机验证码接口
        fun sendApiForSendVerifyCode() {
            // Each response path below hides the loading indicator again, whether it succeeds or
            // fails.
            viewRef.get()?.setLoadingShow(true)
            val request = NetRequest().put("mobile", phoneNum)
            ServiceFactory.serviceApi().sendVerifyCode(request.apiSign, request.apiParams)
                    .compose(DefaultTransformer())
                    .subscribe(object : MyObserver<StatusBean> {

                        override fun onSubscribe(d: Disposable) {
                            registerDisposable(d)
                        }

                        override fun onNext(data: StatusBean) {
                            viewRef.get()?.setLoadingShow(false)
                            // Only code "0" counts as success; any other code just hides loading,
                            // with no view callback and no bus event.
                            if (data.code == "0" && viewRef.get() != null) {
                                viewRef.get()?.sendVerifyCodeSuccess(data)
                                // The event carries the number the code was sent to, so other
                                // subscribers know which phone number is waiting for a code.
                                RxBus.instance.post(RegisterEvent("RegisterSendCodeSuccess", phoneNum))
                            }


                        }

                        override fun onApiError(e: ApiException) {
                            viewRef.get()?.setLoadingShow(false)
                            viewRef.get()?.setNetErrorShow(e)
                        }


                    })
        }


        // 校验手机验证码并注册
        fun sendApiForCheckVerifyCode() {
            viewRef.get()?.setLoadingShow(true)
            val request = NetRequest()
                    .put("mobile", phoneNum)
                    .put("password", password)
                    .put("verifyCode", verifyCode)
            ServiceFactory.serviceApi().register(request.apiSign, request.apiParams)
                    .compose(DefaultTransformer())
                    .subscribe(object : MyObserver<UserLoginBean> {

                        override fun onSubscribe(d: Disposable) {
                            registerDisposable(d)
                        }

                        override fun onNext(data: UserLoginBean) {
                            // Login data is stored before the view callbacks run, and it is stored
                            // even if the view is already gone.
                            UserInfo.getInstance().updateForLogin(data)
                            viewRef.get()?.setLoadingShow(false)
                            viewRef.get()?.checkVerifyCodeSuccess()

                        }

                        override fun onApiError(e: ApiException) {
                            viewRef.get()?.setLoadingShow(false)
                            viewRef.get()?.setNetErrorShow(e)
                        }

                    })
        }


        // 验证手机号是否已被注册
        fun sendApiForCheckPhoneNum() {
            viewRef.get()?.setLoadingShow(true)

            // checkType goes as the fixed string "1"; the number is sent under the key
            // phoneNumber, not mobile as in the other calls.
            val request = NetRequest().put("phoneNumber", phoneNum).put("checkType", "1")
            ServiceFactory.serviceApi().checkPhoneNumber(request.apiSign, request.apiParams)
                    .compose(DefaultTransformer())
                    .subscribe(object : MyObserver<StatusBean> {

                        override fun onSubscribe(d: Disposable) {
                            registerDisposable(d)
                        }

                        override fun onNext(data: StatusBean) {
                            viewRef.get()?.setLoadingShow(false)
                            // Unlike sendApiForSendVerifyCode, this passes the status to the view
                            // without checking its code.
                            viewRef.get()?.checkPhoneSuccess(data)


                        }

                        override fun onApiError(e: ApiException) {
                            viewRef.get()?.setLoadingShow(false)
                            // The account-exists error gets its own dialog showing the server
                            // message; every other error takes the generic error path.
                            if (e.code == ErrorType.ACOUNT_EXIST) {
                                viewRef.get()?.showAccountExistDialog(e.message)
                            } else viewRef.get()?.setNetErrorShow(e)
                        }


                    })
        }


        // 验证密码是否合法
        fun sendApiForCheckPwd() {
            viewRef.get()?.setLoadingShow(true)
            val request = NetRequest()
            request.put("password", password)
            ServiceFactory.serviceApi().checkPassword(request.apiSign, request.apiParams)
                    .compose(DefaultTransformer())
                    .subscribe(object : MyObserver<StatusBean> {

                        override fun onSubscribe(d: Disposable) {
                            registerDisposable(d)
                        }

                        override fun onNext(data: StatusBean) {
                            viewRef.get()?.setLoadingShow(false)
                            viewRef.get()?.checkPwdSuccess()
                            // A valid password leads straight to the SMS request using the current
                            // phoneNum, so loading is hidden and then shown again right away.
                            sendApiForSendVerifyCode()


                        }

                        override fun onApiError(e: ApiException) {
                            viewRef.get()?.setLoadingShow(false)
                            viewRef.get()?.setNetErrorShow(e)
                        }


                    })
        }

        // 监听登录成功事件
        fun addListenerForLoginSuccess() {
            val disposable = RxBus.instance
                    .toObservable(LoginEvent::class.java)
                    .subscribe({
                        // Other LoginEvent codes are ignored.
                        if (it.eventCode == "loginSuccess") {
                            viewRef.get()?.onLoginSuccess()
                        }
                    })
            registerDisposable(disposable)
        }

        /**
         * 给StepController添加输入和发送验证码的监听
         * */

        fun addListenerForStepController() {

            val disposable = RxBus.instance
                    .toObservable(RegisterEvent::class.java)
                    .subscribe {

                        // Codes with no branch, including the RegisterSendCodeSuccess this
                        // presenter posts itself, fall through without effect.
                        when (it.eventCode) {
                            "RegisterOnInputPhone" -> {
                                phoneNum = it.eventInfo
                                // After each field update the view is asked to re-evaluate its
                                // next button.
                                viewRef.get()?.initNextBtnState()
                            }
                            "RegisterOnInputPwd" -> {
                                password = it.eventInfo
                                viewRef.get()?.initNextBtnState()
                            }
                            "RegisterOnInputVerify" -> {
                                verifyCode = it.eventInfo
                                viewRef.get()?.initNextBtnState()
                            }
                            "RegisterSendCode" -> {
                                // This path skips the password check and requests the code
                                // directly.
                                sendApiForSendVerifyCode()
                            }
                        }

                    }
            registerDisposable(disposable)

        }


    }


    /**
     * These are the callbacks the presenter uses; the loading and error display methods come from
     * IContract.IView.
     */
    interface ViewImpl : IContract.IView {

        fun checkPhoneSuccess(status: StatusBean)
        fun checkPwdSuccess()
        fun sendVerifyCodeSuccess(data: StatusBean)
        fun checkVerifyCodeSuccess()

        fun showAccountExistDialog(msg: String?)

        fun onLoginSuccess()

        fun initNextBtnState()


    }
}
