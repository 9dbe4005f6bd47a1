/*
 * Stand-in for the school's real server (the back end behind ApiService's base URL), used by the
 * build, the tests and the start command in its place. It serves the 40 endpoints of
 * network/ApiService.kt on 127.0.0.1 through okhttp's MockWebServer, keeps its state in memory
 * (`db`, loaded from the seed file beside it, /schoolserver/seed.json) and writes uploaded files
 * to a temporary directory (`uploads`). Answers: HTTP 200 {"status", "message", "data"}; status 1
 * is done, status 0 an unknown or foreign token, 2 a missing or unknown field, 3 an email or
 * student code already registered, 4 a record that does not exist; an unknown email at
 * forget_password also gets HTTP 404, an unknown token at parent_post HTTP 401 (both calls
 * branch on the HTTP code).
 */
package schoolserver

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.io.File
import java.io.InputStreamReader
import java.net.InetAddress
import java.net.URLDecoder
import java.nio.file.Files
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.WeekFields
import java.util.Locale
import java.util.UUID

class SchoolServer {
    val db: JsonObject = JsonParser.parseReader(
        InputStreamReader(SchoolServer::class.java.getResourceAsStream("/schoolserver/seed.json")!!, Charsets.UTF_8)
    ).asJsonObject
    val uploads: File = Files.createTempDirectory("schoolserver-uploads").toFile()

    private val server = MockWebServer()
    private val gson = Gson()
    private var seq = 1000

    init {
        stamp(db)
        val rows = JsonArray()
        db.getAsJsonArray("routines").forEachIndexed { i, e ->
            val (cls, day, sub, start, end) = e.asJsonArray.map { it.asString }
            rows.add(obj("class_routine_id" to "${i + 1}", "class_id" to cls, "day" to day, "subject_id" to sub,
                "time_start" to start.substringBefore(':'), "time_start_min" to start.substringAfter(':'),
                "time_end" to end.substringBefore(':'), "time_end_min" to end.substringAfter(':')))
        }
        db.put("routines", rows)
    }

    /** Starts on [port] of 127.0.0.1. */
    fun start(port: Int) {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = synchronized(this@SchoolServer) {
                try { handle(request) } catch (e: Exception) { no(NOT_ADDED, "server error: $e", 500) }
            }
        }
        server.start(InetAddress.getByName("127.0.0.1"), port)
    }

    fun shutdown() = server.shutdown()

    // ---------------------------------------------------------------- dates

    private val zone: ZoneId get() = ZoneId.systemDefault()
    private fun today() = LocalDate.now(zone)
    private fun sec(t: LocalDateTime) = t.atZone(zone).toEpochSecond()
    private fun now() = (System.currentTimeMillis() / 1000).toString()
    private fun weekStart(d: LocalDate = today()) = d.minusDays((d.dayOfWeek.value % 7).toLong())
    private fun date(ts: String, pattern: String) =
        Instant.ofEpochSecond(ts.toLong()).atZone(zone).format(DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH))

    /** Turns the seed's date offsets into "ts" (epoch seconds) or "week_start", from today. */
    private fun stamp(e: JsonElement) {
        if (e.isJsonArray) e.asJsonArray.forEach { stamp(it) }
        if (!e.isJsonObject) return
        val o = e.asJsonObject
        val d: LocalDate? = when {
            o.has("days_ago") -> today().minusDays(o["days_ago"].asLong)
            o.has("days_from_now") -> today().plusDays(o["days_from_now"].asLong)
            o.has("month_offset") -> today().withDayOfMonth(1).plusMonths(o["month_offset"].asLong)
                .let { it.withDayOfMonth(minOf(o["day_of_month"].asInt, it.lengthOfMonth())) }
            o.has("week") && o.has("day") ->
                weekStart().minusWeeks(o["week"].asLong).plusDays(DAYS.indexOf(o.s("day")).toLong())
            else -> null
        }
        if (o.has("week") && !o.has("day")) o.addProperty("week_start", weekStart().minusWeeks(o["week"].asLong).toString())
        if (d != null) o.addProperty("ts", sec(d.atTime(LocalTime.parse(o.s("time").ifEmpty { "09:00" }))).toString())
        o.entrySet().toList().forEach { stamp(it.value) }
    }

    // ---------------------------------------------------------------- requests and answers

    private class Q(val f: Map<String, String>, val files: Map<String, String>) {
        operator fun get(k: String) = f[k]?.trim() ?: ""
    }

    private fun read(r: RecordedRequest): Q {
        val f = HashMap<String, String>()
        val files = HashMap<String, String>()
        r.requestUrl?.let { u -> u.queryParameterNames.forEach { f[it] = u.queryParameter(it) ?: "" } }
        val body = r.body.readByteString()
        val text = body.utf8()
        val ct = r.getHeader("Content-Type") ?: ""
        when {
            ct.contains("multipart", true) || text.startsWith("--") -> {
                val boundary = Regex("boundary=\"?([^\";]+)").find(ct)?.groupValues?.get(1)
                    ?: text.substringBefore("\r\n").removePrefix("--")
                MultipartReader(Buffer().write(body), boundary).use { mr ->
                    while (true) {
                        val part = mr.nextPart() ?: break
                        val cd = part.headers["Content-Disposition"] ?: ""
                        val name = Regex(";\\s*name=\"([^\"]*)\"").find(cd)?.groupValues?.get(1) ?: continue
                        val fileName = Regex(";\\s*filename=\"([^\"]*)\"").find(cd)?.groupValues?.get(1)
                        if (fileName == null) f[name] = part.body.readUtf8()
                        else {
                            val saved = "${newId()}_" + fileName.substringAfterLast('/').replace(Regex("[^A-Za-z0-9._-]"), "_")
                            File(uploads, saved).writeBytes(part.body.readByteArray())
                            files[name] = saved
                        }
                    }
                }
            }
            text.trimStart().startsWith("{") -> JsonParser.parseString(text).asJsonObject.entrySet().forEach { (k, v) ->
                f[k] = if (v.isJsonNull) "" else if (v.isJsonPrimitive) v.asString else v.toString()
            }
            text.isNotBlank() -> text.split('&').filter { it.isNotEmpty() }.forEach {
                f[URLDecoder.decode(it.substringBefore('='), "UTF-8")] = URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
            }
        }
        return Q(f, files)
    }

    private fun reply(status: Int, message: String, data: JsonElement?, code: Int = 200) = MockResponse()
        .setResponseCode(code)
        .setHeader("Content-Type", "application/json; charset=utf-8")
        .setBody(gson.toJson(obj("status" to status, "message" to message, "data" to data)))

    private fun ok(data: JsonElement?, message: String = "done") = reply(1, message, data)
    private fun no(status: Int, message: String, code: Int = 200) = reply(status, message, null, code)

    private fun handle(r: RecordedRequest): MockResponse {
        val path = (r.requestUrl?.encodedPath ?: "").trim('/').lowercase()
        val q = read(r)
        if (path == "parentapi/parent_post") return parentByToken(q["token"])?.let { ok(user(it)) } ?: no(NO_AUTHORITY, "invalid token", 401)
        if (path.startsWith("parentapi/")) {
            val p = parentByToken(q["token"])?.takeIf { it.s("parent_id") == q["parent_id"] } ?: return no(NO_AUTHORITY, "invalid token")
            return parentApi(path.removePrefix("parentapi/"), p, q)
        }
        val school = db.getAsJsonObject("school")
        return when (path) {
            "auth/login" -> login(q)
            "auth/logout" -> {
                val p = parentByToken(q["token"])?.takeIf { it.s("email").equals(q["email"], true) } ?: return no(NO_AUTHORITY, "invalid token")
                p.addProperty("token", ""); p.addProperty("fcm_token", "")
                ok(null, "logged out")
            }
            "auth/forget_password_post" -> {
                val p = parentByEmail(q["email"]) ?: return no(NOT_EXISTS, "email not found", 404)
                db.arr("mails").add(obj("to" to p.s("email"), "subject" to "password reset", "ts" to now()))
                ok(null, "a reset link was sent to your email")
            }
            "auth/add_request" -> register(q)
            "homeapi/walkthrough_get" -> ok(school.arr("walkthrough"))
            "homeapi/class_post" -> ok(list(db.arr("classes").objs()) { pick(it, "class_id", "name", "name_numeric", "teacher_id") })
            "homeapi/noticeboard_post" -> ok(list(db.arr("noticeboard").objs().filter { it.s("status") == "1" }.sortedByDescending { it.s("ts").toLong() }) {
                pick(it, "image", "notice", "notice_id", "notice_title", "show_on_website", "status").put("create_timestamp", it.s("ts"))
            })
            "homeapi/gallery_post" -> ok(list(db.arr("gallery").objs().filter { it.s("show_on_website") == "1" }) {
                pick(it, "description", "description_ar", "frontend_gallery_id", "image", "show_on_website", "title", "title_ar")
                    .put("date_added", it.s("ts")).put("count_img", it.arr("images").size())
            })
            "homeapi/gallery_details_post" -> {
                val g = db.arr("gallery").objs().firstOrNull { it.s("frontend_gallery_id") == q["frontend_gallery_id"] } ?: return no(NOT_EXISTS, "album not found")
                ok(list(g.arr("images").objs()) { pick(it, "frontend_gallery_image_id", "image", "title").put("frontend_gallery_id", g.s("frontend_gallery_id")) })
            }
            "homeapi/about_post" -> ok(school["about"])
            "homeapi/contact_info_post" -> ok(school["contact_info"])
            "homeapi/social_links_post" -> ok(JsonArray().apply { add(school["social_links"]) })
            "homeapi/teacher_post" -> ok(obj("teachers" to list(db.arr("teachers").objs().filter { it.s("show_on_website") == "1" }) { teacherOut(it) },
                "textTeacher" to school.s("teacher_text")))
            "homeapi/fees_post" -> ok(obj("fees" to school.s("fees_text"), "fees_fixed" to school["fees_fixed"],
                "feesClass" to list(db.arr("classes").objs()) {
                    pick(it, "class_id", "name", "name_numeric", "teacher_id").put("class_fees", it.s("fees"))
                        .put("fees_class_id", it.s("class_id")).put("fees_fee_id", "1")
                }))
            "homeapi/send_msg_post" -> {
                if (q["name"].isEmpty() || q["message"].isEmpty()) return no(NOT_ADDED, "name and message are required")
                if (q["email"].isEmpty() && q["phone"].isEmpty()) return no(NOT_ADDED, "email or phone is required")
                db.arr("contact_messages").add(obj("id" to newId(), "name" to q["name"], "email" to q["email"],
                    "phone" to q["phone"], "message" to q["message"], "ts" to now()))
                ok(null, "your message was received")
            }
            else -> no(NOT_EXISTS, "not found", 404)
        }
    }

    // ---------------------------------------------------------------- auth and accounts

    private fun parents() = db.arr("parents").objs()
    private fun students() = db.arr("students").objs()
    private fun parentByToken(t: String) = if (t.isEmpty()) null else parents().firstOrNull { it.s("token") == t }
    private fun parentByEmail(e: String) = if (e.isEmpty()) null else parents().firstOrNull { it.s("email").equals(e, true) }
    private fun newId() = (++seq).toString()
    private fun newToken() = UUID.randomUUID().toString().replace("-", "")

    private fun user(p: JsonObject) = pick(p, "address", "another_phone", "email", "id_no", "login_type", "name", "parent_id",
        "phone", "relative_relation", "is_active", "is_request", "Email_Verified")
        .put("authentication_key", p.s("token")).put("image", url("parent_image", p.s("image")))

    private fun login(q: Q): MockResponse {
        val p = parentByEmail(q["email"])
        if (p == null || p.s("password").isEmpty() || p.s("password") != q["password"]) return no(NOT_EXISTS, "wrong email or password")
        if (p.s("token").isEmpty()) p.addProperty("token", newToken())
        p.addProperty("fcm_token", q["fcm_token"])
        return ok(user(p), "logged in")
    }

    private fun register(q: Q): MockResponse {
        for (k in listOf("name_father", "email_father", "phone_father", "name", "student_code", "class_id"))
            if (q[k].isEmpty()) return no(NOT_ADDED, "$k is required")
        if (parentByEmail(q["email_father"]) != null) return no(EXISTS, "this email is already registered")
        refuseChild(q)?.let { return it }
        val p = obj("parent_id" to newId(), "name" to q["name_father"], "email" to q["email_father"], "password" to "",
            "token" to newToken(), "fcm_token" to q["fcm_token"], "phone" to q["phone_father"], "another_phone" to q["jawwal"],
            "home_phone" to q["phone"], "address" to q["address"], "id_no" to q["id_no"], "relative_relation" to q["relative_relation"],
            "image" to "", "is_active" to "0", "is_request" to "1", "Email_Verified" to "0", "login_type" to "parent",
            "notifications" to JsonArray(), "threads" to JsonArray(), "events" to JsonArray())
        db.arr("parents").add(p)
        addChild(p, q)
        return ok(user(p), "your request was received and is under revision")
    }

    /** The rules a new child must keep; null when it may be added. */
    private fun refuseChild(q: Q): MockResponse? = when {
        q["name"].isEmpty() || q["student_code"].isEmpty() -> no(NOT_ADDED, "name and student_code are required")
        classOf(q["class_id"]).size() == 0 -> no(NOT_ADDED, "unknown class")
        students().any { it.s("student_code") == q["student_code"] } -> no(EXISTS, "this student is already registered")
        else -> null
    }

    private fun addChild(p: JsonObject, q: Q): JsonObject {
        val c = obj("student_id" to newId(), "parent_id" to p.s("parent_id"), "name" to q["name"], "student_code" to q["student_code"],
            "class_id" to q["class_id"], "year" to q["year"], "birthday" to q["birthday"], "sex" to q["sex"],
            "is_brothers" to q["is_brothers"], "address" to p.s("address"), "phone" to p.s("phone"), "is_active" to "0",
            "is_request" to "1", "images" to "", "image_qr" to "", "ts" to now(),
            "documents" to JsonObject().apply { q.files.forEach { (k, v) -> addProperty(k, v) } },
            "gallery" to JsonArray(), "daily_reports" to JsonArray(), "invoices" to JsonArray())
        db.arr("students").add(c)
        return c
    }

    // ---------------------------------------------------------------- parent API

    private fun parentApi(name: String, p: JsonObject, q: Q): MockResponse {
        val me = "parent-" + p.s("parent_id")
        val mine = students().filter { it.s("parent_id") == p.s("parent_id") }
        when (name) {
            "student_post" -> return ok(list(mine) { childOut(it) })
            "add_student" -> {
                refuseChild(q)?.let { return it }
                return ok(JsonPrimitive(addChild(p, q).s("student_id")), "the student was added")
            }
            "parent_update_post" -> {
                if (q["email"].isNotEmpty() && parentByEmail(q["email"]).let { it != null && it !== p })
                    return no(EXISTS, "this email is already registered")
                mapOf("name" to "name", "phone" to "phone", "jawwal" to "another_phone", "password" to "password",
                    "relative_relation" to "relative_relation", "address" to "address", "email" to "email")
                    .forEach { (field, key) -> if (q[field].isNotEmpty()) p.addProperty(key, q[field]) }
                q.files["image"]?.let { p.addProperty("image", it) }
                return ok(user(p), "your data was updated")
            }
            "countnotification_post" -> return ok(obj("count" to p.arr("notifications").objs().count { it.s("is_read") != "1" }.toString()))
            "notification_post" -> {
                val out = list(p.arr("notifications").objs().sortedByDescending { it.s("ts").toLong() }) {
                    pick(it, "id", "title", "desc", "link_zoom", "is_read").put("parent_id", p.s("parent_id"))
                        .put("TimeStamp", date(it.s("ts"), "yyyy-MM-dd HH:mm"))
                }
                p.arr("notifications").objs().forEach { it.addProperty("is_read", "1") } // listing them is reading them
                return ok(out)
            }
            "notices_post" -> {
                val from = sec(today().withDayOfMonth(1).atStartOfDay())
                val to = sec(today().withDayOfMonth(1).plusMonths(12).atStartOfDay())
                val events = p.arr("events").objs().filter { it.s("ts").toLong() in from until to }.sortedBy { it.s("ts").toLong() }
                return ok(list(events.groupBy { date(it.s("ts"), "M") }.entries) { (month, ev) ->
                    obj("month" to month, "notice" to list(ev) {
                        pick(it, "image", "notice", "notice_id", "notice_title", "show_on_website", "status").put("create_timestamp", it.s("ts"))
                    })
                })
            }
            "message_post" -> return ok(list(p.arr("threads").objs().sortedByDescending { it.arr("messages").objs().last().s("ts").toLong() }) { t ->
                val last = t.arr("messages").objs().last()
                pick(last, "attached_file_name", "message", "message_id").put("last_message_timestamp", last.s("ts"))
                    .put("timestamp", last.s("ts")).put("message_thread_code", t.s("message_thread_code"))
                    .put("message_thread_id", t.s("message_thread_id")).put("reciever", t.s("reciever"))
                    .put("sender", t.s("sender")).put("title", t.s("title"))
                    .put("read_status", if (t.arr("messages").objs().any { it.s("sender") != me && it.s("read_status") != "1" }) null else "1")
            })
        }
        if (name in listOf("message_details_post", "update_message_read_post", "send_reply_post")) {
            val t = p.arr("threads").objs().firstOrNull { it.s("message_thread_code") == q["message_thread_code"] } ?: return no(NOT_EXISTS, "conversation not found")
            when (name) {
                "message_details_post" -> return ok(list(t.arr("messages").objs()) {
                    pick(it, "attached_file_name", "message", "message_id", "read_status").put("sender", it.s("sender"))
                        .put("timestamp", it.s("ts")).put("message_thread_code", t.s("message_thread_code"))
                        .put("title", t.s("title")).put("users", person(it.s("sender")))
                })
                "update_message_read_post" -> {
                    t.arr("messages").objs().filter { it.s("sender") != me }.forEach { it.addProperty("read_status", "1") }
                    return ok(null, "read")
                }
                else -> {
                    if (q["message"].isEmpty() && q.files["attached_file"] == null) return no(NOT_ADDED, "the message is empty")
                    t.arr("messages").add(message(me, q))
                    return ok(null, "your reply was sent")
                }
            }
        }
        if (name == "lesson_details_post") {
            val s = subjects().firstOrNull { s -> s.s("subject_id") == q["subject_id"] && mine.any { it.s("class_id") == s.s("class_id") } }
                ?: return no(NOT_EXISTS, "subject not found")
            val year = mine.first { it.s("class_id") == s.s("class_id") }.s("year")
            val r = routines().firstOrNull { it.s("subject_id") == s.s("subject_id") } ?: JsonObject()
            return ok(list(s.arr("videos").objs().sortedByDescending { it.s("ts").toLong() }) {
                pick(r, "class_routine_id", "day", "time_end", "time_end_min", "time_start", "time_start_min")
                    .put("fullTimeStart", if (r.size() == 0) "" else r.s("time_start") + ":" + r.s("time_start_min"))
                    .put("class_id", s.s("class_id")).put("section_id", classOf(s.s("class_id")).s("section_id"))
                    .put("subject_id", s.s("subject_id")).put("teacher_id", s.s("teacher_id")).put("year", year)
                    .put("name", it.s("name")).put("youtube", it.s("youtube")).put("zoomLink", it.s("zoomLink"))
                    .put("image", "https://img.youtube.com/vi/${it.s("youtube")}/0.jpg").put("Timestamp", it.s("ts"))
            })
        }
        val c = mine.firstOrNull { it.s("student_id") == q["student_id"] } ?: return no(NOT_EXISTS, "student not found")
        val cls = classOf(c.s("class_id"))
        val subjects = subjects().filter { it.s("class_id") == c.s("class_id") }
        return when (name) {
            "student_update_post" -> {
                if (q["class_id"].isNotEmpty() && classOf(q["class_id"]).size() == 0) return no(NOT_ADDED, "unknown class")
                if (q["student_code"].isNotEmpty() && students().any { it !== c && it.s("student_code") == q["student_code"] })
                    return no(EXISTS, "this student code is already used")
                listOf("name", "student_code", "birthday", "sex", "class_id", "year").forEach { if (q[it].isNotEmpty()) c.addProperty(it, q[it]) }
                q.files["image"]?.let { c.addProperty("images", it) }
                ok(JsonPrimitive(c.s("student_id")), "the student's data was updated")
            }
            "dashboard_post" -> ok(obj("amount" to invoices(c).sumOf { due(it) }.toInt(),
                "count_absense" to c.arr("daily_reports").objs().count { it.s("status") == "0" },
                "count_message" to p.arr("threads").objs().filter { it.s("student_id") == c.s("student_id") }
                    .sumOf { t -> t.arr("messages").objs().count { it.s("sender") != me && it.s("read_status") != "1" } },
                "events" to p.arr("events").objs().count { it.s("ts").toLong() >= sec(today().atStartOfDay()) },
                "homework" to documents(c).size,
                "images_std" to c.arr("gallery").size()))
            "class_routine_post" -> ok(byDay(routines().filter { it.s("class_id") == c.s("class_id") }
                .sortedBy { it.s("time_start") + it.s("time_start_min") }) {
                pick(it, "class_id", "class_routine_id", "day", "subject_id", "time_end", "time_end_min", "time_start", "time_start_min")
                    .put("section_id", cls.s("section_id")).put("subject_name", subjectOf(it.s("subject_id")).s("name")).put("year", c.s("year"))
            })
            "study_material_post" -> ok(byDay(documents(c)) { d ->
                val s = subjectOf(d.s("subject_id"))
                pick(d, "description", "document_id", "file_name", "file_type", "subject_id", "title").put("timestamp", d.s("ts"))
                    .put("class_id", c.s("class_id")).put("subject_name", s.s("name")).put("teacher_id", s.s("teacher_id"))
                    .put("teacher_name", teacherOf(s.s("teacher_id")).s("name"))
            })
            "lessons_post" -> ok(list(subjects) { pick(it, "name", "subject_id") })
            "reciver_post" -> ok(list(receivers(c)) { it })
            "send_msg_post" -> {
                if (receivers(c).none { it.s("id") == q["receiver_id"] }) return no(NOT_ADDED, "unknown receiver")
                if (q["title"].isEmpty() || q["message"].isEmpty()) return no(NOT_ADDED, "title and message are required")
                val code = newToken().take(15)
                p.arr("threads").add(obj("message_thread_id" to newId(), "message_thread_code" to code, "title" to q["title"],
                    "student_id" to c.s("student_id"), "sender" to me, "reciever" to q["receiver_id"],
                    "messages" to JsonArray().apply { add(message(me, q)) }))
                ok(JsonPrimitive(code), "your message was sent")
            }
            "weekly_plan_post", "weekly_plan_archieve_post" -> {
                val current = weekStart().toString()
                val plans = db.arr("weekly_plans").objs().filter {
                    it.s("class_id") == c.s("class_id") &&
                        if (name == "weekly_plan_post") it.s("week_start") == current else it.s("week_start") < current
                }.sortedByDescending { it.s("week_start") }
                ok(list(plans) { plan ->
                    val ws = LocalDate.parse(plan.s("week_start"))
                    val f = DateTimeFormatter.ofPattern("yyyy/MM/dd")
                    obj("plan_id" to plan.s("plan_id"), "week_no" to ws.get(WeekFields.SUNDAY_START.weekOfYear()).toString(),
                        "period" to ws.format(f) + " - " + ws.plusDays(4).format(f),
                        "days" to list(DAYS.filter { plan.getAsJsonObject("days").has(it) }) { d ->
                            val i = DAYS.indexOf(d)
                            obj("date" to ws.plusDays(i.toLong()).toString(), "day" to d, "day_ar" to DAYS_AR[i],
                                "subject" to list(plan.getAsJsonObject("days").getAsJsonArray(d).map { it.asJsonArray.map { v -> v.asString } }) { (sid, lesson, homework) ->
                                    obj("subject" to subjectOf(sid).s("name"), "lesson" to lesson, "routine" to homework)
                                })
                        })
                })
            }
            "gallery_student_post" -> ok(list(c.arr("gallery").map { it.asString }) { obj("student_img_image" to it) })
            "payments_post" -> ok(list(invoices(c).sortedByDescending { it.s("ts").toLong() }) {
                val due = due(it)
                pick(it, "amount", "amount_paid", "description", "invoice_id", "invoice_no", "payment_details", "payment_method", "title")
                    .put("creation_timestamp", it.s("ts")).put("due", num(due)).put("status", if (due > 0) "unpaid" else "paid")
                    .put("payment_timestamp", if (due > 0) "" else it.s("ts")).put("student_id", c.s("student_id"))
                    .put("student_name", c.s("name")).put("year", c.s("year"))
            })
            "daily_report_post" -> ok(list(c.arr("daily_reports").objs().sortedByDescending { it.s("ts").toLong() }) { d ->
                val ev = d.getAsJsonObject("evaluation") ?: JsonObject()
                pick(d, "evaluation_id", "status").put("attendance_id", d.s("evaluation_id")).put("class_id", c.s("class_id"))
                    .put("class_routine_id", "").put("evaluation_added_on", date(d.s("ts"), "yyyy-MM-dd"))
                    .put("evaluation_notes", d.s("notes")).put("evaluation_std_id", c.s("student_id"))
                    .put("evaluation_teacher_id", d.s("teacher_id")).put("evaluation_teacher_name", teacherOf(d.s("teacher_id")).s("name"))
                    .put("section_id", cls.s("section_id")).put("student_id", c.s("student_id"))
                    .put("timestamp", d.s("ts")).put("year", c.s("year")).apply {
                        listOf("cleanliness", "conversational", "law", "move", "properties", "respect", "routine", "routine_end")
                            .forEach { addProperty("evaluation_$it", ev.s(it)) }
                    }
            })
            "daily_report_details_post" -> {
                val d = c.arr("daily_reports").objs().firstOrNull { it.s("evaluation_id") == q["evaluation_id"] } ?: return no(NOT_EXISTS, "report not found")
                ok(obj("daily_report" to d.arr("details")))
            }
            else -> no(NOT_EXISTS, "not found", 404)
        }
    }

    private fun message(me: String, q: Q) = obj("message_id" to newId(), "sender" to me, "message" to q["message"],
        "attached_file_name" to (q.files["attached_file"] ?: ""), "read_status" to "0", "ts" to now())

    private fun receivers(c: JsonObject) = subjects().filter { it.s("class_id") == c.s("class_id") }.map {
        obj("id" to "teacher-" + it.s("teacher_id"), "material" to it.s("name"), "name" to teacherOf(it.s("teacher_id")).s("name"))
    } + obj("id" to "admin-1", "material" to "الإدارة", "name" to db.getAsJsonObject("school").s("admin_name"))

    /** A message's author ("parent-N", "teacher-N", "admin-N") as ModelChatDetails.users. */
    private fun person(who: String): JsonObject {
        val id = who.substringAfter('-')
        return when (who.substringBefore('-')) {
            "parent" -> parents().first { it.s("parent_id") == id }.let { obj("id" to id, "img" to url("parent_image", it.s("image")), "name" to it.s("name")) }
            "teacher" -> obj("id" to id, "img" to url("teacher_image", "$id.jpg"), "name" to teacherOf(id).s("name"))
            else -> obj("id" to id, "img" to "", "name" to db.getAsJsonObject("school").s("admin_name"))
        }
    }

    private fun childOut(c: JsonObject): JsonObject {
        val k = classOf(c.s("class_id"))
        return pick(c, "address", "birthday", "blood_group", "class_id", "dormitory_id", "dormitory_room_number", "email",
            "enroll_code", "enroll_id", "is_active", "is_request", "name", "parent_id", "phone", "religion", "roll", "sex",
            "student_code", "student_id", "transport_id", "year", "car_no")
            .put("authentication_key", "").put("password", "").put("date_added", c.s("ts"))
            .put("section_id", k.s("section_id")).put("class_name", k.s("name")).put("section_name", k.s("section_name"))
            .put("images", url("student_image", c.s("images"))).put("image_qr", url("qr", c.s("image_qr")))
    }

    private fun teacherOut(t: JsonObject) = pick(t, "about", "address", "birthday", "blood_group", "designation", "email",
        "is_active", "name", "phone", "religion", "sex", "show_on_website", "social_links", "teacher_id")
        .put("authentication_key", "").put("password", "")

    // ---------------------------------------------------------------- lookups

    private fun classOf(id: String) = db.arr("classes").objs().firstOrNull { it.s("class_id") == id } ?: JsonObject()
    private fun subjects() = db.arr("subjects").objs()
    private fun subjectOf(id: String) = subjects().firstOrNull { it.s("subject_id") == id } ?: JsonObject()
    private fun teacherOf(id: String) = db.arr("teachers").objs().firstOrNull { it.s("teacher_id") == id } ?: JsonObject()
    private fun routines() = db.arr("routines").objs()
    private fun invoices(c: JsonObject) = c.arr("invoices").objs()
    private fun due(i: JsonObject) = (i.s("amount").toDoubleOrNull() ?: 0.0) - (i.s("amount_paid").toDoubleOrNull() ?: 0.0)
    private fun num(d: Double) = if (d == Math.floor(d)) d.toLong().toString() else d.toString()

    /** This week's work papers of the child's class. */
    private fun documents(c: JsonObject): List<JsonObject> {
        val from = sec(weekStart().atStartOfDay())
        val to = sec(weekStart().plusDays(7).atStartOfDay())
        val ids = subjects().filter { it.s("class_id") == c.s("class_id") }.map { it.s("subject_id") }
        return db.arr("documents").objs().filter { it.s("subject_id") in ids && it.s("ts").toLong() in from until to }
    }

    /** Rows with a "day" grouped as [{day, name_ar, subjects}], sunday..thursday. */
    private fun byDay(rows: List<JsonObject>, f: (JsonObject) -> JsonObject) = list(DAYS.filter { d -> rows.any { it.s("day") == d } }) { d ->
        obj("day" to d, "name_ar" to DAYS_AR[DAYS.indexOf(d)], "subjects" to list(rows.filter { it.s("day") == d }, f))
    }

    private fun url(dir: String, file: String) = if (file.isEmpty() || file.startsWith("http")) file else "$FILES$dir/$file"

    companion object {
        private const val FILES = "https://school.example/uploads/"
        private const val NO_AUTHORITY = 0
        private const val NOT_ADDED = 2
        private const val EXISTS = 3
        private const val NOT_EXISTS = 4
        private val DAYS = listOf("sunday", "monday", "tuesday", "wednesday", "thursday")
        private val DAYS_AR = listOf("الأحد", "الاثنين", "الثلاثاء", "الأربعاء", "الخميس")

        private fun JsonObject.s(k: String): String = get(k)?.takeIf { it.isJsonPrimitive }?.asString ?: ""
        private fun JsonObject.arr(k: String): JsonArray = getAsJsonArray(k) ?: JsonArray().also { add(k, it) }
        private fun JsonObject.put(k: String, v: Any?): JsonObject = apply { add(k, obj(k to v).get(k)) }
        private fun JsonArray.objs() = map { it.asJsonObject }

        private fun obj(vararg kv: Pair<String, Any?>) = JsonObject().apply {
            kv.forEach { (k, v) ->
                when (v) {
                    null -> add(k, JsonNull.INSTANCE)
                    is JsonElement -> add(k, v)
                    is Number -> addProperty(k, v)
                    else -> addProperty(k, v.toString())
                }
            }
        }

        private fun pick(o: JsonObject, vararg keys: String) = JsonObject().apply { keys.forEach { addProperty(it, o.s(it)) } }
        private fun <T> list(items: Iterable<T>, f: (T) -> JsonObject) = JsonArray().apply { items.forEach { add(f(it)) } }
    }
}
