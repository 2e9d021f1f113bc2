package com.lanredor.arktrader.view

import android.os.Bundle
import android.widget.ArrayAdapter
import com.lanredor.arktrader.data.model.Server
import unnamed.ActivityServerListBinding

/** The trading servers the user can log in to, by company name; pulling down reloads them. */
class ServerListActivity : BaseActivity() {

    lateinit var binding: ActivityServerListBinding

    /** The servers, as last loaded. */
    val servers = ArrayList<Server>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityServerListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        updateServerList()
    }

    /** Shows [servers] as they are now. */
    fun updateServerList() {
        binding.serverList.adapter =
            ArrayAdapter(this, android.R.layout.simple_list_item_1, servers.map { it.companyName })
    }
}
