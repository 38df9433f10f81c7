/*
 * Covers a content area with one of three full-size state pages (loading, no data, or network/page
 * error), or hides itself. Each show call removes the current children, inflates its page on first
 * use and caches it in a field, makes the layout visible and adds the page at match-parent size,
 * while hide removes everything and sets it GONE. The empty-page image, text and button live in
 * properties that are applied both when they change and whenever showNoData runs. Callers should
 * call loadSuccess after the first successful load, because showNetError then uses a dialog or
 * toast instead of covering content that is already on screen.
 */
package syretor.com.librarybase.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.chen.librarynetwork.exception.ApiException
import com.chen.librarynetwork.exception.ErrorType

import syretor.com.librarybase.R
import syretor.com.librarybase.utils.DoubleUtils
import syretor.com.librarybase.utils.NetworkUtils
import syretor.com.librarybase.utils.ToastUtils

class XLoadingLayout : FrameLayout {
    /**
     * Pages are inflated on first use. Assigning one beforehand makes the matching show call use
     * that view instead of inflating the default layout.
     */
    var loadingPage: View? = null
    var netErrorPage: View? = null
    var noDataPage: View? = null
    /**
     * Drawable resource for the empty image. A value of 0 or null makes showNoData hide the image.
     * The setter only touches the view once noDataPage exists; otherwise the value is applied at
     * the next showNoData.
     */
    var emptySrc: Int? = 0
        set(emptySrc) {
            field = emptySrc
            if (emptySrc != null) {
                noDataPage?.findViewById<ImageView>(R.id.ivSrcNoDataPage)?.setImageResource(emptySrc)
            }
        }

    /**
     * The setter writes straight to the message view if the page exists. showNoData only copies a
     * non-empty value, so an empty message leaves whatever text the view already shows.
     */
    var emptyMsg: String? = ""
        set(emptyMsg) {
            field = emptyMsg
            noDataPage?.findViewById<TextView>(R.id.tvMsgNoDataPage)?.text = emptyMsg
        }

    private var onReloadClickListener: OnClickListener? = null
    /**
     * Set by loadSuccess and never cleared in this class. Once true, showNetError no longer
     * replaces the screen with the error page.
     */
    private var hasLoadSuccessData = false
    /**
     * An empty or null value hides the no-data button; any other value shows it with this label.
     */
    var emptyButtonMsg: String? = ""
        set(emptyButtonMsg) {
            field = emptyButtonMsg
            if (!TextUtils.isEmpty(emptyButtonMsg)) {
                noDataPage?.findViewById<TextView>(R.id.tvBtnNoDataPage)?.setVisibility(VISIBLE)
                noDataPage?.findViewById<TextView>(R.id.tvBtnNoDataPage)?.text = emptyButtonMsg
            } else {
                noDataPage?.findViewById<TextView>(R.id.tvBtnNoDataPage)?.setVisibility(GONE)
            }
        }
    /**
     * Attached to the no-data button right away if the page exists, and again on every showNoData
     * call.
     */
    var emptyButtonClickListener: OnClickListener? = null
        set(emptyButtonClickListener) {
            field = emptyButtonClickListener
            noDataPage?.findViewById<TextView>(R.id.tvBtnNoDataPage)
                ?.setOnClickListener(emptyButtonClickListener)
        }

    /**
     * 控件是否可点击
     */
    private var isCanClick = false

    /**
     * Built on the first offline error after a successful load, then reused for later ones.
     */
    private var netErrorDialog: CustomDialog? = null

    /**
     * Unlike the XML constructor, this one leaves visibility unchanged and reads no attributes.
     */
    constructor(context: Context) : super(context) {}
    /**
     * Starts hidden so nothing covers the content until a show call. Attributes are read before
     * any page is inflated, so the setters only store the values.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.visibility = GONE
        if (attrs != null) {
            initAttrs(attrs)
        }
    }

    private fun initAttrs(attrs: AttributeSet) {
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.XLoadingLayout)
        emptyMsg =
            typedArray.getString(R.styleable.XLoadingLayout_empty_msg)
        emptyButtonMsg =
            typedArray.getString(R.styleable.XLoadingLayout_empty_button_msg)
        // If empty_src is missing, this falls back to icon_no_data, so an XML-declared layout
        // shows that image unless the attribute says otherwise.
        emptySrc =
            typedArray.getResourceId(R.styleable.XLoadingLayout_empty_src, R.drawable.icon_no_data)
        typedArray.recycle()
    }


    /**
     * While not clickable, every touch is consumed by returning true, so views underneath receive
     * nothing while a state page covers them. After setCanClick(true), the FrameLayout default
     * handling decides.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (isCanClick) {
            return super.onTouchEvent(event)
        }
        return true
    }

    fun setCanClick(isCanClick: Boolean) {
        this.isCanClick = isCanClick
    }

    fun isCanClick(): Boolean {
        return isCanClick
    }

    /**
     * A background id of 0 keeps the page's own background. A non-zero id is set on the cached
     * page and stays there for later calls that pass 0.
     */
    fun showLoading(backgroundColorId: Int = 0) {
        if (null == loadingPage) {
            loadingPage =
                View.inflate(context, R.layout.layout_loading_page, null)
        }
        // Clearing first keeps at most one state page attached at a time.
        removeAllViews()
        if (null == loadingPage?.getParent()) {
            if (backgroundColorId != 0) {
                loadingPage?.setBackgroundResource(backgroundColorId)
            }
            setVisibility(VISIBLE)
            addView(
                loadingPage,
                FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
                )
            )
        }
    }

    fun showNoData() {
        if (null == noDataPage) {
            noDataPage =
                View.inflate(context, R.layout.layout_no_data_page, null)
        }
        removeAllViews()
        if (null == noDataPage?.getParent()) {
            setVisibility(VISIBLE)
            // For example, emptySrc set to 0 from code hides the image, while any non-zero id
            // shows it.
            if (null != emptySrc && emptySrc != 0) {
                noDataPage?.findViewById<ImageView>(R.id.ivSrcNoDataPage)?.setVisibility(VISIBLE)
                noDataPage?.findViewById<ImageView>(R.id.ivSrcNoDataPage)
                    ?.setImageResource(emptySrc ?: R.drawable.icon_no_data)
            } else {
                noDataPage?.findViewById<ImageView>(R.id.ivSrcNoDataPage)?.setVisibility(GONE)
            }
            if (!TextUtils.isEmpty(emptyMsg)) {
                noDataPage?.findViewById<TextView>(R.id.tvMsgNoDataPage)?.text =
                    emptyMsg ?: context.getString(R.string.data_empty)
            }
            if (!TextUtils.isEmpty(emptyButtonMsg)) {
                noDataPage?.findViewById<TextView>(R.id.tvBtnNoDataPage)?.setVisibility(VISIBLE)
                noDataPage?.findViewById<TextView>(R.id.tvBtnNoDataPage)?.text = emptyButtonMsg
            } else {
                noDataPage?.findViewById<TextView>(R.id.tvBtnNoDataPage)?.setVisibility(GONE)
            }
            // The listener is reapplied on every call, so one assigned before the page existed
            // still takes effect.
            noDataPage?.findViewById<TextView>(R.id.tvBtnNoDataPage)
                ?.setOnClickListener(emptyButtonClickListener)
            addView(
                noDataPage,
                FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
                )
            )
        }
    }

    /**
     * The reaction depends on two inputs: whether NetworkUtils reports a network, and whether
     * loadSuccess was called. Offline with data already loaded: hide and show the settings dialog.
     * Offline with nothing loaded: the error page with the no-network texts. Online, ex code
     * NETWORK_ERROR and nothing loaded: the error page with the refresh texts. Every other case,
     * including a null ex, hides the layout and toasts ex's message.
     */
    fun showNetError(ex: ApiException?) {
        removeAllViews()
        if (null == netErrorPage?.getParent()) {
            if (!NetworkUtils.isNetworkAvailable()) {
                if (hasLoadSuccessData) {
                    removeAllViews()
                    setVisibility(GONE)
                    // The dialog is only built for an Activity context; with any other context the
                    // layout is just hidden.
                    if (context is Activity) {
                        if (null == netErrorDialog) {
                            netErrorDialog =
                                CustomDialog.Builder(context, R.layout.dialog_net_error_tips)
                                    .setChildViewOnClickListener(
                                        R.id.tvCancelNetErrorDialog,
                                        object : CustomDialog.OnChildViewOnClickListener {
                                            override fun onChildClick(v: View, dialog: Dialog) {
                                                dialog.dismiss()
                                            }
                                        })
                                    .setChildViewOnClickListener(
                                        R.id.tvGoSettingNetErrorDialog,
                                        object : CustomDialog.OnChildViewOnClickListener {
                                            override fun onChildClick(v: View, dialog: Dialog) {
                                                // Opens the system settings screen, then closes the
                                                // dialog.
                                                context?.startActivity(Intent(Settings.ACTION_SETTINGS))
                                                dialog.dismiss()
                                            }
                                        }).build()
                        }
                        // The dialog is shown only while the Activity window has focus, so nothing
                        // pops up over a window that lacks it.
                        if ((context as Activity).hasWindowFocus()) {
                            netErrorDialog?.showDialog()
                        }
                    }
                } else {
                    if (null == netErrorPage) {
                        netErrorPage =
                            View.inflate(
                                context,
                                R.layout.layout_net_error_page,
                                null
                            )
                    }
                    setVisibility(VISIBLE)
                    addView(
                        netErrorPage,
                        FrameLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT
                        )
                    )
                    // The texts are rewritten on each call because the same cached page serves
                    // both the offline case and the error case, each with its own wording.
                    netErrorPage?.findViewById<TextView>(R.id.tvNetErrorTips1)?.text =
                        "找不到网络>_<请检查后重试"
                    netErrorPage?.findViewById<TextView>(R.id.tvNetErrorTips2)?.text =
                        "可能是您的网络没有打开哦"
                    netErrorPage?.findViewById<TextView>(R.id.tvRetry)?.text = "重试"
                    netErrorPage?.findViewById<TextView>(R.id.tvRetry)
                        ?.setOnClickListener(object : OnClickListener {
                            override fun onClick(v: View) {
                                // Repeated taps within the DoubleUtils interval are dropped, so
                                // the reload listener does not fire twice.
                                if (DoubleUtils.isFastDoubleClick()) return
                                // Reload runs only once a network is back. Otherwise a toast asks
                                // the user to check it and the page stays.
                                if (NetworkUtils.isNetworkAvailable()) {
                                    if (onReloadClickListener != null) onReloadClickListener!!.onClick(
                                        v
                                    )
                                } else {
                                    ToastUtils.showString(
                                        context,
                                        context.getString(R.string.please_check_net_work)
                                    )
                                }
                            }
                        })
                }
            } else {
                // Reached when a network is reported but the request failed with NETWORK_ERROR.
                if (ex?.code == ErrorType.NETWORK_ERROR) {
                    //可能是网络故障
                    if (!hasLoadSuccessData) {
                        if (null == netErrorPage) {
                            netErrorPage =
                                View.inflate(
                                    context,
                                    R.layout.layout_net_error_page,
                                    null
                                )
                        }
                        setVisibility(VISIBLE)
                        addView(
                            netErrorPage,
                            FrameLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                LayoutParams.MATCH_PARENT
                            )
                        )
                        netErrorPage?.findViewById<TextView>(R.id.tvNetErrorTips1)?.text =
                            "页面出错了，"
                        netErrorPage?.findViewById<TextView>(R.id.tvNetErrorTips2)?.text =
                            "请重新刷新页面"
                        netErrorPage?.findViewById<TextView>(R.id.tvRetry)?.text = "刷新"
                        // Same retry handling as the offline page: fast double taps are ignored,
                        // and reload only runs while a network is available.
                        netErrorPage?.findViewById<TextView>(R.id.tvRetry)?.setOnClickListener(
                            object : OnClickListener {
                                override fun onClick(v: View) {
                                    if (DoubleUtils.isFastDoubleClick()) return
                                    if (NetworkUtils.isNetworkAvailable()) {
                                        if (onReloadClickListener != null) onReloadClickListener!!.onClick(
                                            v
                                        )
                                    } else {
                                        ToastUtils.showString(
                                            context,
                                            context.getString(R.string.please_check_net_work)
                                        )
                                    }
                                }
                            })
                    } else {
                        // Content was already loaded, so the toast alone reports the failure and
                        // the content stays visible.
                        removeAllViews()
                        setVisibility(GONE)
                        ToastUtils.showString(context, ex?.message)
                    }
                } else {
                    // Error codes other than NETWORK_ERROR never show the error page.
                    removeAllViews()
                    setVisibility(GONE)
                    ToastUtils.showString(context, ex?.message)
                }
            }
        }
    }

    /**
     * Call after the first successful load. From then on, later failures switch to dialog or toast
     * handling.
     */
    fun loadSuccess() {
        hasLoadSuccessData = true
    }

    fun hasSuccess(): Boolean {
        return hasLoadSuccessData
    }

    /**
     * Also used to reveal the content after loading finishes. Cached pages are kept for the next
     * show call.
     */
    fun hide() {
        removeAllViews()
        setVisibility(GONE)
    }

    fun setOnReloadClickListener(listener: OnClickListener?) {
        onReloadClickListener = listener
    }
}
