/*
 * Shows the current student's avatar, nickname, gender, birthday and real-name status, all read
 * from the UserInfo singleton, and opens a separate editing screen for each row. Every resume
 * redraws the screen from UserInfo, so edits saved elsewhere appear when the user comes back.
 * Changing the avatar runs in order: permission request, photo selection and crop,
 * onActivityResult, an image upload by the presenter, then uploadImageSuccess handing the URL back
 * to the presenter, and finally changeHeadImgSuccess storing the new URL and redrawing. Presenter
 * callbacks for loading and errors show an overlay or a toast.
 */
package com.brasavex.youngstarschool.business.mine.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.mine.contract.StudentInformationActContract
import com.brasavex.youngstarschool.utils.imageChooser.SelectPhotoActivity

import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.base.MvpBaseActivity
import syretor.com.librarybase.constans.GlobalCons
import syretor.com.librarybase.network.bean.UpdateStudentInfoBean
import syretor.com.librarybase.utils.ImageUtils
import syretor.com.librarybase.utils.PermissionUtils
import syretor.com.librarybase.utils.ScreenUtils
import syretor.com.librarybase.utils.ToastUtils
import syretor.com.librarybase.view.XLoadingLayout

/**
 * View side of the student information contract; the presenter built in initPresenter receives
 * this activity and reports back through the override callbacks below.
 */
class StudentInformationActivity : MvpBaseActivity<StudentInformationActContract.PresenterImpl>(), StudentInformationActContract.ViewImpl {

    companion object {
        /**
         * No extras are put on the intent, so the screen takes all its data from UserInfo.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, StudentInformationActivity::class.java))
        }
    }

    override fun initPresenter(): StudentInformationActContract.PresenterImpl =
        StudentInformationActContract.PresenterImpl(this)


    override fun getLayoutId(): Int = R.layout.activity_student_information

    override fun initView() {
        super.initView()
        val flTopContentInformation = findViewById<FrameLayout>(R.id.flTopContentInformation)
        ScreenUtils.setStatusPadding(flTopContentInformation)
    }

    override fun onResume() {
        super.onResume()
        // Redrawing here, rather than once in initView, is what makes values changed in the Modify
        // screens visible after returning.
        refreshUI()
    }

    /**
     * Every call reads each field again from UserInfo, so it can be called whenever that singleton
     * changes.
     */
    fun refreshUI() {
        //设置头像
        val currentStudentImg = UserInfo.getInstance().currentStudentImg
        val ivHeadImg = findViewById<ImageView>(R.id.ivHeadImg)
        ImageUtils.disPlayCircle(currentStudentImg, ivHeadImg)
        //宝贝昵称
        findViewById<TextView>(R.id.tvBabyName).text = UserInfo.getInstance().currentStudentNickName
        //宝贝性别
        if (UserInfo.getInstance().currentStudentGender == "1") {
            // Gender code "1" shows the boy label and "0" the girl label.
            findViewById<TextView>(R.id.tvBabyGender).text = getString(R.string.baby_boy)
        } else if (UserInfo.getInstance().currentStudentGender == "0") {
            findViewById<TextView>(R.id.tvBabyGender).text = getString(R.string.baby_girl)
        } else {
            // Any other gender value, including null, leaves the field blank.
            findViewById<TextView>(R.id.tvBabyGender).text = ""
        }
        //宝贝生日
        findViewById<TextView>(R.id.tvBirthDay).text = UserInfo.getInstance().currentStudentBirthday
        //实名信息
        if (UserInfo.getInstance().ifHasRealInfo()) {
            // The added or not added label depends only on UserInfo.ifHasRealInfo().
            findViewById<TextView>(R.id.tvRealInfoState).text = getString(R.string.added)
        } else {
            findViewById<TextView>(R.id.tvRealInfoState).text = getString(R.string.not_added)
        }
    }


    override fun initListener() {
        super.initListener()

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }

        findViewById<LinearLayout>(R.id.llBabyGender).setOnClickListener {
            ModifyGenderActivity.start(this)
        }

        findViewById<LinearLayout>(R.id.llBabyNickName).setOnClickListener {
            ModifyNickNameActivity.start(this, "student")
        }

        findViewById<LinearLayout>(R.id.llBabyBirthday).setOnClickListener {
            ModifyBirthdayActivity.start(this)
        }

        findViewById<LinearLayout>(R.id.llBabyRealInfo).setOnClickListener {
            StudentRealInfoActivity.start(this)
        }

        findViewById<ImageView>(R.id.ivHeadImg).setOnClickListener {
            // The photo picker opens only from onGranted; the camera and storage permission groups
            // are requested together, so both must be granted.
            PermissionUtils.permission("android.permission-group.CAMERA","android.permission-group.STORAGE").callback(object : PermissionUtils.FullCallback {
                override fun onGranted(permissionsGranted: MutableList<String>) {
                    SelectPhotoActivity.startSelectAndCrop(this@StudentInformationActivity)
                }
                // Denial shows the same toast whether or not the permission was denied forever.
                override fun onDenied(permissionsDeniedForever: MutableList<String>?, permissionsDenied: MutableList<String>) {
                    ToastUtils.showString(this@StudentInformationActivity,getString(R.string.photo_permission_error))
                }
            }).request()
        }

        // The change-image icon repeats the avatar tap handler exactly, so both entry points
        // behave the same.
        findViewById<ImageView>(R.id.ivChangeImage).setOnClickListener {
            PermissionUtils.permission("android.permission-group.CAMERA","android.permission-group.STORAGE").callback(object : PermissionUtils.FullCallback {
                override fun onGranted(permissionsGranted: MutableList<String>) {
                    SelectPhotoActivity.startSelectAndCrop(this@StudentInformationActivity)
                }
                override fun onDenied(permissionsDeniedForever: MutableList<String>?, permissionsDenied: MutableList<String>) {
                    ToastUtils.showString(this@StudentInformationActivity,getString(R.string.photo_permission_error))
                }
            }).request()
        }

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The result is handled only when the request code matches, the result is RESULT_OK and
        // data is non-null; a cancelled pick changes nothing.
        if (requestCode == GlobalCons.REQUEST_CODE_SELECT_PHOTO && resultCode == Activity.RESULT_OK && data != null) {
            val selectedImg = data.getStringExtra("selectedImg")
            val ivHeadImg = findViewById<ImageView>(R.id.ivHeadImg)
            // The chosen local image is shown right away, without cache, before the upload
            // finishes.
            ImageUtils.disPlayNoCache(selectedImg, ivHeadImg)
            // If mPresenter is null, no upload is sent.
            mPresenter?.sendApiForUpdateImage(selectedImg)
        }
        // super runs for every result, including ones handled above.
        super.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * This is the second network step: the uploaded image URL is sent on to update the student's
     * head image.
     */
    override fun uploadImageSuccess(url: String) {
        mPresenter?.sendApiForUpdateHeadImg(url)
    }

    /**
     * 更换头像成功
     */
    override fun changeHeadImgSuccess(data: UpdateStudentInfoBean) {
        // UserInfo is updated only when studentRealVo is present; a null headImgUrl is stored as
        // an empty string. The server message is toasted either way.
        if (data.studentRealVo != null) {
            UserInfo.getInstance().currentStudentImg = data.studentRealVo?.headImgUrl ?: ""
            refreshUI()
        }
        ToastUtils.showString(this,data.msg)
    }


    override fun setLoadingShow(isShow: Boolean) {
        if (isShow) {
            findViewById<XLoadingLayout>(R.id.xLoadingLayout).showLoading()
        } else {
            findViewById<XLoadingLayout>(R.id.xLoadingLayout).hide()
        }
    }


    override fun onUploadImageError(msg: String) {
        ToastUtils.showString(this,msg)
    }

    /**
     * Network failures are shown only as a toast of the exception message, with no retry.
     */
    override fun setNetErrorShow(ex: ApiException) {
        ToastUtils.showString(this,ex.message)
    }


}
