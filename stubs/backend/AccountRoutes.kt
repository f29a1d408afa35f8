// Part of the backend stand-in (see StandInServer.kt): tokens, SMS login (a plain stand-in of the
// sign-in service that still checks the code it sent), feedback, config and agreement pages.
package backend

import java.security.SecureRandom
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class AccountRoutes(private val server: StandInServer) {
    private val random = SecureRandom()
    private val codes = ConcurrentHashMap<String, String>()
    private val tokens = ConcurrentHashMap.newKeySet<String>()

    fun register() {
        server.route("/api/token", ::token)
        server.route("/api/sms/send", ::sendSms)
        server.route("/api/login", ::login)
        server.route("/api/feedback", ::feedback)
        server.route("/api/config", ::config)
        server.route("/api/agreements", ::agreements)
        server.route("/pages/", ::page)
    }

    private fun newToken(): String = UUID.randomUUID().toString().also { tokens.add(it) }

    /** A new token for the device; the token it sends along, if any, is replaced. */
    private fun token(call: Call) {
        if (call.header("deviceId").isNullOrEmpty()) return call.reply(400, "缺少设备号")
        call.field("token")?.let { tokens.remove(it) }
        call.reply(200, "ok", mapOf("token" to newToken()))
    }

    private fun sendSms(call: Call) {
        val phone = call.field("phone")
        if (phone == null || !phone.matches(Regex("^1[3-9]\\d{9}$"))) return call.reply(400, "手机号格式不正确")
        val code = "%04d".format(random.nextInt(10000))
        codes[phone] = code
        server.log("SMS code for $phone: $code")
        call.reply(200, "发送成功")
    }

    /** Needs a token this server issued and the code last sent to the phone; both are used up. */
    private fun login(call: Call) {
        val token = call.header("token")
        if (token == null || !tokens.contains(token)) return call.reply(401, "token过期，请重新获取")
        val phone = call.field("phone") ?: ""
        if (call.field("code") == null || codes[phone] != call.field("code")) return call.reply(400, "验证码错误")
        codes.remove(phone)
        tokens.remove(token)
        server.log("login $phone")
        call.reply(200, "登录成功", mapOf("token" to newToken()))
    }

    private fun feedback(call: Call) {
        val request = call.json()
        val content = request.get("content")?.asString?.trim()
        val contact = request.get("contactInformation")?.asString?.trim()
        if (content.isNullOrEmpty() || contact.isNullOrEmpty()) return call.reply(400, "反馈内容或联系方式为空")
        val number = synchronized(this) {
            server.feedbackFile.parentFile?.mkdirs()
            server.feedbackFile.appendText(request.toString() + "\n")
            server.feedbackFile.readLines().size
        }
        server.log("feedback #$number from $contact")
        call.reply(200, "ok", "感谢您的反馈（编号 $number）")
    }

    /** The config stored under the request's configKey; "{server}" in it becomes this server's address. */
    private fun config(call: Call) {
        val key = call.json().get("configKey")?.asString ?: ""
        val config = server.data.getAsJsonObject("configs").getAsJsonObject(key)
            ?: return call.reply(404, "没有配置 $key")
        val value = config.get("value").toString().replace("{server}", call.serverUrl)
        call.reply(200, "ok", mapOf("configValue" to value, "status" to config.get("status").asInt))
    }

    private fun agreements(call: Call) {
        val list = server.data.getAsJsonArray("agreements").map { it.asJsonObject }.map {
            mapOf("protocolType" to it.get("protocolType").asInt, "protocolUrl" to call.serverUrl + "pages/" + it.get("page").asString)
        }
        call.reply(200, "ok", list)
    }

    private fun page(call: Call) {
        val page = server.data.getAsJsonObject("pages").getAsJsonObject(call.path.removePrefix("/pages/"))
            ?: return call.page(404, "404", "没有这个页面")
        call.page(200, page.get("title").asString, page.get("text").asString)
    }
}
