/*
 * Drives MainActivity to the mine tab and adds small helpers for tests. They read started intents,
 * build activities from them, read a private binding field and read toasts. A test calls mine,
 * taps a view through Mine, then passes the returned intent to open to get the next screen.
 */
package com.selnonix.duanju.account

import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selnonix.duanju.R
import com.selnonix.duanju.TestSupport
import com.selnonix.duanju.databinding.FragmentMineBinding
import com.selnonix.duanju.ui.main.MainActivity
import com.selnonix.duanju.ui.mine.MineFragment
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** Helpers of the account tests: the mine tab as MainActivity shows it, started screens, toasts. */
object AccountKit {
    class Mine(val main: ActivityController<MainActivity>, val fragment: MineFragment) {
        val b: FragmentMineBinding get() = fragment.getBinding()
        /**
         * Returns the next intent started from MainActivity after the click, read from
         * Robolectric's record of started activities.
         */
        fun tap(v: android.view.View): Intent { v.performClick(); return started(main.get()) }
    }

    /** MainActivity as the splash opens it, switched to the mine tab through the bottom navigation. */
    fun mine(): Mine {
        val app = RuntimeEnvironment.getApplication()
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()
        // After the selection is set, idle runs the queued work before the fragment list is read.
        // single then fails unless exactly one MineFragment is attached.
        main.get().findViewById<BottomNavigationView>(R.id.a).selectedItemId = R.id.O0
        idle()
        return Mine(main, main.get().supportFragmentManager.fragments.filterIsInstance<MineFragment>().single())
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun started(c: ContextWrapper): Intent = shadowOf(c).nextStartedActivity

    fun className(i: Intent?) = i?.component?.className

    /**
     * The class comes from the intent's component, so the intent must be explicit. Because the
     * cast is unchecked, a wrong T shows up only where the caller uses the result.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : AppCompatActivity> open(i: Intent): T =
        Robolectric.buildActivity(Class.forName(i.component!!.className) as Class<T>, i).setup().get()

    fun app(type: Class<*>) = Intent(RuntimeEnvironment.getApplication(), type)

    /**
     * Reads the private field named binding by reflection. It throws NoSuchFieldException if the
     * activity has no such field, and ClassCastException if B does not match.
     */
    inline fun <reified B> binding(a: Activity): B =
        a.javaClass.getDeclaredField("binding").apply { isAccessible = true }.get(a) as B

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun waitToast(text: String) = TestSupport.waitFor { toast() == text }
}
