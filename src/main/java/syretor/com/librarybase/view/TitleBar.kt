/*
 * A custom LinearLayout that inflates one title-bar layout into itself and exposes properties
 * whose setters write each value straight into the matching child view: back arrow, left text,
 * title, right icon and right text. The XML constructor inflates first, so every setter can find
 * its child, then reads each styled attribute and assigns it through its property, so on-screen
 * defaults come from the attribute fallbacks rather than the field initializers. The back area
 * finishes the host Activity unless a caller replaces its listener. Click-listener methods and
 * view getters give callers direct access to the children, and an optional top padding equal to
 * the status bar height supports immersive screens.
 */
package syretor.com.librarybase.view

import android.app.Activity
import android.content.Context
import android.os.Build
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import syretor.com.librarybase.R
import syretor.com.librarybase.utils.ActivityCollector
import syretor.com.librarybase.utils.DensityUtils
import syretor.com.librarybase.utils.DoubleUtils
import syretor.com.librarybase.utils.LogUtils
import syretor.com.librarybase.utils.ScreenUtils

@Suppress("DEPRECATION")
class TitleBar : LinearLayout {
    //左侧箭头是否可见(gone、visbile、invisible)
    var leftBackArrowVisible: Int = 0
        get() = field
        set(value) {
            field = value
            // Takes a View visibility constant (VISIBLE, INVISIBLE or GONE); every constructor
            // inflates the layout before any property is assigned, so llBack can be looked up.
            findViewById<LinearLayout>(R.id.llBack).visibility = value
        }
    //右侧文字是否可见(gone、visbile、invisible)
    var rightTextVisible: Int = 0
        get() = field
        set(value) {
            field = value
            val view = findViewById<TextView>(R.id.tvRight)
            view.visibility = value
        }

    //左侧图标
    var leftBackArrowSrcId: Int = 0
        get() = field
        set(value) {
            field = value
            try {
                // Applied as a background rather than an image source, so the drawable is
                // stretched to the view's bounds; a resource that cannot be loaded is logged and
                // the previous icon stays.
                findViewById<ImageView>(R.id.ivBack).setBackgroundResource(leftBackArrowSrcId)
            } catch (e: Exception) {
                LogUtils.ex(e)
            }
        }

    //左侧图标的尺寸
    var leftBackArrowSize: Float = 0f
        get() = field
        set(value) {
            field = value
            // Zero keeps the size the layout gives ivBack; otherwise the value is taken as pixels,
            // e.g. 24dp read by getDimension at density 2 gives 48f, and both width and height
            // become 48.
            if (leftBackArrowSize != 0f) {
                findViewById<ImageView>(R.id.ivBack).layoutParams.width = leftBackArrowSize.toInt()
                findViewById<ImageView>(R.id.ivBack).layoutParams.height = leftBackArrowSize.toInt()
            }
        }
    //是否开启沉浸式状态栏title
    var statusHeightPaddingTopOpenFlag = false
        get() = field
        set(value) {
            field = value
            // Only switching the flag on applies padding; setting it back to false does not remove
            // padding that was already added.
            if (statusHeightPaddingTopOpenFlag) {
                setStatusHeightPaddingTop()
            }
        }
    //左侧文字
    var leftTvText: String? = ""
        get() = field
        set(value) {
            field = value
            // Empty or null text hides tvLeft; non-empty text shows it again.
            if (TextUtils.isEmpty(leftTvText)) {
                findViewById<TextView>(R.id.tvLeft).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tvLeft).text = leftTvText
                findViewById<TextView>(R.id.tvLeft).visibility = View.VISIBLE
            }
        }

    //左侧文字颜色
    var leftTvColorId: Int = R.color.colorWhite
        get() = field
        set(value) {
            field = value
            try {
                // Expects a resolved ARGB colour, which the constructor supplies through
                // typedArray.getColor.
                findViewById<TextView>(R.id.tvLeft).setTextColor(leftTvColorId)
            } catch (e: Exception) {
                LogUtils.ex(e)
            }
        }

    //左侧文字大小
    var leftTvTextSize: Float = DensityUtils.sp2px(15f)
        get() = field
        set(value) {
            field = value
            // Writes raw pixels to the paint, so no sp scaling is applied here; 15sp read by
            // getDimension at a scaled density of 3 arrives as 45f.
            findViewById<TextView>(R.id.tvLeft).paint.textSize = leftTvTextSize
        }

    //标题文字
    var titleText: String? = ""
        get() = field
        set(value) {
            field = value
            // Null keeps whatever title is already shown, whereas null left or right text hides
            // its view.
            if (value != null) {
                val view = findViewById<TextView>(R.id.tvTitle)
                view.text = value
            }
        }

    //title下方箭头
    var titleDownArrowVisibal: Int = View.GONE

    //标题文字颜色
    var titleTvColor: Int = R.color.colorWhite
        get() = field
        set(value) {
            field = value
            try {
                findViewById<TextView>(R.id.tvTitle).setTextColor(value)
            } catch (e: Exception) {
                LogUtils.ex(e)
            }
        }

    //标题旁边图标
    var titleRightSrc: Int = 0
        get() = field
        set(value) {
            // Setting 0 does not hide an icon that an earlier call made visible.
            field = value
            // 0 means no icon; a drawable resource is shown beside the title.
            if (value != 0) {
                findViewById<ImageView>(R.id.ivTitleArrow).setImageResource(value)
                findViewById<ImageView>(R.id.ivTitleArrow).visibility = View.VISIBLE
            }
        }

    //标题文字大小
    var titleTextSize: Float = DensityUtils.sp2px(17f)
        get() = field
        set(value) {
            field = value
            findViewById<TextView>(R.id.tvTitle).paint.textSize = titleTextSize
        }

    //右侧按钮图标
    var rightBtnSrc: Int = 0
        get() = field
        set(value) {
            field = value
            try {
                // -1 is the constructor's fallback when right_btn_src is absent, and it hides the
                // whole right container; any other value, 0 included, shows it. If setting the
                // background fails, the container is hidden as well.
                if (value != -1) {
                    findViewById<LinearLayout>(R.id.llRightView)?.visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.ivRight).setBackgroundResource(value)
                    findViewById<ImageView>(R.id.ivRight).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.llRightView)?.visibility = View.GONE
                }
            } catch (e: Exception) {
                findViewById<LinearLayout>(R.id.llRightView)?.visibility = View.GONE
                LogUtils.ex(e)
            }
        }

    //右侧文字
    var rightTvText: String? = ""
        get() = field
        set(value) {
            field = value
            try {
                // Empty or null text hides tvRight; non-empty text shows it again.
                if (TextUtils.isEmpty(value)) {
                    findViewById<TextView>(R.id.tvRight).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.tvRight).text = rightTvText
                    findViewById<TextView>(R.id.tvRight).visibility = View.VISIBLE
                }
            } catch (e: Exception) {
                LogUtils.ex(e)
            }
        }

    //右侧文字颜色
    var rightTvColor: Int = R.color.colorWhite
        get() = field
        set(value) {
            field = value
            try {
                findViewById<TextView>(R.id.tvRight).setTextColor(value)
            } catch (e: Exception) {
                LogUtils.ex(e)
            }
        }

    //右侧文字大小
    var rightTvTextSize: Float = DensityUtils.sp2px(15f)
        get() = field
        set(value) {
            field = value
            try {
                findViewById<TextView>(R.id.tvRight).paint.textSize = value
            } catch (e: Exception) {
                LogUtils.ex(e)
            }
        }

    //默认文字颜色
    private val defaultTextColor = ContextCompat.getColor(ActivityCollector.topActivity(), R.color.color50BB79)
    //默认文字大小
    private val defaultTvSize = DensityUtils.sp2px(14f)
    //默认标题文字大小
    private val defaultTitleSize = DensityUtils.sp2px(17f)

    constructor(context: Context) : super(context) {
        initView()
    }

    /**
     * Attribute reading happens only here; a TitleBar built from code keeps the layout's defaults.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

        // Must come before the attribute reads, because each property setter below looks up a
        // child that only exists once the layout is inflated.
        initView()
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBar)
        leftBackArrowVisible = typedArray.getInt(R.styleable.TitleBar_left_back_arrow_visible, View.VISIBLE)
        leftBackArrowSrcId = typedArray.getResourceId(R.styleable.TitleBar_left_back_arrow_src, R.drawable.icon_back_arrow_green)
        leftBackArrowSize = typedArray.getDimension(R.styleable.TitleBar_left_back_arrow_size, 0f)
        // getString returns null when the attribute is absent, which the setter treats like empty
        // text and hides tvLeft.
        leftTvText = typedArray.getString(R.styleable.TitleBar_left_tv_text)
        leftTvTextSize = typedArray.getDimension(R.styleable.TitleBar_left_tv_text_size, defaultTvSize)
        // defaultTextColor and defaultTvSize are already set here, because Kotlin runs property
        // initializers before a secondary constructor's body.
        leftTvColorId = typedArray.getColor(R.styleable.TitleBar_left_tv_color, defaultTextColor)

        titleText = typedArray.getString(R.styleable.TitleBar_title_text)
        titleTextSize = typedArray.getDimension(R.styleable.TitleBar_title_text_size, defaultTitleSize)
        // This property has no setter, so the value is only stored and nothing on screen changes.
        titleDownArrowVisibal = typedArray.getInt(R.styleable.TitleBar_title_down_arrow_visible, View.GONE)
        titleTvColor = typedArray.getColor(R.styleable.TitleBar_title_tv_color, ContextCompat.getColor(context, R.color.color375E46))
        titleRightSrc = typedArray.getResourceId(R.styleable.TitleBar_title_right_src, 0)

        rightBtnSrc = typedArray.getResourceId(R.styleable.TitleBar_right_btn_src, -1)
        rightTvText = typedArray.getString(R.styleable.TitleBar_right_tv_text)
        rightTvColor = typedArray.getColor(R.styleable.TitleBar_right_tv_color, defaultTextColor)
        rightTvTextSize = typedArray.getDimension(R.styleable.TitleBar_right_tv_text_size, defaultTvSize)

        // Assigned last; when true, the setter pads titleBarLayout by the status bar height.
        statusHeightPaddingTopOpenFlag = typedArray.getBoolean(R.styleable.TitleBar_status_height_padding_top_open, false)
        // Returns the TypedArray to the system pool; it must not be read after this.
        typedArray.recycle()

    }

    /**
     * 初始化布局
     */
    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.cvs_title_bar, this)
        // Installs the default finish-on-back behaviour so every instance has one before any
        // caller sets its own.
        setBackClickListener()
    }

    /**
     * 返回点击默认为finish，如果需要特殊处理可在外增加点击事件
     */
    fun setBackClickListener(onClickListener: OnClickListener? = null) {
        // A non-null listener fully replaces the default finish; calling with null restores the
        // default.
        if (onClickListener != null) {
            findViewById<LinearLayout>(R.id.llBack)?.setOnClickListener(onClickListener)
        } else {
            findViewById<LinearLayout>(R.id.llBack)?.setOnClickListener {
                // A tap that DoubleUtils.isFastDoubleClick reports as too fast is ignored, so a
                // burst of taps finishes the Activity only once.
                if (DoubleUtils.isFastDoubleClick()) {
                    return@setOnClickListener
                }
                // When the context is not an Activity, the tap does nothing. The transition set
                // after finish makes the closing screen slide out to the right as the previous one
                // slides in from the left.
                if (context is Activity) {
                    (context as Activity).finish()
                    (context as Activity).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
                }
            }
        }
    }

    /**
     * 左侧点击事件
     */
    fun setLeftTextClickListener(onClickListener: OnClickListener) {
        findViewById<TextView>(R.id.tvLeft).setOnClickListener(onClickListener)
    }

    /**
     * 标题点击事件
     */
    fun setTitleClickListener(onClickListener: OnClickListener) {
        // Attached to the llTitle container, so taps anywhere on the title area trigger it.
        findViewById<LinearLayout>(R.id.llTitle)?.setOnClickListener(onClickListener)
    }

    /**
     * 右边文字点击事件
     */
    fun setRightTextClickListener(onClickListener: OnClickListener) {
        findViewById<TextView>(R.id.tvRight).setOnClickListener(onClickListener)
    }

    /**
     * 右侧文字置灰
     */
    fun setRightTextEnable(isEnable: Boolean) {
        // A disabled TextView receives no clicks, so the listener from setRightTextClickListener
        // stops firing until it is enabled again.
        findViewById<TextView>(R.id.tvRight).isEnabled = isEnable
    }

    /**
     * 重置右边图片点击事件
     */
    fun setRightImageClickListener(onClickListener: OnClickListener) {
        // Attached to llRightView, the container that rightBtnSrc shows or hides, so the listener
        // cannot be reached while rightBtnSrc is -1.
        findViewById<LinearLayout>(R.id.llRightView)?.setOnClickListener(onClickListener)
    }

    /**
     * 沉浸式代码加上这段才有效果
     */
    private fun setStatusHeightPaddingTop() {
        // Repeats the setter's check, so a direct call has no effect while the flag is off.
        if (!statusHeightPaddingTopOpenFlag) {
            return
        }
        // Translucent status bars only exist from KitKat, so older versions get no extra padding.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return
        }
        // setPadding replaces all four sides: left, right and bottom become 0, and top becomes the
        // status bar height.
        findViewById<FrameLayout>(R.id.titleBarLayout)?.setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0)
    }

    /**
     * Nullable because findViewById returns null if the inflated layout has no view with that id.
     */
    fun getTitleTextView(): TextView? {
        return findViewById(R.id.tvTitle)
    }

    fun getRightTextView(): TextView? {
        return findViewById(R.id.tvRight)
    }

    fun getLeftTextView(): TextView? {
        return findViewById(R.id.tvLeft)
    }
}
