/*
 * Stand-in for Flashbar (com.andrognito.flashbar 1.0.x), which the Maven registry does not serve.
 * Only what BaseActivity and BaseFragment call. show() adds a bar with the title and the message
 * at the top or bottom of the activity's content, and removes it after the duration, or on a
 * sideways swipe when swipe-to-dismiss is on. A new bar replaces one still showing.
 */
package com.andrognito.flashbar

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import kotlin.math.abs

/**
 * Unlike the library's Flashbar, this stub has no public dismiss() or isShowing(). Once
 * Builder.show() has run, a bar goes away only by its timer, by a swipe or when a newer bar
 * replaces it.
 */
class Flashbar private constructor(private val builder: Builder) {

    enum class Gravity { TOP, BOTTOM }

    class Builder(internal val activity: Activity) {
        internal var titleRes = 0
        internal var text = ""
        internal var swipe = false
        internal var place = Gravity.BOTTOM
        internal var textSp = 14f
        internal var millis = -1L // none given: stays until swiped away or replaced

        fun title(@StringRes titleId: Int) = apply { titleRes = titleId }
        fun message(message: String) = apply { text = message }
        fun enableSwipeToDismiss() = apply { swipe = true }
        fun gravity(gravity: Gravity) = apply { place = gravity }
        fun messageSizeInSp(size: Float) = apply { textSp = size }
        fun duration(milliseconds: Long) = apply { millis = milliseconds }
        fun show() = Flashbar(this).show()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun show() {
        val activity = builder.activity
        val parent = activity.findViewById<ViewGroup>(android.R.id.content)
            ?: activity.window.decorView as ViewGroup
        parent.findViewWithTag<View>(TAG)?.let { parent.removeView(it) }
        val dp = activity.resources.displayMetrics.density
        val pad = (16 * dp).toInt()
        val bar = LinearLayout(activity).apply {
            tag = TAG
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(0xFF323232.toInt())
            setPadding(pad, pad, pad, pad)
            elevation = 8 * dp
            isClickable = true
        }
        if (builder.titleRes != 0) {
            bar.addView(label(activity.getString(builder.titleRes), 18f).apply {
                setTypeface(typeface, Typeface.BOLD)
            })
        }
        bar.addView(label(builder.text, builder.textSp))
        val side = if (builder.place == Gravity.TOP) android.view.Gravity.TOP else android.view.Gravity.BOTTOM
        parent.addView(bar, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, side))
        val dismiss = Runnable { parent.removeView(bar) }
        if (builder.millis > 0) bar.postDelayed(dismiss, builder.millis)
        if (builder.swipe) {
            var startX = 0f
            bar.setOnTouchListener { v, e ->
                when (e.actionMasked) {
                    MotionEvent.ACTION_DOWN -> startX = e.rawX
                    MotionEvent.ACTION_MOVE -> v.translationX = e.rawX - startX
                    MotionEvent.ACTION_UP ->
                        if (abs(v.translationX) > v.width / 3f) dismiss.run() else v.translationX = 0f
                    MotionEvent.ACTION_CANCEL -> v.translationX = 0f
                }
                true
            }
        }
    }

    private fun label(value: String, sp: Float) = TextView(builder.activity).apply {
        text = value
        textSize = sp
        setTextColor(Color.WHITE)
    }

    private companion object {
        const val TAG = "flashbar"
    }
}
