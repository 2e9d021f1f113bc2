package unnamed

import androidx.lifecycle.Observer

/** A LiveData Observer that calls [action] (the kind is the SAM adapter's, kept for its callers). */
class ObserverAdapter<T>(val action: (T) -> Unit, val kind: Int) : Observer<T> {
    override fun onChanged(value: T) {
        action(value)
    }
}
