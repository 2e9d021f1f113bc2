/*
 * Shows every symbol's name twice: in a tree view and in a result list, each backed by its own
 * TextRowAdapter. The binding is inflated in onCreateView, and both adapters are filled in
 * onViewCreated from one name list.
 */
package com.lanredor.arktrader.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanredor.arktrader.data.repository.SymbolRepository
import unnamed.TextRowAdapter
import unnamed.TreeSearchBinding

/**
 * The symbols as a tree, with a search: typing replaces the tree by the matching rows (ActionHandler's
 * onQueryTextChange), clearing the search shows the tree again.
 */
class TreeSearchFragment : Fragment() {

    lateinit var binding: TreeSearchBinding
    /**
     * Public adapter behind the result list, which starts out holding every name, the same as the
     * tree.
     */
    val mAdapter = TextRowAdapter()
    private val treeAdapter = TextRowAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = TreeSearchBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Names are read from SymbolRepository once per view creation, in repository order, and
        // the same list feeds both adapters.
        val names = SymbolRepository.symbols().map { it.name }
        binding.treeView.adapter = treeAdapter
        treeAdapter.setRows(names)
        binding.resultList.layoutManager = LinearLayoutManager(requireContext())
        binding.resultList.adapter = mAdapter
        mAdapter.setRows(names)
    }
}
