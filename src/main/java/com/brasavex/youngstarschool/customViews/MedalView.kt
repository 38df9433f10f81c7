/*
 * Shows a medal card inflated from a layout, with a progress ring drawn over its children and two
 * animations: a vertical bob of the whole view and a looping effect on the aperture image. setData
 * fills the child views from an IndexMedalVo, stores the ring fraction in exp and the receive
 * state in ifCanReceive, then calls startAllAnim. dispatchDraw places the ring from the current
 * positions of ivMedalBg and flMedal, so it follows layout. The children are added in
 * onFinishInflate, so every findViewById lookup here needs the view to have been inflated from
 * XML.
 */
package com.brasavex.youngstarschool.customViews

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.brasavex.youngstarschool.R

import syretor.com.librarybase.extend.getColor
import syretor.com.librarybase.network.bean.IndexMedalVo
import syretor.com.librarybase.utils.DensityUtils
import syretor.com.librarybase.utils.ImageUtils
import syretor.com.librarybase.utils.LogUtils
import syretor.com.librarybase.utils.StringUtils

class MedalView : FrameLayout {
    /**
     * Kept so a restart or stop can cancel the running bob.
     */
    var translationYAnim: ObjectAnimator? = null
    /**
     * Set by setData and cleared when it fails; startAllAnim does nothing while it is false.
     */
    var isHasData: Boolean = false
    /**
     * Copied from the data; 1 marks a receivable medal, which enables the aperture animation.
     */
    var ifCanReceive: Int? = 0
    /**
     * 0 means unset, and the ring then uses colorFB5B20; it changes only for a data color string
     * starting with "#".
     */
    var progressColor=0

    /**
     * Fraction of a full circle for the ring; 0 or less draws nothing, and the setter redraws.
     */
    var exp:Double=0.0
     set(value) {
         field=value
         invalidate()
     }


    /**
     * Shared by every ring draw; color, stroke width and style are set again before each draw.
     */
    val mPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    constructor(context: Context) : super(context) {
        initPaint()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initPaint()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initPaint()
    }

    fun initPaint() {

    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        LayoutInflater.from(context).inflate(R.layout.view_medals, this)
    }

    override fun dispatchDraw(canvas: Canvas?) {
        // Children are drawn first so the ring lands on top of them.
        super.dispatchDraw(canvas)
        drawProgressArc(canvas)
    }

    private fun drawProgressArc(canvas: Canvas?) {
        if(exp>0){
            if (progressColor!=0){
                mPaint.color=progressColor
            }else{
                mPaint.color = getColor(R.color.colorFB5B20)
            }
            // Example: a 6 px stroke grows the bounds by 3 px per side, so the stroke's inner edge
            // sits on the medal background's edge.
            val dp2px = DensityUtils.dp2px(2F)
            mPaint.strokeWidth = dp2px.toFloat()
            mPaint.style = Paint.Style.STROKE

            // The bounds use the background's width for both sides, so the ring is a circle;
            // adding flMedal's top moves ivMedalBg's top into this view's coordinates.
            canvas!!.apply {
                // Arc bounds wrap the medal background, offset by half the stroke width
                val arcRect = RectF(findViewById<ImageView>(R.id.ivMedalBg).left.toFloat() - dp2px / 2,
                        this@MedalView.findViewById<FrameLayout>(R.id.flMedal).top  +
                                findViewById<ImageView>(R.id.ivMedalBg).top.toFloat() - dp2px / 2,
                        findViewById<ImageView>(R.id.ivMedalBg).left + dp2px / 2 + findViewById<ImageView>(R.id.ivMedalBg).width,
                        findViewById<ImageView>(R.id.ivMedalBg).top + dp2px / 2 +
                                this@MedalView.findViewById<FrameLayout>(R.id.flMedal).top  +
                                findViewById<ImageView>(R.id.ivMedalBg).width)
                // Starts at 12 o'clock and sweeps clockwise; exp 0.5 sweeps 180 degrees, ending at
                // 6 o'clock.
                drawArc(arcRect, -90f, 360F.times(exp).toFloat(), false, mPaint)
            }
        }

    }


    fun startFloatAnim() {
        // Bobs 20 px up and down over 3 s and repeats forever until stopFloatAnim cancels it; a
        // running one from an earlier start is cancelled first.
        translationYAnim?.cancel()
        translationYAnim = ObjectAnimator.ofFloat(this, "translationY", -20F, 20F, -20F)
        translationYAnim!!.interpolator = LinearInterpolator()
        translationYAnim!!.duration = 3 * 1000L
        translationYAnim!!.repeatCount = ValueAnimator.INFINITE
        translationYAnim!!.repeatMode = ValueAnimator.REVERSE
        translationYAnim!!.start()
    }

    fun stopAllAnim() {
        stopFloatAnim()
        stopRadiation()
    }

    /**
     * Needs both data and visibility; the aperture effect is added only when ifCanReceive is 1.
     */
    fun startAllAnim() {
        if (isHasData)
            if (visibility == View.VISIBLE) {
                startFloatAnim()

                if (ifCanReceive!=null&& ifCanReceive==1) {
                    startRadiation()

                }
            }
    }

    /**
     * Cancels the stored animator plus any view animation or property animation on this view, then
     * also stops the aperture effect.
     */
    fun stopFloatAnim() {
        translationYAnim?.apply {
            translationYAnim!!.cancel()
            if (animation != null)
                animation.cancel()
            this@MedalView.setAnimation(null)
            if (animate() != null)
                animate().cancel()
            clearAnimation()
        }
        stopRadiation()
    }

    /**
     * Each call loads a fresh anim_aperture instance and attaches it to ivAperture.
     */
    private fun startRadiation() {
        AnimationUtils.loadAnimation(context, R.anim.anim_aperture)
                .apply {
                    findViewById<ImageView>(R.id.ivAperture).animation = this
                    this.start()
                }
    }

    /**
     * With no attached animation this does nothing.
     */
    private fun stopRadiation() {
        if (findViewById<ImageView>(R.id.ivAperture).animation != null) {
            findViewById<ImageView>(R.id.ivAperture).animation.cancel()
            findViewById<ImageView>(R.id.ivAperture).clearAnimation()
        }
    }

    /**
     * Any exception here is logged, the animations stop and the whole view is hidden with
     * isHasData false.
     */
    fun setData(medalVo: IndexMedalVo) {
        try {
            isHasData = true
            if (!TextUtils.isEmpty(medalVo.medalNameColor)) {
                findViewById<TextView>(R.id.tvMedalName)
                        .setTextColor(StringUtils.getColorForString(medalVo.medalNameColor))
            }

            // ifCanReceive 1 shows hand and aperture and swaps the name for obtain_medal; 2 shows
            // the lock; any other value or null shows only the medal name.
            findViewById<ImageView>(R.id.ivHand).visibility =
                    if (medalVo.ifCanReceive != null && medalVo.ifCanReceive == 1) View.VISIBLE else View.GONE
            ifCanReceive= medalVo.ifCanReceive
            if (ifCanReceive!=null&& ifCanReceive==1) {

                findViewById<ImageView>(R.id.ivAperture).visibility = View.VISIBLE

                findViewById<TextView>(R.id.tvMedalName).text = context.getString(R.string.obtain_medal)
            } else {
                findViewById<ImageView>(R.id.ivAperture).visibility = View.GONE
                findViewById<TextView>(R.id.tvMedalName).text = "${medalVo.medalName}"

            }
            // Clears the previous background before the new image is loaded.
            findViewById<ImageView>(R.id.ivMedalBg).setImageResource(0)
            val medalBackgroundImg = medalVo.medalBackgroundImg

            ImageUtils.disPlay(medalBackgroundImg, findViewById<ImageView>(R.id.ivMedalBg))
            ImageUtils.disPlay(medalVo.medalImg, findViewById<ImageView>(R.id.ivMedal))
            if (medalVo.ifCanReceive != null && medalVo.ifCanReceive == 2) {
                findViewById<ImageView>(R.id.ivLock).visibility = View.VISIBLE
                ImageUtils.disPlayCircle(medalVo.lockImg, findViewById<ImageView>(R.id.ivLock))
            }else{
                findViewById<ImageView>(R.id.ivLock).visibility = View.GONE
            }
            // An empty color or one without "#" leaves the previous progressColor; a malformed "#"
            // string makes parseColor throw, which the catch turns into a hidden view.
            if (!medalVo.progressColor.isNullOrEmpty()&&medalVo.progressColor!!.startsWith("#") ){
                progressColor= Color.parseColor(medalVo.progressColor)
            }
            // A null progressBar becomes 0.0, which hides the ring.
            exp = medalVo.progressBar ?: 0.0
            startAllAnim()
        }catch (e:Exception){
            LogUtils.ex(e)
            isHasData=false
            stopAllAnim()
            visibility =View.GONE
        }
    }
}
