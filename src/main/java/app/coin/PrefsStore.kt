/*
 * Keeps the login session, profile, theme flag and cached JSON configs in one private
 * SharedPreferences file behind a singleton. init must run before any other member, because every
 * accessor goes through the lateinit preferences handle. Writers use the core-ktx edit block,
 * which applies changes asynchronously. Readers turn a missing string into an empty string, or
 * into null for the two config JSONs.
 */
package app.coin

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.selnonix.duanju.data.model.User

object PrefsStore {
    private lateinit var sp: SharedPreferences

    fun init(context: Context) {
        sp = context.applicationContext.getSharedPreferences("hsplay_pref", Context.MODE_PRIVATE)
    }

    val token: String
        get() = sp.getString("token", "") ?: ""

    /**
     * A null token is stored as an empty string, which makes isLoggedIn false.
     */
    fun setToken(value: String?) = sp.edit { putString("token", value ?: "") }

    val avatar: String
        get() = sp.getString("avatar", "") ?: ""

    /**
     * Unlike setToken, null is passed through, and SharedPreferences treats a null string as
     * removing the key, so avatar then reads as empty.
     */
    fun setAvatar(value: String?) = sp.edit { putString("avatar", value) }

    val nickname: String
        get() = sp.getString("nickname", "") ?: ""

    fun setNickname(value: String?) = sp.edit { putString("nickname", value) }

    fun isNightMode(): Boolean = sp.getBoolean("night_mode", false)
    fun setNightMode(value: Boolean) = sp.edit { putBoolean("night_mode", value) }

    fun getLong(key: String, def: Long) = sp.getLong(key, def)
    fun putLong(key: String, v: Long) = sp.edit { putLong(key, v) }

    /** 完整用户对象：存基础字段及 SVIP 等状态 */
    fun saveUser(user: User) = sp.edit {
        putInt("user_id", user.id)
        putString("nickname", user.nickname)
        putString("avatar", user.avatar)
        putString("coin", user.coin)
        // Null numeric fields are stored as 0, which matches the defaults of getZongdu, getTingdu
        // and getSvipLevel.
        putInt("is_svip", user.isSvip ?: 0)
        putInt("zongdu", user.zongdu ?: 0)
        putInt("tingdu", user.tingdu ?: 0)
        putInt("svip_level", user.svipLevel ?: 0)
        putString("svip_name", user.svipName)
        putString("svip_end", user.svipEnd)
    }

    /**
     * Writes only the basic keys, so zongdu, tingdu and the SVIP level, name and end date from an
     * earlier saveUser stay in place.
     */
    fun saveBasicUser(id: Int, nickname: String?, avatar: String?, coin: String?, isSvip: Int?) = sp.edit {
        putInt("user_id", id)
        putString("nickname", nickname)
        putString("avatar", avatar)
        putString("coin", coin)
        putInt("is_svip", isSvip ?: 0)
    }

    /** 广告配置 JSON */
    fun getAdConfig(): String? = sp.getString("ad_config", null)
    fun setAdConfig(value: String?) = sp.edit { putString("ad_config", value) }

    /** 度币配置 JSON */
    fun getCoinConfig(): String? = sp.getString("coin_config", null)
    fun setCoinConfig(value: String?) = sp.edit { putString("coin_config", value) }

    fun getZongdu(): Int = sp.getInt("zongdu", 0)
    fun getTingdu(): Int = sp.getInt("tingdu", 0)
    fun getSvipLevel(): Int = sp.getInt("svip_level", 0)

    /**
     * Removes only session and profile keys, so night mode, both config JSONs and anything written
     * through putLong survive.
     */
    fun clearSession() = sp.edit {
        remove("token")
        remove("user_id")
        remove("nickname")
        remove("avatar")
        remove("coin")
        remove("is_svip")
        remove("zongdu")
        remove("tingdu")
        remove("svip_level")
        remove("svip_name")
        remove("svip_end")
    }

    val isLoggedIn: Boolean get() = token.isNotEmpty()
    /**
     * The property getter already compiles to isLoggedIn(), so this function needs another JVM
     * name to avoid a signature clash.
     */
    @JvmName("isLoggedInCall") fun isLoggedIn() = isLoggedIn

    val instance get() = this
}
