package unnamed

import androidx.lifecycle.MutableLiveData

/** One news text pushed by the server, as last received; the screens that show it observe [news]. */
class NewsStore {

    val news = MutableLiveData<String>()

    fun update(update: NewsUpdate) {
        news.postValue(update.value)
    }
}
