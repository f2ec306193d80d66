/*
 * Hosts five tab fragments in one container and switches between them by showing and hiding, so
 * each tab keeps its views once created. The navigation listener passes a new tab id to
 * showFragment, which adds the target on its first visit and hides every other fragment already
 * added.
 */
package com.selnonix.duanju.ui.main

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selnonix.duanju.R
import com.selnonix.duanju.ui.bookshelf.BookshelfFragment
import com.selnonix.duanju.ui.drama.HomeFragment
import com.selnonix.duanju.ui.listen.ListenFragment
import com.selnonix.duanju.ui.mine.MineFragment
import com.selnonix.duanju.ui.welfare.WelfareFragment
import com.selnonix.duanju.util.AppUpdater

class MainActivity : AppCompatActivity() {
    /**
     * Fragments are tagged by their class simple name, so the five classes must differ; after
     * recreation the manager's restored fragments are found by tag, and these new instances go
     * unused for them.
     */
    val fragmentMap: Map<Int, Fragment> by lazy {
        mapOf(
            R.id.M0 to HomeFragment(),        // 首页
            R.id.P0 to BookshelfFragment(),   // 书架
            R.id.N0 to ListenFragment(),      // 听剧
            R.id.Q0 to WelfareFragment(),     // 福利
            R.id.O0 to MineFragment()         // 我的
        )
    }

    private var selectedTabId: Int = R.id.M0  // 默认选中首页

    private fun handleNavItemSelected(item: MenuItem):Boolean {
        // Reselecting the current tab does nothing; returning true lets the view mark the item as
        // selected.
        if (item.itemId != selectedTabId) {
            showFragment(item.itemId)
            selectedTabId = item.itemId
        }

        return true
    }

    fun showFragment(targetId: Int) {
        val fm = supportFragmentManager
        // 获取目标 Fragment（若不存在则返回）
        fragmentMap[targetId] ?: return

        // 在同一事务中处理所有 Fragment
        fm.beginTransaction().apply {
            // Example: with only Home added, tapping P0 hides Home, adds Bookshelf because its tag
            // isn't found, and skips the other three.
            fragmentMap.forEach { (id, fragment) ->
                val tag = fragment::class.java.simpleName
                val existingFragment = fm.findFragmentByTag(tag)

                when {
                    // 目标 Fragment 尚未添加时添加
                    existingFragment == null && id == targetId -> {
                        add(R.id.Z, fragment, tag)
                    }
                    existingFragment != null -> {
                        if (id == targetId) {
                            show(existingFragment)
                        } else {
                            hide(existingFragment)
                        }
                    }
                }
            }
        }.commitAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.l)
        AppUpdater.checkForUpdate(this,this,false)
        
        // On recreation the manager restores the added fragments itself, so adding here would
        // create duplicates.
        if (savedInstanceState == null) {
            showFragment(R.id.M0)
        }

        findViewById<BottomNavigationView>(R.id.a)
            .setOnItemSelectedListener(::handleNavItemSelected)
    }
}
