/*
 * Collects a new mobile number and enables Next only while the text length equals
 * GlobalCons.MOBILE_LENGTH. A confirmation dialog is shown before
 * ModifyMobileInputVerifyCodeActivity opens with that number. The text watcher drives the button
 * state and the styling of the area-code label and input. The Next click handler ignores rapid
 * repeat taps and checks the length again. Moving on happens from the dialog's confirm button,
 * which passes the field text along.
 */
package com.brasavex.youngstarschool.business.mine.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.brasavex.youngstarschool.R

import kotlinx.android.synthetic.main.activity_modify_mobile.*

import syretor.com.librarybase.base.BaseActivity
import syretor.com.librarybase.constans.GlobalCons
import syretor.com.librarybase.extend.getColorForId
import syretor.com.librarybase.utils.DensityUtils
import syretor.com.librarybase.utils.DoubleUtils
import syretor.com.librarybase.utils.ToastUtils
import syretor.com.librarybase.view.CustomDialog

class ModifyMobileActivity : BaseActivity() {

    companion object {
        /**
         * Starts the flow without extras; the number is gathered on this screen and passed on to
         * the verify-code screen.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, ModifyMobileActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_modify_mobile
    }

    override fun initListener() {
        super.initListener()
        etPhone.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                //验证按钮设置
				if (!TextUtils.isEmpty(s)) {
					// A non-empty field darkens the area-code label and enlarges the input to
					// 20sp; the button is enabled only at exactly MOBILE_LENGTH characters, so a
					// number one digit short keeps it disabled.
					tvQuHao.setTextColor(getColorForId(this@ModifyMobileActivity, R.color.color424242))
					etPhone.paint.textSize = DensityUtils.sp2px(20f)
                    if (s != null && s.length == GlobalCons.MOBILE_LENGTH) {
                        //使btnNext状态为Enable
                        btnNext.isEnabled = true
                    } else {
                        //使btnNext状态为Disable
                        btnNext.isEnabled = false
                    }
                } else {
					// An empty field restores the grey area-code colour and the 14sp size.
					tvQuHao.setTextColor(getColorForId(this@ModifyMobileActivity, R.color.colorCBCBCB))
					etPhone.paint.textSize = DensityUtils.sp2px(14f)
				}
            }
        })
        btnNext.setOnClickListener {
            // DoubleUtils.isFastDoubleClick screens out quick repeat taps so a second confirmation
            // dialog is not opened on top of the first.
            if (DoubleUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            // Length is checked again at click time rather than relying only on the button's
            // enabled state.
            if (etPhone.text.toString().length == GlobalCons.MOBILE_LENGTH) {
                showConfirmMobileDialog()
            } else {
                ToastUtils.showString(this,getString(R.string.please_input_mobile))
            }
        }
    }

    private fun showConfirmMobileDialog() {
        // Builds the dialog from dialog_modify_mobile_confirm and shows the number with a +86
        // prefix; the cancel button only dismisses it.
        val customDialogBuilder = CustomDialog.Builder(this, R.layout.dialog_modify_mobile_confirm)
        customDialogBuilder.setText(R.id.tvMobileInfoModifyMobileConfirm,"+86" + etPhone.text.toString())
                .setChildViewOnClickListener(R.id.tvCancelModifyMobileConfirm, object : CustomDialog.OnChildViewOnClickListener{
                    override fun onChildClick(v: View, dialog: Dialog) {
                        dialog.dismiss()
                    }
                })
                .setChildViewOnClickListener(R.id.tvConfirmModifyMobileConfirm, object : CustomDialog.OnChildViewOnClickListener{
                    override fun onChildClick(v: View, dialog: Dialog) {
                        // Passes the current field text to the verify-code screen, then closes the
                        // dialog; this activity itself is not finished and stays in the back
                        // stack.
                        ModifyMobileInputVerifyCodeActivity.start(this@ModifyMobileActivity,etPhone.text.toString())
                        dialog.dismiss()
                    }
                })
                .build()
                .showDialog()
    }
}
