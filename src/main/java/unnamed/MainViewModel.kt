package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanredor.arktrader.data.model.GenericPolicy
import com.lanredor.arktrader.data.model.Symbol
import com.lanredor.arktrader.data.repository.SymbolRepository

/** The main screen's state: the two pinned ("sticky") symbols and the e-souk settings. */
class MainViewModel : ViewModel() {

    val stickyScriptsRepository = StickyScriptsRepository

    val soukSettings = SoukSettings()

    /** The symbol pinned under "script1" or "script2", or null when none is (or it is not loaded). */
    fun getStickySymbol(key: String): Symbol? {
        val id = stickyScriptsRepository.scripts.value?.get(key) ?: return null
        return SymbolRepository.findById(id)
    }

    override fun onCleared() {
        soukSettings.close()
    }

    /** The generic policy (which enables the e-souk), updated on each "GetGenericPolicy" event. */
    class SoukSettings {
        val configLiveData = MutableLiveData<GenericPolicy?>(PolicyProvider.cachedPolicy)

        private val listener = EventBus.Listener { configLiveData.value = PolicyProvider.cachedPolicy }

        init {
            EventBus.instance.register("com.lanredor.arktrader.GetGenericPolicy", listener)
        }

        fun close() {
            EventBus.instance.unregister("com.lanredor.arktrader.GetGenericPolicy", listener)
        }
    }
}
