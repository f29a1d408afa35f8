/*
 * Calls AuthRepository against the account server from startAccountServer, which is started fresh
 * before each test and stopped after it. Each refusal comes back as ApiResult.Error, and its
 * exception message carries the server's text. message casts the outcome to Error, so a Success
 * fails the test with a ClassCastException.
 */
package com.app

import app.auth.base.data.AuthRepository
import backend.StandInServer
import com.app.support.startAccountServer
import com.model.bean.ConfigRequest
import com.model.bean.FeedbackRequest
import com.model.entity.ApiResult
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthRepositoryTest {
    private lateinit var server: StandInServer
    private val repository = AuthRepository()

    @Before
    fun setUp() {
        server = startAccountServer()
    }

    @After
    fun tearDown() = server.stop()

    private fun message(outcome: ApiResult<*>): String = (outcome as ApiResult.Error).exception.message!!

    @Test
    fun refusedCallsGiveTheServersMessage() = runBlocking {
        val headers = mapOf("token" to "never-issued")
        // A token the server never issued is refused with the server's expiry message.
        assertEquals("token过期，请重新获取", message(repository.login(headers, "13812345678", "1234")))
        assertEquals("手机号格式不正确", message(repository.getSMS(emptyMap(), "123", "login")))
        // endsWith allows some text in front of the server's own message.
        assertTrue(message(repository.getFeedback(FeedbackRequest())).endsWith("反馈内容或联系方式为空"))
        val config = ConfigRequest().apply { configKey = "no_such_key" }
        assertTrue(message(repository.getUpdateStatus(config)).endsWith("没有配置 no_such_key"))
    }

    @Test
    fun droppedConnectionGivesAnErrorNotACrash() = runBlocking {
        // Stopping the server first makes each call fail to connect; the repository returns an
        // Error instead of throwing.
        server.stop()
        val outcome = repository.getFeedback(FeedbackRequest().apply { content = "x"; contactInformation = "13812345678" })
        assertTrue(message(outcome).contains("ConnectException"))
        assertTrue(repository.getUpdateStatus(ConfigRequest()) is ApiResult.Error)
    }
}
