/*
 * Binds a photo grid whose items report either a header type or a normal photo type; only photo
 * rows are filled, and header rows stay as inflated. Selection state lives in selectImgPathList, a
 * list owned by the caller and matched by image path, so checkboxes change only when that list is
 * updated and the rows are rebound. Taps on the image container and on the checkbox are reported
 * as child clicks.
 */
package com.brasavex.youngstarschool.business.study.adapter

import android.view.View

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.utils.imageChooser.ImageInfo

import kotlinx.android.synthetic.main.item_normal_select_photo.view.*

import syretor.com.librarybase.utils.ImageUtils

//图片选择
class PhotoSelectAdapter(data: List<ImageInfo>, val selectImgPathList: MutableList<String>)
    : BaseMultiItemQuickAdapter<ImageInfo, BaseViewHolder>(data) {
    companion object {
        const val TYPE_NORMAL: Int = 0
        const val TYPE_HEADER: Int = 1
    }

    /**
     * Starts true; when false, photo rows hide the checkbox and ignore the selection list.
     */
    var isShowSelector: Boolean

    init {
        addItemType(TYPE_HEADER, R.layout.item_header_select_photo)
        addItemType(TYPE_NORMAL, R.layout.item_normal_select_photo)
        isShowSelector = true
    }

    override fun convert(helper: BaseViewHolder?, item: ImageInfo?) {
        convertImage(helper, item)
    }

    protected fun convertImage(helper: BaseViewHolder?, item: ImageInfo?) {
        if (helper == null || item == null) return
        with(helper.itemView) {

            when (helper.itemViewType) {
                TYPE_NORMAL -> {
                    ImageUtils.disPlay(item.path, ivImage)
                    if (isShowSelector) {
                        cbSelect.visibility = View.VISIBLE
                        // An empty list skips the lookup and leaves every box unchecked.
                        if (selectImgPathList.isNotEmpty()) {
                            cbSelect.isChecked = selectImgPathList.contains(item.path)
                        } else {
                            cbSelect.isChecked = false
                        }
                    } else {
                        cbSelect.visibility = View.GONE
                    }
                    helper.addOnClickListener(R.id.rlIvContainer)
                            .addOnClickListener(R.id.cbSelect)
                }
                else -> {
                }
            }
        }
    }
}
