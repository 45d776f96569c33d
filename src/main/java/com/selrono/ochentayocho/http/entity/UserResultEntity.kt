package com.selrono.ochentayocho.http.entity

import java.io.Serializable

/**
 * A user as the API's getUserList gives it.
 */
class UserResultEntity : Serializable {
    var userId: Long = 0
    var nick: String = ""
    var face: String = ""
    var sign: String = ""
    var sex: Int = 0
    var age: Int = 0
    var constellation: String = ""
    var city: String = ""
}
