package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The e-souk choices screen's state: [isEmpty] while loading (true) or when done (false), the
 * choices as loaded ([lChoices], published in [lData]) and the search results ([lResults]).
 */
class ChoicesViewModel : ViewModel() {
    val isEmpty = MutableLiveData<Boolean>()
    val lChoices = ArrayList<Any?>()
    val lData = MutableLiveData<List<Any?>>()
    val lResults = MutableLiveData<List<Any?>>()
}
