package app.api

import app.home.NetworkUtil
import com.torleno.fyaimanager.application.MyApplication
import java.io.File
import java.util.concurrent.TimeUnit
import l7.a0_2
import l7.c0_2
import l7.c_2
import l7.d_2
import l7.u_2
import l7.x_2
import p8.n_2
import q8.h_2
import r8.a_2

class ApiClient {

    private var tag = "RetrofitFactory"
    private var retrofit: n_2? = null
    private var service: ApiService? = null
    /**
     * One shared builder, so setBaseUrl keeps the same cache, interceptors and timeouts.
     */
    private val clientBuilder = x_2.b()

    companion object {

        val apiClient: ApiClient
            get() = SingletonHolder.INSTANCE

        // Also names the cache directory under the external cache dir.
        private val cacheName = "yourApkName"
        private val baseUrl =  ApiUrls.userAppUrl

        // All three timeouts are in seconds.
        private val connectTimeout = 30
        private val readTimeout = 30
        private val writeTimeout = 30

        @JvmStatic
        private fun cacheControlInterceptor(chain: u_2.a_2): c0_2 {
            var request: a0_2 = chain.request()
            if (!NetworkUtil.isNetworkConnected()) {
                request = request.h()
                    .c(d_2.o)
                    .b()
            }

            val originalResponse: c0_2 = chain.a(request)
            // Connectivity is read again after the call, so it may differ from the first check.
            if (!NetworkUtil.isNetworkConnected()) {
                // 设置缓存超时时间0个小时,意思就是不读取缓存数据
                val maxAge = 0
                originalResponse.J()
                    .i("Cache-Control", "public, max-age=$maxAge")
                    .p(cacheName)
                    .c()
            } else {
                // 设置超时为4周
                val maxStale = 60 * 60 * 24 * 28
                // 只使用缓存数据，不进行网络请求
                originalResponse.J()
                    .i("Cache-Control", "public, only-if-cached, max-stale=$maxStale")
                    .p(cacheName)
                    .c()
            }

            return originalResponse
        }

        @JvmStatic
        private fun headerInterceptor(chain: u_2.a_2): c0_2 {
            val original: a0_2 = chain.request()
            val builder = original.h()

            val request = builder.a("Accept-Encoding", "gzip")
                .a("Accept", "application/json")
                .a("Content-Type", "application/json; charset=utf-8")
                .a("Content-Type", "application/x-www-form-urlencoded")
                .a("Accept-Encoding", "")
                .g(original.g(), original.a())
                .b()

            return chain.a(request)
        }

    }

    init {
        // Runs on first apiClient access, so MyApplication's context must already be available.
        val cacheFile = File(MyApplication.getContext().externalCacheDir, cacheName)
        // 1024 * 1024 * 50 = 52,428,800 bytes, i.e. 50 MiB.
        val cache = c_2(cacheFile, (1024 * 1024 * 50).toLong())

        clientBuilder.c(cache)
        clientBuilder.a { chain -> ApiClient.cacheControlInterceptor(chain) }
        clientBuilder.a { chain -> ApiClient.headerInterceptor(chain) }

        clientBuilder.d(connectTimeout.toLong(), TimeUnit.SECONDS)
        clientBuilder.f(readTimeout.toLong(), TimeUnit.SECONDS)
        clientBuilder.i(writeTimeout.toLong(), TimeUnit.SECONDS)
        clientBuilder.g(true)
        retrofit = n_2.b()
            .g(clientBuilder.b())
            .b(a_2.d())
            .a(h_2.d())
            .c(baseUrl)
            .e()
        service = retrofit?.d(ApiService::class.java)
    }

    /**
     * Holder class is initialized once, on first read of apiClient, which makes the instance lazy.
     */
    private object SingletonHolder {
        val INSTANCE = ApiClient()
    }

    //修改baseUrl
    fun setBaseUrl(baseUrl: String) {
        // Services obtained earlier from getApiService keep pointing at the old base URL.
        retrofit = n_2.b()
            .g(clientBuilder.b())
            .b(a_2.d())
            .a(h_2.d())
            .c(baseUrl)
            .e()
        service = retrofit?.d(ApiService::class.java)
    }

    fun getApiService(): ApiService? {
        return service
    }
}
