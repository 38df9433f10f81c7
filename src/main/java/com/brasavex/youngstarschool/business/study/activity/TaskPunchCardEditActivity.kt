/*
 * Lets a user attach one photo and a message to a task and submit them through the presenter as a
 * clock-in. The task id comes from the launching intent, and the photo comes back from the picker
 * in onActivityResult and is kept in imagePath. Submitting needs a trimmed non-empty message and a
 * stored path. The presenter then reports back through setLoadingShow, showMsg, setNetErrorShow
 * and clockSuccess, and clockSuccess opens the success screen.
 */
package com.brasavex.youngstarschool.business.study.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View

import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.study.contract.TaskPunchCardEditActContract
import com.brasavex.youngstarschool.utils.imageChooser.PreviewImageActivity
import com.brasavex.youngstarschool.utils.imageChooser.SelectPhotoActivity

import kotlinx.android.synthetic.main.activity_task_punch_card_edit.*

import syretor.com.librarybase.base.MvpBaseActivity
import syretor.com.librarybase.constans.GlobalCons
import syretor.com.librarybase.utils.DoubleUtils
import syretor.com.librarybase.utils.ImageUtils
import syretor.com.librarybase.utils.PermissionUtils
import syretor.com.librarybase.utils.ToastUtils

class TaskPunchCardEditActivity : MvpBaseActivity<TaskPunchCardEditActContract.PresenterImpl>(), TaskPunchCardEditActContract.ViewImpl {

    /**
     * Paths returned by the picker. Empty means no photo is attached, and only index 0 is shown or
     * sent.
     */
    var imagePath: ArrayList<String> = ArrayList()
    /**
     * Read from the "taskId" extra in initIntent and passed unchanged to the presenter on commit.
     */
    var taskId = ""

    override fun setNoDataShow(isShow: Boolean) {
        super.setNoDataShow(isShow)
    }

    override fun initPresenter() = TaskPunchCardEditActContract.PresenterImpl(this)

    override fun initIntent() {
        super.initIntent()
        taskId = intent.getStringExtra("taskId")
    }

    override fun initListener() {
        super.initListener()

        // Camera and storage permissions are requested on every tap. Only when they are granted
        // does the single-selection picker open, and its result lands in onActivityResult.
        flAddPhoto.setOnClickListener {
            if (DoubleUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            PermissionUtils.permission("android.permission-group.CAMERA", "android.permission-group.STORAGE")
                    .callback(object : PermissionUtils.FullCallback {
                        override fun onGranted(permissionsGranted: MutableList<String>) {
                            SelectPhotoActivity.startSelect(this@TaskPunchCardEditActivity, SelectPhotoActivity.STATE_SINGLE)
                        }

                        override fun onDenied(permissionsDeniedForever: MutableList<String>?, permissionsDenied: MutableList<String>) {
                            ToastUtils.showString(this@TaskPunchCardEditActivity, getString(R.string.photo_permission_error))
                        }
                    }).request()
        }
        flEdit.setOnClickListener { etPunchMsg.requestFocus() }
        tvCommit.setOnClickListener {
            if (DoubleUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(etPunchMsg.text.toString().trim())) {
                ToastUtils.showString(this, getString(R.string.please_input_punch_msg))
                return@setOnClickListener
            }
            if (imagePath.isEmpty()) {
                ToastUtils.showString(this, getString(R.string.please_select_a_picture))
                return@setOnClickListener
            }
            // Only the first path is uploaded. The message is trimmed, as in the empty check above.
            mPresenter.clock(taskId, imagePath[0], etPunchMsg.text.toString().trim())
        }
        // Removing the photo empties imagePath, so the commit check fails again until a new photo
        // is picked. It also swaps the add button back in.
        ivDelete.setOnClickListener {
            if (DoubleUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            ivSlectedImg.setImageResource(0)
            imagePath.clear()

            flImage.visibility = View.GONE
            flAddPhoto.visibility = View.VISIBLE
        }
        ivSlectedImg.setOnClickListener {
            if (DoubleUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            if (!imagePath.isEmpty()) {
                PreviewImageActivity.start(this, imagePath)
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_task_punch_card_edit

    override fun onResume() {
        super.onResume()
        // The focus flags are posted to the view's queue, so they are set after the work already
        // pending on the UI thread rather than inside onResume itself.
        etPunchMsg.post({
            etPunchMsg.isFocusable = true
            etPunchMsg.isFocusableInTouchMode = true
        })
    }

    /**
     * Commit is disabled while loading so a second clock request can't be sent before the first
     * one reports back.
     */
    override fun setLoadingShow(isShow: Boolean) {
        if (isShow) {
            tvCommit.isEnabled = false
            xLoadingLayout.showLoading()
        } else {
            tvCommit.isEnabled = true
            xLoadingLayout.hide()
        }
    }

    /**
     * The server message is forwarded to the success screen, and this screen is finished so that
     * back navigation skips it.
     */
    override fun clockSuccess(msg: String?) {
        TaskPunchCardSuccessActivity.start(this, msg)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful result for the photo request is handled here. Any other code or result
        // goes to the base class.
        if (requestCode == GlobalCons.REQUEST_CODE_SELECT_PHOTO && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                flAddPhoto.visibility = View.GONE
                flImage.visibility = View.VISIBLE
                // The list is empty at this point because the add button is hidden while a photo
                // is attached and delete clears the list, so index 0 is the new photo.
                imagePath.addAll(data.getStringArrayListExtra("selectedImg"))
                ImageUtils.disPlayNoCache(imagePath[0], ivSlectedImg)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun showMsg(msg: String?) {
        ToastUtils.showString(this, msg)
    }

    override fun setNetErrorShow(ex: ApiException) {
        ToastUtils.showString(this, ex.message)
    }
}
