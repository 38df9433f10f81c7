/*
 * Confirms an order for one course class before payment. The class id comes from the launching
 * intent or from saved state, and `sendFirstApi` asks the presenter for order info. The
 * presenter's `showOrderInfo` callback fills the student, real-info and class sections, and
 * records `trueAmount`; it may also replace `classId`. Child screens for place, time, reminder
 * phone and real info report back through `onActivityResult`, which updates `classId` or the phone
 * text and reloads the order info. Submit checks the agreement box and the phone length before
 * creating the order, and `createOrderSuccess` hands over to the payment screen.
 */
package com.brasavex.youngstarschool.business.study.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.address.activity.ChoiceClassPlaceActivity
import com.brasavex.youngstarschool.business.address.activity.ChoiceClassTimeActivity
import com.brasavex.youngstarschool.business.mine.activity.SetRemindMobileActivity
import com.brasavex.youngstarschool.business.mine.activity.StudentRealInfoActivity
import com.brasavex.youngstarschool.business.study.contract.CreateOrderActContract
import com.brasavex.youngstarschool.utils.AppJumpUtils
import kotlinx.android.synthetic.main.activity_create_order.*

import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.base.CourseAddressVo
import syretor.com.librarybase.base.MvpBaseActivity
import syretor.com.librarybase.constans.GlobalCons
import syretor.com.librarybase.network.bean.ConfirmOrderVo
import syretor.com.librarybase.network.bean.CreateOrderBean
import syretor.com.librarybase.network.bean.StudentRealInfoCardVo
import syretor.com.librarybase.utils.DoubleUtils
import syretor.com.librarybase.utils.ImageUtils
import syretor.com.librarybase.utils.LogUtils
import syretor.com.librarybase.utils.ToastUtils

class CreateOrderActivity : MvpBaseActivity<CreateOrderActContract.PresenterImpl>(), CreateOrderActContract.ViewImpl {

    //课程班级id
    var classId: String? = ""
    /**
     * Payable amount from the latest order-info response, sent back unchanged when the order is
     * created; it stays empty until `showOrderInfo` has received a non-null result.
     */
    var trueAmount = ""
    override fun initPresenter(): CreateOrderActContract.PresenterImpl {
        return CreateOrderActContract.PresenterImpl(this)
    }

    /**
     * `classId` is overwritten only when the extra is non-empty, so a missing or empty extra
     * leaves it at "" and `sendFirstApi` then closes the screen.
     */
    override fun initIntent() {
        super.initIntent()
        if (!TextUtils.isEmpty(intent.getStringExtra("classId"))) {
            classId = intent.getStringExtra("classId")
        }
    }

    /**
     * Restores the id written by `onSaveInstanceState`; with the same non-empty guard, an empty
     * saved value does not replace the current one.
     */
    override fun recoverSavedState(bundle: Bundle) {
        super.recoverSavedState(bundle)
        if (!TextUtils.isEmpty(bundle.getString("classId"))) {
            classId = bundle.getString("classId")
        }
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState?.putString("classId", classId)
    }

    override fun initView() {
        super.initView()
        // A separately set reminder number is preferred; the account mobile is the fallback when
        // it is empty.
        if (!TextUtils.isEmpty(UserInfo.getInstance().remindMobile)) {
            tvHintPhone.text = UserInfo.getInstance().remindMobile
        } else {
            tvHintPhone.text = UserInfo.getInstance().mobile
        }
    }

    override fun initListener() {
        super.initListener()
        flPerfectingData.setOnClickListener {
            // Rapid repeat taps are dropped so the child screen is not opened twice; the phone row
            // and agreement link have no such guard.
            if (DoubleUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            StudentRealInfoActivity.startForResult(this)
        }
        llSelectAddress.setOnClickListener {
            if (DoubleUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            ChoiceClassPlaceActivity.startForResult(this, classId ?: "")
        }
        llSelectTime.setOnClickListener {
            if (DoubleUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            ChoiceClassTimeActivity.startForResult(this, classId ?: "")
        }
        llPhone.setOnClickListener {
            SetRemindMobileActivity.startForResult(this)
        }
        tvSubmit.setOnClickListener {
            if (!cbBuyAgreement.isChecked) {
                ToastUtils.showString(this, getString(R.string.please_read_and_agreement_buy_policy))
                return@setOnClickListener
            }
            // The number checked is the displayed text, not the stored user value, so a number
            // returned from `SetRemindMobileActivity` is what gets validated; any length other
            // than `MOBILE_LENGTH` blocks submit.
            if (tvHintPhone.text.toString().length != GlobalCons.MOBILE_LENGTH) {
                ToastUtils.showString(this, getString(R.string.please_input_remind_mobile))
                return@setOnClickListener
            }
            // With an empty `classId` the tap does nothing; `trueAmount` is whatever the last
            // `showOrderInfo` left, possibly "".
            if (!TextUtils.isEmpty(classId)) {
                mPresenter.sendApiForCreateOrder(classId ?: "", trueAmount)
            }
        }
        tvBuyAgreement.setOnClickListener {
            AppJumpUtils.toBuyPolicy(this)
        }
        // Retry from the error state reruns the initial load.
        xLoadingLayout.setOnReloadClickListener {
            sendFirstApi()
        }
    }

    /**
     * Entry point for loading the order; without a class id there is nothing to confirm, so the
     * screen finishes.
     */
    override fun sendFirstApi() {
        super.sendFirstApi()
        if (!TextUtils.isEmpty(classId)) {
            mPresenter.sendApiForOrderInfo(classId ?: "")
        } else {
            finish()
        }
    }

    /**
     * Reloads the whole order so the real-info card shows the newly entered data.
     */
    override fun onRealInfoReady() {
        sendFirstApi()
    }

    /**
     * A null response skips every update, including `loadSuccess`, so the loading layout keeps its
     * current state.
     */
    override fun showOrderInfo(orderVo: ConfirmOrderVo?) {
        if (orderVo != null) {
            trueAmount = orderVo.trueAmount ?: ""
            val orderStudentVo = orderVo.orderStudentVo
            if (orderStudentVo != null) {
                if (!TextUtils.isEmpty(orderStudentVo.studentTitle)) {
                    tvStudentTitle.text = orderStudentVo.studentTitle
                }
                tvStudentNickName.text = orderStudentVo.studentNickName
                tvStudentAgeInfo.text = orderStudentVo.ageInfo
                // Gender "1" shows the boy icon and "0" the girl icon; anything else, including
                // null, clears the image with resource 0.
                if (orderStudentVo.gender == "1") {
                    ivStudentGender.setImageResource(R.drawable.icon_gender_boy)
                } else if (orderStudentVo.gender == "0") {
                    ivStudentGender.setImageResource(R.drawable.icon_gender_girl)
                } else {
                    ivStudentGender.setImageResource(0)
                }
                flRealInfoTitle.visibility = View.VISIBLE
                tvRealInfoTitle.text = orderStudentVo.infoCardTitle
                // An `ifHasRealInfo` of 1 shows the filled card and hides the prompt to complete
                // the data; any other value swaps the two.
                if (orderStudentVo.ifHasRealInfo == 1) {
                    llBabyRealInfo.visibility = View.VISIBLE
                    flPerfectingData.visibility = View.GONE
                    val studentRealInfoCardVo: StudentRealInfoCardVo = orderStudentVo.studentRealInfoCardVo
                    tvStudentNameKey.text = studentRealInfoCardVo.studentNameKey
                    tvStudentRealName.text = studentRealInfoCardVo.studentName
                    tvGenderKey.text = studentRealInfoCardVo.genderKey
                    tvStudentGender.text = studentRealInfoCardVo.genderInfo
                    tvIdNumberKey.text = studentRealInfoCardVo.idNumberKey
                    tvStudentCardId.text = studentRealInfoCardVo.idNumber
                    tvGuardianNameKey.text = studentRealInfoCardVo.guardianNameKey
                    tvGuardian.text = studentRealInfoCardVo.guardianName
                    tvRelationKey.text = studentRealInfoCardVo.relationshipKey
                    tvRelationshipInfo.text = studentRealInfoCardVo.relationshipInfo
                    tvGuardianIdNumberKey.text = studentRealInfoCardVo.guardianIdNumberKey
                    tvGuardianCardId.text = studentRealInfoCardVo.guardianIdNumber
                } else {
                    llBabyRealInfo.visibility = View.GONE
                    flPerfectingData.visibility = View.VISIBLE
                }
            } else {
                // With no student on the order, a fixed prompt replaces the nickname and every
                // real-info section is hidden.
                tvStudentNickName.text = "您还没有添加孩子，请先去添加"
                llBabyRealInfo.visibility = View.GONE
                flRealInfoTitle.visibility = View.GONE
                flPerfectingData.visibility = View.GONE
            }
            val orderClassVo = orderVo.orderClassVo
            if (orderClassVo != null) {
                tvOrderClassTitle.text = orderClassVo.orderClassTitle
                // The server's class id replaces the local one when non-empty, so later reloads
                // and the submit use the class the server resolved.
                if (!TextUtils.isEmpty(orderClassVo.classId)) {
                    classId = orderClassVo.classId
                }
                tvCourseName.text = orderClassVo.courseName
                ImageUtils.disPlay(orderClassVo.courseImg, ivCourseIcon)
                tvCourseInfo.text = orderClassVo.courseDesc
                tvCoursePrice.text = orderClassVo.price
                tvCoursePrice2.text = orderClassVo.price
                tvAddress.text = orderClassVo.addressInfo
                tvSchooltime.text = orderClassVo.timeInfo
            }
            // The loading layout is cleared only here, after a non-null response has been applied.
            xLoadingLayout.loadSuccess()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_create_order
    }

    companion object {
        /**
         * The launching screen's class id goes into the "classId" extra, which `initIntent` reads.
         */
        fun start(context: Context, classId: String) {
            val intent = Intent(context, CreateOrderActivity::class.java)
            intent.putExtra("classId", classId)
            context.startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 106: class place, 107: class time, 109: remind mobile, 110: student real info
        if (requestCode == GlobalCons.REQUEST_CODE_SELECT_CLASS_PLACE && resultCode == Activity.RESULT_OK) {
            // The place chooser returns a `CourseAddressVo` under "place". Address and time text
            // are shown at once, then the full order is reloaded behind the loading view. A failed
            // cast or any other exception is only logged, and the screen stays unchanged.
            if (data != null) {
                try {
                    val courseAddressVo = data.getSerializableExtra("place") as CourseAddressVo
                    classId = courseAddressVo.classId
                    tvAddress.text = courseAddressVo.addressDetail
                    tvSchooltime.text = courseAddressVo.defaultTimeInfo
                    setLoadingShow(true)
                    mPresenter.sendApiForOrderInfo(classId ?: "")
                } catch (e: Exception) {
                    LogUtils.ex(e)
                }
            }
        } else if (requestCode == GlobalCons.REQUEST_CODE_SELECT_CLASS_TIME && resultCode == Activity.RESULT_OK) {
            // The time chooser returns "classId" and "classTimeInfo" strings; each replaces the
            // current value only when non-empty before the order is reloaded for the possibly new
            // class.
            if (data != null) {
                try {
                    if (!TextUtils.isEmpty(data.getStringExtra("classId"))) {
                        classId = data.getStringExtra("classId")
                    }
                    if (!TextUtils.isEmpty(data.getStringExtra("classTimeInfo"))) {
                        tvSchooltime.text = data.getStringExtra("classTimeInfo")
                    }
                    setLoadingShow(true)
                    mPresenter.sendApiForOrderInfo(classId ?: "")
                } catch (e: Exception) {
                    LogUtils.ex(e)
                }
            }
        } else if (requestCode == GlobalCons.REQUEST_CODE_SET_REMIND_MOBILE && resultCode == Activity.RESULT_OK) {
            // Only the displayed number changes here; the submit check reads this text.
            if (data != null) {
                try {
                    tvHintPhone.text = data.getStringExtra("mobile")
                } catch (e: Exception) {
                    LogUtils.ex(e)
                }
            }
        } else if (requestCode == GlobalCons.REQUEST_CODE_SET_REAL_INFO && resultCode == Activity.RESULT_OK) {
            // A real-info result triggers a full reload, the same path as `onRealInfoReady`.
            sendFirstApi()
        } else {
            // Other request codes and non-OK results go to the base class.
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun createOrderSuccess(data: CreateOrderBean) {
        // Without an order id nothing happens and the user stays on this screen. With one, the
        // payment screen opens and this one finishes, so Back does not return to the confirmation.
        if (!TextUtils.isEmpty(data.orderId)) {
            CourseOrderPayActivity.start(this, data.orderId ?: "")
            finish()
        }
    }

    /**
     * Used by the presenter and before each reload in `onActivityResult`; false hides the layout
     * rather than marking success.
     */
    override fun setLoadingShow(isShow: Boolean) {
        if (isShow) {
            xLoadingLayout.showLoading()
        } else {
            xLoadingLayout.hide()
        }
    }

    /**
     * The error view's reload button is wired in `initListener` to rerun `sendFirstApi`.
     */
    override fun setNetErrorShow(ex: ApiException) {
        xLoadingLayout.showNetError(ex)
    }

}
