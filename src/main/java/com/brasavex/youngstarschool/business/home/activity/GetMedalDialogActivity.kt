/*
 * Shows a medal award popup for one ObtainMedalVo, which callers pass as a Serializable extra
 * under the key "obtainMedalVo". The popup is started for a result with REQUEST_CODE_GET_MEDAL,
 * and every open and close path turns window transitions off. The value comes from the intent, is
 * written to the saved state and is read back from it. initView then uses it to fill the medal
 * image and four text fields. Two star images pulse while the screen is resumed, and closing the
 * popup always returns RESULT_OK.
 */
package com.brasavex.youngstarschool.business.home.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView

import com.brasavex.youngstarschool.R

import syretor.com.librarybase.base.BaseActivity
import syretor.com.librarybase.base.BaseFragment
import syretor.com.librarybase.constans.GlobalCons
import syretor.com.librarybase.network.bean.ObtainMedalVo
import syretor.com.librarybase.utils.DoubleUtils
import syretor.com.librarybase.utils.ImageUtils
import syretor.com.librarybase.utils.ToastUtils

class GetMedalDialogActivity: BaseActivity() {

    companion object {
        /**
         * Passing 0 for both transition resources makes the popup appear with no slide or fade.
         */
        fun start(activity: Activity, obtainMedalVo: ObtainMedalVo?){
            val intent = Intent(activity, GetMedalDialogActivity::class.java)
            intent.putExtra("obtainMedalVo", obtainMedalVo)
            activity.startActivityForResult(intent, GlobalCons.REQUEST_CODE_GET_MEDAL)
            activity.overridePendingTransition(0, 0)
        }

        /**
         * Because the fragment starts the activity, the result goes back to that fragment. The
         * transition can only be turned off when the fragment's mContext is an Activity.
         */
        fun start(fragment: BaseFragment, obtainMedalVo: ObtainMedalVo?){
            val context = fragment.mContext
            val intent = Intent(context, GetMedalDialogActivity::class.java)
            intent.putExtra("obtainMedalVo", obtainMedalVo)
            fragment.startActivityForResult(intent, GlobalCons.REQUEST_CODE_GET_MEDAL)
            if (context is Activity){
                context.overridePendingTransition(0, 0)
            }
        }
    }

    /**
     * This stays null when neither the intent nor a saved bundle had the key, and initView then
     * leaves the layout's default content.
     */
    var obtainMedalVo: ObtainMedalVo? = null

    override fun initFirst() {
        super.initFirst()
        overridePendingTransition(0, 0)
    }

    override fun initIntent() {
        super.initIntent()
        // The cast only runs once the extra is known to be non-null, so a missing extra leaves the
        // field null and does not throw.
        if (intent.getSerializableExtra("obtainMedalVo") != null) {
            obtainMedalVo = intent.getSerializableExtra("obtainMedalVo") as ObtainMedalVo
        }
    }

    /**
     * The value is only stored when it is non-null, so a restored bundle may lack the key, and
     * recoverSavedState checks for that.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState?.run {
            obtainMedalVo?.let {
                putSerializable("obtainMedalVo", it)
            }
        }
    }

    override fun recoverSavedState(bundle: Bundle) {
        super.recoverSavedState(bundle)
        if (bundle.getSerializable("obtainMedalVo") != null) {
            obtainMedalVo = bundle.getSerializable("obtainMedalVo") as ObtainMedalVo
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The views are redrawn from the value already held in obtainMedalVo.
        intent?.run {
            initView()
        }
    }

    override fun initView() {
        super.initView()
        if (obtainMedalVo != null) {
            val ivMedalIcon: ImageView = findViewById(R.id.ivMedalIcon)
            // Each property is read with ?. because the field is a mutable var, and a null
            // property gives an empty text.
            ImageUtils.disPlay(obtainMedalVo?.medalImg, ivMedalIcon)
            val tvMedalName: TextView = findViewById(R.id.tvMedalName)
            tvMedalName.text = obtainMedalVo?.medalName
            val tvMedalId: TextView = findViewById(R.id.tvMedalId)
            tvMedalId.text = obtainMedalVo?.medalNoInfo
            val tvMedalInfo: TextView = findViewById(R.id.tvMedalInfo)
            tvMedalInfo.text = obtainMedalVo?.medalIssueInfo
            val tvGetTime: TextView = findViewById(R.id.tvGetTime)
            tvGetTime.text = obtainMedalVo?.medalIssueTime
        }
    }

    override fun onPause() {
        super.onPause()
        overridePendingTransition(0, 0)
    }

    override fun initListener() {
        super.initListener()
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            // A tap that comes right after the previous one is dropped, so one quick double tap
            // calls finish only once.
            if (DoubleUtils.isFastDoubleClick()) return@setOnClickListener
            finish()
        }
        findViewById<ImageView>(R.id.ivShare).setOnClickListener {
            if (DoubleUtils.isFastDoubleClick()) return@setOnClickListener
            // For now, sharing only shows a toast.
            ToastUtils.showString(this, "share")
        }
    }

    override fun onResume() {
        super.onResume()
        // The alpha goes from 0 to 1 in 1000 ms, and REVERSE brings it back to 0, so each pulse
        // takes 2 s and repeats without end. Both stars share one Animation object, so they blink
        // in step.
        val alphaAnimation = AlphaAnimation(0F, 1F)
        alphaAnimation.duration = 1000
        alphaAnimation.interpolator = LinearInterpolator()
        alphaAnimation.repeatCount = Animation.INFINITE
        alphaAnimation.repeatMode = Animation.REVERSE
        val ivStar1: ImageView = findViewById(R.id.ivStar1)
        ivStar1.startAnimation(alphaAnimation)
        val ivStar2: ImageView = findViewById(R.id.ivStar2)
        ivStar2.startAnimation(alphaAnimation)
    }

    /**
     * The animation repeats forever, so it is cleared here, and onResume builds a new one when the
     * screen returns.
     */
    override fun onStop() {
        super.onStop()
        findViewById<ImageView>(R.id.ivStar1).clearAnimation()
        findViewById<ImageView>(R.id.ivStar2).clearAnimation()
    }

    override fun finish() {
        // The result is set before super.finish hands it back, so the caller always gets
        // RESULT_OK whether the popup was closed by the back icon or the back key.
        setResult(RESULT_OK)
        super.finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_get_medal_dialog
    }

}
