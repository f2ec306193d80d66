/*
 * Declares the backend's HTTP endpoints as a Retrofit interface. Each method is a suspend function
 * whose call result is wrapped in ApiResult. Paginated lists come wrapped in PageData, and single
 * items or flat lists are returned directly. Almost every call takes a caller-built RequestBody,
 * so the content type and fields are decided where the body is created. Relative paths resolve
 * against the Retrofit base URL, but the sign-in call uses a full URL, which Retrofit uses in
 * place of that base.
 */
package com.selnonix.duanju.data.remote

import com.google.gson.JsonElement
import com.selnonix.duanju.data.model.AdConfig
import com.selnonix.duanju.data.model.Article
import com.selnonix.duanju.data.model.ArticleDetail
import com.selnonix.duanju.data.model.Banner
import com.selnonix.duanju.data.model.Book
import com.selnonix.duanju.data.model.Category
import com.selnonix.duanju.data.model.Chapter
import com.selnonix.duanju.data.model.CoinConfig
import com.selnonix.duanju.data.model.CsjLikeData
import com.selnonix.duanju.data.model.Drama
import com.selnonix.duanju.data.model.Hear
import com.selnonix.duanju.data.model.IndexData
import com.selnonix.duanju.data.model.KefuInfo
import com.selnonix.duanju.data.model.LikeItem
import com.selnonix.duanju.data.model.LoginData
import com.selnonix.duanju.data.model.MoneyLog
import com.selnonix.duanju.data.model.PosterInfo
import com.selnonix.duanju.data.model.TeamRecord
import com.selnonix.duanju.data.model.UploadResult
import com.selnonix.duanju.data.model.User
import com.selnonix.duanju.data.model.WalletInfo
import com.selnonix.duanju.data.model.WechatBindInfo
import com.selnonix.duanju.data.model.WelfareInfo
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.QueryMap

/**
 * Retrofit builds the implementation at runtime, so every method needs an HTTP verb annotation.
 * Adding a parameter without a Retrofit annotation fails when the implementation is created.
 */
interface ApiService {

    // ─── 内容: 短剧 (qingfeng/drama) ───
    @POST("qingfeng/drama/dramalist")
    suspend fun dramaList(@Body body: RequestBody): ApiResult<List<Drama>>

    // ─── 内容: 有声书 (qingfeng/hear) ───
    @POST("qingfeng/hear/hearlist")
    suspend fun hearList(@Body body: RequestBody): ApiResult<PageData<Hear>>

    /**
     * Returns one Hear item, not a page, so no paging fields come back with it.
     */
    @POST("qingfeng/hear/hearinfo")
    suspend fun hearInfo(@Body body: RequestBody): ApiResult<Hear>

    /**
     * The chapters come back paged, so a caller walks currentPage up to lastPage. All PageData
     * fields are nullable, so they need null checks.
     */
    @POST("qingfeng/hear/hearmulu")
    suspend fun hearMulu(@Body body: RequestBody): ApiResult<PageData<Chapter>>

    /**
     * Returns a single Chapter, unlike the paged chapter list above.
     */
    @POST("qingfeng/hear/hearinit")
    suspend fun hearInit(@Body body: RequestBody): ApiResult<Chapter>

    /**
     * With a payload of Any, Gson leaves the data untyped, as maps, lists, numbers or strings.
     * Callers should rely on ApiResult's status, not on the payload shape.
     */
    @POST("qingfeng/hear/hearorder")
    suspend fun hearOrder(@Body body: RequestBody): ApiResult<Any>

    // ─── 内容: 经典 (qingfeng/book) ───
    @POST("qingfeng/book/booklist")
    suspend fun bookList(@Body body: RequestBody): ApiResult<PageData<Book>>

    /**
     * The same request and response pattern as the Hear calls, but it returns Book.
     */
    @POST("qingfeng/book/bookinfo")
    suspend fun bookInfo(@Body body: RequestBody): ApiResult<Book>

    @POST("qingfeng/book/bookmulu")
    suspend fun bookMulu(@Body body: RequestBody): ApiResult<PageData<Chapter>>

    @POST("qingfeng/book/bookchapter")
    suspend fun bookChapter(@Body body: RequestBody): ApiResult<Chapter>

    @POST("qingfeng/book/bookinit")
    suspend fun bookInit(@Body body: RequestBody): ApiResult<Chapter>

    @POST("qingfeng/book/bookorder")
    suspend fun bookOrder(@Body body: RequestBody): ApiResult<Any>

    // ─── 内容: 文章 / 客服 (qingfeng/article) ───
    @POST("qingfeng/article/getinfo")
    suspend fun articleInfo(@Body body: RequestBody): ApiResult<ArticleDetail>

    @POST("qingfeng/article/articlelist")
    suspend fun articleList(@Body body: RequestBody): ApiResult<PageData<Article>>

    /**
     * A POST with no body parameter, so Retrofit sends an empty request body.
     */
    @POST("qingfeng/article/getkefu")
    suspend fun kefuInfo(): ApiResult<KefuInfo>

    // ─── 公共: 分类 / Banner / 广告配置 / 币率 ───
    @POST("qingfeng/category/getlist")
    suspend fun categoryList(@Body body: RequestBody): ApiResult<List<Category>>

    @POST("qingfeng/index/banners")
    suspend fun banners(@Body body: RequestBody): ApiResult<List<Banner>>

    @POST("common/adconfig")
    suspend fun adConfig(): ApiResult<AdConfig>

    @POST("common/coinconfig")
    suspend fun coinConfig(): ApiResult<CoinConfig>

    /**
     * The only GET here. The map entries become query parameters, and the result stays a raw
     * JsonElement so the caller parses its shape itself.
     */
    @GET("qingfeng/index/appupdatehs")
    suspend fun appUpdateHs(@QueryMap params: Map<String, String>): ApiResult<JsonElement>

    @POST("qingfeng/poster/info")
    suspend fun posterInfo(): ApiResult<PosterInfo>

    @POST("qingfeng/index/index")
    suspend fun indexData(): ApiResult<IndexData>

    /**
     * Returns a TeamRecord for the given body, not a page.
     */
    @POST("qingfeng/index/record")
    suspend fun indexRecord(@Body body: RequestBody): ApiResult<TeamRecord>

    @POST("qingfeng/index/report")
    suspend fun report(@Body body: RequestBody): ApiResult<Any>

    // ─── 公共: 上传 ───
    @Multipart
    @POST("common/upload")
    suspend fun commonUpload(
        @Part file: MultipartBody.Part,
    ): ApiResult<UploadResult>

    // ─── 公共: 鉴权 + 个人中心 ───
    @POST("user/register")
    suspend fun register(@Body body: RequestBody): ApiResult<User>

    /**
     * Unlike register and wechatLogin, which return User, login returns the LoginData model.
     */
    @POST("user/login")
    suspend fun login(@Body body: RequestBody): ApiResult<LoginData>

    @POST("user/profile")
    suspend fun userProfile(@Body body: RequestBody): ApiResult<User>

    @POST("user/attestation")
    suspend fun userAttestation(@Body body: RequestBody): ApiResult<Any>

    @POST("user/index")
    suspend fun userIndex(): ApiResult<User>

    /**
     * 微信登录.
     */
    @POST("user/wechatLogin")
    suspend fun wechatLogin(@Body body: RequestBody): ApiResult<User>

    @POST("qingfeng/wechatTransfer/checkWechatBind")
    suspend fun checkWechatBind(): ApiResult<WechatBindInfo>

    /**
     * The response data is untyped, so the outcome has to come from ApiResult's status.
     */
    @POST("qingfeng/wechatTransfer/withdrawToWechat")
    suspend fun withdrawToWechat(@Body body: RequestBody): ApiResult<Any>

    // ─── 用户: 余额 / 福利 / 日志 ───
    @POST("qingfeng/user_money/index")
    suspend fun userMoneyIndex(): ApiResult<WalletInfo>

    /**
     * The only form-encoded call. The map entries are sent as form fields instead of a
     * caller-built body, and Retrofit requires this FieldMap because of the FormUrlEncoded
     * annotation.
     */
    @FormUrlEncoded
    @POST("qingfeng/user_money/getlog")
    suspend fun userMoneyGetlog(
        @FieldMap params: Map<String, String>,
    ): ApiResult<PageData<MoneyLog>>

    /**
     * Reports a score through the body, and the reply data is untyped.
     */
    @POST("qingfeng/welfare/addScore")
    suspend fun welfareAddScore(@Body body: RequestBody): ApiResult<Any>

    @POST("qingfeng/welfare/init")
    suspend fun welfareInit(): ApiResult<WelfareInfo>

    @POST("qingfeng/welfare/exchange")
    suspend fun welfareExchange(@Body body: RequestBody): ApiResult<Any>

    @POST("qingfeng/like/del")
    suspend fun likeDel(@Body body: RequestBody): ApiResult<Any>

    /**
     * The data is a Boolean, so a missing or null value must be handled separately from false.
     */
    @POST("qingfeng/like/getstatus")
    suspend fun likeGetStatus(@Body body: RequestBody): ApiResult<Boolean>

    // ─── 用户: 签到 + 点赞 (addons/signin + qingfeng/like) ───
    @POST("https://api.example/addons/signin/api.index/dosign")
    suspend fun signDoSign(): ApiResult<Any>

    /**
     * Shares its path with likeLogCsj below. The same endpoint is parsed here as
     * PageData<LikeItem>, so which method to call depends on the response shape the body asks for.
     */
    @POST("qingfeng/like/likelog")
    suspend fun likeLog(@Body body: RequestBody): ApiResult<PageData<LikeItem>>

    /**
     * Reads the same likelog response as CsjLikeData. Gson leaves any fields that don't match as
     * null.
     */
    @POST("qingfeng/like/likelog")
    suspend fun likeLogCsj(@Body body: RequestBody): ApiResult<CsjLikeData>

    @POST("qingfeng/like/add")
    suspend fun likeAdd(@Body body: RequestBody): ApiResult<Any>

    @POST("qingfeng/browse/addlog")
    suspend fun browseAddlog(@Body body: RequestBody): ApiResult<Any>

    /**
     * HOST_URL is a compile-time constant holding the same host that the sign-in call writes out
     * in full.
     */
    companion object {
        const val HOST_URL = "https://api.example"
    }
}
