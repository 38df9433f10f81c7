package syretor.com.librarybase

import com.chen.librarynetwork.exception.ApiException
import com.chen.librarynetwork.exception.ErrorType
import com.google.gson.Gson
import com.network.request.HttpResult
import com.network.transformer.ErrorTransformer
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import com.brasavex.youngstarschool.AppTestBase
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import syretor.com.librarybase.network.bean.StatusBean
import syretor.com.librarybase.network.bean.UserLoginBean
import syretor.com.librarybase.network.request.NetRequest
import java.net.ConnectException

@RunWith(RobolectricTestRunner::class)
class LibraryRulesTest {
    private val gson = Gson()

    @After
    fun forgetLeakWatcher() = AppTestBase.resetLeakWatcher()

    private fun envelope(json: String): Observable<StatusBean> =
            Observable.just(gson.fromJson<HttpResult<StatusBean>>(json, object : com.google.gson.reflect.TypeToken<HttpResult<StatusBean>>() {}.type))
                    .compose(ErrorTransformer.create<StatusBean>())

    private fun failure(source: Observable<StatusBean>): ApiException =
            source.test().errors().single() as ApiException

    @Test
    fun envelopeRules() {
        assertEquals("done", envelope("""{"code":"0","msg":"ok","resp":{"msg":"done"}}""").blockingFirst().msg)

        val noData = failure(envelope("""{"code":"0","msg":"ok","resp":null}"""))
        assertEquals(ErrorType.DATA_ERROR, noData.code)

        val server = failure(envelope("""{"code":"200003","msg":"该手机号已注册","resp":null}"""))
        assertEquals(ErrorType.ACOUNT_EXIST, server.code)
        assertEquals("该手机号已注册", server.message)

        val offline = failure(Observable.error<HttpResult<StatusBean>>(ConnectException("refused")).compose(ErrorTransformer.create<StatusBean>()))
        assertEquals(ErrorType.NETWORK_ERROR, offline.code)
    }

    @Test
    fun netRequestSignsWithTheStoredToken() {
        UserInfo.getInstance().token = "t-123"
        val request = NetRequest().put("mobile", "13800000001").put("studentId", null)
        assertEquals("t-123", request.apiSign["token"])
        assertEquals(mapOf("mobile" to "13800000001", "studentId" to ""), request.apiParams)
        val sign = request.apiSign["sign"]
        request.put("mobile", "13800000002")
        assertFalse(sign == request.apiSign["sign"])
    }

    @Test
    fun loginIsStoredAndLogOutKeepsMobileAndCity() {
        val user = UserInfo.getInstance()
        user.updateForLogin(gson.fromJson("""{"token":"tok","userInfoVo":{"userId":"U1","mobile":"13800000001","cityCode":"310100","ifSetPassword":1},
            "userStudentVo":{"studentId":"S1","studentNickName":"小明","studentGender":"0","gender":"1","ifHasRealInfo":1}}""", UserLoginBean::class.java))
        assertTrue(user.isLogin() && user.hasChild() && user.ifHasPwd() && user.ifHasRealInfo())
        assertEquals("1", user.currentStudentGender)

        // a login answer without a token leaves the user logged out
        user.updateForLogin(gson.fromJson("""{"code":"0"}""", UserLoginBean::class.java))
        assertFalse(user.isLogin())
        assertEquals("S1", user.currentStudentId)

        user.logOut()
        assertFalse(user.hasChild())
        assertEquals("13800000001", user.mobile)
        assertEquals("310100", user.cityCode)
    }
}
