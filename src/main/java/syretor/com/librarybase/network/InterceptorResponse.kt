package syretor.com.librarybase.network

import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import syretor.com.librarybase.utils.NetworkUtils

/**
 *
 * @Description 拦截器 这里根据网络状态进行一下数据缓存
 */
class InterceptorResponse: Interceptor {
    /**
     * Offline requests are forced to the cache, so they get a stored response or fail instead of
     * reaching the network. The response comes back with a one-hour max-age online and a
     * four-week max-stale offline.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        var request: Request = chain.request()

        //1.判断网路是否连接
        if (!NetworkUtils.isNetworkAvailable()){

            //2.没网的话设置缓存数据
            request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).
                    url(request.url()).build()

        }
        // The request sent is the forced-cache one when offline, and unchanged otherwise.
        val original = chain.proceed(request)

        if (NetworkUtils.isNetworkAvailable()){
            // 设置合理的缓存周期，有网络直接用服务器端的请求即可。
            val maxAge = 60 * 60
            return original.newBuilder().removeHeader("Pragma").
                    header("Cache-Control", "public, max-age=" + maxAge).build()
        }

        //设置缓存周期为4周，超过时间为缓存超时。
        val maxStale = 60 * 60 * 24 * 28

        //无网时使用缓存数据
        return original.newBuilder().removeHeader("Pragma").
                header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale).build()
    }
}
