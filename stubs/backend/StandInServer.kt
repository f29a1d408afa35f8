// Stand-in for the app's backend, which can't be had here: a small HTTP server on this machine
// (the JDK's com.sun.net.httpserver) that does the backend's work for the app's calls. Each route
// file registers its handlers in the init block below, one line per file. Version config, pages
// and agreement links come from the data file (default stubs/backend/server-data.json); feedback
// is appended to a file. Start: see README.md (main below: [port] [data file] [feedback file]).
package backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList

class StandInServer(port: Int, dataFile: File, val feedbackFile: File) {
    val data: JsonObject = JsonParser().parse(dataFile.readText()).asJsonObject
    val log = CopyOnWriteArrayList<String>()
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    val baseUrl: String get() = "http://127.0.0.1:${http.address.port}/"

    init {
        AccountRoutes(this).register()
        EffectRoutes(this).register()
    }

    /** Serves every request whose path starts with path; an uncaught failure answers code 500. */
    fun route(path: String, handler: (Call) -> Unit) {
        http.createContext(path) { exchange ->
            val call = Call(exchange)
            try {
                handler(call)
            } catch (e: Exception) {
                call.reply(500, e.toString())
            }
        }
    }

    fun log(text: String) {
        log.add(text)
        println("[stand-in server] $text")
    }

    fun start(): StandInServer {
        http.start()
        log("listening on $baseUrl")
        return this
    }

    fun stop() = http.stop(0)
}

/** One request: its headers, form fields or JSON body, and the reply. */
class Call(private val exchange: HttpExchange) {
    val path: String = exchange.requestURI.path
    val body: String = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
    private val form: Map<String, String> by lazy {
        body.split("&").filter { it.contains("=") }.associate {
            val (name, value) = it.split("=", limit = 2)
            URLDecoder.decode(name, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }
    }

    /** The address the client reached this server under, e.g. "http://127.0.0.1:8089/". */
    val serverUrl: String get() = "http://" + header("Host") + "/"

    fun header(name: String): String? = exchange.requestHeaders.getFirst(name)

    fun field(name: String): String? = form[name]

    fun json(): JsonObject = JsonParser().parse(body).asJsonObject

    /** The backend's reply: HTTP 200 with {"code", "message", "data"}; code 200 is success. */
    fun reply(code: Int, message: String, data: Any? = null) {
        send("application/json", Gson().toJson(mapOf("code" to code, "message" to message, "data" to data)), 200)
    }

    fun page(status: Int, title: String, text: String) {
        send("text/html", "<html><head><meta charset=\"utf-8\"><title>$title</title></head><body><h3>$title</h3><p>$text</p></body></html>", status)
    }

    private fun send(type: String, text: String, status: Int) {
        val bytes = text.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.set("Content-Type", "$type; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}

fun main(args: Array<String>) {
    StandInServer(
        args.getOrNull(0)?.toInt() ?: 8089,
        File(args.getOrNull(1) ?: "stubs/backend/server-data.json"),
        File(args.getOrNull(2) ?: "target/feedback.jsonl")
    ).start()
}
