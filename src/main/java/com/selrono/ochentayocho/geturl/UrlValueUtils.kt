package com.selrono.ochentayocho.geturl

import com.selrono.ochentayocho.utils.PropertiesUtil

/**
 * The API base address (no trailing slash), kept in the preferences. "" means none has been
 * resolved yet.
 */
object UrlValueUtils {
    private const val API_URL = "API_URL"

    fun getApiUrl(): String {
        return PropertiesUtil.getInstance().getString(API_URL, "") ?: ""
    }

    fun setApiUrl(url: String) {
        PropertiesUtil.getInstance().setString(API_URL, url)
    }
}
