/*
 * Shows the signed-in user's avatar, parent nickname and student nickname from the UserInfo
 * singleton, and links to the screens that edit them. The display is rebuilt in onResume, so
 * changes made in those screens appear on return. Changing the avatar takes several steps in
 * order. First the camera and storage permission groups are requested, then photo selection and
 * crop run. The returned path is uploaded, the uploaded URL is submitted as the new head image,
 * and finally the cache and the image view are updated.
 */
package com.brasavex.youngstarschool.business.mine.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.login.activity.CompleteStudentInfoActivity
import com.brasavex.youngstarschool.business.mine.contract.MyInformationActContract
import com.brasavex.youngstarschool.utils.imageChooser.SelectPhotoActivity

import kotlinx.android.synthetic.main.activity_my_information.*

import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.base.MvpBaseActivity
import syretor.com.librarybase.constans.GlobalCons
import syretor.com.librarybase.network.bean.UpdateUserInfoBean
import syretor.com.librarybase.utils.ImageUtils
import syretor.com.librarybase.utils.PermissionUtils
import syretor.com.librarybase.utils.ScreenUtils
import syretor.com.librarybase.utils.ToastUtils

class MyInformationActivity : MvpBaseActivity<MyInformationActContract.PresenterImpl>(), MyInformationActContract.ViewImpl {

    override fun getLayoutId(): Int = R.layout.activity_my_information

    override fun initPresenter(): MyInformationActContract.PresenterImpl = MyInformationActContract.PresenterImpl(this)

    override fun initView() {
        super.initView()
        ScreenUtils.setStatusPadding(flTopContentInformation)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first display and each return from an editing
        // screen.
        refreshUI()
    }

    /**
     * 页面UI（数据）更新
     */
    private fun refreshUI() {
        //修改昵称后返回，重新加载数据
        ImageUtils.disPlayCircle(UserInfo.getInstance().userHeaderImg, ivHeadImg)
        tvUserName.text = UserInfo.getInstance().userNickName
        //如果家长没有添加孩子的信息，则学生昵称为未添加
        tvStudentName.text = if (!TextUtils.isEmpty(UserInfo.getInstance().currentStudentNickName)) {
            UserInfo.getInstance().currentStudentNickName
        } else {
            getString(R.string.not_added)
        }
    }

    override fun initListener() {
        super.initListener()
        ivBack.setOnClickListener {
            finish()
        }

        llMyNickName.setOnClickListener {
            // Opens the editor in parent mode; the student nickname goes through the student
            // screens below.
            ModifyNickNameActivity.start(this, ModifyNickNameActivity.TAGET_USER)
        }

        llBabyNickName.setOnClickListener {
            // With a child already on record, the existing student info opens; otherwise the user
            // is sent to create it.
            if (UserInfo.getInstance().hasChild()) {
                StudentInformationActivity.start(this)
            } else {
                CompleteStudentInfoActivity.start(this)
            }
        }

        ivHeadImg.setOnClickListener {
            // The avatar and the change-image button run the same flow. Permission is asked on
            // every tap, and any denial, including a permanent one, shows only a toast.
            PermissionUtils.permission("android.permission-group.CAMERA", "android.permission-group.STORAGE")
                    .callback(object : PermissionUtils.FullCallback {
                        override fun onGranted(permissionsGranted: List<String>) {
                            SelectPhotoActivity.startSelectAndCrop(this@MyInformationActivity)
                        }

                        override fun onDenied(permissionsDeniedForever: List<String>?, permissionsDenied: List<String>) {
                            ToastUtils.showString(this@MyInformationActivity, getString(R.string.photo_permission_error))
                        }

                    }).request()
        }


        ivChangeImage.setOnClickListener {
            PermissionUtils.permission("android.permission-group.CAMERA", "android.permission-group.STORAGE")
                    .callback(object : PermissionUtils.FullCallback {
                        override fun onGranted(permissionsGranted: List<String>) {
                            SelectPhotoActivity.startSelectAndCrop(this@MyInformationActivity)
                        }

                        override fun onDenied(permissionsDeniedForever: List<String>?, permissionsDenied: List<String>) {
                            ToastUtils.showString(this@MyInformationActivity, getString(R.string.photo_permission_error))
                        }

                    }).request()
        }
    }

    /**
     * 图片选择和剪切回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful photo-selection result carrying data is handled; every result still
        // reaches super.
        if (requestCode == GlobalCons.REQUEST_CODE_SELECT_PHOTO && resultCode == RESULT_OK && data != null) {
            //display, upload and refresh
            val imgPath = data.getStringExtra("selectedImg")
            // Step one of the avatar change: the image is uploaded first, and its URL comes back
            // in uploadImageSuccess.
            mPresenter.sendApiForUpdateImage(imgPath)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 图片上传成功
     */
    override fun uploadImageSuccess(url: String) {
        // Step two: the uploaded URL is sent as the user's head image, and the result arrives in
        // changeHeadImgSuccess.
        mPresenter.sendApiForUpdateHeadImg(url)
    }

    override fun setNetErrorShow(ex: ApiException) {
        ToastUtils.showString(this, ex.message)
    }

    override fun uploadImageError(msg: String) {
        ToastUtils.showString(this, msg)
    }

    /**
     * 提交用户修改的头像成功
     */
    override fun changeHeadImgSuccess(data: UpdateUserInfoBean) {
        ToastUtils.showString(this, getString(R.string.modification_success))
        // An empty string is cached when the response has no user info.
        UserInfo.getInstance().userHeaderImg = data.userInfoVo?.icon ?: ""
        ImageUtils.disPlay(UserInfo.getInstance().userHeaderImg, ivHeadImg)
    }

    override fun setLoadingShow(isShow: Boolean) {
        if (isShow) {
            xLoadingLayout.showLoading()
        } else {
            xLoadingLayout.hide()
        }
    }

    companion object {
        /**
         * Takes no extras; everything shown comes from UserInfo.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, MyInformationActivity::class.java))
        }
    }
}
