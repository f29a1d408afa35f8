package com.app.support

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import backend.StandInServer
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler
import java.io.File
import java.util.concurrent.TimeUnit

/** The backend stand-in on a free port of this machine, with the app's base-URL setting pointed at it. */
fun startAccountServer(dataFile: File = File("stubs/backend/server-data.json")): StandInServer {
    val server = StandInServer(0, dataFile, File.createTempFile("feedback", ".jsonl")).start()
    System.setProperty("api.base.url", server.baseUrl)
    return server
}

/** The SMS codes the server logged for the phone, oldest first. */
fun StandInServer.smsCodes(phone: String): List<String> =
    log.filter { it.startsWith("SMS code for $phone: ") }.map { it.substringAfterLast(' ') }

/** Runs the main looper until the condition holds (replies of the server arrive on other threads). */
fun awaitAccount(timeoutMs: Long = 20000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        assertTrue("timed out", System.currentTimeMillis() < end)
        Thread.sleep(20)
    }
}

fun setOnline(online: Boolean) {
    val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val caps = ShadowNetworkCapabilities.newInstance()
    if (online) shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
    shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
}

/** The clock of the 2 s click throttle: advance it between two clicks on the same view. */
fun throttleClock(): TestScheduler {
    val scheduler = TestScheduler()
    RxJavaHooks.setOnComputationScheduler { scheduler }
    return scheduler
}

fun TestScheduler.pass() = advanceTimeBy(3, TimeUnit.SECONDS)
