package cn.raldelio.model.vehiclesmart.model.beans

import java.io.Serializable

/**
 * unread_count is its own field, not derived from the messages' is_read values.
 */
data class MessageGroup(
    var messages: ArrayList<Message> = ArrayList(),
    var unread_count: Int = 0
) : Serializable

data class Message(
    var id: Int = 0,
    var title: String = "",
    var content: String = "",
    var created_at: String = "",
    var target: String = "",
    var is_read: Int = 0
) : Serializable
