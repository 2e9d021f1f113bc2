package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The login form's state: whether the user is logged in, and the last message to show. */
class LoginViewModel : ViewModel() {
    val loginState = MutableLiveData<Boolean>()
    val loginMessage = MutableLiveData<String>()
}
