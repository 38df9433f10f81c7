/*
 * Shows a student's and guardian's real-name details, read-only when UserInfo reports them already
 * set and editable otherwise. setUi switches between the two modes. It runs from initView, and
 * again from checkTokenSuccess after the presenter's token check on restart. In editable mode the
 * title bar's right text checks the fields in order and hands them to the presenter. On success,
 * changeRealInfoSuccess stores the returned data in UserInfo, returns RESULT_OK and closes the
 * screen. In read-only mode the same button opens a dialog leading to customer service instead.
 */
package com.brasavex.youngstarschool.business.mine.activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.mine.contract.ModifyRealInfoActContract
import com.brasavex.youngstarschool.utils.QiYuUtils
import com.ycuwq.datepicker.StringPicker
import kotlinx.android.synthetic.main.activity_student_real_info.*
import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.base.MvpBaseActivity
import syretor.com.librarybase.constans.GlobalCons
import syretor.com.librarybase.extend.getColorForId
import syretor.com.librarybase.network.bean.UpdateStudentInfoBean
import syretor.com.librarybase.utils.StringUtils
import syretor.com.librarybase.utils.ToastUtils
import syretor.com.librarybase.view.CustomDialog

class StudentRealInfoActivity :
    MvpBaseActivity<ModifyRealInfoActContract.PresenterImpl>(), ModifyRealInfoActContract.ViewImpl {

    override fun getLayoutId(): Int = R.layout.activity_student_real_info

    override fun initPresenter(): ModifyRealInfoActContract.PresenterImpl =
        ModifyRealInfoActContract.PresenterImpl(this)

    override fun initView() {
        super.initView()

        setUi()

        // Both name fields get the real-name filter that StringUtils builds for that field, with 4
        // passed through unchanged.
        etInputStudentName.filters = StringUtils.getRealNameInputFilter(etInputStudentName, 4)
        etGuardianName.filters = StringUtils.getRealNameInputFilter(etGuardianName, 4)

    }

    override fun onRestart() {
        super.onRestart()

        // A successful check calls checkTokenSuccess, which reruns setUi, so the mode and field
        // values follow whatever UserInfo holds when the screen comes back.
        mPresenter.sendApiForCheckToken()
    }

    private fun setUi() {
        // Read-only mode makes the text fields non-focusable and disables the relationship and
        // gender views, so their click listeners no longer fire.
        if (UserInfo.getInstance().ifHasRealInfo()) {
            titleBarModifyRealInfo.rightTvText = getString(R.string.modification)

            etInputStudentName.isFocusable = false
            etStudentIdNum.isFocusable = false
            etGuardianName.isFocusable = false
            etGuardianIdNum.isFocusable = false
            tvRelationship.isEnabled = false
            llGenderBoy.isEnabled = false
            llGenderGirl.isEnabled = false

            etInputStudentName.setText(UserInfo.getInstance().currentStudentRealName ?: "")
            etStudentIdNum.setText(UserInfo.getInstance().currentStudentIdNum ?: "")
            etGuardianName.setText(UserInfo.getInstance().guardianName ?: "")
            etGuardianIdNum.setText(UserInfo.getInstance().guardianIdNum ?: "")
            // A stored relationship of "0" shows father; any other value, null included, shows
            // mother.
            tvRelationship.text =
                if (UserInfo.getInstance().relationship == "0")
                    getString(R.string.father)
                else
                    getString(R.string.mother)
            // "1" highlights boy and "0" highlights girl; any other value leaves the gender field
            // and both options' styling untouched.
            if (UserInfo.getInstance().currentStudentGender == "1") {
                gender = "1"
                llGenderBoy.setBackgroundResource(R.drawable.shape_bg_81cfa7_radius11)
                llGenderGirl.setBackgroundResource(R.drawable.shape_bg_ffffff_storke_81cfa7_radius11)
                tvGenderBoy.setTextColor(getColorForId(this, R.color.colorWhite))
                tvGenderGirl.setTextColor(getColorForId(this, R.color.color81CFA7))
            } else if (UserInfo.getInstance().currentStudentGender == "0") {
                gender = "0"
                llGenderGirl.setBackgroundResource(R.drawable.shape_bg_81cfa7_radius11)
                llGenderBoy.setBackgroundResource(R.drawable.shape_bg_ffffff_storke_81cfa7_radius11)
                tvGenderGirl.setTextColor(getColorForId(this, R.color.colorWhite))
                tvGenderBoy.setTextColor(getColorForId(this, R.color.color81CFA7))
            }

        } else {
            // Editable mode does not clear the fields, so text already entered stays.
            titleBarModifyRealInfo.rightTvText = getString(R.string.complete)

            etInputStudentName.isFocusable = true
            etStudentIdNum.isFocusable = true
            etGuardianName.isFocusable = true
            etGuardianIdNum.isFocusable = true
            tvRelationship.isEnabled = true
            llGenderBoy.isEnabled = true
            llGenderGirl.isEnabled = true
        }
    }

    override fun checkTokenSuccess() {

        setUi()

    }

    override fun initListener() {
        super.initListener()

        // Each gender option sets the gender code and swaps the filled and outlined styles between
        // the two options.
        llGenderBoy.setOnClickListener {
            gender = "1"
            llGenderBoy.setBackgroundResource(R.drawable.shape_bg_81cfa7_radius11)
            llGenderGirl.setBackgroundResource(R.drawable.shape_bg_ffffff_storke_81cfa7_radius11)
            tvGenderBoy.setTextColor(getColorForId(this, R.color.colorWhite))
            tvGenderGirl.setTextColor(getColorForId(this, R.color.color81CFA7))
        }

        llGenderGirl.setOnClickListener {
            gender = "0"
            llGenderGirl.setBackgroundResource(R.drawable.shape_bg_81cfa7_radius11)
            llGenderBoy.setBackgroundResource(R.drawable.shape_bg_ffffff_storke_81cfa7_radius11)
            tvGenderGirl.setTextColor(getColorForId(this, R.color.colorWhite))
            tvGenderBoy.setTextColor(getColorForId(this, R.color.color81CFA7))
        }

        tvRelationship.setOnClickListener {
            // The picker only opens while no real info is stored.
            if (!UserInfo.getInstance().ifHasRealInfo()) {
                showRelationshipSelector()
            }
        }

        titleBarModifyRealInfo.setRightTextClickListener {
            // With real info already stored, edits go through customer service rather than the
            // presenter.
            if (UserInfo.getInstance().ifHasRealInfo()) {
                showServiceDialog()
            } else {
                // The checks run in this order, and the first failure shows its toast and stops
                // the submit. Names need at least 2 characters, while ID numbers only need to be
                // non-empty; an untouched gender ("") fails the second check.
                if (etInputStudentName.text.toString().length < 2) {
                    ToastUtils.showString(this, getString(R.string.please_input_baby_real_name))
                    return@setRightTextClickListener
                }
                if (TextUtils.isEmpty(gender)) {
                    ToastUtils.showString(this, getString(R.string.please_select_baby_gender))
                    return@setRightTextClickListener
                }
                if (TextUtils.isEmpty(etStudentIdNum.text.toString())) {
                    ToastUtils.showString(this, getString(R.string.please_input_baby_id_num))
                    return@setRightTextClickListener
                }
                if (etGuardianName.text.toString().length < 2) {
                    ToastUtils.showString(this, getString(R.string.please_input_guardian_name))
                    return@setRightTextClickListener
                }
                if (TextUtils.isEmpty(etGuardianIdNum.text.toString())) {
                    ToastUtils.showString(this, getString(R.string.please_input_guardian_id_num))
                    return@setRightTextClickListener
                }
                // The submit is refused while the relationship view shows no text.
                if (TextUtils.isEmpty(tvRelationship.text.toString())) {
                    ToastUtils.showString(this, getString(R.string.please_select_guardian))
                    return@setRightTextClickListener
                }

                // Gender cannot be null here, because TextUtils.isEmpty rejects null above. The
                // relationship text maps back to a code: father's text gives "0" and anything else
                // gives "1", so a mother selection sends "1".
                mPresenter.sendApiForUpdateStudentRealInfo(
                    etInputStudentName.text.toString(),
                    etStudentIdNum.text.toString(),
                    gender ?: "",
                    etGuardianName.text.toString(),
                    etGuardianIdNum.text.toString(),
                    if (tvRelationship.text.toString() == getString(R.string.father))
                        "0"
                    else
                        "1"
                )
            }
        }
    }

    /**
     * 显示 父母 选择框
     */
    private fun showRelationshipSelector() {
        val contentView = LayoutInflater.from(this).inflate(R.layout.dialog_ship_selector, null)
        // The last argument makes the popup focusable.
        val popupWindow = PopupWindow(
            contentView, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, true
        )
        popupWindow.isTouchable = true
        val relationshipSelectorTextList = ArrayList<String>()
        relationshipSelectorTextList.add(getString(R.string.father))
        relationshipSelectorTextList.add(getString(R.string.mother))
        // The picker's current position indexes the same list given to it as data, so position 0
        // picks father and 1 picks mother.
        contentView.findViewById<TextView>(R.id.tvConfirmShipSelector).setOnClickListener {
            val shipPicker = contentView.findViewById<StringPicker>(R.id.relationshipPicker)
            val relationshipSelector =
                relationshipSelectorTextList[shipPicker.currentPosition]
            tvRelationship.text = relationshipSelector
            popupWindow.dismiss()
        }
        val relationshipPicker = contentView.findViewById<StringPicker>(R.id.relationshipPicker)
        relationshipPicker.setDataList(relationshipSelectorTextList)
        // The content is measured before showing so that measuredHeight is known for the offset
        // below.
        contentView.measure(
            makeDropDownMeasureSpec(popupWindow.width),
            makeDropDownMeasureSpec(popupWindow.height)
        )
        popupWindow.animationStyle = R.style.popu_select_album_style
        // Shifting by minus the measured height moves the popup up from just below tvRelationship,
        // so its bottom lines up with the anchor's bottom edge.
        popupWindow.showAsDropDown(
            tvRelationship,
            0,
            -popupWindow.contentView.measuredHeight
        )
    }

    override fun changeRealInfoSuccess(data: UpdateStudentInfoBean) {
        // The real-info state is set to 1 and the returned record is written into UserInfo before
        // finishing, so the RESULT_OK caller sees the new data.
        UserInfo.getInstance().currentStudentRealState = 1
        UserInfo.getInstance().updateStudentInfoForEdit(data.studentRealVo)
        ToastUtils.showString(this, data.msg)
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun setLoadingShow(isShow: Boolean) {
        if (isShow) {
            // The submit text is disabled while loading, so it cannot be tapped again until the
            // request ends.
            titleBarModifyRealInfo.setRightTextEnable(false)
            xLoadingLayout.showLoading()
        } else {
            titleBarModifyRealInfo.setRightTextEnable(true)
            xLoadingLayout.hide()
        }
    }

    override fun setNetErrorShow(ex: ApiException) {
        // On failure only a toast appears, and the entered fields stay for another try.
        ToastUtils.showString(this, ex.message)
    }

    /**
     * The gender code starts as "" (nothing chosen), becomes "1" for boy or "0" for girl, and is
     * loaded from UserInfo in read-only mode.
     */
    var gender: String? = ""

    /**
     * Turns a LayoutParams width or height into a MeasureSpec. WRAP_CONTENT (-2) becomes
     * UNSPECIFIED, so the content chooses its own height. MATCH_PARENT and any other value become
     * EXACTLY. The size is MeasureSpec.getSize of the raw value, meaning its low 30 bits.
     */
    private fun makeDropDownMeasureSpec(measureSpec: Int): Int {
        val mode = when (measureSpec) {
            ViewGroup.LayoutParams.WRAP_CONTENT -> {
                View.MeasureSpec.UNSPECIFIED
            }
            ViewGroup.LayoutParams.MATCH_PARENT -> {
                View.MeasureSpec.EXACTLY
            }
            else -> {
                View.MeasureSpec.EXACTLY
            }
        }
        return View.MeasureSpec.makeMeasureSpec(
            View.MeasureSpec.getSize(measureSpec),
            mode
        )
    }

    /**
     * 显示—修改真实信息 需要联系客服的dialog
     */
    private fun showServiceDialog() {
        // Cancel only closes the dialog. Confirm opens the customer-service screen through
        // QiYuUtils and then closes the dialog.
        CustomDialog.Builder(this@StudentRealInfoActivity, R.layout.dialog_change_real_info)
            .setChildViewOnClickListener(
                R.id.tvCancelChangeRealInfo,
                object : CustomDialog.OnChildViewOnClickListener {
                    override fun onChildClick(v: View, dialog: Dialog) {
                        dialog.dismiss()
                    }
                })
            .setChildViewOnClickListener(
                R.id.tvConfirmChangeRealInfo,
                object : CustomDialog.OnChildViewOnClickListener {
                    override fun onChildClick(v: View, dialog: Dialog) {
                        QiYuUtils.openQYServiceForChangeReal(this@StudentRealInfoActivity)
                        dialog.dismiss()
                    }
                }
            )
            .build()
            .showDialog()
    }

    companion object {
        fun start(context: Context) {
            // This launch expects no result, so a successful save just closes the screen.
            context.startActivity(Intent(context, StudentRealInfoActivity::class.java))
        }

        fun startForResult(activity: Activity) {
            // Launching with REQUEST_CODE_SET_REAL_INFO lets the caller receive the RESULT_OK set
            // by changeRealInfoSuccess.
            activity.startActivityForResult(
                Intent(activity, StudentRealInfoActivity::class.java),
                GlobalCons.REQUEST_CODE_SET_REAL_INFO
            )
        }
    }
}
