/*
 * Lets the user pick a city. It loads the city list through the presenter, shows it in a
 * five-column grid and marks the city flagged as default. When the title bar's right-hand text is
 * tapped, it sends the chosen code to the server. After success it saves the code in UserInfo and
 * closes. The adapter's choiceCityCode holds the single current choice and is shared by the click
 * handlers, the data callback and the success callback.
 */
package com.brasavex.youngstarschool.business.address.activity

import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.View
import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.address.adapter.LocationCityAdapter
import com.brasavex.youngstarschool.business.address.contract.AddressSelectActContract
import kotlinx.android.synthetic.main.activity_address_selection.*
import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.base.MvpBaseActivity
import syretor.com.librarybase.network.bean.CityListBean
import syretor.com.librarybase.network.bean.CityVo
import syretor.com.librarybase.network.bean.StatusBean
import syretor.com.librarybase.utils.ToastUtils

class AddressSelectionActivity : MvpBaseActivity<AddressSelectActContract.PresenterImpl>(), AddressSelectActContract.ViewImpl {
   /**
    * This is the same list object the adapter was built with, so setNewData clears and refills it
    * in place. Assigning a new list would leave the adapter showing the old one.
    */
   val cities = mutableListOf<CityVo>()
   val adapter = LocationCityAdapter(cities)

   override fun initPresenter(): AddressSelectActContract.PresenterImpl {
      return AddressSelectActContract.PresenterImpl(this)
   }

   override fun initView() {
      super.initView()
      rvCity.layoutManager = GridLayoutManager(this, 5)
      rvCity.adapter = adapter
   }

   override fun initListener() {
      super.initListener()
      adapter.setOnItemClickListener { _, _, i ->
         adapter.choiceCityCode = cities[i].cityCode ?: ""
         adapter.notifyDataSetChanged()
      }
      titleBar
            .setRightTextClickListener(
                  View.OnClickListener {
                     // A null or empty code means nothing was picked, so a toast is shown and no
                     // request is sent.
                     if (!TextUtils.isEmpty(adapter.choiceCityCode)) {
                        mPresenter.sendApiForChangeCity(adapter.choiceCityCode ?: "")
                     } else {
                        ToastUtils.showString(this, getString(R.string.please_select_city))
                     }
                  })
      xLoadingLayout.setOnReloadClickListener {
         sendFirstApi()
      }
   }

   override fun sendFirstApi() {
      super.sendFirstApi()
      mPresenter.sendApiForAddressList()
   }

   override fun setNewData(data: CityListBean) {
      setLoadingShow(false)
      cities.clear()
      // A null cityVoList leaves the grid empty.
      if (data.cityVoList != null) cities.addAll(data.cityVoList!!)
      // Only the first city with ifDefault == 1 is preselected. If none is flagged, choiceCityCode
      // keeps its earlier value.
      for (c in cities) {
         if (c.ifDefault == 1) {
            adapter.choiceCityCode = c.cityCode
            break
         }
      }
      adapter.notifyDataSetChanged()
      xLoadingLayout.loadSuccess()
   }

   override fun changeCitySuccess(data: StatusBean) {
      // The code is saved locally only once the server confirms the change. It is read from the
      // adapter at callback time.
      UserInfo.getInstance().cityCode = adapter.choiceCityCode
      ToastUtils.showString(this, data.msg)
      finish()
   }

   override fun setLoadingShow(isShow: Boolean) {
      if (isShow) {
         xLoadingLayout.showLoading()
      } else {
         xLoadingLayout.hide()
      }
   }

   override fun setNetErrorShow(ex: ApiException) {
      xLoadingLayout.showNetError(ex)
   }

   override fun getLayoutId(): Int {
      return R.layout.activity_address_selection
   }
}
