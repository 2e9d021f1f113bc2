/*
 * Builds the account list as a plain RecyclerView and sets the toolbar title. It fills
 * UserListAdapter from UserRepository at once and again on each change of the repository's live
 * data. A tapped row's position is looked up among the adapter's visible users, and that account's
 * id goes to AppManager.
 */
package com.lanredor.arktrader.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.repository.UserRepository
import unnamed.AppContext
import unnamed.Constants
import unnamed.UserListAdapter

/** The logged-in user's accounts; picking one makes it the account in use. */
class UserListFragment : BaseFragment() {

    override val fragmentId: Long
        get() = Constants.USER_LIST_ID

    lateinit var recyclerView: RecyclerView
    lateinit var adapter: UserListAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        activity?.let { setTitle(it.getString(R.string.user_list_title)) }
        titleView?.text = getString(R.string.user_list_title)
        recyclerView = RecyclerView(inflater.context)
        recyclerView.layoutManager = LinearLayoutManager(inflater.context)
        adapter = UserListAdapter(recyclerView, this)
        recyclerView.adapter = adapter
        // Observing with viewLifecycleOwner ends the updates when the view is destroyed. The
        // direct call after it fills the list even before the live data holds a value.
        UserRepository.usersLiveData.observe(viewLifecycleOwner) { showUsers() }
        showUsers()
        return recyclerView
    }

    fun showUsers() {
        adapter.allUsers.clear()
        adapter.allUsers.addAll(UserRepository.users)
        adapter.originalUsers.clear()
        // originalUsers gets each user's copy() rather than the same object that allUsers holds.
        UserRepository.users.forEach { adapter.originalUsers.add(it.copy()) }
        adapter.notifyDataSetChanged()
    }

    /** The row at [position] was tapped: its account becomes the account in use. */
    fun onUserSelected(position: Int) {
        // The position indexes visibleUsers, not allUsers. A position past its end returns with no
        // change.
        val user = adapter.visibleUsers.getOrNull(position) ?: return
        AppManager.instance.userId = user.id
        AppContext.currentActivity()?.showMessage(user.userName + " " + user.accountString())
    }
}
