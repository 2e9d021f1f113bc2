/*
 * Shows users in a RecyclerView, one account_item row per entry of visibleUsers. visibleUsers
 * starts as the same list object as allUsers, so users added to allUsers count in getItemCount
 * until another list is assigned to visibleUsers. getFilter hands out an AlertFilter bound to this
 * adapter. Each bind fills the row from the user and attaches a ClickListener that carries the row
 * position and this adapter.
 */
package unnamed

import com.lanredor.arktrader.R
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.lanredor.arktrader.data.model.User
import com.lanredor.arktrader.view.fragment.UserListFragment
import java.util.ArrayList

class UserListAdapter(val recyclerView: RecyclerView, val listener: UserListFragment) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {
    val allUsers = ArrayList<User>()
    val originalUsers = ArrayList<User>()
    var filterText = ""
    var listState: Parcelable? = null
    var visibleUsers: ArrayList<User> = allUsers

    init {
        allUsers.forEach {
            originalUsers.add(it.copy())
        }
    }

    /**
     * A new AlertFilter is made on each call, so calls share no filter object.
     */
    override fun getFilter(): Filter {
        return AlertFilter(this, 0)
    }

    override fun getItemCount(): Int = visibleUsers.size

    /**
     * Only type 1 is built, and that is the only type getItemViewType returns; any other type
     * throws IllegalArgumentException. account_detail_text must be present but is not passed to
     * the holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> {
                val view: View = LayoutInflater.from(parent.context).inflate(R.layout.account_item, parent, false)
                val layout = view as ConstraintLayout
                // Each required child view is checked; the id of the first missing one is reported
                var missingId = R.id.account_icon
                if ((ViewBindings.findChildViewById<View>(view, R.id.account_icon) as ImageView?) != null) {
                    missingId = R.id.account_title_text
                    val titleText = ViewBindings.findChildViewById<View>(view, R.id.account_title_text) as TextView?
                    if (titleText != null) {
                        missingId = R.id.nameValue
                        val subtitleText = ViewBindings.findChildViewById<View>(view, R.id.nameValue) as TextView?
                        if (subtitleText != null) {
                            missingId = R.id.account_detail_text
                            if ((ViewBindings.findChildViewById<View>(view, R.id.account_detail_text) as TextView?) != null) {
                                val binding = ViewBindingHolder(layout, layout, titleText, subtitleText, 3)
                                return UserViewHolder(binding)
                            }
                        }
                    }
                }
                val resourceName = view.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: $resourceName")
            }
            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    /**
     * Every row uses the one account_item layout.
     */
    override fun getItemViewType(position: Int): Int {
        return 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as UserViewHolder
        // position indexes visibleUsers, the same list getItemCount counts, so a change of list
        // changes which user each row shows.
        val user = visibleUsers[position]
        viewHolder.bind(user)

        // The listener is replaced on each bind and captures the position of this binding.
        viewHolder.itemView.setOnClickListener(ClickListener(position, 0, this))
    }
}
