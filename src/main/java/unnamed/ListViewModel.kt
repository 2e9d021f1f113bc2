package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * A list screen's state: [loading] while a load runs, the entries as last loaded ([items],
 * published in [itemsData]). CallbackHolder2 kind 20 takes a load's result from [ListRepository].
 */
class ListViewModel : ViewModel() {
    @JvmField
    val loading = MutableLiveData<Boolean>()

    @JvmField
    val items = ArrayList<Any?>()

    @JvmField
    val itemsData = MutableLiveData<List<Any?>>()
}

/** The entries of the list screen, as last loaded. */
object ListRepository {
    @JvmField
    val entries = ArrayList<Any?>()
}
