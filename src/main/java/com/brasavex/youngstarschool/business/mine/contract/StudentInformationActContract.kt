/*
 * Changes a student's head image in two stages. sendApiForUpdateImage turns on loading, fetches an
 * upload token for the head module, then compresses the chosen file, uploads it to Qiniu storage
 * and gives the view the resulting public URL. sendApiForUpdateHeadImg saves a URL against the
 * current student on the server. The upload path does not hide loading on success, and the only
 * success callback here that hides it is the head-image update, so one loading state spans the
 * whole flow. Failures at the token, upload or update step each clear loading on their own.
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
import java.io.File
import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.base.IContract
import syretor.com.librarybase.network.ServiceFactory
import syretor.com.librarybase.network.bean.QiNiuTokenBean
import syretor.com.librarybase.network.bean.UpdateStudentInfoBean
import syretor.com.librarybase.network.request.NetRequest
import syretor.com.librarybase.utils.ImageUtils

interface StudentInformationActContract {

    interface ViewImpl : IContract.IView {

        fun changeHeadImgSuccess(data: UpdateStudentInfoBean)

        fun uploadImageSuccess(url: String)

        fun onUploadImageError(msg: String)

    }

    class PresenterImpl(v: ViewImpl) : IContract.AbsPresenter<ViewImpl>(v) {

        /**
         * This method only turns loading on, and the token callback continues the chain, so one
         * call runs the token, compress and upload steps in that order.
         */
        fun sendApiForUpdateImage(imagePath: String) {
            viewRef.get()?.setLoadingShow(true)
            sendApiForQiNiuToken(imagePath)
        }

        /**
         * This method shows no loading of its own but hides it on either outcome, which closes the
         * indicator that sendApiForUpdateImage opened.
         */
        fun sendApiForUpdateHeadImg(url: String) {
            val netRequest = NetRequest()
                .put("studentId", UserInfo.getInstance().currentStudentId)
                .put("headImgUrl", url)
            ServiceFactory.serviceApi().updateStudentInfo(netRequest.apiSign, netRequest.apiParams)
                .compose(DefaultTransformer())
                .subscribe(object : MyObserver<UpdateStudentInfoBean> {

                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }

                    override fun onSubscribe(d: Disposable) {
                        registerDisposable(d)
                    }

                    override fun onNext(data: UpdateStudentInfoBean) {
                        viewRef.get()?.setLoadingShow(false)
                        viewRef.get()?.changeHeadImgSuccess(data)
                    }

                    override fun onApiError(e: ApiException) {
                        viewRef.get()?.setLoadingShow(false)
                        viewRef.get()?.setNetErrorShow(e)
                    }
                })
        }

        private fun sendApiForQiNiuToken(imagePath: String) {
            val netRequest = NetRequest()
                .put("imgModule", "head")
            ServiceFactory.serviceApi().getQiNiuToken(netRequest.apiSign, netRequest.apiParams)
                .compose(DefaultTransformer())
                .subscribe(object : MyObserver<QiNiuTokenBean> {

                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }

                    override fun onSubscribe(d: Disposable) {
                        registerDisposable(d)
                    }

                    override fun onNext(data: QiNiuTokenBean) {
                        // Loading stays on at this point, and the upload step continues with the
                        // key and upload token from this response.
                        sendApiForUploadImage(data, imagePath)
                    }

                    override fun onApiError(e: ApiException) {
                        viewRef.get()?.setLoadingShow(false)
                        viewRef.get()?.setNetErrorShow(e)
                    }
                })
        }

        /**
         * 七牛云上传
         */
        private fun sendApiForUploadImage(tokenBean: QiNiuTokenBean, imagePath: String) {
            // The compressed copy is uploaded, and its path is kept so the file can be deleted
            // after a successful upload.
            val compressedImgPath = ImageUtils.compressImage(imagePath)
            val uploadManager = UploadManager()
            // The compressed file is uploaded under the key chosen by the server, using the
            // server's token, and the final null argument means no extra upload options are set.
            uploadManager.put(
                compressedImgPath,
                tokenBean.key,
                tokenBean.qiNiuToken,
                object : UpCompletionHandler {
                    override fun complete(key: String?, info: ResponseInfo?, response: JSONObject?) {
                        // A null info counts as a failure, and so does any info whose isOK is
                        // false.
                        if (null != info && info.isOK) {
                            // The URL joins the domain and the returned key with no separator: a
                            // domain of D/ and a key of k1 give D/k1, while a domain without a
                            // trailing slash runs straight into the key.
                            viewRef.get()?.uploadImageSuccess("${tokenBean.clientUploadImgDomain}${key}")
                            // 删除压缩图
                            Thread(Runnable {
                                // The file is deleted on a new thread, and any exception from the
                                // delete is ignored, so a failed delete never reaches the view.
                                try {
                                    val file = File(compressedImgPath)
                                    // never the original, which compressImage hands back when it could not compress
                                    if (compressedImgPath != imagePath && file.exists()) {
                                        file.delete()
                                    }
                                } catch (e: Exception) {
                                }
                            }).start()
                        } else {
                            // On failure the view gets a fixed message and loading is hidden,
                            // which ends the flow that sendApiForUpdateImage started.
                            viewRef.get()?.onUploadImageError("图片上传失败，请稍后再试！")
                            viewRef.get()?.setLoadingShow(false)
                        }
                    }
                },
                null
            )
        }

    }

}
