/*
 * Changes the user's avatar in three network steps. First it fetches an upload token from the
 * service, then uploads a compressed copy of the picture to Qiniu storage with that token, and
 * finally saves the resulting URL as the user's icon. sendApiForUpdateImage chains the first two
 * steps, and the upload outcome reaches the view through uploadImageSuccess or uploadImageError.
 * sendApiForUpdateHeadImg is a separate public call that takes the URL. On the success path
 * loading stays on from sendApiForUpdateImage until sendApiForUpdateHeadImg gets its response. API
 * errors and upload failures clear it earlier.
 */
package com.brasavex.youngstarschool.business.mine.contract

import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.network.MyObserver
import com.network.transformer.DefaultTransformer
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UploadManager
import io.reactivex.disposables.Disposable
import org.json.JSONObject
import syretor.com.librarybase.base.IContract
import syretor.com.librarybase.network.ServiceFactory
import syretor.com.librarybase.network.bean.QiNiuTokenBean
import syretor.com.librarybase.network.bean.UpdateUserInfoBean
import syretor.com.librarybase.network.request.NetRequest
import syretor.com.librarybase.utils.ImageUtils
import java.io.File

interface MyInformationActContract {

    interface ViewImpl : IContract.IView {

        fun changeHeadImgSuccess(data: UpdateUserInfoBean)

        fun uploadImageSuccess(url: String)

        fun uploadImageError(msg: String)

    }

    class PresenterImpl(v: ViewImpl) : IContract.AbsPresenter<ViewImpl>(v) {

        /**
         * 修改头像流程(获取七牛token->上传图片)
         */
        fun sendApiForUpdateImage(imagePath: String) {
            if (viewRef.get() != null) {
                viewRef.get()!!.setLoadingShow(true)
            }

            sendApiForQiNiuToken(imagePath)
        }

        private fun sendApiForQiNiuToken(imagePath: String) {
            val request = NetRequest().put("imgModule", "head")
            ServiceFactory.serviceApi().getQiNiuToken(request.getApiSign(), request.getApiParams())
                    .compose(DefaultTransformer())
                    .subscribe(object : MyObserver<QiNiuTokenBean> {
                        override fun onSubscribe(d: Disposable) {
                            registerDisposable(d)
                        }

                        // A received token starts the upload straight away in this callback;
                        // loading stays on because the flow is not finished.
                        override fun onNext(data: QiNiuTokenBean) {
                            sendApiForUploadImage(data, imagePath)
                        }

                        // A token failure ends the flow here: loading is cleared and no upload is
                        // attempted.
                        override fun onApiError(e: ApiException) {
                            if (viewRef.get() != null) {
                                viewRef.get()!!.setLoadingShow(false)
                            }
                            if (viewRef.get() != null) {
                                viewRef.get()!!.setNetErrorShow(e)
                            }
                        }

                        override fun onComplete() {
                            super.onComplete()
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                        }
                    })

        }

        private fun sendApiForUploadImage(tokenBean: QiNiuTokenBean, imagePath: String) {
            // The compressed copy is uploaded, and its path is kept so that file can be deleted
            // after a successful upload.
            val compressedPath = ImageUtils.compressImage(imagePath)

            // Both the object key and the upload token come from the token response, so the stored
            // name is set by the server response rather than derived from the local file; the
            // trailing null leaves upload options at the library defaults.
            UploadManager().put(compressedPath, tokenBean.key, tokenBean.qiNiuToken,
                    object : UpCompletionHandler {
                        override fun complete(key: String?, info: ResponseInfo?, response: JSONObject?) {
                            // Only a non-null info that reports isOK counts as success; a null
                            // info or any other status takes the failure branch.
                            if (info != null && info.isOK) {

                                if (viewRef.get() != null) {
                                    // The public URL is a plain concatenation of the domain from
                                    // the token response and the key given to the handler, e.g.
                                    // domain D/ and key k1 give D/k1; a null key would be appended
                                    // as the text null.
                                    viewRef.get()!!.uploadImageSuccess(tokenBean.clientUploadImgDomain + key)
                                }

                                // 删除手机压缩过的图片
                                Thread(object : Runnable {
                                    override fun run() {
                                        // The deletion runs on its own thread so the file work
                                        // stays off the upload callback, and any exception is
                                        // swallowed since the view has already been given the URL.
                                        try {
                                            val file = File(compressedPath)
                                            // never the original, which compressImage hands back when it could not compress
                                            if (compressedPath != imagePath && file.exists()) {
                                                file.delete()
                                            }
                                        } catch (e: Exception) {
                                        }

                                    }
                                }).start()
                            } else {

                                // The user sees a fixed retry message; the error details in info
                                // are not passed on.
                                if (viewRef.get() != null) {
                                    viewRef.get()!!.uploadImageError("图片上传失败，请稍后再试！")
                                }
                                if (viewRef.get() != null) {
                                    viewRef.get()!!.setLoadingShow(false)
                                }
                            }
                        }

                    }, null)
        }

        /**
         * 使用七牛的图片路径修改头像
         */
        fun sendApiForUpdateHeadImg(url: String) {
            // Loading is not switched on here; after a successful upload it is still showing from
            // sendApiForUpdateImage, and this call's response is what clears it.
            val request = NetRequest().put("icon", url)
            ServiceFactory.serviceApi().updateUserInfo(request.getApiSign(), request.getApiParams())
                    .compose(DefaultTransformer())
                    .subscribe(object : MyObserver<UpdateUserInfoBean> {
                        override fun onSubscribe(d: Disposable) {
                            registerDisposable(d)
                        }

                        override fun onNext(data: UpdateUserInfoBean) {
                            if (viewRef.get() != null) {
                                viewRef.get()!!.setLoadingShow(false)
                            }
                            if (viewRef.get() != null) {
                                viewRef.get()!!.changeHeadImgSuccess(data)
                            }
                        }

                        override fun onApiError(e: ApiException) {
                            if (viewRef.get() != null) {
                                viewRef.get()!!.setLoadingShow(false)
                            }
                            if (viewRef.get() != null) {
                                viewRef.get()!!.setNetErrorShow(e)
                            }
                        }

                        override fun onComplete() {
                            super.onComplete()
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                        }
                    })
        }

    }

}
