/*
 * Loads a filtered, paged list of courses and the filter options for it. loadNewData and
 * loadMoreData both call sendApiForCourseData, and the only difference between them is the classId
 * they pass: an empty string for the first page, or the caller's lastId for later pages. The
 * reply's ifNext field becomes the boolean passed to the view. A first page with no courses also
 * triggers the no-data display. sendApiForScreenInfo fetches course types for the current student.
 * Neither request method shows loading; their callbacks only hide it.
 */
package com.brasavex.youngstarschool.business.study.contract

import android.text.TextUtils
import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.network.MyObserver
import com.network.transformer.DefaultTransformer
import io.reactivex.disposables.Disposable
import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.base.IContract
import syretor.com.librarybase.network.ServiceFactory
import syretor.com.librarybase.network.bean.CourseScreenBean
import syretor.com.librarybase.network.bean.CourseTypeBean
import syretor.com.librarybase.network.bean.IndexHotCourseVo
import syretor.com.librarybase.network.request.NetRequest

interface CourseScreenActContract {
    interface ViewImpl : IContract.IView {
        /**
         * ifHasNext is true only when the server's ifNext is exactly 1.
         */
        fun setNewData(data : List<IndexHotCourseVo>?, ifHasNext : Boolean)
        fun setMoreData(data : List<IndexHotCourseVo>?, ifHasNext : Boolean)
        fun onTypeDataReady(data : CourseTypeBean)
    }

    class CourseScreenActPresenterImpl(v : ViewImpl): IContract.AbsPresenter<ViewImpl>(v) {

        /**
         * Passing "" as classId is what makes the reply go to setNewData.
         */
        fun loadNewData(categoryId : String?, ageLevel : String?, cityCode : String?) {
            sendApiForCourseData(categoryId, ageLevel, cityCode, "")
        }

        /**
         * lastId becomes classId; a null or empty lastId is treated as a first page, because
         * TextUtils.isEmpty returns true for both.
         */
        fun loadMoreData(categoryId : String?, ageLevel : String?, cityCode : String?, lastId : String?) {
            sendApiForCourseData(categoryId, ageLevel, cityCode, lastId)
        }

        /**
         * The filters may be null and are passed to NetRequest.put unchanged.
         */
        private fun sendApiForCourseData(categoryId : String?, ageLevel : String?, cityCode : String?, classId : String?) {
            val request = NetRequest()
                    .put("categoryId", categoryId)
                    .put("ageLevel", ageLevel)
                    .put("cityCode", cityCode)
                    .put("classId", classId)
            ServiceFactory.serviceApi()
                    .searchCourse(request.apiSign, request.apiParams)
                    .compose(DefaultTransformer())
                    .subscribe(object : MyObserver<CourseScreenBean> {
                        override fun onApiError(e: ApiException) {
                            viewRef.get()?.setLoadingShow(false)
                            viewRef.get()?.setNetErrorShow(e)
                        }

                        override fun onNext(data: CourseScreenBean) {
                            viewRef.get()?.setLoadingShow(false)

                            // an empty classId means a first page, anything else is paging
                            if (TextUtils.isEmpty(classId)){
                                // With ifNext null the flag is false; with ifNext 1 it is true;
                                // any other value, such as 0, gives false.
                                viewRef.get()?.setNewData(data.searchCourseVoList, data.ifNext != null && data.ifNext == 1)
                                // The no-data display is only triggered for a first page. An empty
                                // or null list on a later page is just handed to setMoreData.
                                if (data.searchCourseVoList == null || data.searchCourseVoList.isEmpty()){
                                    viewRef.get()?.setNoDataShow(true)
                                }
                            } else {
                                viewRef.get()?.setMoreData(data.searchCourseVoList, data.ifNext != null && data.ifNext == 1)
                            }

                        }

                        override fun onSubscribe(d: Disposable) {
                            registerDisposable(d)
                        }
                    })
        }

        /**
         * The request carries only the current student id from the UserInfo singleton; the whole
         * reply goes to onTypeDataReady.
         */
        fun sendApiForScreenInfo(){
            val request = NetRequest()
            request.put("studentId", UserInfo.getInstance().currentStudentId)
            ServiceFactory.serviceApi()
                    .courseTypeList(request.apiSign, request.apiParams)
                    .compose(DefaultTransformer())
                    .subscribe(object : MyObserver<CourseTypeBean> {
                        override fun onApiError(e: ApiException) {
                            viewRef.get()?.setLoadingShow(false)
                            viewRef.get()?.setNetErrorShow(e)
                        }

                        override fun onNext(data: CourseTypeBean) {
                            viewRef.get()?.setLoadingShow(false)
                            viewRef.get()?.onTypeDataReady(data)
                        }

                        override fun onSubscribe(d: Disposable) {
                            registerDisposable(d)
                        }
                    })
        }
    }
}
