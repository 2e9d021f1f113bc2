package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The login screen's state: whether the last login went through, and its message. */
class LoginViewModel : ViewModel() {

    /** A LiveData the login flow sets from the main thread. */
    class State<T>(initial: T) : MutableLiveData<T>(initial) {
        fun update(newValue: T) {
            value = newValue
        }
    }

    val loginState = State(false)
    val loginMessage = State("")
}
