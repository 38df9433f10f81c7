/*
 * Shows the device's photos in a three-column grid and returns the picked image paths to the
 * calling screen, in single-select, multi-select or select-then-crop mode. AlbumTool loads albums
 * and folder contents off the main thread and reports back through onAlbumFinish and
 * onFolderFinish, which refill the data list that PhotoSelectAdapter draws. Taps change
 * selectImgPath, a list the adapter also reads. The first grid cell starts the camera, which
 * writes into a cache file whose name survives recreation. Results from the camera and crop
 * screens come back through onActivityResult, and every path out ends with setResult on the
 * launching intent.
 */
package com.brasavex.youngstarschool.utils.imageChooser

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.study.adapter.PhotoSelectAdapter
import com.brasavex.youngstarschool.business.study.adapter.SelectAlbumRvAdapter

import java.io.File

import kotlinx.android.synthetic.main.activity_task_punch_card_select_photo.*
import kotlinx.android.synthetic.main.popu_select_album.view.*

import syretor.com.librarybase.base.BaseActivity
import syretor.com.librarybase.base.GridSpacingItemDecoration
import syretor.com.librarybase.constans.GlobalCons
import syretor.com.librarybase.utils.DensityUtils
import syretor.com.librarybase.utils.PermissionUtils
import syretor.com.librarybase.utils.ScreenUtils
import syretor.com.librarybase.utils.ToastUtils

class SelectPhotoActivity : BaseActivity(), AlbumTool.Callback {

    companion object {
        /**
         * Read from the "state" extra; initIntent turns any value other than STATE_SINGLE or
         * STATE_MORE into STATE_SINGLE. The private setters keep both values fixed for callers.
         */
        var STATE_SINGLE = 1//单选
            private set
        var STATE_MORE = 2//多选
            private set

        /**
         * @param state STATE_SINGLE or STATE_MORE
         * @param maxSelectNum 最大选择数量 STATE_MORE模式有效
         */
        fun startSelect(context: Activity, state: Int, maxSelectNum: Int = 1) {
            // The caller gets the result in its onActivityResult under REQUEST_CODE_SELECT_PHOTO,
            // with the chosen paths as an ArrayList<String> in "selectedImg". A maxSelectNum below
            // 1 is raised to 1 in initIntent.
            var intent = Intent(context, SelectPhotoActivity::class.java)
            intent.putExtra("state", state)
            intent.putExtra("maxSelectNum", maxSelectNum)//有选择数量上限的需求要传，否则默认1
            context.startActivityForResult(intent, GlobalCons.REQUEST_CODE_SELECT_PHOTO)
        }

        /**
         * 启动选择并且编辑
         */
        fun startSelectAndCrop(context: Activity) {
            // Forces single mode and sends no maxSelectNum, so the limit stays 1. In this flow the
            // crop result goes back as a single String under "selectedImg", not as a list.
            var intent = Intent(context, SelectPhotoActivity::class.java)
            intent.putExtra("state", STATE_SINGLE)
            intent.putExtra("crop", true)
            context.startActivityForResult(intent, GlobalCons.REQUEST_CODE_SELECT_PHOTO)
        }
    }

    lateinit var tool: AlbumTool
    /**
     * After the first onFolderFinish, index 0 is always the header item for the camera cell, and
     * the folder's images follow it.
     */
    val data: MutableList<ImageInfo> = mutableListOf()//当前一级页面显示的数据
    /**
     * The adapter is built with this same list, so adding or clearing it followed by
     * notifyDataSetChanged updates the checkboxes.
     */
    val selectImgPath = arrayListOf<String>()//已选择的图片

    /**
     * Both lists are vals that are only cleared and refilled, never replaced, so the adapter's
     * references stay valid.
     */
    val adapter = PhotoSelectAdapter(data, selectImgPath)
    val albums = mutableListOf<ImageFolder>()//文件夹信息
    /**
     * Set only when a loaded folder has image data. showAlbumSelectPopu uses it to mark the
     * current album.
     */
    var currentAlbumId: String? = ""//当前的相册id

    /**
     * Replaced with a timestamped name each time the camera starts, and restored in
     * recoverSavedState.
     */
    var cameraImageName: String = "outImage.jpg"//拍照存储照片出的文件名, one per capture

    var currentState = STATE_SINGLE
    var maxSelectNum = 1//最大选择数量 STATE_MORE模式有效

    var isCrop = false

    override fun getLayoutId(): Int {
        return R.layout.activity_task_punch_card_select_photo
    }

    override fun initFirst() {
        super.initFirst()
        // The callback is registered before the load starts so the album results have a receiver.
        tool = AlbumTool(this)
        tool.setCallback(this)
        //开启线程获取图片信息
        tool.findAlbumsAsync()
    }

    // The capture's file name is kept across a recreation while the camera app is in front.
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("cameraImageName", cameraImageName)
    }

    override fun recoverSavedState(bundle: Bundle) {
        super.recoverSavedState(bundle)
        // Keeps the current name if the bundle has no saved value.
        cameraImageName = bundle.getString("cameraImageName") ?: cameraImageName
    }

    override fun initIntent() {
        super.initIntent()
        // For example, a "state" of 5 becomes STATE_SINGLE, and a maxSelectNum of 0 becomes 1.
        currentState = intent.getIntExtra("state", STATE_SINGLE)
        if (currentState != STATE_SINGLE && currentState != STATE_MORE) {
            currentState = STATE_SINGLE
        }
        maxSelectNum = intent.getIntExtra("maxSelectNum", 1)
        if (maxSelectNum < 1) {
            maxSelectNum = 1
        }
        isCrop = intent.getBooleanExtra("crop", false)
        // In crop mode, tapping a picture opens the cropper directly, so the checkboxes are
        // hidden.
        adapter.isShowSelector = !isCrop//是否显示选择标识
    }

    override fun initView() {
        super.initView()
        rvSelectPhotos.adapter = adapter
        rvSelectPhotos.layoutManager = GridLayoutManager(this, 3)
        //计算设置间隔
        val margin: Float =
            (ScreenUtils.getScreenWidth() - DensityUtils.dp2px(330f)) / 2
        // The column gap is half of what remains after 330dp. For example, a 1080px-wide screen at
        // density 3 gives 330dp = 990px, so (1080 − 990) / 2 = 45px.
        rvSelectPhotos.addItemDecoration(
            GridSpacingItemDecoration(
                3,
                margin.toInt(),
                false
            )
        )

        // In crop mode the result comes from the crop screen, so the confirm text and the preview
        // button are hidden.
        if (isCrop) {
            titleBar.rightTextVisible = View.GONE
            tvPreview.visibility = View.GONE
        } else {
            tvPreview.visibility = View.VISIBLE
            titleBar.rightTextVisible = View.VISIBLE
        }
    }

    override fun initListener() {
        super.initListener()
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {

                // Only the header cell reacts to a whole-item tap. Taps on image cells arrive
                // through the child-click listener.
                if (adapter.getItemViewType(position) == PhotoSelectAdapter.TYPE_HEADER) {//表示点击的是 相机拍照

                    if (currentState == STATE_MORE) {//多选模式
                        // For example, with maxSelectNum 3 and three paths already selected, the
                        // camera does not open and a toast appears instead.
                        if (selectImgPath.size >= maxSelectNum) {
                            //判断最大选择数量
                            ToastUtils.showString(
                                this@SelectPhotoActivity,
                                String.format(getString(R.string.photo_max_select_num_tips), maxSelectNum)
                            )
                            return
                        }
                    }

                    PermissionUtils.permission("android.permission-group.STORAGE", "android.permission-group.CAMERA")
                        .callback(object : PermissionUtils.FullCallback {
                            override fun onDenied(
                                permissionsDeniedForever: MutableList<String>?,
                                permissionsDenied: MutableList<String>
                            ) {
                                ToastUtils.showString(
                                    this@SelectPhotoActivity,
                                    getString(R.string.photo_permission_error)
                                )
                            }

                            override fun onGranted(permissionsGranted: MutableList<String>) {
                                // Each capture gets its own file, so it overwrites no earlier photo
                                // and a camera that writes nothing leaves no file behind.
                                cameraImageName = "outImage${System.currentTimeMillis()}.jpg"
                                // The camera writes straight to this URI. REQUEST_CODE_CAMERA
                                // routes its result to onActivityResult, which rebuilds the same
                                // File from cameraImageName.
                                val dirForCamera = getFileDirForCamera()
                                val uriForFile: Uri = getUriForFile(dirForCamera)
                                val intent = Intent("android.media.action.IMAGE_CAPTURE")
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile)
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                startActivityForResult(intent, GlobalCons.REQUEST_CODE_CAMERA)
                            }

                        }).request()
                }
            }
        })

        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                when (view.id) {
                    R.id.cbSelect -> {//点击了选择图标，表示左右选择状态
                        // Single mode: tapping a picture that is not selected replaces the
                        // selection with it. Tapping the selected one leaves it selected, so it
                        // cannot be unchecked there.
                        if (currentState == STATE_SINGLE) {//单选状态处理，判断已经选择的数组的第一个是否和当前点击的一样

                            if (!selectImgPath.contains(data[position].path)) {
                                selectImgPath.clear()
                                selectImgPath.add(data[position].path)
                            }


                        } else {//多选状态处理

                            // Multi mode: a tap toggles the path, and a new path is refused once
                            // the list holds maxSelectNum entries.
                            if (selectImgPath.contains(data[position].path)) {
                                selectImgPath.remove(data[position].path)
                            } else if (selectImgPath.size >= maxSelectNum) {//判断最大选择数量
                                ToastUtils.showString(
                                    this@SelectPhotoActivity,
                                    String.format(getString(R.string.photo_max_select_num_tips), maxSelectNum)
                                )
                            } else {
                                selectImgPath.add(data[position].path)
                            }
                        }

                        // The whole list is refreshed because in single mode the previously
                        // checked cell changes as well.
                        adapter.notifyDataSetChanged()
                    }

                    R.id.rlIvContainer -> {//点击了图片，表示进入预览界面预览

                        if (isCrop) {//是否是剪切图片模式

                            CropImageActivity.start(this@SelectPhotoActivity, data[position].path)

                        } else {

                            // Previews only the tapped picture, whether or not it is selected.
                            val previews: ArrayList<String> = arrayListOf()
                            previews.add(data[position].path)
                            PreviewImageActivity.start(this@SelectPhotoActivity, previews)

                        }
                    }
                }
            }
        })

        titleBar.setRightTextClickListener(View.OnClickListener {

            if (selectImgPath.isEmpty()) {
                ToastUtils.showString(this@SelectPhotoActivity, getString(R.string.please_select_a_photo))
            } else {
                // getIntent() is reused, so the original "state" and "maxSelectNum" extras also go
                // back with "selectedImg".
                intent.putExtra("selectedImg", selectImgPath)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })

        //点击了选择相册的按钮
        llSelectAlbum.setOnClickListener {
            showAlbumSelectPopu()
        }

        tvPreview.setOnClickListener(View.OnClickListener {
            // Previews every selected path, in the order they were picked.
            if (selectImgPath.isNotEmpty()) {
                PreviewImageActivity.start(this@SelectPhotoActivity, selectImgPath)
            } else {
                ToastUtils.showString(this@SelectPhotoActivity, getString(R.string.please_select_a_photo))
            }
        })


    }

    //根据文件夹id加载数据返回
    override fun onFolderFinish(folder: ImageFolder?) {
        // The grid is rebuilt from scratch with the header first. A null folder, or one with null
        // datas, leaves only the camera cell and keeps the previous album name and id.
        data.clear()
        data.add(ImageInfo().apply {
            type = PhotoSelectAdapter.TYPE_HEADER
        })
        if (folder != null && folder.datas != null) {
            data.addAll(folder.datas)
            currentAlbumId = folder.id
            tvAlbumName.text = folder.name//设置显示的相册名
        }
        adapter.notifyDataSetChanged()

        // For example, one album and data holding only the header shows the no-image tip. With two
        // albums and an empty folder, the album selector stays visible so another album can be
        // chosen.
        if (albums.size <= 1 && data.size <= 1) {//只有相机按钮,表示没有额外的图片资源
            flBottomSelector.visibility = View.GONE
            tvNoImageTips.visibility = View.VISIBLE
        } else {
            tvNoImageTips.visibility = View.GONE
            flBottomSelector.visibility = View.VISIBLE
        }
    }

    //获取所有的相册
    override fun onAlbumFinish(albums: ArrayList<ImageFolder>?) {
        // The list is copied into the field the popup uses. The album selector is shown only for
        // more than one album, and with exactly one its visibility is left unchanged.
        this.albums.clear()
        if (albums.isNullOrEmpty()) {
            flBottomSelector.visibility = View.GONE
        } else {
            if (albums.size > 1) {
                flBottomSelector.visibility = View.VISIBLE
            }
            this.albums.addAll(albums)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // REQUEST_CODE_CAMERA is the capture started from the grid. The photo was written to this
        // capture's file from getFileDirForCamera(), so the result intent is not read. The
        // exists() check skips the case where the camera app reported success but wrote nothing.
        if (requestCode == GlobalCons.REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {//表示来自相机拍摄
            if (getFileDirForCamera().exists()) {
                if (isCrop) {
                    CropImageActivity.start(this@SelectPhotoActivity, getFileDirForCamera().path)
                } else {
                    // Single mode replaces any earlier pick with the photo and returns at once, as
                    // a one-item list.
                    if (currentState == STATE_SINGLE) {
                        selectImgPath.clear()
                    }
                    selectImgPath.add(getFileDirForCamera().path)
                    if (currentState == STATE_SINGLE) {
                        intent.putExtra("selectedImg", selectImgPath)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    } else {
                        // In multi-select mode the new photo stays selected with the earlier ones,
                        // and the albums are reloaded so it shows up.
                        tool.findAlbumsAsync()
                    }
                }
            }
        } else if (requestCode == GlobalCons.REQUEST_CROP_PHOTO && resultCode == RESULT_OK) {
            // The cropped path is read from "imagePathCrop". If data is null, nothing is returned
            // and the screen stays open.
            if (data != null) {
                val imgCropPath = data.getStringExtra("imagePathCrop")
                intent.putExtra("selectedImg", imgCropPath)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        } else {
            // Requests that are not handled here, or results other than RESULT_OK, go to the base
            // class.
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    //获取相机拍照的文件存储文件夹
    fun getFileDirForCamera(): File {
        // externalCacheDir is null when external storage is unavailable, and the exception that
        // follows switches to the internal cache. The folder is <cache>/<packageName>. The path is
        // rebuilt on each call, so it matches while cameraImageName stays the same.
        val filePath: String = try {
            externalCacheDir.path + File.separator + packageName
        } catch (e: Exception) {
            cacheDir.absolutePath + File.separator + packageName
        }
        var f = File(filePath)
        if (!f.exists()) {
            f.mkdirs()
        }
        // The file name is the one of the latest capture, set as the camera is started.
        return File(f, cameraImageName)
    }

    fun getUriForFile(file: File): Uri {
        val uriForFile: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //通过 应用包名+.fileProvider为authority 拿到文件Uri
            uriForFile = FileProvider.getUriForFile(this, packageName + ".fileProvider", file);
        } else {
            // Before N, the camera app receives a plain file URI.
            uriForFile = Uri.fromFile(file);
        }
        return uriForFile
    }

    //显示选择相册弹窗
    private fun showAlbumSelectPopu() {
        // Marks only the album whose id matches currentAlbumId, so the popup highlights the folder
        // now shown.
        if (albums.isNotEmpty()) {
            for (album in albums) {
                album.setSelected(album.id == currentAlbumId)
            }
        }

        val context = this
        val contentView = LayoutInflater.from(context).inflate(R.layout.popu_select_album, null)

        var popuRvAdapter = SelectAlbumRvAdapter(albums)
        contentView.rvAlbums.adapter = popuRvAdapter

        contentView.rvAlbums.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val decoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        val drawable = ContextCompat.getDrawable(context, R.drawable.rv_divider)
        decoration.setDrawable(drawable!!)
        contentView.rvAlbums.addItemDecoration(decoration)


        // The popup fills the screen and takes focus (last argument true), so outside touches go
        // to it.
        var popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        popupWindow.isTouchable = true
        // Measuring up front gives measuredHeight for the show offset below.
        contentView.measure(makeDropDownMeasureSpec(popupWindow.width), makeDropDownMeasureSpec(popupWindow.height))

        popupWindow.animationStyle = R.style.popu_select_album_style

        //点击了弹窗的某一项
        popuRvAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {

                // Switching folders clears the selection, because the selected paths may not be
                // in the new folder. The folder loads asynchronously; onFolderFinish resets the grid.
                selectImgPath.clear()
                tool.findFolderAsync(albums[position])
                popupWindow.dismiss()

            }

        })

        //点击了遮罩，关闭弹窗
        contentView.vCover.setOnClickListener(View.OnClickListener {
            popupWindow.dismiss()
        })

        // A y offset of minus its own measured height lifts the popup from below rvSelectPhotos up
        // over it.
        popupWindow.showAsDropDown(rvSelectPhotos, 0, -contentView.measuredHeight)
    }

    /**
     * Turns a LayoutParams size into a MeasureSpec: WRAP_CONTENT becomes UNSPECIFIED and anything
     * else becomes EXACTLY. Here the width and height are MATCH_PARENT (-1), and getSize masks off
     * the mode bits, so the size is 0x3FFFFFFF (1073741823) with EXACTLY.
     */
    @SuppressLint("WrongConstant")
    private fun makeDropDownMeasureSpec(measureSpec: Int): Int {
        val mode: Int

        if (measureSpec == ViewGroup.LayoutParams.WRAP_CONTENT) {
            mode = View.MeasureSpec.UNSPECIFIED
        } else {
            mode = View.MeasureSpec.EXACTLY
        }

        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec), mode)
    }
}
