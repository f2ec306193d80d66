/*
 * Shows an about screen with the app's version name read from the package manager; the back icon
 * closes it.
 */
package com.selnonix.duanju.ui.user

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.selnonix.duanju.databinding.ActivityAboutBinding

class AboutActivity : AppCompatActivity() {
    private lateinit var binding: ActivityAboutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAboutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.ivBack.setOnClickListener { onCloseClicked() }

        // Falls back to 1.0.0 when versionName is null or the package lookup throws.
        val versionName = try {
            packageManager.getPackageInfo(packageName, 0).versionName ?: "1.0.0"
        } catch (_: Throwable) {
            "1.0.0"
        }
        binding.tvVersion.text = "版本 $versionName"
    }

    private fun onCloseClicked() {
        finish()
    }
}
