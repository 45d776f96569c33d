package com.selrono.ochentayocho.http

/**
 * One answer of the API: the envelope's code and msg, and its data field as JSON text.
 */
class NetWordResult {
    var code: Int = 0
    var msg: String = ""
    var data: String = ""
}
