/*
 * Shows an image in an ImageView from one of three kinds of value: an http(s) url loaded through
 * Glide, a base64 SVG data url drawn locally as a colored initial circle, or anything else as the
 * placeholder drawable. The SVG path goes from loadImage through decodeSvgBitmap, which pulls a
 * color and a character out of the SVG text with two regexes and hands them to createCircleBitmap.
 * No state is kept between calls; each call cancels the view's pending network load.
 */
package app.coin

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.Base64
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.selnonix.duanju.R

/** Loads an image url onto an ImageView. Base64 SVG data urls are drawn as a colored circle with
 *  the first character of their text as the initial; other non-http values show a placeholder. */
object ImageLoader {
    fun loadImage(iv: ImageView, url: String?) {
        // A network load still on its way to this (reused) view is cancelled first, so it cannot
        // land over what this call shows.
        Glide.with(iv.context).clear(iv)
        // No network image: show a built-in placeholder instead of leaving the ImageView blank.
        if (url.isNullOrEmpty()) {
            iv.setImageResource(R.drawable.image_placeholder)
            return
        }
        when {
            url.startsWith("data:image/svg") -> {
                // The circle is always rendered at 240 px square whatever the ImageView's size,
                // and a failed decode falls back to the placeholder.
                val bmp = decodeSvgBitmap(url, 240)
                if (bmp != null) iv.setImageBitmap(bmp) else iv.setImageResource(R.drawable.image_placeholder)
            }
            url.startsWith("http://", true) || url.startsWith("https://", true) -> {
                Glide.with(iv.context).load(url).centerCrop()
                    .placeholder(R.drawable.image_placeholder).error(R.drawable.image_placeholder).into(iv)
            }
            else -> iv.setImageResource(R.drawable.image_placeholder)
        }
    }

    /** Decodes a base64 SVG data url and draws it as a circle in the SVG's fill color (a default
     *  color when none is found), with the first character of its text element as the initial.
     *  Returns null when the url has no base64 payload or cannot be parsed. */
    fun decodeSvgBitmap(url: String, px: Int): Bitmap? = try {
        // Adding 7 skips the length of "base64," itself, so only the payload is decoded.
        val i = url.indexOf("base64,")
        if (i < 0) null
        else {
            val svg = String(Base64.decode(url.substring(i + 7).trim(), Base64.DEFAULT), Charsets.UTF_8)
            val fill = fillColorPattern.find(svg)?.let {
                // Each channel is clamped, so rgb(300,10,20) becomes rgb(255,10,20); a digit run
                // too long for Int throws and ends in the catch, returning null.
                Color.rgb(it.groupValues[1].toInt().coerceIn(0, 255),
                    it.groupValues[2].toInt().coerceIn(0, 255),
                    it.groupValues[3].toInt().coerceIn(0, 255))
            } ?: Color.rgb(229, 192, 160)
            // Only the first text element counts, and only its first character after trimming;
            // with no text the initial is empty and just the circle is drawn.
            val initial = textPattern.find(svg)?.groupValues?.get(1)?.trim()?.take(1) ?: ""
            createCircleBitmap(px, fill, initial)
        }
    } catch (e: Exception) { e.printStackTrace(); null }

    fun createCircleBitmap(size: Int, bgColor: Int, text: String): Bitmap {
        val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = bgColor })
        if (text.isNotEmpty()) {
            val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.WHITE; textSize = size * 0.5f; textAlign = Paint.Align.CENTER
            }
            val fm = textPaint.fontMetrics
            // Ascent is negative and descent positive, so subtracting their average centres the
            // glyph box on the circle; at size 240 the text is 120 px tall.
            canvas.drawText(text, size / 2f, size / 2f - (fm.ascent + fm.descent) / 2f, textPaint)
        }
        return bmp
    }

    private val fillColorPattern = Regex("""fill\s*=\s*"rgb\(\s*(\d+)\s*,\s*(\d+)\s*,\s*(\d+)\s*\)"""")
    private val textPattern = Regex(""">([^<]+)</text>""")
}
