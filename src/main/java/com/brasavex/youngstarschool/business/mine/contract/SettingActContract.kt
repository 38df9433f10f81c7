/*
 * Links a third-party account to the signed-in user. The presenter sends the third-party identity
 * and profile fields as one signed request. On success it stores the returned login data in the
 * UserInfo singleton before it tells the view. On an API error it clears loading, shows the error
 * and then calls bindThirdError.
 */
package com.brasavex.youngstarschool.business.mine.contract

import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.network.MyObserver
import com.network.transformer.DefaultTransformer
import io.reactivex.disposables.Disposable
import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.base.IContract
import syretor.com.librarybase.network.ServiceFactory
import syretor.com.librarybase.network.bean.UserLoginBean
import syretor.com.librarybase.network.request.NetRequest

interface SettingActContract {

    interface ViewImpl : IContract.IView {

        fun bindThirdSuccess()

        fun bindThirdError()

        fun unBindThirdSuccess()

    }

    class PresenterImpl(v: ViewImpl) : IContract.AbsPresenter<ViewImpl>(v) {

        /**
         * 绑定第三方
         * @param openId 第三方openID
         */
        fun sendApiForBindThird(
            openId: String?,
            thirdId: String?,
            headImgUrl: String?,
            nickName: String?
        ) {
            viewRef.get()?.setLoadingShow(true)
            // All four nullable values go straight to put, and this method does not check any of
            // them for null.
            val netRequest = NetRequest()
                .put("openId", openId)
                .put("thirdId", thirdId)
                .put("headImgUrl", headImgUrl)
                .put("nickName", nickName)
            ServiceFactory.serviceApi().bindingThird(netRequest.apiSign, netRequest.apiParams)
                .compose(DefaultTransformer())
                .subscribe(object : MyObserver<UserLoginBean> {

                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }

                    override fun onSubscribe(d: Disposable) {
                        registerDisposable(d)
                    }

                    override fun onNext(data: UserLoginBean) {
                        viewRef.get()?.setLoadingShow(false)
                        // The login data is stored before bindThirdSuccess is called, so anything
                        // the view reads from UserInfo in that callback already reflects the new
                        // binding.
                        UserInfo.getInstance().updateForLogin(data)
                        viewRef.get()?.bindThirdSuccess()
                    }

                    override fun onApiError(e: ApiException) {
                        viewRef.get()?.setLoadingShow(false)
                        viewRef.get()?.setNetErrorShow(e)
                        // This runs after the generic error display, so the view gets a failure
                        // callback specific to binding in addition to setNetErrorShow.
                        viewRef.get()?.bindThirdError()
                    }
                })
        }

    }

}
