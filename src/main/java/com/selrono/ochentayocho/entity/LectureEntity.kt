/*
 * Plain holder for a user's id, name, face, sign, sex and city.
 */
package com.selrono.ochentayocho.entity

class LectureEntity(var userId: Long, var name: String, var userFace: String, var sign: String, var sex: Int, var city: String) {
}
