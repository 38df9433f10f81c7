/*
 * Captures the window or a ScrollView's content as Bitmaps, saves a ScrollView capture as a PNG,
 * and resizes, crops and stacks bitmaps. Window captures read the decor view's drawing cache,
 * which is built first and destroyed once a copy exists. ScrollView captures size a Bitmap to the
 * view's width and the summed child heights, then draw the view into it through a Canvas. The
 * saving variant reports the written path through ShotFinishListener only after the PNG is
 * written.
 */
package syretor.com.librarybase.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.text.format.DateFormat
import android.util.Log
import android.widget.ScrollView

import java.io.File
import java.io.FileOutputStream
import java.util.Date

class ScreenShotUtils private constructor() {

    init {
        throw UnsupportedOperationException("cannot be instantiated")
    }

    companion object {
        /**
         * 截屏功能 不截 bar
         */
        fun snapShotWithoutStatusBar(activity: Activity): Bitmap {
            val view = activity.window.decorView
            view.isDrawingCacheEnabled = true
            view.buildDrawingCache()
            val bmp = view.drawingCache
            val frame = Rect()
            // frame.top is taken as the status bar height; e.g. a 1080x1920 screen with top 72
            // yields a 1080x1848 bitmap starting at row 72.
            activity.window.decorView.getWindowVisibleDisplayFrame(frame)
            val statusBarHeight = frame.top
            val bmp2 = Bitmap.createBitmap(bmp, 0, statusBarHeight, ScreenUtils.getScreenWidth(activity), ScreenUtils.getScreenHeight(activity) - statusBarHeight)
            // The cropped bitmap was already created from the cache, so the cache is released
            // before returning.
            view.destroyDrawingCache()
            return bmp2
        }

        /**
         * 截取ScrollView 并保存
         */
        @SuppressLint("SdCardPath")
        fun shotScrollView(scrollView: ScrollView, shotFinishListener: ShotFinishListener) {
            // Uses the ARGB_8888 capture, which leaves the children's own backgrounds unchanged.
            val bitmap = getScrollViewBitmap(scrollView)

            //图片存储本地
            val dir = File("/sdcard/mojiety/shot/")
            val target: String
            if (!dir.exists()) {
                dir.mkdirs()
            }
            // The file name has second precision with a 24-hour clock, so two shots in the same
            // second overwrite each other.
            target = "/sdcard/mojiety/shot/" + DateFormat.format("yyyy-MM-dd-HH-mm-ss", Date()).toString() + ".png"

            try {
                dir.createNewFile()
                val out = FileOutputStream(File(target))
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                out.flush()
                out.close()
            } catch (e: Exception) {
                e.printStackTrace()
                // A failed write tells the listener nothing, since there is no file to hand on.
                return
            }

            // Reached only after the stream was flushed and closed without an exception.
            shotFinishListener.shotFinish(target)
        }

        /**
         * 截取ScrollView 并直接返回Bitmap
         */
        fun shotScrollView(scrollView: ScrollView): Bitmap {
            val h = scrollView.getChildCount()
            var height = 0
            for (i in 0 until h) {

                //获取ScrollView中单个View的属性
                val itemView = scrollView.getChildAt(i)
                val itemviewheight = itemView.getHeight()
                height += itemviewheight

                // The white background stays on each child after the capture; the RGB_565 bitmap
                // below has no alpha channel.
                scrollView.getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff"))

            }
            // Bitmap.createBitmap throws IllegalArgumentException when the width or summed height
            // is 0, e.g. before layout or with no children.
            val bitmap = Bitmap.createBitmap(scrollView.getWidth(), height, Bitmap.Config.RGB_565)
            val canvas = Canvas(bitmap)
            scrollView.draw(canvas)
            return bitmap
        }

        /**
         * Scrollview整个界面的截屏功能
         * 方法返回一个包含ScrollView中内容的Bitmap
         */
        private fun getScrollViewBitmap(scrollView: ScrollView): Bitmap {
            val h = scrollView.getChildCount()
            var height = 0
            for (i in 0 until h) {

                //获取ScrollView中单个View的属性
                val itemView = scrollView.getChildAt(i)
                val itemviewheight = itemView.getHeight()
                height += itemviewheight

            }
            val bitmap = Bitmap.createBitmap(scrollView.getWidth(), height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            scrollView.draw(canvas)
            Log.d("TAG", "getScrollViewBitmap() returned: " + bitmap.getHeight())
            return bitmap
        }

        /**
         * 两张图片按照尺寸合并
         */
        fun mergeBitmap(firstBitmap: Bitmap, secondBitmap: Bitmap): Bitmap {

            // Example: a 200x100 first and a 400x300 second give fir at 400x200 and a 400x500
            // result with fir on top.
            val fir = zoomImg(firstBitmap, secondBitmap.getWidth())
            val bitmap = Bitmap.createBitmap(secondBitmap.getWidth(), fir.getHeight() + secondBitmap.getHeight(), fir.getConfig())
            val canvas = Canvas(bitmap)
            canvas.drawBitmap(fir, Matrix(), null)
            canvas.drawBitmap(secondBitmap, 0f, fir.getHeight().toFloat(), null)
            return bitmap
        }

        /**
         * 对图片按照传入的宽度进行等比例缩放
         */
        private fun zoomImg(bm: Bitmap, newWidth: Int): Bitmap {
            //图片宽高
            val width = bm.getWidth()
            val height = bm.getHeight()
            val height1 = height.toFloat()
            val width1 = width.toFloat()
            //新高度 = 原高宽比 * 新宽度
            val newWidth1 = newWidth.toFloat()
            //创建操作图片用的matrix对象
            val matrix = Matrix()
            //缩放图片动作
            matrix.postScale(newWidth1 / width1, height1 / width1 * newWidth1 / height1)
            // Both postScale factors reduce to newWidth / width, so scaling is uniform; a 200x100
            // bitmap zoomed to width 100 scales by 0.5 and becomes 100x50.
            return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true)
        }

        /**
         * 截取图片按照长宽比
         */
        fun cutImg(bm: Bitmap, scale: Float): Bitmap {
            val width = bm.getWidth()
            // Keeps only the top rows: width 1080 with scale 0.5 gives 540 rows, and a height
            // above the bitmap's own makes createBitmap throw.
            val newHeight = width * scale
            return Bitmap.createBitmap(bm, 0, 0, width, newHeight.toInt(), Matrix(), true)
        }

        /**
         * 获取整个窗口的bitmap
         */
        fun getCutScreen(activity: Activity): Bitmap {
            val view = activity.window.decorView
            view.isDrawingCacheEnabled = true
            view.buildDrawingCache()
            // The copy is taken before the cache is destroyed; unlike snapShotWithoutStatusBar,
            // the status bar area is kept.
            val bitmap = Bitmap.createBitmap(view.drawingCache)

            view.destroyDrawingCache()
            view.isDrawingCacheEnabled = false

            return bitmap
        }

    }

    /**
     * Receives the absolute path of the saved PNG.
     */
    interface ShotFinishListener {
        fun shotFinish(address: String)
    }

}
