/*
 * Shows the registration form, where both back and close finish the activity; submit only shows a
 * toast, without reading the form fields or sending any request.
 */
package com.selnonix.duanju.ui.user

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.coin.showToast
import com.selnonix.duanju.databinding.ActivityRegisterBinding

class RegisterActivity : AppCompatActivity() {
    private lateinit var binding: ActivityRegisterBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRegisterBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backButton.setOnClickListener { finish() }
        binding.submitButton.setOnClickListener { showToast("注册功能待接入") }
        binding.closeButton.setOnClickListener { finish() }
    }
}
