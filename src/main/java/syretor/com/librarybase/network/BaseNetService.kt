package syretor.com.librarybase.network

import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import syretor.com.librarybase.utils.Utils
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Builds the Retrofit that RequestAPI runs on: Gson bodies, RxJava 2 Observables, and an OkHttp
 * client with InterceptorResponse's cache rules.
 */
open class BaseNetService {
    companion object {
        /**
         * The server's address; it must end in "/" because RequestAPI's paths are relative. Set by
         * the system property yss.baseUrl, else this machine; may be changed at run time.
         */
        var baseUrl: String = System.getProperty("yss.baseUrl") ?: "http://127.0.0.1:8080/"

        private var retrofit: Retrofit? = null

        @Synchronized
        fun baseRetrofit(): Retrofit {
            // Reused only while baseUrl is unchanged. After a change, the next call builds a new
            // Retrofit and client.
            retrofit?.takeIf { it.baseUrl().toString() == baseUrl }?.let { return it }
            // Utils.getApp() must be set before the first call, or this throws.
            val client = OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .cache(Cache(File(Utils.getApp()!!.cacheDir, "http"), 10L * 1024 * 1024))
                    .addInterceptor(InterceptorResponse())
                    .build()
            return Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .also { retrofit = it }
        }
    }
}
