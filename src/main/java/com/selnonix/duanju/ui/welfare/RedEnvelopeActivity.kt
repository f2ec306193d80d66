/*
 * Shows the layout from ActivityRedEnvelopeBinding and closes itself when backButton is tapped. It
 * loads no data and keeps no state beyond the binding.
 */
package com.selnonix.duanju.ui.welfare

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.selnonix.duanju.databinding.ActivityRedEnvelopeBinding

class RedEnvelopeActivity : AppCompatActivity() {

    private lateinit var binding: ActivityRedEnvelopeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRedEnvelopeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backButton.setOnClickListener { finish() }
    }
}
