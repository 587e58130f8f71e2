/*
 * Builds one shared OkHttp client, with a 50 MB disk cache and two interceptors, and wraps it in
 * Retrofit services that use Gson for bodies and RxJava2 for calls. The holder object creates the
 * singleton on the first read of apiClient, which needs the application context. The default
 * service points at the user app URL and setBaseUrl replaces it, while getApiService(baseUrl)
 * keeps one service per URL; all of them share the client, cache and timeouts.
 */
package app.api

import api.ApiService
import app.home.AppConstants
import app.home.NetworkUtil
import com.torleno.fyaimanager.application.MyApplication
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ApiClient {

    private var tag = "RetrofitFactory"
    private var retrofit: Retrofit? = null
    private var service: ApiService? = null
    /**
     * One service per base URL (each backend service has its own prefix), all on the one client.
     */
    private val services = HashMap<String, ApiService>()
    private val clientBuilder = OkHttpClient.Builder()
    private val client: OkHttpClient

    companion object {

        val apiClient: ApiClient
            get() = SingletonHolder.INSTANCE

        /**
         * Used both as the cache folder's name under the external cache directory and as a header
         * name stripped from responses.
         */
        private val cacheName = "yourApkName"
        /**
         * ApiUrls recomputes this on every read, but it is stored here once, so a server property
         * set later doesn't move the default service.
         */
        private val baseUrl =  ApiUrls.userAppUrl

        private val connectTimeout = 30
        private val readTimeout = 30
        private val writeTimeout = 30

        @JvmStatic
        private fun cacheControlInterceptor(chain: Interceptor.Chain): Response {
            var request: Request = chain.request()
            if (!NetworkUtil.isNetworkConnected()) {
                request = request.newBuilder()
                    .cacheControl(CacheControl.FORCE_CACHE)
                    .build()
            }

            val originalResponse: Response = chain.proceed(request)
            val cachedResponse = if (!NetworkUtil.isNetworkConnected()) {
                // 设置缓存超时时间0个小时,意思就是不读取缓存数据
                val maxAge = 0
                originalResponse.newBuilder()
                    .header("Cache-Control", "public, max-age=$maxAge")
                    .removeHeader(cacheName)
                    .build()
            } else {
                // 设置超时为4周
                val maxStale = 60 * 60 * 24 * 28
                // 只使用缓存数据，不进行网络请求
                originalResponse.newBuilder()
                    .header("Cache-Control", "public, only-if-cached, max-stale=$maxStale")
                    .removeHeader(cacheName)
                    .build()
            }

            return cachedResponse
        }

        @JvmStatic
        private fun headerInterceptor(chain: Interceptor.Chain): Response {
            val original: Request = chain.request()
            val builder = original.newBuilder()

            // removeHeader drops both Accept-Encoding values added just above, so OkHttp's own
            // network layer asks for gzip and unpacks the body. The token is read on each request,
            // so a later login takes effect; the method and body are kept as they were.
            val request = builder.addHeader("Accept-Encoding", "gzip")
                .addHeader("Accept", "application/json")
                .addHeader("Content-Type", "application/json; charset=utf-8")
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Accept-Encoding", "")
                .removeHeader("Accept-Encoding")
                // The token saved at login identifies the user to every service.
                .addHeader("token", AppConstants.token)
                .method(original.method(), original.body())
                .build()

            return chain.proceed(request)
        }

    }

    init {
        val cacheFile = File(MyApplication.getContext().externalCacheDir, cacheName)
        // The cache size is 1024*1024*50 = 52,428,800 bytes.
        val cache = Cache(cacheFile, (1024 * 1024 * 50).toLong())

        clientBuilder.cache(cache)
        // Interceptors run in the order added, so the header step sees the forced-cache request
        // and builds from it, keeping that setting.
        clientBuilder.addInterceptor { chain -> ApiClient.cacheControlInterceptor(chain) }
        clientBuilder.addInterceptor { chain -> ApiClient.headerInterceptor(chain) }

        clientBuilder.connectTimeout(connectTimeout.toLong(), TimeUnit.SECONDS)
        clientBuilder.readTimeout(readTimeout.toLong(), TimeUnit.SECONDS)
        clientBuilder.writeTimeout(writeTimeout.toLong(), TimeUnit.SECONDS)
        clientBuilder.retryOnConnectionFailure(true)
        client = clientBuilder.build()
        retrofit = Retrofit.Builder()
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(baseUrl)
            .build()
        service = retrofit?.create(ApiService::class.java)
    }

    private object SingletonHolder {
        /**
         * JVM class initialisation creates this once, on first access, even with several threads.
         */
        val INSTANCE = ApiClient()
    }

    //修改baseUrl
    fun setBaseUrl(baseUrl: String) {
        // Callers already holding the old service keep its URL, and Retrofit rejects a base URL
        // whose path doesn't end in "/".
        retrofit = Retrofit.Builder()
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(baseUrl)
            .build()
        service = retrofit?.create(ApiService::class.java)
    }

    fun getApiService(): ApiService? {
        return service
    }

    /**
     * The service on the given base URL, made once per URL and kept.
     */
    @Synchronized
    fun getApiService(baseUrl: String): ApiService {
        return services.getOrPut(baseUrl) {
            Retrofit.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build()
                .create(ApiService::class.java)
        }
    }
}
