/*
 * Shows three recharge options and a submit button; each of them shows the same toast message, and
 * back closes the screen. No selected option or other state is kept between taps, and nothing is
 * sent anywhere.
 */
package com.selnonix.duanju.ui.user

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.coin.showToast
import com.selnonix.duanju.databinding.ActivityRechargeBinding

class RechargeActivity : AppCompatActivity() {
    private lateinit var binding: ActivityRechargeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRechargeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backButton.setOnClickListener { finish() }
        binding.firstOption.setOnClickListener { showToast("充值功能待接入") }
        binding.secondOption.setOnClickListener { showToast("充值功能待接入") }
        binding.thirdOption.setOnClickListener { showToast("充值功能待接入") }
        binding.submitButton.setOnClickListener { showToast("充值功能待接入") }
    }
}
