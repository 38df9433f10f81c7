/*
 * Shows each photo path of a punch-card photo grid in item_rv_punch_card_phonts, loading it with
 * ImageUtils. Tapping a picture opens PreviewImageActivity for that picture.
 */
package com.brasavex.youngstarschool.business.study.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.utils.imageChooser.PreviewImageActivity

import syretor.com.librarybase.utils.ImageUtils

/**
 * 3张图打卡Adapter
 */
class Grid3PhotosAdapter(data: List<Any>?) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_rv_punch_card_phonts, data) {

    /**
     * Items are expected to be String paths or null; other types make the cast throw.
     */
    override fun convert(holder: BaseViewHolder?, item: Any?) {
        bindImage(holder, item as String?)
    }

    protected fun bindImage(holder: BaseViewHolder?, path: String?) {
        holder ?: return
        path ?: return
        var view = holder.itemView
        var ivImage = view.findViewById<ImageView>(R.id.ivImage)
        ImageUtils.disPlay(path, ivImage)
        // The listener is replaced on every bind and captures this row's path, so a recycled view
        // opens the image it currently shows.
        view.findViewById<ImageView>(R.id.ivImage).setOnClickListener {
            PreviewImageActivity.start(mContext, path)
        }
    }
}
