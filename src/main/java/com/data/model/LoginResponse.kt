package com.data.model

/** Reply of the login and token calls. */
data class LoginResponse(val token: String?)
