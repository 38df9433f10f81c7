/*
 * Binds each album row in an image chooser. The item is cast to ImageFolder, and the row shows the
 * folder's first image as its icon, the folder name, and a checkbox that follows isSelected.
 */
package com.brasavex.youngstarschool.business.study.adapter

import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.utils.imageChooser.ImageFolder
import syretor.com.librarybase.utils.ImageUtils

/**
 * 选择专辑
 */
class SelectAlbumRvAdapter(data: List<Any>) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_select_album, data) {

    public override fun convert(holder: BaseViewHolder?, item: Any?) {
        // The list is typed Any, so an item that is not an ImageFolder throws ClassCastException
        // here. A null item passes through, and bindAlbum then binds nothing.
        bindAlbum(holder, item as ImageFolder?)
    }

    protected fun bindAlbum(holder: BaseViewHolder?, folder: ImageFolder?) {
        holder?.run {
            folder?.run {
                // 图标
                ImageUtils.disPlay(folder.firstImagePath, itemView.findViewById<ImageView>(R.id.ivAlbumIcon))
                // 名称
                itemView.findViewById<TextView>(R.id.tvAlbumName).text = folder.name
                // 选中
                if (folder.isSelected) {
                    // Both branches assign the checkbox, so a recycled row never keeps the checked
                    // state of the folder it showed before.
                    itemView.findViewById<CheckBox>(R.id.checkbox).isChecked = true
                } else {
                    itemView.findViewById<CheckBox>(R.id.checkbox).isChecked = false
                }
            }
        }
    }
}
