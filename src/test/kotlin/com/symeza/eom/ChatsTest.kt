/*
 * Drives the chat feature in Robolectric against the data held in server.db. It covers the thread
 * list with its read colours, opening a thread that then counts as read and accepts a reply, and
 * composing a new thread to a chosen receiver. Each test starts from chats(). Screens started from
 * the list are picked up with startedPage() after MainActivity is paused and stopped. Returning
 * runs restart and resume, and the list is then expected to show the server's updated state.
 */
package com.symeza.eom

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.orhanobut.hawk.Hawk
import com.symeza.eom.base.BaseActivity
import com.symeza.eom.base.BaseFragment
import com.symeza.eom.ui.main_activity.MainActivity
import com.symeza.eom.ui.page_view.PagesActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Issue 10: the chat list, a conversation with its replies, and a new message. */
class ChatsTest : ServerTest() {

    /**
     * The chats page (drawer 8) of khalid with his child "1" chosen. The page is chosen before the
     * start page (the child picker) is swapped in: under Robolectric that picker re-selects its
     * spinner every 200 ms, as every setSelection calls its listener there.
     */
    private fun chats(): ActivityController<MainActivity> {
        logIn()
        // The activity and fragment base classes each keep their own static child id, so both are
        // set; these statics outlive a single test in the same process.
        BaseActivity.ID_SELECT_CHILD = "1"
        BaseFragment.ID_SELECT_CHILD = "1"
        val controller = Robolectric.buildActivity(MainActivity::class.java).create()
        controller.get().onNavigationDrawerItemSelected(8, true)
        controller.start().postCreate(null).resume().visible()
        // Advancing only 2 ms of main-looper time runs pending posts without reaching the picker's
        // 200 ms reselection cycle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2))
        // Both seeded thread titles must be rendered before any test inspects rows.
        waitUntil { texts(controller.get()).containsAll(listOf("واجب الرياضيات", "موعد الحافلة")) }
        return controller
    }

    /** The colour of a thread's sender label: black while it has unread messages, else gray. */
    private fun fromColor(a: Activity, title: String) = row(a, title).findViewById<TextView>(R.id.tvFrom).currentTextColor

    /**
     * Reads the first parent's threads from server.db on each call, so assertions see what the app
     * has written since.
     */
    private fun threads() = server.db.getAsJsonArray("parents")[0].asJsonObject.getAsJsonArray("threads").map { it.asJsonObject }

    private fun messages(t: JsonObject) = t.getAsJsonArray("messages").map { it.asJsonObject }

    @Test
    fun chatListShowsThreadsWithTheirReadState() {
        val main = chats().get()
        // Read state comes from the seeded data: the first thread has unread messages and the
        // second has none.
        assertEquals(main.getColor(R.color.black), fromColor(main, "واجب الرياضيات"))
        assertEquals(main.getColor(R.color.gray), fromColor(main, "موعد الحافلة"))
        // Each row's sender label is checked against the expected text, in the same order as the
        // titles.
        assertEquals(listOf("ولي الأمر", "الإدارة"), listOf("واجب الرياضيات", "موعد الحافلة")
            .map { row(main, it).findViewById<TextView>(R.id.tvFrom).text.toString() })
    }

    @Test
    fun anOpenedThreadIsReadAndTakesAReply() {
        val controller = chats()
        val main = controller.get()
        row(main, "واجب الرياضيات").performClick()
        // Pausing and stopping the list mirrors it going behind the started chat page; restarting
        // it later lets the list reload.
        controller.pause().stop()
        val chat = startedPage()
        shows(chat, "واجب الرياضيات", "خالد العتيبي", "هل الواجب صفحة 12؟", "أحمد سالم", "نعم، صفحة 12 فقط.")
        // The thread is found by its code rather than by position, so added threads do not change
        // which one is checked.
        val thread = threads().first { it["message_thread_code"].asString == "c4ca4238a0b9238" }
        // Opening the thread must mark every message in it as read on the server. This is polled,
        // because the write does not happen before the click returns.
        waitUntil { messages(thread).all { it["read_status"].asString == "1" } }

        chat.findViewById<View>(R.id.btnSend).performClick() // an empty reply is refused, the parent stays logged in
        shows(chat, "the message is empty")
        assertTrue(Hawk.get("ISLOGGED", false))
        // The refused send started no new screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)

        chat.findViewById<EditText>(R.id.etMessage).setText("شكراً للتوضيح")
        chat.findViewById<View>(R.id.btnSend).performClick()
        shows(chat, "شكراً للتوضيح")
        // The reply is appended as the thread's last message, with the parent's sender id.
        val reply = messages(thread).last()
        assertEquals(listOf("parent-1", "شكراً للتوضيح"), listOf(reply["sender"].asString, reply["message"].asString))
        // The input field is emptied after a successful send.
        assertEquals("", chat.findViewById<EditText>(R.id.etMessage).text.toString())

        controller.restart().resume()
        // Back on the list, the opened thread's label has turned gray, so the read state reached
        // the list from the server.
        waitUntil { texts(main).contains("واجب الرياضيات") && fromColor(main, "واجب الرياضيات") == main.getColor(R.color.gray) }
    }

    @Test
    fun aNewMessageToAListedReceiverStartsAThread() {
        val controller = chats()
        val main = controller.get()
        main.findViewById<View>(R.id.tvNewChat).performClick()
        controller.pause().stop()
        val send = startedPage()
        val spinner = send.findViewById<Spinner>(R.id.spinnerReceiver)
        // The receiver list fills after the page opens, so its adapter is polled until it holds
        // items.
        waitUntil { (spinner.adapter?.count ?: 0) > 0 }
        assertEquals(listOf("أحمد سالم - الرياضيات", "نورة علي - اللغة العربية", "إدارة المدرسة - الإدارة"),
            (0 until spinner.adapter.count).map { spinner.adapter.getItem(it) })
        // Index 1 selects the second listed receiver, which the server records as teacher-2 on the
        // new thread.
        spinner.setSelection(1)
        send.findViewById<EditText>(R.id.etTitle).setText("غياب سارة")
        send.findViewById<EditText>(R.id.etMessage).setText("ستغيب سارة غداً")
        send.findViewById<View>(R.id.btnSend).performClick()
        // The compose page finishes itself once the send succeeds.
        waitUntil { send.isFinishing }

        val thread = threads().last()
        // The new thread stores the title, the chosen child's id 1 and the receiver id under the
        // key reciever.
        assertEquals(listOf("غياب سارة", "1", "teacher-2"), listOf("title", "student_id", "reciever").map { thread[it].asString })
        assertEquals("ستغيب سارة غداً", messages(thread).single()["message"].asString)
        controller.restart().resume()
        // After returning, the list shows the new thread's title.
        shows(main, "غياب سارة")
    }
}
