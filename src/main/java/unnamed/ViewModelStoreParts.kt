package unnamed

import androidx.lifecycle.Lifecycle
import androidx.savedstate.SavedStateRegistry

/*
 * Stand-ins for the androidx.lifecycle ViewModel internals that CallbackHolder's copy of
 * ViewModelProvider (kind 12) names; the library keeps the store map, the shared factory and
 * clear() out of its public API. The app itself uses androidx.lifecycle.ViewModelProvider.
 */

/** A view model held in a store; [clear] runs when it is replaced or its store is cleared. */
open class StoredModel {
    open fun onCleared() {}
    fun clear() = onCleared()
}

/** The view models of one owner, by key. */
class ModelStore {
    @JvmField
    val models = HashMap<String, StoredModel>()
}

interface ModelStoreOwner {
    val viewModelStore: ModelStore
}

/** Extra values passed to a factory, by key. */
open class ModelExtras {
    open val map: MutableMap<String, Any?> = LinkedHashMap()
}

object EmptyModelExtras {
    @JvmField
    val EMPTY = ModelExtras()
}

/** Extras that can be added to; starts with a copy of [initial]'s. */
class MutableModelExtras(initial: ModelExtras) : ModelExtras() {
    override val map: MutableMap<String, Any?> = LinkedHashMap(initial.map)
}

object ExtrasKey {
    const val VIEW_MODEL_KEY = "androidx.lifecycle.ViewModelProvider.NewInstanceFactory.VIEW_MODEL_KEY"
}

/** Creates view models. */
interface ModelFactory {
    fun create(modelClass: Class<*>): StoredModel
    fun createWithExtras(modelClass: Class<*>, extras: ModelExtras): StoredModel = create(modelClass)
}

/** An owner with its own default factory and extras. */
interface DefaultFactoryOwner {
    val defaultViewModelProviderFactory: ModelFactory
    val defaultViewModelCreationExtras: ModelExtras
}

/** The factory that calls a model's no-argument constructor; [shared] is made on first use. */
class DefaultModelFactory(val kind: Int) : ModelFactory {
    override fun create(modelClass: Class<*>): StoredModel =
        modelClass.getDeclaredConstructor().newInstance() as StoredModel

    companion object {
        @JvmField
        var shared: DefaultModelFactory? = null
    }
}

/** A factory whose models keep saved state in [registry], tied to [lifecycle]. */
abstract class SavedStateModelFactory : ModelFactory {
    var lifecycle: Lifecycle? = null
    var registry: SavedStateRegistry? = null
}

object SavedStateAttacher {
    /** Ties a reused model's saved state to the owner's registry once its lifecycle is created. */
    @JvmStatic
    fun attach(model: StoredModel, registry: SavedStateRegistry, lifecycle: Lifecycle) {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            registry.consumeRestoredStateForKey(model.javaClass.name)
        }
    }
}
