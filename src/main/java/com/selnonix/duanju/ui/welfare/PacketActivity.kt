/*
 * Shows a layout-only screen built from ActivityPacketBinding.
 */
package com.selnonix.duanju.ui.welfare

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.selnonix.duanju.databinding.ActivityPacketBinding

class PacketActivity : AppCompatActivity() {

    private lateinit var binding: ActivityPacketBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding is lateinit, so it must be assigned here before setContentView or any access to
        // its views.
        binding = ActivityPacketBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Tapping backButton closes the screen; this activity has no other interaction.
        binding.backButton.setOnClickListener { finish() }
    }
}
