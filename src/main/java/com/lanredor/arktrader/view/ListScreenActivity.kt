package com.lanredor.arktrader.view

import android.os.Bundle
import android.view.MenuItem
import android.widget.ArrayAdapter
import android.widget.ListView

/** A screen that lists what the app holds for it, one line per entry, under its title; Up closes it. */
abstract class ListScreenActivity : BaseActivity() {

    /** The screen's title. */
    abstract val titleRes: Int

    /** The lines to list. */
    abstract fun rows(): List<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = ListView(this)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, rows())
        setContentView(list)
        setTitle(titleRes)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
