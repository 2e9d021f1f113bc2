package com.lanredor.arktrader.view

import android.os.Bundle
import android.widget.ArrayAdapter
import com.lanredor.arktrader.data.model.Server
import unnamed.ActivityServerListBinding
import unnamed.DispatchingCallback
import unnamed.ServerRepository

/** The trading servers the user can log in to, by company name; pulling down reloads them, a tap selects one. */
class ServerListActivity : BaseActivity() {

    lateinit var binding: ActivityServerListBinding

    /** The servers, as last loaded. */
    val servers: ArrayList<Server>
        get() = ServerRepository.getInstance().servers

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityServerListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.swipeRefreshLayout.setOnRefreshListener { load() }
        binding.serverList.setOnItemClickListener { _, _, position, _ ->
            ServerRepository.getInstance().select(servers[position])
            finish()
        }
        updateServerList()
        binding.swipeRefreshLayout.isRefreshing = true
        load()
    }

    /** Loads the servers; DispatchingCallback's server-list role shows them and stops the refresh. */
    private fun load() {
        ServerRepository.getInstance().load(DispatchingCallback(this, 0))
    }

    /** Shows [servers] as they are now. */
    fun updateServerList() {
        binding.serverList.adapter =
            ArrayAdapter(this, android.R.layout.simple_list_item_1, servers.map { it.companyName })
    }
}
