package com.brasavex.youngstarschool.business.message.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brasavex.youngstarschool.R
import syretor.com.librarybase.network.bean.MessageVo
import syretor.com.librarybase.utils.ImageUtils

/**
 * Binds one class message row; each visibility is set explicitly in both branches because recycled
 * rows keep the state of the item shown before.
 */
class ClassMessageAdapter
    : BaseQuickAdapter<MessageVo, BaseViewHolder>(R.layout.item_rv_class_message_item) {
    override fun convert(helper: BaseViewHolder, item: MessageVo?) {
        bindMessageView(helper, item)
    }

    protected fun bindMessageView(helper: BaseViewHolder?, vo: MessageVo?) {
        if (helper != null && vo != null) {
            val itemView = helper.itemView

            val tvMessageTime: TextView = itemView.findViewById(R.id.tvMessageTime)
            tvMessageTime.text = vo.messageTime

            // unread messages show the "go to detail" label instead of the arrow
            when (vo.readStatus) {
                // Only status 0 gets the detail label; any other value, including unknown ones,
                // falls to the arrow.
                0 -> {
                    val tvGoDetail: TextView = itemView.findViewById(R.id.tvGoDetail)
                    tvGoDetail.visibility = View.VISIBLE

                    val ivRightArrow: ImageView = itemView.findViewById(R.id.ivRightArrow)
                    ivRightArrow.visibility = View.GONE
                }
                else -> {
                    val tvGoDetail: TextView = itemView.findViewById(R.id.tvGoDetail)
                    tvGoDetail.visibility = View.GONE

                    val ivRightArrow: ImageView = itemView.findViewById(R.id.ivRightArrow)
                    ivRightArrow.visibility = View.VISIBLE
                }
            }

            val iconUrl = vo.messageContentVo?.messageImg
            val ivMsgIcon: ImageView = itemView.findViewById(R.id.ivMessageIcon)
            // The URL may be null when the message has no content object; what is shown then
            // depends on ImageUtils.
            ImageUtils.disPlay(iconUrl, ivMsgIcon)

            val tvTitle: TextView = itemView.findViewById(R.id.tvMsgTitle)
            // Title falls back to an empty string so a recycled row never keeps an old title.
            tvTitle.text = vo.messageContentVo?.messageTitle ?: ""

            val tvContent: TextView = itemView.findViewById(R.id.tvMsgInfo)
            tvContent.text = vo.messageContentVo?.messageContent

            when (vo.readStatus) {
                // Only status 1 hides the dot, so status 0 and unknown values both show it;
                // INVISIBLE keeps its layout space.
                1 -> {
                    val ivNewMsgTip: ImageView = itemView.findViewById(R.id.ivNewMsgTip)
                    ivNewMsgTip.visibility = View.INVISIBLE
                }
                else -> {
                    val ivNewMsgTip: ImageView = itemView.findViewById(R.id.ivNewMsgTip)
                    ivNewMsgTip.visibility = View.VISIBLE
                }
            }
        }
    }
}
