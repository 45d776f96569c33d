/*
 * Holds one chat message body as a mutable content string.
 */
package com.selrono.ochentayocho.entity

class LectureChatEntity(var content : String) {
}
