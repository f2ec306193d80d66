/*
 * Checks the launch path and tab switching under Robolectric. After the test server starts, the
 * splash activity runs for six simulated seconds and must start MainActivity. That intent then
 * builds MainActivity, whose bottom navigation is driven item by item. At each step, the single
 * visible fragment is checked against the expected type.
 */
package com.selnonix.duanju

import android.os.Looper
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selnonix.duanju.ui.bookshelf.BookshelfFragment
import com.selnonix.duanju.ui.drama.HomeFragment
import com.selnonix.duanju.ui.listen.ListenFragment
import com.selnonix.duanju.ui.main.MainActivity
import com.selnonix.duanju.ui.mine.MineFragment
import com.selnonix.duanju.ui.splash.SplashActivity
import com.selnonix.duanju.ui.welfare.WelfareFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun startsFromSplashToMainAndEachTabShowsItsFragment() {
        TestSupport.server()
        assertTrue(RuntimeEnvironment.getApplication() is HsApp)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // idleFor advances the main looper's clock, so posts the splash delays by up to six
        // seconds run without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val nav = main.findViewById<BottomNavigationView>(R.id.a)
        // single throws unless exactly one fragment is visible, so each check also confirms that
        // the previous tab was hidden.
        fun shown(): Fragment = main.supportFragmentManager.fragments.single { it.isVisible }
        assertTrue(shown() is HomeFragment)
        // The list ends on R.id.M0 and HomeFragment, so going back to the first tab shown is
        // checked too.
        for ((item, type) in listOf(R.id.P0 to BookshelfFragment::class.java, R.id.N0 to ListenFragment::class.java,
            R.id.Q0 to WelfareFragment::class.java, R.id.O0 to MineFragment::class.java, R.id.M0 to HomeFragment::class.java)) {
            nav.selectedItemId = item
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(type.isInstance(shown()))
        }
    }
}
