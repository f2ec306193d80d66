/*
 * Inflates the search screen from its ViewBinding and finishes the activity when the back button
 * is tapped; it extends AppCompatActivity directly rather than BaseActivity.
 */
package com.selnonix.duanju.ui.common

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.selnonix.duanju.databinding.ActivitySearchBinding

class SearchActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySearchBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySearchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnBack.setOnClickListener { finish() }
    }
}
