// Stand-in for the app's server (the real one can't be had here), kept in memory, for tests and for
// running the app: answers every @POST of RequestAPI from state built by the calls themselves, plus
// the upload/file endpoints of the Qiniu stand-in.
package stubs.server

import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.zip.CRC32
import java.util.zip.Deflater

/** An answer with a non-"0" code: the envelope carries [code], the message and a null resp. */
internal class ApiError(val code: String, message: String) : RuntimeException(message)

internal fun fail(code: String, msg: String): Nothing = throw ApiError(code, msg)

/** Error codes. The client checks 200003, 200006, 300003, 300025 and 300026 itself. */
internal object Codes {
    const val WRONG = "100001"      // wrong password / verify code
    const val PARAM = "100002"      // a missing or malformed field
    const val NOT_FOUND = "100003"  // no such course, class, order, plan, task, medal, message or city
    const val STATE = "100004"      // not allowed now (order exists, class full, plan going on, ...)
    const val NO_CHILD = "100005"   // no child yet, or the studentId is not this user's
    const val ACCOUNT_EXIST = "200003"
    const val ACCOUNT_NOT_EXIST = "200006"
    const val TOKEN = "300003"
    const val WX_UNBOUND = "300025"
    const val ALREADY_BOUND = "300026"
}

/** One API call: the form fields, the token header, and who it resolves to. */
internal class Call(val srv: StandInServer, val p: Map<String, String>, val token: String) {
    val st: State get() = srv.state
    val cat: Catalogue get() = srv.cat

    fun s(key: String) = p[key].orEmpty().trim()

    /** Null when logged out (empty token); an unknown or expired token is an error. */
    fun userOrNull(): User? {
        if (token.isEmpty()) return null
        return st.userByToken(token) ?: fail(Codes.TOKEN, "登录已失效，请重新登录")
    }

    fun user(): User = userOrNull() ?: fail(Codes.TOKEN, "请先登录")

    /** The sent studentId (it must be this user's), or the user's current child when none is sent. */
    fun student(u: User): Student = studentOrNull(u) ?: fail(Codes.NO_CHILD, "请先添加孩子信息")

    fun studentOrNull(u: User?): Student? {
        if (u == null) return null
        val id = s("studentId")
        if (id.isEmpty()) return st.currentStudent(u)
        return st.studentsOf(u).firstOrNull { it.studentId == id } ?: fail(Codes.NO_CHILD, "孩子信息不存在")
    }

    fun need(key: String): String = s(key).ifEmpty { fail(Codes.PARAM, "缺少参数$key") }

    /** Absolute URL for a catalogue path ("files/catalogue/x.png"); full URLs pass through. */
    fun img(path: String?): String = when {
        path.isNullOrEmpty() -> ""
        path.startsWith("http://") || path.startsWith("https://") -> path
        else -> srv.baseUrl + path.trimStart('/')
    }
}

class StandInServer(catalogue: File = File("stubs/server/catalogue.json")) {
    internal val cat = Catalogue.load(catalogue)
    internal val state = State(cat)
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val routes: Map<String, (Call) -> Any> = accountRoutes + homeRoutes + planRoutes + courseRoutes + taskRoutes
    private var http: HttpServer? = null
    private var pool: ExecutorService? = null

    /** "http://127.0.0.1:PORT/" once started. */
    val baseUrl: String
        get() = "http://127.0.0.1:${http?.address?.port ?: error("StandInServer is not started")}/"

    fun start(): StandInServer {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex -> handle(ex) }
        pool = Executors.newCachedThreadPool { r -> Thread(r, "stand-in-server").apply { isDaemon = true } }
        server.executor = pool
        server.start()
        http = server
        return this
    }

    fun stop() {
        http?.stop(0)
        pool?.shutdownNow()
        http = null
        pool = null
    }

    // ---- hooks for tests ----
    /** The last code sent to [mobile] by user/sendVerifyCode and not used yet. */
    fun verifyCode(mobile: String): String? = synchronized(state) { state.codes[mobile]?.code }

    /** Billing stand-in: marks the order paid (its student is then enrolled). False if unknown or cancelled. */
    fun markPaid(orderId: String): Boolean = synchronized(state) { state.markPaid(orderId) }

    fun expireToken(token: String) { synchronized(state) { state.tokens.remove(token) } }

    fun expireAllTokens() { synchronized(state) { state.tokens.clear() } }

    /** Moves the punch tasks' start and clock days back by [days], as if that many days had passed. */
    fun passDays(days: Long) = synchronized(state) {
        val moved = state.studentTasks.map { t ->
            StudentTask(t.id, t.studentId, t.taskId, t.startDate.minusDays(days), t.addTime).also { n ->
                t.clocks.mapTo(n.clocks) { Clock(it.date.minusDays(days), it.time, it.message, it.images) }
            }
        }
        state.studentTasks.clear()
        state.studentTasks += moved
    }

    // ---- HTTP ----
    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path.trimStart('/')
            when {
                ex.requestMethod == "GET" && path.startsWith("files/") -> serveFile(ex, path.removePrefix("files/"))
                ex.requestMethod == "GET" && path == "h5/privacyPolicy.html" -> page(ex, "隐私政策")
                ex.requestMethod == "GET" && path == "h5/buyPolicy.html" -> page(ex, "购买协议")
                ex.requestMethod == "GET" && path == "h5/pay.html" -> webPay(ex)
                ex.requestMethod == "POST" && path == "upload" -> upload(ex)
                ex.requestMethod == "POST" && path in routes -> api(ex, routes.getValue(path))
                else -> send(ex, 404, "application/json", """{"error":"no such path: $path"}""".toByteArray())
            }
        } catch (e: Exception) {
            e.printStackTrace()
            runCatching { send(ex, 500, "application/json", """{"error":"server error"}""".toByteArray()) }
        } finally {
            ex.close()
        }
    }

    private fun api(ex: HttpExchange, route: (Call) -> Any) {
        val form = parseForm(String(ex.requestBody.readBytes(), Charsets.UTF_8))
        val token = ex.requestHeaders.getFirst("token").orEmpty()
        val (code, msg, resp) = try {
            val result = synchronized(state) {
                state.sweep()
                route(Call(this, form, token))
            }
            Triple("0", "成功", gson.toJson(result))
        } catch (e: ApiError) {
            Triple(e.code, e.message.orEmpty(), "null")
        } catch (e: Exception) {
            e.printStackTrace()
            Triple("500000", "服务器开小差了，请稍后再试", "null")
        }
        val body = """{"code":${gson.toJson(code)},"msg":${gson.toJson(msg)},"resp":$resp}"""
        send(ex, 200, "application/json; charset=utf-8", body.toByteArray(Charsets.UTF_8))
    }

    private fun parseForm(body: String): Map<String, String> = body.split('&').filter { it.isNotEmpty() }.associate {
        val i = it.indexOf('=')
        val k = if (i < 0) it else it.substring(0, i)
        val v = if (i < 0) "" else it.substring(i + 1)
        URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
    }

    /** Qiniu stand-in: multipart fields token, key, file. */
    private fun upload(ex: HttpExchange) {
        val type = ex.requestHeaders.getFirst("Content-Type").orEmpty()
        val boundary = type.substringAfter("boundary=", "").trim('"')
        val parts = if (boundary.isEmpty()) emptyMap() else parseMultipart(ex.requestBody.readBytes(), boundary)
        val token = parts["token"]?.let { String(it, Charsets.UTF_8) }.orEmpty()
        val key = parts["key"]?.let { String(it, Charsets.UTF_8) }.orEmpty()
        val file = parts["file"]
        val error = synchronized(state) {
            val issued = state.uploadTokens[token]
            when {
                // A token counts here only if this server issued it, and only for an hour after
                // that. Qiniu instead checks the deadline written into the signed upload token
                // itself.
                issued == null || System.currentTimeMillis() - issued > 3600_000 -> "bad token"
                key.isEmpty() -> "missing key"
                file == null -> "missing file"
                else -> { state.files[key] = file; null }
            }
        }
        if (error != null) {
            send(ex, if (error == "bad token") 401 else 400, "application/json", gson.toJson(mapOf("error" to error)).toByteArray())
            return
        }
        // The hash sent back here is the file's MD5 in hex, unlike Qiniu, whose upload answer
        // carries its own etag of the file, so a check of the hash against Qiniu's etag will not
        // match here.
        val hash = MessageDigest.getInstance("MD5").digest(file!!).joinToString("") { "%02x".format(it) }
        send(ex, 200, "application/json", gson.toJson(mapOf("key" to key, "hash" to hash)).toByteArray())
    }

    /** Splits a multipart body; bytes go through ISO-8859-1, which maps each byte to one char. */
    private fun parseMultipart(body: ByteArray, boundary: String): Map<String, ByteArray> {
        val text = String(body, Charsets.ISO_8859_1)
        val out = mutableMapOf<String, ByteArray>()
        for (part in text.split("--$boundary")) {
            val headEnd = part.indexOf("\r\n\r\n")
            if (headEnd < 0) continue
            val head = part.substring(0, headEnd)
            val name = Regex("; name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: continue
            out[name] = part.substring(headEnd + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        }
        return out
    }

    private fun serveFile(ex: HttpExchange, key: String) {
        val bytes = synchronized(state) { state.files[key] }
        when {
            bytes != null -> send(ex, 200, contentType(key), bytes)
            key.startsWith("catalogue/") -> send(ex, 200, "image/png", png(key))
            else -> send(ex, 404, "application/json", """{"error":"no such file"}""".toByteArray())
        }
    }

    private fun contentType(key: String) = when (key.substringAfterLast('.', "").lowercase()) {
        "png" -> "image/png"
        "gif" -> "image/gif"
        "webp" -> "image/webp"
        "mp4" -> "video/mp4"
        else -> "image/jpeg"
    }

    /** The pages the app links to: a title and a line, no more. */
    private fun page(ex: HttpExchange, title: String, body: String = "<p>Stand-in page.</p>") = send(ex, 200, "text/html; charset=utf-8",
            "<html><head><title>$title</title></head><body><h1>$title</h1>$body</body></html>".toByteArray())

    /** The web pay way's page: shows the order that its payfortoken (Base64 of the URL-encoded token) names; it pays nothing. */
    private fun webPay(ex: HttpExchange) {
        val encoded = parseForm(ex.requestURI.rawQuery.orEmpty())["payfortoken"].orEmpty()
        val token = runCatching { URLDecoder.decode(String(Base64.getDecoder().decode(encoded), Charsets.UTF_8), "UTF-8") }.getOrDefault("")
        val lines = synchronized(state) { state.webPayLines(token) }
        if (lines == null) send(ex, 404, "application/json", """{"error":"no such order"}""".toByteArray())
        else page(ex, "网页支付", lines + "<p>Stand-in page: it pays nothing.</p>")
    }

    private fun send(ex: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
    }

    /** A 16x16 PNG of one colour picked from the name, so catalogue pictures differ. */
    private fun png(name: String): ByteArray {
        val rgb = name.hashCode()
        val size = 16
        val raw = ByteArrayOutputStream()
        repeat(size) {
            raw.write(0)
            repeat(size) { raw.write(rgb shr 16 and 0xff); raw.write(rgb shr 8 and 0xff); raw.write(rgb and 0xff) }
        }
        val deflater = Deflater().apply { setInput(raw.toByteArray()); finish() }
        val buf = ByteArray(4096)
        val idat = ByteArrayOutputStream()
        while (!deflater.finished()) idat.write(buf, 0, deflater.deflate(buf))
        val out = ByteArrayOutputStream()
        val data = DataOutputStream(out)
        data.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
        fun chunk(type: String, body: ByteArray) {
            data.writeInt(body.size)
            val tb = type.toByteArray(Charsets.ISO_8859_1)
            data.write(tb)
            data.write(body)
            data.writeInt(CRC32().apply { update(tb); update(body) }.value.toInt())
        }
        val ihdr = ByteArrayOutputStream().also { DataOutputStream(it).apply { writeInt(size); writeInt(size); write(byteArrayOf(8, 2, 0, 0, 0)) } }
        chunk("IHDR", ihdr.toByteArray())
        chunk("IDAT", idat.toByteArray())
        chunk("IEND", ByteArray(0))
        return out.toByteArray()
    }
}
