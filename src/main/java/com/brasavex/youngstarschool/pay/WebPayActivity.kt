/*
 * Hosts a payment web page in a WebView and hands any link aimed at a payment app over to that app
 * through an Intent. start builds the page URL, initIntent reads it, and initView creates and
 * configures the WebView. sendFirstApi then loads the page, or it closes the screen if either of
 * those produced nothing. Every navigation goes through WebPayClient into parseSchemeUrl, which
 * either launches another app or loads the URL back into the same WebView. onDestroy tears the
 * WebView down before the base class runs.
 */
package com.brasavex.youngstarschool.pay

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.text.TextUtils
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.brasavex.youngstarschool.MyApplication
import com.brasavex.youngstarschool.R
import syretor.com.librarybase.base.BaseActivity
import syretor.com.librarybase.utils.LogUtils
import syretor.com.librarybase.utils.StringUtils
import syretor.com.librarybase.utils.ToastUtils

class WebPayActivity : BaseActivity() {

    /**
     * Created in initView and set back to null in onDestroy; sendFirstApi closes the screen when
     * it is null.
     */
    private var mWebView: WebView? = null
    /**
     * Stays empty unless the intent carries a non-empty webUrl extra; an empty value makes
     * sendFirstApi finish the activity.
     */
    var loadUrl: String = ""

    override fun getLayoutId(): Int = R.layout.activity_web_pay

    companion object {
        /**
         * payType defaults to "0". The token and the type each pass through
         * StringUtils.getEncodeAndBase64 and are joined to payUrl by plain concatenation, starting
         * with "?payfortoken=".
         */
        fun start(context: Context, payUrl: String, payForToken: String, payType: String = "0") {
            val intent = Intent(context, WebPayActivity::class.java)
            intent.putExtra("webUrl", payUrl + "?payfortoken=" + StringUtils.getEncodeAndBase64(payForToken)
                    + "&paytype=" + StringUtils.getEncodeAndBase64(payType))
            context.startActivity(intent)
        }
    }

    override fun initIntent() {
        super.initIntent()
        if (!TextUtils.isEmpty(intent.getStringExtra("webUrl"))) {
            loadUrl = intent.getStringExtra("webUrl")
        }
    }

    override fun initView() {
        super.initView()
        // Built on the application instance (the !! throws if it is null) and added to flWebGroup
        // in code, which is why onDestroy removes it from that group itself.
        mWebView = WebView(MyApplication.instance!!)
        mWebView?.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        findViewById<FrameLayout>(R.id.flWebGroup).addView(mWebView)
        val webSettings = mWebView?.settings
        // Pages are never taken from cache, and on Lollipop and later mixed http/https content is
        // allowed.
        webSettings?.cacheMode = WebSettings.LOAD_NO_CACHE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && webSettings != null) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        mWebView?.webChromeClient = WebPayChromeClient()
        mWebView?.webViewClient = WebPayClient()
    }

    override fun sendFirstApi() {
        super.sendFirstApi()
        // Both the WebView from initView and the URL from initIntent must exist; otherwise the
        // activity finishes without loading anything.
        if (mWebView != null && !TextUtils.isEmpty(loadUrl)) {
            LogUtils.d("webPay", "looadUrl=" + loadUrl)
            mWebView?.loadUrl(loadUrl)
        } else {
            finish()
        }
    }

    private fun parseSchemeUrl(loadingUrl: String, view: WebView) {
        if (!TextUtils.isEmpty(loadingUrl)) {
            if (loadingUrl.startsWith("weixin://wap/pay?")) {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(loadingUrl)))
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.showString(this, "未检测到微信客户端,请选择其他支付方式")
                    finish()
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                }

            } else if (loadingUrl.startsWith("mqqapi://forward/url?")) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(loadingUrl))
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.showString(this, "未检测到QQ客户端,请选择其他支付方式")
                    finish()
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                }
            } else if (loadingUrl.startsWith("intent://") || loadingUrl.startsWith("alipays://")) {
                try {
                    // The parsed intent keeps its action and data but loses any explicit component
                    // or selector, and it must match an activity in the BROWSABLE category.
                    val intent = Intent.parseUri(loadingUrl, Intent.URI_INTENT_SCHEME)
                    intent.addCategory("android.intent.category.BROWSABLE")
                    intent.component = null
                    intent.selector = null
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.showString(this, "唤起支付客户端失败,请选择其他支付方式")
                    finish()
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                }

            } else if (loadingUrl.contains("scheme=")) {
                // For "a?scheme=x", the split gives ["a?", "x"] and "x" is decoded and opened. For
                // "a?scheme=", the trailing empty element is dropped, leaving one element, so
                // nothing happens. If scheme= appears twice, only the text between the first and
                // second occurrence is used.
                val array = loadingUrl.split("scheme=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (array.size > 1) {
                    var schemeUrl = array[1]
                    schemeUrl = StringUtils.getDecoderStr(schemeUrl)
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(schemeUrl)))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ToastUtils.showString(this, "唤起支付客户端失败,请选择其他支付方式")
                        finish()
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                    }

                }
            } else {
                // Ordinary URLs are loaded here, in this WebView, which is why the client can
                // return true for every navigation.
                view.loadUrl(loadingUrl)
            }
        }
    }

    override fun onDestroy() {
        // Loads empty content, clears history and destroys the view. It then detaches it from
        // flWebGroup and drops the reference, all before super.onDestroy.
        if (mWebView != null) {
            //加载空内容
            mWebView?.loadUrl("")
            //清除历史记录
            mWebView?.clearHistory()
            mWebView?.destroy()
            findViewById<FrameLayout>(R.id.flWebGroup).removeView(mWebView)
            mWebView = null
        }
        super.onDestroy()
    }

    inner class WebPayClient : WebViewClient() {

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // Any SSL error cancels the load, so such pages do not display.
            handler?.cancel()
        }

        /**
         * Always returns true, so the WebView never navigates on its own; parseSchemeUrl decides
         * every URL, using the request's URL string.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            LogUtils.d("webPay", "7.0> shouldOverrideUrlLoading==> ")
            if (view != null && request != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    LogUtils.d("webPay", "7.0> shouldOverrideUrlLoading: url==> " + request.url.toString())
                    parseSchemeUrl(request.url.toString(), view)
                } else {
                    parseSchemeUrl(request.toString(), view)
                }
            }
            return true
        }

        @Suppress("OverridingDeprecatedMember")
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            LogUtils.d("webPay", "7.0< shouldOverrideUrlLoading: url==> " + url)
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                if (view != null && url != null && !TextUtils.isEmpty(url)) {
                    parseSchemeUrl(url, view)
                }
            }
            return true
        }
    }

    inner class WebPayChromeClient : WebChromeClient() {

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // Only logs the page title; nothing else reacts to it.
            LogUtils.d("webPay", "7.0> title==> $title")
        }


    }
}
