// Stand-in for the SpanBuilder text-span helper library (not served by a registry): builds a
// TextView's text piece by piece; setColor and setClickSpan apply to the last piece appended.
package com.text.span

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.widget.TextView

class SpanBuilder private constructor(private val textView: TextView) {
    private val text = SpannableStringBuilder()
    private var start = 0

    fun append(piece: CharSequence): SpanBuilder {
        start = text.length
        text.append(piece)
        return this
    }

    fun setColor(color: Int): SpanBuilder {
        text.setSpan(ForegroundColorSpan(color), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun setClickSpan(span: ClickableSpan): SpanBuilder {
        text.setSpan(span, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun build() {
        textView.text = text
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    companion object {
        fun of(textView: TextView): SpanBuilder = SpanBuilder(textView)
    }
}
