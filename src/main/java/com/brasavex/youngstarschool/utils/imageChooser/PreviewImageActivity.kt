/*
 * Shows one or more images full screen in a pager, each page being a zoomable PhotoView. Both
 * start overloads put an ArrayList<String> under "imagePath", and initIntent reads it into images.
 * The adapter reads that list directly for its count and its pages. A path containing "http" loads
 * through disPlay, and any other path through disPlayNoCache.
 */
package com.brasavex.youngstarschool.utils.imageChooser

import android.content.Context
import android.content.Intent
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import com.github.chrisbanes.photoview.PhotoView
import com.brasavex.youngstarschool.R
import kotlinx.android.synthetic.main.activity_preview_image.*
import syretor.com.librarybase.base.BaseActivity
import syretor.com.librarybase.utils.ImageUtils

/**
 * 预览图片界面
 *
 */
class PreviewImageActivity : BaseActivity() {

    var images: ArrayList<String> =  ArrayList()
    override fun getLayoutId(): Int = R.layout.activity_preview_image
    override fun initIntent() {
        super.initIntent()
        // Replaces the empty default with the list that either start overload packed.
        images = intent.getStringArrayListExtra("imagePath")
    }

    override fun initView() {
        super.initView()
        vpPreviewPhoto.adapter = MyPagerAdapter()
    }

    inner class MyPagerAdapter : PagerAdapter(){

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = PhotoView(this@PreviewImageActivity)
            val item = images[position]
            if (item.toLowerCase().contains("http")) {
                ImageUtils.disPlay(item, view)
            } else {
                ImageUtils.disPlayNoCache(item, view)
            }
            // The PhotoView is both added to the container and returned as the page key. That is
            // why destroyItem casts the key to a View, and why isViewFromObject compares by
            // identity.
            container.addView(view)
            return view
        }

        override fun getCount(): Int {
            return images.size
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            container.removeView(item as View)
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj//这个函数的意思是判断View对象是否和instantiateItem函数中创建的对象一样
        }
    }


    companion object {
        fun start(context: Context,imagePath: ArrayList<String>) {
            val intent = Intent(context, PreviewImageActivity::class.java)
            intent.putExtra("imagePath",imagePath)
            context.startActivity(intent)
        }

        fun start(context: Context,image: String) {
            val intent = Intent(context, PreviewImageActivity::class.java)
            // A single image is wrapped in a one-element list so that initIntent always reads the
            // same extra type.
            val images = ArrayList<String>()
            images.add(image)
            intent.putExtra("imagePath",images)
            context.startActivity(intent)
        }
    }
}
