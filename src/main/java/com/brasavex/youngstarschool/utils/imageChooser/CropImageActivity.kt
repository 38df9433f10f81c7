/*
 * Shows an image under a crop frame and returns the cropped copy to the calling activity. start
 * launches the screen for a result, passing the image path and a shape code. initView loads the
 * image, builds a square cover two-thirds of the screen width and attaches a CropHelper to the
 * image, using the cover as its crop path. Tapping the title bar's right text crops into temp.jpg
 * in the cache dir. The activity then returns that path under "imagePathCrop" with RESULT_OK.
 */
package com.brasavex.youngstarschool.utils.imageChooser

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.view.View
import com.brasavex.youngstarschool.R
import kotlinx.android.synthetic.main.activity_crop_image.*
import syretor.com.librarybase.base.BaseActivity
import syretor.com.librarybase.constans.GlobalCons
import syretor.com.librarybase.utils.ImageUtils
import syretor.com.librarybase.utils.LogUtils
import syretor.com.librarybase.utils.ScreenUtils
import java.io.File

/**
 * 裁切图片界面
 *
 */
class CropImageActivity : BaseActivity() {

    /**
     * Assigned in initView. The same drawable is both the visible overlay and the path the helper
     * crops to.
     */
    private lateinit var cropCoverDrawable: ACropCoverDrawable
    private var helper: CropHelper? =null

    override fun getLayoutId(): Int = R.layout.activity_crop_image
    override fun initIntent() {
        super.initIntent()
    }
    override fun initView() {
        super.initView()
        val path = intent.getStringExtra("imagePath")
        ImageUtils.disPlayAndListener(path, mImage, Runnable { })
        // Integer math gives the side length: on a 1080 px wide screen, 1080*2/3 = 720, so the
        // cover is 720x720.
        cropCoverDrawable = CropCoverDrawable((ScreenUtils.getScreenWidth(this)*2/3), (ScreenUtils.getScreenWidth(this)*2/3)).setShape(intent.getIntExtra("shape", CropCoverDrawable.SHAPE_CIRCLE)) as ACropCoverDrawable
        // The background property is used from API 16 (JELLY_BEAN) on, and the older
        // setBackgroundDrawable setter below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mCover.background = cropCoverDrawable
        } else {
            mCover.setBackgroundDrawable(cropCoverDrawable)
        }
        // helper is set only here. crop dereferences it with !!, so it needs initView to have run
        // first.
        helper = CropHelper().attractTo(mImage)
        helper!!.setCropPath(cropCoverDrawable)
    }
    override fun initListener() {
        super.initListener()
        cropImagetitleBar.setRightTextClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The file name is fixed, so each crop overwrites the previous temp.jpg.
                val file = cacheDir.absolutePath + File.separator + "temp.jpg"
                try{
                    // crop logs and rethrows a failed save, so no result is returned and the screen
                    // stays open.
                    crop(file)
                    val mIntent = Intent()
                    mIntent.putExtra("imagePathCrop", file)
                    setResult(RESULT_OK,mIntent)
                    finish()
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * A null helper makes !! throw, and that error is logged and rethrown like a save failure.
     */
    fun crop(path: String)
    {
        try {
            helper!!.cropAndSave(path)
        }catch (e:Exception){
            LogUtils.ex(e)
            throw e
        }
    }

    companion object {
        /**
         * The shape extra picks the crop frame's shape; 2 when not given.
         */
        fun start(context: Activity,imagePath: String,shape:Int = CropCoverDrawable.SHAPE_CIRCLE) {
            val intent = Intent(context, CropImageActivity::class.java)
            intent.putExtra("shape",shape)
            intent.putExtra("imagePath",imagePath)
            // The result comes back to the caller's onActivityResult under
            // GlobalCons.REQUEST_CROP_PHOTO.
            context.startActivityForResult(intent,GlobalCons.REQUEST_CROP_PHOTO)
        }
    }
}
