/*
 * The banner calls displayImage for each page. Only a String path reaches ImageUtils, any other
 * type arrives as null, and a null ImageView is skipped.
 */
package com.brasavex.youngstarschool.utils

import android.content.Context
import android.widget.ImageView
import com.youth.banner.loader.ImageLoader
import syretor.com.librarybase.utils.ImageUtils

/**
 * Shows each banner picture (its URL) through Glide.
 */
class BannerImageLoader : ImageLoader() {
    override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
        if (imageView != null) ImageUtils.disPlay(path as? String, imageView)
    }
}
