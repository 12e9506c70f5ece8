package cn.briletia.gumpert.common.utils.ext

/** Digest algorithms, each named as MessageDigest knows it. */
enum class Hash { MD5, SHA1, SHA224, SHA256, SHA384, SHA512 }
