/*
 * Serves as the Gson target for the update check answer; fields absent from the JSON keep their
 * empty defaults.
 */
package com.selrono.ochentayocho.update

/**
 * The answer of the API's checkAppVersion.
 */
class UpdateBean {
    var code: Int = 0
    var data: Data = Data()

    class Data {
        var title: String = ""
        var description: String = ""
        var app_download_url: String = ""
        var color: String = ""
        var background_image: String = ""
        var app_channel_status: String = ""
    }
}
