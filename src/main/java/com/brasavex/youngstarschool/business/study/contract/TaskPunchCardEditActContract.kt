/*
 * Submits a punch card in three chained steps: fetch an upload token, upload a compressed copy of
 * one image to Qiniu storage, then post the clock request with the resulting image URL. The
 * presenter keeps the task id, image path and message between steps. Each step's success callback
 * starts the next, so the steps run in that order. Model makes each remote call and reports back
 * through OnLoadDataListener, while the presenter turns results into view calls and passes each Rx
 * subscription to registerDisposable. Any failure stops the chain and turns the loading indicator
 * off.
 */
package com.brasavex.youngstarschool.business.study.contract

import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.network.MyObserver
import com.network.transformer.DefaultTransformer
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UploadManager
import io.reactivex.disposables.Disposable
import java.io.File
import org.json.JSONObject
import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.base.IContract
import syretor.com.librarybase.base.OnLoadDataListener
import syretor.com.librarybase.network.ServiceFactory
import syretor.com.librarybase.network.bean.PunchCardBean
import syretor.com.librarybase.network.bean.QiNiuTokenBean
import syretor.com.librarybase.network.request.NetRequest
import syretor.com.librarybase.utils.ImageUtils
import syretor.com.librarybase.utils.LogUtils

interface TaskPunchCardEditActContract {

    interface ViewImpl : IContract.IView {

        fun clockSuccess(msg: String?)

        fun showMsg(msg: String?)
    }

    class PresenterImpl(v: ViewImpl) : IContract.AbsPresenter<ViewImpl>(v) {

        val mModel = Model()

        /**
         * Set by clock and read later by the upload and clock steps; calling clock again before
         * the chain ends overwrites them for the steps still pending.
         */
        var taskId = ""
        var imagePath = ""
        var msg = ""

        /**
         * Entry point for the view. Loading stays on from here until the clock step succeeds or
         * any step fails, since only those callbacks hide it.
         */
        fun clock(taskId: String, imagePath: String, msg: String) {
            viewRef.get()?.setLoadingShow(true)

            this.taskId = taskId
            this.imagePath = imagePath
            this.msg = msg

            sendApiForQiNiuToken()
        }

        private fun sendApiForQiNiuToken() {
            mModel.sendApiForQiNiuToken(object : OnLoadDataListener<QiNiuTokenBean> {

                override fun onFail(ex: ApiException) {
                    viewRef.get()?.setLoadingShow(false)

                    viewRef.get()?.setNetErrorShow(ex)
                }

                // Loading stays on here; the view only gets a progress message before the upload
                // starts.
                override fun onSuccess(data: QiNiuTokenBean) {
                    viewRef.get()?.showMsg("图片上传中")

                    sendApiForUploadImage(data)
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)

                    registerDisposable(d)
                }
            })
        }

        private fun sendApiForUploadImage(data: QiNiuTokenBean) {
            mModel.sendApiForUploadImage(data, imagePath, object : OnLoadDataListener<String> {

                // An upload failure shows a fixed message instead of passing the ApiException to
                // setNetErrorShow, unlike the token and clock steps.
                override fun onFail(ex: ApiException) {
                    viewRef.get()?.setLoadingShow(false)

                    viewRef.get()?.showMsg("图片上传失败，请稍后重试")
                }

                // data is the public image URL built in Model.sendApiForUploadImage, and it
                // becomes the clockImages value of the clock request.
                override fun onSuccess(data: String) {
                    sendApiForClock(data)
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)

                    registerDisposable(d)
                }
            })
        }

        private fun sendApiForClock(clockImages: String = "") {
            mModel.sendApiForClock(taskId, msg, clockImages, object : OnLoadDataListener<PunchCardBean> {

                override fun onFail(ex: ApiException) {
                    viewRef.get()?.setLoadingShow(false)

                    viewRef.get()?.setNetErrorShow(ex)
                }

                // Only this callback ends the chain successfully; the server's msg from
                // PunchCardBean is forwarded to the view.
                override fun onSuccess(data: PunchCardBean) {
                    viewRef.get()?.setLoadingShow(false)

                    viewRef.get()?.clockSuccess(data.msg)
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)

                    registerDisposable(d)
                }
            })
        }
    }

    class Model {

        fun sendApiForQiNiuToken(listener: OnLoadDataListener<QiNiuTokenBean>) {
            // The token request is tagged with imgModule task; the returned bean supplies the
            // storage key, upload token and public domain that the upload step uses.
            val request = NetRequest()
                    .put("imgModule", "task")
            ServiceFactory.serviceApi().getQiNiuToken(request.apiSign, request.apiParams)
                    .compose(DefaultTransformer())
                    .subscribe(object : MyObserver<QiNiuTokenBean> {

                        override fun onApiError(e: ApiException) {
                            listener.onFail(e)
                        }

                        override fun onSubscribe(d: Disposable) {
                            listener.onSubscribe(d)
                        }

                        override fun onNext(data: QiNiuTokenBean) {
                            listener.onSuccess(data)
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                        }

                        override fun onComplete() {
                            super.onComplete()
                        }
                    })
        }

        fun sendApiForUploadImage(data: QiNiuTokenBean, imagePath: String, listener: OnLoadDataListener<String>) {
            // The compressed file is what gets uploaded. If compressImage returns the original
            // path, the original is uploaded and the cleanup below leaves it in place.
            val compressedPath = ImageUtils.compressImage(imagePath)

            UploadManager().put(compressedPath, data.key, data.qiNiuToken,
                    object : UpCompletionHandler {
                        override fun complete(key: String?, info: ResponseInfo?, response: JSONObject?) {
                            // On success the URL is the domain followed directly by the key, with
                            // no separator added, so domain D and key K give DK. Any other outcome
                            // is reported as an ApiException with code 1000.
                            if (info!!.isOK) {
                                LogUtils.d("qiniu", "Upload Success")
                                listener.onSuccess(data.clientUploadImgDomain + key)
                            } else {
                                LogUtils.d("qiniu", "Upload Fail")
                                listener.onFail(ApiException(Throwable("Upload Fail"), "1000"))
                            }

                            // Remove the compressed copy in the background, whether the upload
                            // went through or not; never the original, which compressImage hands
                            // back when it could not compress.
                            Thread(Runnable {
                                try {
                                    val file = File(compressedPath)
                                    if (compressedPath != imagePath && file.exists())
                                        file.delete()
                                } catch (e: Exception) {

                                }
                            }).start()
                        }
                    }, null)
        }

        fun sendApiForClock(taskId: String, clockMessage: String, clockImages: String, listener: OnLoadDataListener<PunchCardBean>) {
            // The student id comes from the current UserInfo instance, not from the presenter;
            // clockImages carries the single uploaded URL, or an empty string when the default is
            // used.
            val request = NetRequest()
                    .put("studentId", UserInfo.getInstance().currentStudentId)
                    .put("studentTaskId", taskId)
                    .put("clockMessage", clockMessage)
                    .put("clockImages", clockImages)
            ServiceFactory.serviceApi().clock(request.apiSign, request.apiParams)
                    .compose(DefaultTransformer())
                    .subscribe(object : MyObserver<PunchCardBean> {

                        // Server-side failures reach the listener through onApiError. onError and
                        // onComplete only defer to MyObserver, so the listener hears nothing from
                        // them directly.
                        override fun onApiError(e: ApiException) {
                            listener.onFail(e)
                        }

                        override fun onSubscribe(d: Disposable) {
                            listener.onSubscribe(d)
                        }

                        override fun onNext(data: PunchCardBean) {
                            listener.onSuccess(data)
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                        }

                        override fun onComplete() {
                            super.onComplete()
                        }
                    })
        }
    }
}
