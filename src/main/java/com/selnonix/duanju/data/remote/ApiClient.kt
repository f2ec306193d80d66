package com.selnonix.duanju.data.remote

import app.coin.PrefsStore
import com.google.gson.Gson
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app's one Retrofit client. Every call carries the login token in the "token" header.
 */
object ApiClient {
    /**
     * The server's base URL, a setting: the system property hsplay.api.base when set, else the
     * app's own host.
     */
    val baseUrl: String = System.getProperty("hsplay.api.base") ?: "${ApiService.HOST_URL}/api/"

    private val gson = Gson()

    private val client = OkHttpClient.Builder()
        .addInterceptor { chain ->
            var url = chain.request().url
            // Absolute URLs on the app's own host (sign-in) go to the configured server too.
            val base = baseUrl.toHttpUrl()
            if (url.host == ApiService.HOST_URL.toHttpUrl().host) {
                url = url.newBuilder().scheme(base.scheme).host(base.host).port(base.port).build()
            }
            chain.proceed(chain.request().newBuilder().url(url).header("token", PrefsStore.token).build())
        }
        .build()

    val api: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(ApiService::class.java)
    }

    /** A JSON body of the map's entries. */
    fun toBody(map: Map<String, Any?>): RequestBody =
        gson.toJson(map).toRequestBody("application/json; charset=utf-8".toMediaType())

    /** The server's msg from an HTTP error's body, or null. */
    fun serverMsg(e: Throwable): String? = runCatching {
        gson.fromJson((e as HttpException).response()?.errorBody()?.string(), ApiResult::class.java)?.msg
    }.getOrNull()
}
