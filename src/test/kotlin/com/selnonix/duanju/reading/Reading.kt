package com.selnonix.duanju.reading

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnonix.duanju.TestSupport.waitFor
import com.selnonix.duanju.data.remote.ApiClient
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

// Helpers of the reading tests.

/** [T] set up with the Intent its opener's launcher builds (started here from a plain activity). */
internal inline fun <reified T : Activity> start(noinline launch: (Activity) -> Unit): ActivityController<T> =
    Robolectric.buildActivity(T::class.java, Robolectric.buildActivity(Activity::class.java).setup().get().also(launch).next()).setup()

internal fun Activity.next(): Intent = shadowOf(this).nextStartedActivity
internal fun Activity.click(id: Int) = findViewById<View>(id).performClick()
internal fun Activity.text(id: Int): CharSequence = findViewById<TextView>(id).text
internal fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

/** The item view at [i], scrolled to and laid out. */
internal fun RecyclerView.row(i: Int): View {
    scrollToPosition(i)
    waitFor { findViewHolderForAdapterPosition(i) != null }
    return findViewHolderForAdapterPosition(i)!!.itemView
}

/** The logged-in user's reading (zongdu) or listening (tingdu) minutes on the server. */
internal fun minutes(listening: Boolean): Int = runBlocking { ApiClient.api.userIndex().data!!.let { if (listening) it.tingdu!! else it.zongdu!! } }
