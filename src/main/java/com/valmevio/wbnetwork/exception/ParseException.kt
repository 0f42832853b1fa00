package com.valmevio.wbnetwork.exception

import java.io.IOException

/**
 * 数据解析失败的时候抛出
 */
class ParseException(val code: String, message: String?, throwable: Throwable) : IOException(message)
