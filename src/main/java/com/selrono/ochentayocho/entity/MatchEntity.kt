/*
 * Holds the same user fields as LectureEntity, plus an age value.
 */
package com.selrono.ochentayocho.entity

class MatchEntity(var userId: Long, var name: String, var userFace: String, var sign: String, var sex: Int, var city: String, var age: Int)
