package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** A list screen's state: loading, the last error and the items of [ItemsStore]. */
class ItemsViewModel : ViewModel() {

    val loading = MutableLiveData<Boolean>()

    val error = MutableLiveData<String?>()

    var itemList: List<Any> = ArrayList()

    val itemsData = MutableLiveData<List<Any>>()
}
