/*
 * Lets the user choose where a class is held, for the class whose id arrives in the "classId"
 * extra. The first load, pull-to-refresh and the reload button all send the same presenter request
 * with classId. The response fills the list and marks the default venue. Confirm sends the
 * selected CourseAddressVo back under "place" with RESULT_OK. classId is written to the saved
 * state so it survives recreation.
 */
package com.brasavex.youngstarschool.business.address.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.address.adapter.ChoosingClassPlaceRvAdapter
import com.brasavex.youngstarschool.business.address.contract.ChoosingClassPlaceActContract
import kotlinx.android.synthetic.main.activity_choosing_class_place.*
import syretor.com.librarybase.base.ChoiceClassPlaceBean
import syretor.com.librarybase.base.CourseAddressVo
import syretor.com.librarybase.base.MvpBaseActivity
import syretor.com.librarybase.constans.GlobalCons

/**
 * 选择上课地点 需要传入的参数是班级ID（classId）
 */
class ChoiceClassPlaceActivity : MvpBaseActivity<ChoosingClassPlaceActContract.PresenterImpl>(), ChoosingClassPlaceActContract.ViewImpl {
   companion object {
      /**
       * The caller gets the result in onActivityResult under
       * GlobalCons.REQUEST_CODE_SELECT_CLASS_PLACE.
       */
      fun startForResult(activity: Activity, classId: String) {
         val i = Intent(activity, ChoiceClassPlaceActivity::class.java)
         i.putExtra("classId", classId)
         activity.startActivityForResult(i, GlobalCons.REQUEST_CODE_SELECT_CLASS_PLACE)
      }
   }
   val places = mutableListOf<CourseAddressVo>()
   val adapter = ChoosingClassPlaceRvAdapter(places)
   /**
    * Stays empty if neither the intent nor the saved state gives a non-empty id. The request is
    * then sent with an empty string.
    */
   var classId = ""

   override fun initPresenter(): ChoosingClassPlaceActContract.PresenterImpl {
      return ChoosingClassPlaceActContract.PresenterImpl(this)
   }

   override fun initIntent() {
      super.initIntent()
      if (!TextUtils.isEmpty(intent.getStringExtra("classId")))
         classId = intent.getStringExtra("classId")
   }

   override fun onSaveInstanceState(outState: Bundle?) {
      super.onSaveInstanceState(outState)
      outState?.putString("classId", classId)
   }


   override fun recoverSavedState(bundle: Bundle) {
      super.recoverSavedState(bundle)
      // Only a non-empty saved id replaces the current value.
      if (!TextUtils.isEmpty(bundle.getString("classId"))) {
         classId = bundle.getString("classId") ?: ""
      }
   }

   override fun initView() {
      super.initView()
      rvClassPlace.adapter = adapter
      rvClassPlace.setLinearLayoutManager()
      rvClassPlace.addDefaultDivider()
   }

   override fun initListener() {
      super.initListener()
      refreshLayoutClassAddress.setOnRefreshListener {
         mPresenter.sendApiForAddressList(classId)
      }
      tvBtnConfirm.setOnClickListener {
         val size = places.size
         val position = adapter.selectedPosition
         // Nothing happens for a negative position or an index past the end of the list. For
         // example, selectedPosition 3 with 2 places does nothing.
         if (position >= 0 && size > position) {
            // The launching intent is reused as the result, so its classId extra goes back along
            // with "place".
            intent.putExtra("place", places[adapter.selectedPosition])
            setResult(Activity.RESULT_OK, intent)
            finish()
         }
      }
      adapter.setOnItemClickListener { adapter1, _, position ->
         if (adapter.selectedPosition != position) {
            adapter.selectedPosition = position
            adapter1.notifyDataSetChanged()
         }
      }

      xLoadingLayout.setOnReloadClickListener {
         mPresenter.sendApiForAddressList(classId)
      }
   }

   override fun sendFirstApi() {
      super.sendFirstApi()
      mPresenter.sendApiForAddressList(classId)
   }

   override fun setNewData(data: ChoiceClassPlaceBean) {
      places.clear()
      // A null or empty list leaves places empty.
      if (data.courseAddressVoList != null && data.courseAddressVoList!!.isNotEmpty()) {
         places.addAll(data.courseAddressVoList!!)
      }
      // The first venue with ifDefault == 1 wins. If none is flagged, selectedPosition keeps its
      // earlier value, which the confirm bounds check guards.
      for (index in 0 until places.size) {
         if (places[index].ifDefault == 1) {
            adapter.selectedPosition = index
            break
         }
      }
      adapter.notifyDataSetChanged()
      // The confirm button appears only after a successful load, even if the list is empty.
      tvBtnConfirm.visibility = View.VISIBLE
      xLoadingLayout.loadSuccess()
   }

   override fun setLoadingShow(isShow: Boolean) {
      if (isShow) {
         xLoadingLayout.showLoading()
      } else {
         xLoadingLayout.hide()
         // Also ends the pull-to-refresh animation whenever the presenter stops loading.
         refreshLayoutClassAddress.finishRefresh()
      }
   }

   override fun setNetErrorShow(ex: ApiException) {
      xLoadingLayout.showNetError(ex)
   }

   override fun getLayoutId(): Int {
      return R.layout.activity_choosing_class_place
   }

}
