/*
 * Lets the user choose a child's gender from two rows and saves it through the presenter, where
 * "1" marks the boy row and "0" the girl row. initIntent copies the stored gender from UserInfo
 * into gender, and initView draws the check marks from that value. Each row click updates both the
 * field and the icons. The title-bar action checks the choice, then either closes the screen when
 * nothing changed or sends the new value. changeGenderSuccess writes the returned gender back into
 * UserInfo and closes the screen.
 */
package com.brasavex.youngstarschool.business.mine.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View

import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.mine.contract.ModifyGenderActContract

import kotlinx.android.synthetic.main.activity_change_gender.*

import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.base.MvpBaseActivity
import syretor.com.librarybase.network.bean.UpdateStudentInfoBean
import syretor.com.librarybase.utils.ToastUtils

/**
 * desc   : 修改孩子的性别界面
 */
class ModifyGenderActivity : MvpBaseActivity<ModifyGenderActContract.PresenterImpl>(), ModifyGenderActContract.ViewImpl {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, ModifyGenderActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Holds the current selection: "1", "0", or empty or null when nothing is chosen. initView,
     * the row clicks and the save action all read or write it.
     */
    var gender: String? = ""

    override fun initPresenter(): ModifyGenderActContract.PresenterImpl {
        return ModifyGenderActContract.PresenterImpl(this)
    }

    override fun initIntent() {
        super.initIntent()
        gender = UserInfo.getInstance().currentStudentGender
    }

    override fun initView() {
        super.initView()
        // Depends on initIntent having filled gender first. Any value other than "1" or "0" leaves
        // both rows unchecked.
        when (gender) {
            "1" -> {
                ivSelectBoy.setImageResource(R.drawable.icon_selected_lvgou)
                ivSelectGirl.setImageResource(R.drawable.icon_no_selected_circle)
            }
            "0" -> {
                ivSelectGirl.setImageResource(R.drawable.icon_selected_lvgou)
                ivSelectBoy.setImageResource(R.drawable.icon_no_selected_circle)
            }
            else -> {
                ivSelectBoy.setImageResource(R.drawable.icon_no_selected_circle)
                ivSelectGirl.setImageResource(R.drawable.icon_no_selected_circle)
            }
        }
    }

    override fun initListener() {
        super.initListener()
        // Each row click sets the field and swaps both icons, so exactly one row shows as selected
        // afterwards.
        llGenderBoy.setOnClickListener {
            gender = "1"
            ivSelectBoy.setImageResource(R.drawable.icon_selected_lvgou)
            ivSelectGirl.setImageResource(R.drawable.icon_no_selected_circle)
        }
        llGenderGirl.setOnClickListener {
            gender = "0"
            ivSelectGirl.setImageResource(R.drawable.icon_selected_lvgou)
            ivSelectBoy.setImageResource(R.drawable.icon_no_selected_circle)
        }
        titleBarModifyGender.setRightTextClickListener(View.OnClickListener {
            // TextUtils.isEmpty also treats null as empty, so an unset gender only shows a prompt.
            if (TextUtils.isEmpty(gender)) {
                ToastUtils.showString(this, getString(R.string.please_select_gender))
            } else {
                // Choosing the already stored value again closes the screen without a network
                // call.
                if (gender == UserInfo.getInstance().currentStudentGender) { //等于当前的性别
                    //不进行操作了
                    finish()
                } else {
                    mPresenter.sendApiForUpdateStudentGender(gender?: "")
                }
            }
        })
    }

    override fun changeGenderSuccess(data: UpdateStudentInfoBean) {
        //修改成功之后，更新 UserInfo 里面的性别
        if (data.studentRealVo != null) {
            UserInfo.getInstance().currentStudentGender = data.studentRealVo?.gender ?: ""
        }
        ToastUtils.showString(this, data.msg)
        finish()
    }

    override fun setLoadingShow(isShow: Boolean) {
        // Only the loading layout changes here; the title-bar action keeps its enabled state.
        if (isShow) {
            xLoadingLayout.showLoading()
        } else {
            xLoadingLayout.hide()
        }
    }

    override fun setNetErrorShow(ex: ApiException) {
        // Errors are only shown as a toast, and the current selection stays on screen.
        ToastUtils.showString(this, ex.message)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_change_gender
    }

}
