package com.data.model

/** Posted on EventBus once the user has logged in. */
data class LoginEvent(val state: String)
