package unnamed

import androidx.recyclerview.widget.RecyclerView
import com.lanredor.arktrader.data.model.User

/** One account row: the user name over the account number. */
class UserViewHolder(val binding: ViewBindingHolder) : RecyclerView.ViewHolder(binding.root) {

    fun bind(user: User) {
        binding.titleText.text = user.userName
        binding.subtitleText.text = user.accountString()
    }
}
