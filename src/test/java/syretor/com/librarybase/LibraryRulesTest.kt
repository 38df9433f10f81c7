/*
 * Robolectric tests of shared library code: how ErrorTransformer unwraps or maps server envelopes
 * and network failures, and how NetRequest signs parameters with the stored token. They also check
 * how UserInfo keeps login state and the cache header InterceptorResponse sets. Further tests
 * cover the layout and drawing of TitleBar and TaskProgressView, the fragment pager adapter, and
 * the string, time and image helpers. Each test builds its input inline, using JSON strings, a
 * fake OkHttp interceptor and Robolectric activities, and checks only the visible outcome.
 */
package syretor.com.librarybase

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import com.chen.librarynetwork.exception.ApiException
import com.chen.librarynetwork.exception.ErrorType
import com.google.gson.Gson
import com.network.request.HttpResult
import com.network.transformer.ErrorTransformer
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBitmapFactory
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import syretor.com.librarybase.network.InterceptorResponse
import syretor.com.librarybase.network.bean.StatusBean
import syretor.com.librarybase.network.bean.UserLoginBean
import syretor.com.librarybase.network.bean.StudentTaskItemVo
import syretor.com.librarybase.network.request.NetRequest
import syretor.com.librarybase.utils.ActivityCollector
import syretor.com.librarybase.utils.ImageUtils
import syretor.com.librarybase.utils.StringUtils
import syretor.com.librarybase.utils.TimeUtils
import syretor.com.librarybase.view.CommonAdapter.MyFragmentVariablePagerAdapter
import syretor.com.librarybase.view.TaskProgressView
import syretor.com.librarybase.view.TitleBar
import java.io.File
import java.net.ConnectException

@RunWith(RobolectricTestRunner::class)
class LibraryRulesTest {
    private val gson = Gson()

    /**
     * The TypeToken subclass keeps the HttpResult<StatusBean> type argument for Gson.
     * ErrorTransformer then turns the envelope into its resp or into an ApiException.
     */
    private fun envelope(json: String): Observable<StatusBean> =
            Observable.just(gson.fromJson<HttpResult<StatusBean>>(json, object : com.google.gson.reflect.TypeToken<HttpResult<StatusBean>>() {}.type))
                    .compose(ErrorTransformer.create<StatusBean>())

    /**
     * Subscribes with a TestObserver; single() requires exactly one error, and the cast requires
     * it to be an ApiException.
     */
    private fun failure(source: Observable<StatusBean>): ApiException =
            source.test().errors().single() as ApiException

    @Test
    fun envelopeRules() {
        // Code "0" with data emits the resp itself: "done" is the resp's msg, not the envelope's
        // "ok".
        assertEquals("done", envelope("""{"code":"0","msg":"ok","resp":{"msg":"done"}}""").blockingFirst().msg)

        // A success code with no resp is still a failure, typed as a data error.
        val noData = failure(envelope("""{"code":"0","msg":"ok","resp":null}"""))
        assertEquals(ErrorType.DATA_ERROR, noData.code)

        // A server error code maps to its own type and keeps the server's message.
        val server = failure(envelope("""{"code":"200003","msg":"该手机号已注册","resp":null}"""))
        assertEquals(ErrorType.ACOUNT_EXIST, server.code)
        assertEquals("该手机号已注册", server.message)

        // A refused connection, before any envelope exists, is mapped to a network error.
        val offline = failure(Observable.error<HttpResult<StatusBean>>(ConnectException("refused")).compose(ErrorTransformer.create<StatusBean>()))
        assertEquals(ErrorType.NETWORK_ERROR, offline.code)
    }

    @Test
    fun netRequestSignsWithTheStoredToken() {
        UserInfo.getInstance().token = "t-123"
        // A null parameter is kept as an empty string.
        val request = NetRequest().put("mobile", "13800000001").put("studentId", null)
        assertEquals("t-123", request.apiSign["token"])
        assertEquals(mapOf("mobile" to "13800000001", "studentId" to ""), request.apiParams)
        // The sign is recomputed from the parameters, so changing mobile changes it.
        val sign = request.apiSign["sign"]
        request.put("mobile", "13800000002")
        assertFalse(sign == request.apiSign["sign"])
    }

    @Test
    fun loginIsStoredAndLogOutKeepsMobileAndCity() {
        val user = UserInfo.getInstance()
        // The current gender is taken from "gender" ("1"), not from "studentGender" ("0").
        user.updateForLogin(gson.fromJson("""{"token":"tok","userInfoVo":{"userId":"U1","mobile":"13800000001","cityCode":"310100","ifSetPassword":1},
            "userStudentVo":{"studentId":"S1","studentNickName":"小明","studentGender":"0","gender":"1","ifHasRealInfo":1}}""", UserLoginBean::class.java))
        assertTrue(user.isLogin() && user.hasChild() && user.ifHasPwd() && user.ifHasRealInfo())
        assertEquals("1", user.currentStudentGender)

        // a login answer without a token leaves the user logged out
        user.updateForLogin(gson.fromJson("""{"code":"0"}""", UserLoginBean::class.java))
        assertFalse(user.isLogin())
        assertEquals("S1", user.currentStudentId)

        // Logging out drops the child but keeps the mobile number and city code.
        user.logOut()
        assertFalse(user.hasChild())
        assertEquals("13800000001", user.mobile)
        assertEquals("310100", user.cityCode)
    }

    @Test
    fun onlineResponsesCarryTheOneHourCacheRule() {
        // Interceptors run in the order added, so InterceptorResponse wraps the second one, which
        // answers with a no-cache header and makes no network call. The header checked below is
        // therefore InterceptorResponse's rewrite.
        val client = OkHttpClient.Builder().addInterceptor(InterceptorResponse()).addInterceptor { chain ->
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .header("Pragma", "no-cache").body(ResponseBody.create(null, "")).build()
        }.build()
        // The address is never contacted, because the last interceptor builds the response.
        val response = client.newCall(Request.Builder().url("http://127.0.0.1/").build()).execute()
        assertEquals("public, max-age=3600", response.header("Cache-Control"))
    }

    @Test
    fun titleBarShowsWhatIsSetLater() {
        // Registered here and removed at the end of the test.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get().also { ActivityCollector.addActivity(it) }
        val inCode = TitleBar(activity)
        // A title set in code after construction still reaches the title view.
        inCode.titleText = "T"
        assertEquals("T", inCode.getTitleTextView()!!.text.toString())

        // An attribute set built like XML supplies the right-side image, and createdFromResId
        // shows the drawable came from that resource.
        val bar = TitleBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.title_right_src, "@drawable/icon_back_arrow_green").build())
        assertEquals(R.drawable.icon_back_arrow_green, shadowOf(bar.findViewById<ImageView>(R.id.ivTitleArrow).drawable).createdFromResId)
        bar.leftTvText = "L"
        bar.rightTvText = "R"
        assertEquals(View.VISIBLE, bar.getLeftTextView()!!.visibility)
        assertEquals(View.VISIBLE, bar.getRightTextView()!!.visibility)
        ActivityCollector.removeActivity(activity)
    }

    @Test
    fun taskProgressMadeInCodeLaysOutAndDrawsNewData() {
        val view = TaskProgressView(RuntimeEnvironment.getApplication())
        val width = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY)
        // A height spec of 0 is UNSPECIFIED with size 0, so the view is measured and laid out
        // before it has data.
        view.measure(width, 0)
        view.layout(0, 0, 1080, 0)
        // Six items alternating 0 and 1 in the first field, labelled 1日 to 6日; setting them must
        // request a new layout.
        view.setData(List(6) { StudentTaskItemVo(it % 2, "${it + 1}日", null) })
        assertTrue(view.isLayoutRequested)
        view.measure(width, 0)
        // createBitmap throws for a height of 0, so drawing also proves the remeasure gave the new
        // data a height.
        view.draw(Canvas(Bitmap.createBitmap(1080, view.measuredHeight, Bitmap.Config.ARGB_8888)))
    }

    @Test
    fun variablePagerKeepsItsFragmentsOnChange() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Fragment pager adapters need the ViewPager to have an id under which to add their
        // fragments.
        val pager = ViewPager(activity).apply { id = View.generateViewId() }
        activity.setContentView(pager)
        val pages = listOf(Fragment(), Fragment())
        pager.adapter = MyFragmentVariablePagerAdapter(pages, activity.supportFragmentManager)
        // Runs the pending fragment transactions from the first page setup.
        shadowOf(Looper.getMainLooper()).idle()
        pager.adapter!!.notifyDataSetChanged()
        shadowOf(Looper.getMainLooper()).idle()
        // After a data change, both fragments are still added and attached.
        assertTrue(pages.all { it.isAdded && !it.isDetached })
    }

    @Test
    fun textTimeAndImageHelpersTakeTheirDocumentedInput() {
        val app = RuntimeEnvironment.getApplication()
        // The ^ and & markers are removed from the text; only the plain text is checked, not the
        // spans.
        assertEquals("买一送一", StringUtils.setStringRed("^买一&送一^", app).toString())
        // Here # markers are removed as well as ^ and &.
        assertEquals("①2019人前途无量★100%必定飞黄腾达★无上限享受其类中永葆青春",
                StringUtils.setStringRed2("#①2019人前途无量★100%必定飞黄腾达^★^无上限&#享受其类&中永葆青春&", app).toString())
        // Null text yields an empty result.
        assertEquals("", StringUtils.setSubStringColor(null, "a", 0).toString())
        assertEquals("2018-05-22 10:00:00", TimeUtils.getFormatTimeForNoZoon("2018-05-22 10:00:00"))
        ShadowBitmapFactory.setAllowInvalidImageData(false) // decoding a missing file gives null, as on a device
        val missing = File(app.cacheDir, "missing.jpg").path
        // When the file cannot be decoded, the input path comes back unchanged.
        assertEquals(missing, ImageUtils.compressImage(missing))
    }
}
