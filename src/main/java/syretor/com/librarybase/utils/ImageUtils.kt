/*
 * Loads URLs into ImageViews through Glide and processes local bitmaps by resizing, circular
 * cropping, EXIF rotation and compression. The disPlay methods skip a null or empty URL and treat
 * resource id 0 as no placeholder or error drawable, building RequestOptions before applying them
 * to the request. compressImage chains getSmallBitmap, which relies on calculateInSampleSize, with
 * getRotateAngle and setRotateAngle, then writes the result beside the source file. Glide is bound
 * to the application, so requests don't follow an Activity or Fragment lifecycle.
 */
package syretor.com.librarybase.utils

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.Drawable
import android.media.ExifInterface
import android.text.TextUtils
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

import jp.wasabeef.glide.transformations.CropCircleTransformation
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * Glide加载图片的工具类
 */

@SuppressLint("CheckResult")
class ImageUtils {

    companion object {
        fun disPlay(url: String?, view: ImageView, placeHolder: Int = 0, errorHolder: Int = 0) {
            // An empty URL returns early without starting a request, so the view keeps whatever it
            // showed before.
            if (TextUtils.isEmpty(url)) return

            RequestOptions().apply {
                if (placeHolder != 0) placeholder(placeHolder)
                if (errorHolder != 0) error(errorHolder)

                // Inside apply, this is the options object being built, so the request uses the
                // placeholder and error set just above.
                Glide.with(Utils.getApp()!!).load(url).apply(this).into(view)
            }
        }


        fun disPlayRectRound(url: String?, view: ImageView, radius: Int, placeHolder: Int = 0, errorHolder: Int = 0) {

            if (TextUtils.isEmpty(url)) return

            val option = RequestOptions()
            if (placeHolder != 0) {
                option.placeholder(placeHolder)
            }

            if (errorHolder != 0) {
                option.error(errorHolder)
            }

            // Rounds the corners by radius, with the second argument passed as 0.
            option.transform(
                    RoundedCornersTransformation(
                            radius,
                            0))

            Glide.with(Utils.getApp()!!).load(url)
                    .apply(option)
                    .into(view)
        }

        /** 圆形的
         *   @param url 图片的地址
         *   @param placeHolder 占位竹图的ID
         *   @param errorHolder 加载失败占位符的ID
         */
        fun disPlayCircle(url: String?, view: ImageView, placeHolder: Int = 0, errorHolder: Int = 0) {
            if (TextUtils.isEmpty(url)) return

            val option = RequestOptions()
            if (placeHolder != 0) {
                option.placeholder(placeHolder)
            }

            if (errorHolder != 0) {
                option.error(errorHolder)
            }

            // Crops the loaded image into a circle before it is shown.
            option.transform(CropCircleTransformation())

            Glide.with(Utils.getApp()!!).load(url)
                    .apply(option)
                    .into(view)
        }

        fun resizeBitmap(bitmap: Bitmap, w: Float, h: Float): Bitmap {
            val width = bitmap.width
            val height = bitmap.height
            // Scales each axis independently, so aspect ratio is not kept: a 200x100 bitmap
            // resized to 100x100 gives scaleW 0.5 and scaleH 1.0.
            val scaleW = w / width
            val scaleH = h / height

            val matrix = Matrix()
            matrix.postScale(scaleW, scaleH)

            return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
        }

        //返回圆形图片
        fun createCircleImage(source: Bitmap): Bitmap {
            // The output is a square whose side is the shorter source edge.
            val width = if (source.width < source.height) source.width else source.height

            val paint = Paint()
            paint.isAntiAlias = true

            val target = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(target)
            // The circle drawn first is the mask; integer division puts a side of 201 at centre
            // 100 with radius 100.
            canvas.drawCircle((width / 2).toFloat(), (width / 2).toFloat(), (width / 2).toFloat(), paint)

            // SRC_IN keeps source pixels only where the circle was drawn. The source is drawn at
            // 0,0, so a 300x200 image keeps its left 200x200 region, not its centre.
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            canvas.drawBitmap(source, 0f, 0f, paint)
            return target
        }

        /**
         * 图片压缩处理
         * @param filePath 原图路径
         * @return 压缩后图片的路径，失败时返回原路径
         */
        fun compressImage(filePath: String): String {
            // The new name comes from the current time, so calls in the same millisecond share a
            // path.
            val savePath = File(filePath).parent + "/" + TimeUtils.getCurrentTimeMillis() + ".png"

            // A missing, unreadable or non-image file decodes to null and keeps the original path.
            var bitmap = getSmallBitmap(filePath) ?: return filePath
            val rotate = getRotateAngle(filePath)
            if (rotate != 0) {
                // setRotateAngle returns null only for a null bitmap, and this one is non-null.
                bitmap = setRotateAngle(rotate, bitmap)!!
            }

            val file = File(savePath)
            try {
                // An existing file at the path is deleted before writing; otherwise parent
                // directories are created.
                if (!file.exists()) {
                    file.parentFile.mkdirs()
                } else {
                    file.delete()
                }
                val os: OutputStream = FileOutputStream(file)
                // use closes the stream even if compress throws; any exception falls back to the
                // original path.
                os.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 50, it) }
            } catch (e: Exception) {
                e.printStackTrace()
                return filePath
            }

            return file.path
        }

        /**
         * 加载图片进行二次采样压缩
         *
         * @param filePath 图片路径
         * @return 采样后的图片
         */
        fun getSmallBitmap(filePath: String): Bitmap? {
            val options = BitmapFactory.Options()
            // The first pass reads only the dimensions so the sample size can be chosen before any
            // pixels are decoded.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(filePath, options)
            // Aims for roughly 480 wide by 800 high.
            options.inSampleSize = calculateInSampleSize(options, 480, 800)
            options.inJustDecodeBounds = false
            return BitmapFactory.decodeFile(filePath, options)
        }

        fun calculateInSampleSize(options: BitmapFactory.Options,
                                  reqWidth: Int, reqHeight: Int): Int {
            // Raw height and width of image
            val height = options.outHeight
            val width = options.outWidth
            var inSampleSize = 1

            // Sampling applies only when at least one side exceeds the request; otherwise the
            // result stays 1.
            if (height > reqHeight || width > reqWidth) {

                // Calculate ratios of height and width to requested height and
                // width
                val heightRatio = Math.round(height.toFloat() / reqHeight.toFloat())
                // Example: height 4000 and width 3000 against 800 and 480 give ratios 5 and
                // round(6.25) = 6, so 5 is chosen.
                val widthRatio = Math.round(width.toFloat() / reqWidth.toFloat())

                // Choose the smallest ratio as inSampleSize value, this will
                // guarantee
                // a final image with both dimensions larger than or equal to the
                // requested height and width.
                inSampleSize = if (heightRatio < widthRatio) heightRatio else widthRatio
            }

            return inSampleSize
        }

        /**
         * 按角度旋转图片
         *
         * @param angle 旋转的角度
         * @param bitmap 原图
         * @return Bitmap
         */
        fun setRotateAngle(angle: Int, bitmap: Bitmap?): Bitmap? {
            // A null bitmap yields null rather than throwing.
            return if (bitmap != null) {
                val matrix = Matrix()
                // Rotation is about the origin; createBitmap with the matrix produces a bitmap
                // sized to the rotated bounds, so 90 degrees swaps width and height.
                matrix.postRotate(angle.toFloat())
                Bitmap.createBitmap(bitmap, 0, 0, bitmap.width,
                        bitmap.height, matrix, true)
            } else {
                null
            }
        }

        /**
         * 读取图片属性：旋转的角度
         *
         * @param filePath 图片路径
         * @return degree 旋转的角度
         */
        fun getRotateAngle(filePath: String): Int {
            var degree = 0
            try {
                val exifInterface = ExifInterface(filePath)
                val orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
                // Only the three pure rotations are mapped; mirrored orientations, a missing tag
                // or a read error all give 0.
                when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90
                    ExifInterface.ORIENTATION_ROTATE_180 -> degree = 180
                    ExifInterface.ORIENTATION_ROTATE_270 -> degree = 270
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return degree
        }


        /**
         * 加载成功后执行runnable，可用于loading成功，展示效果
         * @param src 图片的地址
         * @param view 显示图片的控件
         * @param runnable 加载成功后执行
         */
        fun disPlayAndListener(src: String?, view: ImageView, runnable: Runnable) {

            if (TextUtils.isEmpty(src)) return

            val option = RequestOptions().apply {
                // Skips memory and disk caches so each load fetches the source again, with no
                // transformation or animation.
                skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).dontTransform().dontAnimate()
            }

            Glide.with(Utils.getApp()!!).load(src).listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    // Returning false lets Glide show its error handling as usual; the runnable
                    // does not run on failure.
                    return false
                }

                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    // Runs before the image is placed; returning false still lets Glide set it on
                    // the view.
                    runnable.run()
                    return false
                }
            }).apply(option).into(view)
        }

        /**
         * 不使用缓存加载图片
         * @param src 图片的地址
         * @param view 显示图片的控件
         */
        fun disPlayNoCache(src: String?, view: ImageView) {
            if (TextUtils.isEmpty(src)) return

            val options = RequestOptions().apply {
                // Same uncached options as disPlayAndListener, without the callback.
                skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).dontTransform().dontAnimate()
            }
            Glide.with(Utils.getApp()!!).load(src).apply(options).into(view)
        }
    }
}
