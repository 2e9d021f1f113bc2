/*
 * Lists the titles of one RSS feed and opens an item's link on tap. feedName and feedUrl are set
 * before the screen is shown. load then clears items, requests feedUrl through ApiClient.service,
 * parses the answer into items and refreshes the rows, whose positions follow the order of items.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import android.util.Xml
import com.lanredor.arktrader.R
import okhttp3.ResponseBody
import org.xmlpull.v1.XmlPullParser
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** One news feed's items, read from its RSS each time the screen shows; a tap opens the item's page. */
class NewsFeedFragment : ListScreenFragment() {

    /** One `<item>` of the feed. */
    class Item(val title: String, val link: String)

    override val fragmentId: Long = DrawerItems.NEWS

    override val titleRes: Int = R.string.title_news

    /** The feed's name (its button's label) and address. */
    var feedName: String = ""
    var feedUrl: String = ""

    /**
     * Shared by rows and onRowClick, so a row's position indexes its Item here.
     */
    val items = ArrayList<Item>()

    override fun rows(): List<String> = items.map { it.title }

    override fun onRowClick(position: Int) {
        // A position past the list, or an item without a link, yields an empty string and nothing
        // is opened.
        val link = items.getOrNull(position)?.link.orEmpty()
        if (link.isNotEmpty()) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        }
    }

    /** Shows the feed's name and reads its items again. */
    override fun load() {
        setTitle(feedName)
        titleView?.text = feedName
        // Emptied before the request so the previous feed's titles don't stay on screen while this
        // one loads.
        items.clear()
        refresh()
        val url = feedUrl
        ApiClient.service.getNewsFeed(url).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // The address was captured when the request was sent. If another feed was chosen
                // meanwhile, the late answer is dropped so it can't overwrite the feed now
                // selected.
                if (url != feedUrl) {
                    return
                }
                val body = response.body()
                if (!response.isSuccessful || body == null) {
                    AppContext.currentActivity()?.showMessage(response.message())
                    return
                }
                items.clear()
                items.addAll(parse(body.string()))
                refresh()
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                AppContext.currentActivity()?.showMessage(t.message.orEmpty())
            }
        })
    }

    /** The `<item>`s of an RSS document, with their title and link. */
    private fun parse(rss: String): List<Item> {
        val parser = Xml.newPullParser()
        parser.setInput(rss.reader())
        val found = ArrayList<Item>()
        // While this is false, titles and links outside an item, such as the channel's own title,
        // are skipped.
        var inItem = false
        var title = ""
        var link = ""
        var event = parser.eventType
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                when (parser.name) {
                    "item" -> {
                        inItem = true
                        title = ""
                        link = ""
                    }
                    "title" -> if (inItem) title = parser.nextText().trim()
                    "link" -> if (inItem) link = parser.nextText().trim()
                }
            } else if (event == XmlPullParser.END_TAG && parser.name == "item") {
                inItem = false
                // Each closing item tag adds one Item, with empty strings for a missing title or
                // link. For example, an item holding title " A " and link "u" gives Item("A",
                // "u").
                found.add(Item(title, link))
            }
            event = parser.next()
        }
        return found
    }
}
