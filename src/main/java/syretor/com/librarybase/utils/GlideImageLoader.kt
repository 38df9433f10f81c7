/*
 * Implements the UnicornImageLoader interface with Glide, decoding a URI to a Bitmap and reporting
 * the outcome through an ImageLoaderListener. Requests are sized from the caller's limits or left
 * at the source size.
 */
package syretor.com.librarybase.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.qiyukf.unicorn.api.ImageLoaderListener
import com.qiyukf.unicorn.api.UnicornImageLoader

class GlideImageLoader(context: Context) : UnicornImageLoader {
    /**
     * Keeps the application context, so the loader holds no Activity.
     */
    private val context: Context = context.applicationContext

    /**
     * Returns null for every request; bitmaps are delivered only through loadImage.
     */
    override fun loadImageSync(uri: String, maxWidth: Int, maxHeight: Int): Bitmap? {
        return null
    }

    override fun loadImage(uri: String, maxWidth: Int, maxHeight: Int, loaderListener: ImageLoaderListener?) {
        var width = Target.SIZE_ORIGINAL
        var height = Target.SIZE_ORIGINAL
        // Both limits must be positive to apply; maxWidth 0 with maxHeight 300 still loads at the
        // original size.
        if (maxWidth > 0 && maxHeight > 0) {
            width = maxWidth
            height = maxHeight
        }
        Glide.with(context).asBitmap().load(uri).into(object : SimpleTarget<Bitmap>(width, height) {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                loaderListener?.onLoadComplete(resource)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                // The failure drawable is not passed on; the listener always gets null.
                loaderListener?.onLoadFailed(null)
            }
        })
    }
}
