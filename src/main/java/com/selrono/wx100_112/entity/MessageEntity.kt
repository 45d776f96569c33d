package com.selrono.wx100_112.entity

/**
 * One stored conversation as the message list shows it: the other user and the last message sent.
 */
class MessageEntity(var id: Long, var userId: Long, var name: String, var userFace: String, var lastMessage: String, var time: Long)
