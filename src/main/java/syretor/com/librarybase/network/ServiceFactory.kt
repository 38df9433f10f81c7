/*
 * Builds a RequestAPI implementation by passing the interface class to create on the Retrofit
 * instance that baseRetrofit returns.
 */
package syretor.com.librarybase.network

/**
 *
 * @Description 创建请求接口
 */
class ServiceFactory : BaseNetService() {
    companion object {
        private fun <T> createService(serviceClazz: Class<T>): T {
            return baseRetrofit().create(serviceClazz)
        }

        fun serviceApi(): RequestAPI {
            return createService(RequestAPI::class.java)
        }
    }
}
