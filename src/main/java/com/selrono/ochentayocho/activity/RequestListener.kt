package com.selrono.ochentayocho.activity

/**
 * Result of BaseActivity.checkUrl: success once an API address is stored, fail when no proxy answered.
 */
interface RequestListener {
    fun success()
    fun fail()
}
