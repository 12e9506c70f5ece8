package cn.briletia.gumpert.common.model

/** A failed call: the server's status (or -1 when there was no answer) and its message. */
class APIException(val status: Int, val msg: String) : Exception(msg)
