/*
 * Declares the callbacks the home screen view must offer and a presenter that loads the home data
 * for it. Each presenter method builds a NetRequest, calls an endpoint from ServiceFactory with
 * its signature and parameters, applies DefaultTransformer and subscribes a MyObserver. Every
 * subscription is handed to registerDisposable from the base presenter. Results go to the view
 * only when viewRef.get() still returns one; otherwise they are dropped. sendApiFirst drives the
 * loading indicator, harvestMedal uses it too, and sendApiForHotMedalAndCourse loads quietly and
 * reports failures as messages.
 */
package com.brasavex.youngstarschool.business.home.contract

import com.chen.librarynetwork.exception.ApiException
import com.google.gson.Gson
import com.brasavex.youngstarschool.customViews.MedalView
import com.brasavex.youngstarschool.network.MyObserver
import com.network.transformer.DefaultTransformer

import io.reactivex.disposables.Disposable

import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.base.IContract
import syretor.com.librarybase.network.ServiceFactory
import syretor.com.librarybase.network.bean.HomeBannerBean
import syretor.com.librarybase.network.bean.HomeHotData
import syretor.com.librarybase.network.bean.HomeTopAndUserInfoBean
import syretor.com.librarybase.network.bean.IndexMedalVo
import syretor.com.librarybase.network.bean.ObtainMedalBean
import syretor.com.librarybase.network.bean.ObtainMedalVo
import syretor.com.librarybase.network.request.NetRequest
import syretor.com.librarybase.utils.LogUtils
import syretor.com.librarybase.utils.SPUtils

interface MainHomeFragContract {
    interface ViewImpl : IContract.IView {
        fun setTopDataAndUserInfo(data: HomeTopAndUserInfoBean)
        fun setBannerData(data: HomeBannerBean?)
        fun onHomeHotDataReady(data: HomeHotData)
        fun harvestMedalSuccess(view: MedalView, medalVo: IndexMedalVo, obtainMedalVo: ObtainMedalVo?)
        fun showMsg(msg:String?)
    }


    class PresenterImpl(v: ViewImpl) : IContract.AbsPresenter<ViewImpl>(v) {

        /**
         * Fires two requests, student info and banners, built from the same NetRequest, so the
         * banner call carries the same cityCode and signature. Only the student-info observer
         * clears the loading indicator shown here, so a banner response never hides it. API errors
         * from either call go to setNetErrorShow.
         */
        fun sendApiFirst(cityCode: String?) {
            viewRef.get()?.setLoadingShow(true)


            val request = NetRequest().put("cityCode", cityCode)
            ServiceFactory.serviceApi().userStudentInfo(request.apiSign, request.apiParams)
                    .compose(DefaultTransformer<HomeTopAndUserInfoBean>())
                    .subscribe(object : MyObserver<HomeTopAndUserInfoBean> {


                        // The indicator is cleared before the data is handed over, so the view
                        // sees a finished load when it renders.
                        override fun onNext(data: HomeTopAndUserInfoBean) {
                            viewRef.get()?.setLoadingShow(false)
                            viewRef.get()?.setTopDataAndUserInfo(data)
                        }


                        override fun onApiError(e: ApiException) {
                            viewRef.get()?.setLoadingShow(false)
                            viewRef.get()?.setNetErrorShow(e)
                        }

                        override fun onComplete() {
                            super.onComplete()
                        }

                        // Registering the subscription lets the base presenter keep track of this
                        // request.
                        override fun onSubscribe(d: Disposable) {
                            registerDisposable(d)
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                        }
                    })


            //banner
            ServiceFactory.serviceApi().getBanners(request.apiSign, request.apiParams)
                    .compose(DefaultTransformer<HomeBannerBean>())
                    .subscribe(object : MyObserver<HomeBannerBean> {


                        // The view accepts a nullable banner bean, although this observer always
                        // passes the received one.
                        override fun onNext(data: HomeBannerBean) {
                            viewRef.get()?.setBannerData(data)
                        }

                        override fun onApiError(e: ApiException) {
                            viewRef.get()?.setNetErrorShow(e)
                        }

                        override fun onComplete() {
                            super.onComplete()
                        }

                        override fun onSubscribe(d: Disposable) {
                            registerDisposable(d)
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                        }
                    })
        }

        /**
         * Asks the server to grant the medal identified by medalVo.studentMedalId. On success, the
         * same MedalView and IndexMedalVo the caller passed in are returned to the view with the
         * server's ObtainMedalVo, which may be null. Then the medal is stored locally. On an API
         * error, the message is shown instead of the network error screen.
         */
        fun harvestMedal(view: MedalView, medalVo: IndexMedalVo) {
            viewRef.get()?.setLoadingShow(true)
            val request = NetRequest().put("studentMedalId", medalVo.studentMedalId)
            ServiceFactory.serviceApi().obtainMedal(request.apiSign, request.apiParams)
                    .compose(DefaultTransformer<ObtainMedalBean>())
                    .subscribe(object : MyObserver<ObtainMedalBean> {
                        override fun onNext(data: ObtainMedalBean) {
                            viewRef.get()?.setLoadingShow(false)
                            // The view is notified before the local save, so a storage failure
                            // cannot stop the success callback.
                            viewRef.get()?.harvestMedalSuccess(view, medalVo, data.obtainMedalVo)

                            try {
                                // The key is "withMedal" joined with the current student id, for
                                // example "withMedal42" for student 42, so each student keeps one
                                // stored medal and a later harvest overwrites it. Any exception
                                // from the user lookup, Gson or SPUtils is only logged.
                                SPUtils.save("withMedal" + UserInfo.getInstance().currentStudentId, Gson().toJson(medalVo))
                            } catch (e: Exception) {
                                LogUtils.ex(e)
                            }
                        }


                        override fun onApiError(e: ApiException) {
                            viewRef.get()?.setLoadingShow(false)
                            viewRef.get()?.showMsg(e.message)
                        }

                        override fun onComplete() {
                            super.onComplete()
                        }

                        override fun onSubscribe(d: Disposable) {
                            registerDisposable(d)
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                        }
                    })
        }


        /**
         * Loads the hot medal and course lists for a city without touching the loading indicator.
         * An API error is shown as a plain message.
         */
        fun sendApiForHotMedalAndCourse(cityCode: String?) {
            val request = NetRequest().put("cityCode", cityCode)
            ServiceFactory.serviceApi().getHot(request.apiSign, request.apiParams)
                    .compose(DefaultTransformer<HomeHotData>())
                    .subscribe(object : MyObserver<HomeHotData> {


                        override fun onNext(data: HomeHotData) {
                            viewRef.get()?.onHomeHotDataReady(data)

                        }

                        override fun onApiError(e: ApiException) {
                            viewRef.get()?.showMsg(e.message)
                        }

                        override fun onComplete() {
                            super.onComplete()
                        }

                        override fun onSubscribe(d: Disposable) {
                            registerDisposable(d)
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                        }
                    })
        }
    }
}
