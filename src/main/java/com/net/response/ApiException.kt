package com.net.response

/** A reply whose code is not 200. */
class ApiException(val code: Int, message: String) : Exception(message)
