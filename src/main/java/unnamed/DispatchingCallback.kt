/*
 * Packs many unrelated callbacks and helpers into one class, and each method casts target to the
 * one object its role needs. A kind/target pair that does not match fails with ClassCastException
 * when the method runs, not when the object is built. The Retrofit and ResultListener callbacks
 * branch on kind to choose the activity, view model or listener they update. The Realm helpers
 * build realm_value_t values; string and byte-array results are kept in a set so that free can
 * release them afterwards. The Coil helpers build memory-cache keys, decide whether a cached
 * bitmap fits a request, and wrap a hit as a result.
 */
package unnamed

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.SearchView
import androidx.core.view.MenuProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import coil.decode.DataSource
import coil.EventListener
import coil.ImageLoader
import coil.decode.DecodeUtils
import coil.memory.MemoryCache
import coil.request.ImageRequest
import coil.request.Options
import coil.request.SuccessResult
import coil.size.Dimension
import coil.size.Size
import coil.size.Scale
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.repository.UserRepository
import com.lanredor.arktrader.data.model.Mail
import com.lanredor.arktrader.data.model.response.BaseResponse
import com.lanredor.arktrader.data.model.response.GetMailBodyResponse
import com.lanredor.arktrader.data.model.response.GetSoukItemsResponse
import com.lanredor.arktrader.data.model.response.NewMailResponse
import com.lanredor.arktrader.view.LoginActivity
import com.lanredor.arktrader.view.MainActivity
import com.lanredor.arktrader.view.ProfileActivity
import com.lanredor.arktrader.view.ReadMailActivity
import com.lanredor.arktrader.view.RegisterActivity
import com.lanredor.arktrader.view.ServerListActivity
import com.lanredor.arktrader.view.fragment.SearchableListFragment
import com.google.android.material.sidesheet.SideSheetBehavior
import io.realm.kotlin.internal.interop.realm_binary_t
import io.realm.kotlin.internal.interop.realm_decimal128_t
import io.realm.kotlin.internal.interop.realm_link_t
import io.realm.kotlin.internal.interop.realm_query_arg_t
import io.realm.kotlin.internal.interop.realm_timestamp_t
import io.realm.kotlin.internal.interop.realm_value_t
import io.realm.kotlin.internal.interop.realmc
import java.io.File
import java.io.IOException
import java.io.StringWriter
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.reflect.jvm.internal.impl.load.kotlin.KotlinJvmBinaryClass.AnnotationArgumentVisitor
import kotlin.reflect.jvm.internal.impl.load.kotlin.KotlinJvmBinaryClass.AnnotationArrayArgumentVisitor
import kotlin.reflect.jvm.internal.impl.load.kotlin.header.KotlinClassHeader
import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.resolve.constants.ClassLiteralValue
import kotlinx.coroutines.CloseableCoroutineDispatcher
import kotlinx.coroutines.CoroutineDispatcher
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

// kind selects which of the merged roles an instance plays; target holds that role's state
class DispatchingCallback private constructor(val kind: Int, var target: Any?) : SearchView.OnQueryTextListener, ResultListener,
    DispatcherHolder, Callback<Any>, ValueAllocator, AnnotationArgumentVisitor, TrackingAllocator, MenuBuilder.Callback {

    // the byte parameter only tells this overload apart from the others
    constructor(marker: Byte, kind: Int) : this(kind, null)

    /**
     * Public form of the primary constructor with its arguments swapped, so a caller can pick any
     * kind and supply the target that kind's methods will cast to.
     */
    constructor(target: Any?, kind: Int) : this(kind, target)

    /**
     * Kind 24 gets an empty ArrayList with room for capacity elements, which add and addSpread
     * append to; a negative capacity makes the ArrayList constructor throw.
     */
    constructor(capacity: Int) : this(24, ArrayList<Any?>(capacity))

    /**
     * Only the image loader is stored, as the target read by getCacheValue and newCacheKey;
     * requestService is not kept.
     */
    constructor(imageLoader: ImageLoader, requestService: RequestService) : this(9, imageLoader)

    /**
     * Stores the function itself as target under kind 19.
     */
    constructor(produceNewData: Function1<*, *>) : this(19, produceNewData)

    /**
     * toMutableMap makes a new map, so later writes to this instance's map leave source.values
     * unchanged.
     */
    constructor(source: MapSource) : this(11, source.values.toMutableMap())

    /**
     * Kind 4 target for the Realm transport helpers; stringTransport, byteArrayTransport and free
     * all require the holder's value to be a LinkedHashSet.
     */
    constructor() : this(4, ValueHolder(10))

    /**
     * Class-literal arguments carry nothing the header reader keeps, so they are ignored.
     */
    override fun visitClassLiteral(name: Name?, value: ClassLiteralValue) {
    }

    override fun visitEnum(
        name: Name?,
        enumClassId: ClassId,
        entryName: Name
    ) {
    }

    /**
     * Only the d1 and d2 arrays get a visitor, and the index 0 or 1 tells the two apart; returning
     * null for any other name, including a null name, makes the caller skip that array.
     */
    override fun visitArray(name: Name?): AnnotationArrayArgumentVisitor? {
        return when (name?.asString()) {
            "d1" -> DataArrayVisitor(this, 0)
            "d2" -> DataArrayVisitor(this, 1)
            else -> null
        }
    }

    /**
     * Forwards the selection to the toolbar's own menu callback; with no callback set, the item is
     * reported as not handled.
     */
    override fun onMenuItemSelected(
        menu: MenuBuilder,
        item: MenuItem
    ): Boolean {
        val hostListener = (target as Toolbar).menuBuilderCallback
        if (hostListener != null) return hostListener.onMenuItemSelected(menu, item)
        return false
    }

    override fun visitEnd() {
    }

    /**
     * Copies recognised header entries onto the ClassHeaderReader in target; a value of the wrong
     * type is dropped without error. For example, an Int under "k" that getById does not recognise
     * stores UNKNOWN, an empty "xs" string leaves extraString untouched, and "pn" is accepted but
     * not stored.
     */
    override fun visit(name: Name?, value: Any?) {
        val id = name?.asString()
        // The cast happens before the name is checked, so target must be a reader even when the
        // entry is ignored.
        val reader = target as ClassHeaderReader
        if ("k" == id) {
            if (value is Int) {
                val headerKind = KotlinClassHeader.Kind.getById(value)
                reader.headerKind = headerKind ?: KotlinClassHeader.Kind.UNKNOWN
            }
        } else if ("mv" == id) {
            if (value is IntArray) {
                reader.metadataVersion = value
            }
        } else if ("xs" == id) {
            if (value is String && value.isNotEmpty()) {
                reader.extraString = value
            }
        } else if ("xi" == id) {
            if (value is Int) {
                reader.extraInt = value
            }
        } else if ("pn" == id && value is String && value.isNotEmpty()) {
            // the package name is not recorded
        }
    }

    /**
     * Nested annotation arguments are not read; null tells the caller to skip them.
     */
    override fun visitAnnotation(name: Name?, classId: ClassId): AnnotationArgumentVisitor? {
        return null
    }

    /**
     * Returns a new value on every call; nothing here records it for free.
     */
    override fun allocRealmValue(): realm_value_t {
        return realm_value_t()
    }

    /**
     * Hands out the dispatcher held in target; once close has run, that same dispatcher is closed.
     */
    override fun dispatcher(): CoroutineDispatcher {
        return (target as CloseableCoroutineDispatcher)
    }

    override fun close() {
        (target as CloseableCoroutineDispatcher).close()
    }

    /**
     * Type 0 is also the code every typed helper below uses for a null argument.
     */
    fun nullTransport(): realm_value_t {
        val result = realm_value_t()
        result.type = 0
        return result
    }

    /**
     * Null gives type 0 with no payload; any other value gives type 1 with the integer field set,
     * so longTransport(5) yields type 1 and integer 5.
     */
    fun longTransport(v: Long?): realm_value_t {
        val result = realm_value_t()
        result.type = if (v == null) 0 else 1
        if (v != null) {
            result.integer = v
        }
        return result
    }

    companion object {
        /**
         * Rebuilds a success result from a memory-cache hit: the cached bitmap is wrapped in a
         * BitmapDrawable made with the request context's resources. The disk key and sampled flag
         * come from the cache extras, and a missing entry or one of the wrong type becomes null or
         * false. The placeholder flag is true only when a chain is given and that chain reports
         * it.
         */
        @JvmStatic
        fun newResult(chain: InterceptorChainState?, request: ImageRequest, cacheKey: MemoryCache.Key, cacheValue: MemoryCache.Value): SuccessResult {
            val drawable = BitmapDrawable(
                request.context.resources,
                cacheValue.bitmap
            )
            val extras = cacheValue.extras
            val diskCacheKey = extras["coil#disk_cache_key"] as? String
            val isSampled = extras["coil#is_sampled"] as? Boolean ?: false
            val isPlaceholderCached = chain != null && chain.isPlaceholderCached
            return SuccessResult(
                drawable,
                request,
                DataSource.MEMORY_CACHE,
                cacheKey,
                diskCacheKey,
                isSampled,
                isPlaceholderCached
            )
        }
    }

    /**
     * Same null rule as longTransport, with type 2 and the _boolean field.
     */
    fun booleanTransport(v: Boolean?): realm_value_t {
        val result = realm_value_t()
        result.type = if (v == null) 0 else 2
        if (v != null) {
            result._boolean = v
        }
        return result
    }

    /**
     * Doubles use type 7 and the dnum field; a null argument leaves dnum unset.
     */
    fun doubleTransport(v: Double?): realm_value_t {
        val result = realm_value_t()
        result.type = if (v == null) 0 else 7
        if (v != null) {
            result.dnum = v
        }
        return result
    }

    /**
     * Floats use type 6 and fnum, kept separate from doubles so the native side reads the right
     * width.
     */
    fun floatTransport(v: Float?): realm_value_t {
        val result = realm_value_t()
        result.type = if (v == null) 0 else 6
        if (v != null) {
            result.fnum = v
        }
        return result
    }

    /**
     * Appends to the kind-24 list; null elements are stored as given.
     */
    fun add(obj: Any?) {
        (target as ArrayList<Any?>).add(obj)
    }

    /**
     * Flattens one spread argument into the list. Null adds nothing, and an empty array is skipped
     * before capacity is reserved. Collection is tested before Iterable so that a collection goes
     * through addAll, and an Iterator is drained, which leaves it exhausted. A primitive array
     * such as IntArray is not an Array<*> and lands in the throwing branch.
     */
    fun addSpread(array: Any?) {
        if (array == null) return
        val list = target as ArrayList<Any?>
        when (array) {
            is Array<*> -> {
                if (array.size > 0) {
                    list.ensureCapacity(list.size + array.size)
                    Collections.addAll(list, *array)
                }
            }
            is Collection<*> -> {
                list.addAll(array)
            }
            is Iterable<*> -> {
                for (element in array) {
                    list.add(element)
                }
            }
            is Iterator<*> -> {
                while (array.hasNext()) {
                    list.add(array.next())
                }
            }
            else -> throw UnsupportedOperationException(
                "Don't know how to spread " +
                        array.javaClass
            )
        }
    }

    /**
     * The 128-bit value is passed as two longs, low word first and then high, in the w array.
     */
    fun decimal128Transport(v: Decimal128Value?): realm_value_t {
        val result = realm_value_t()
        result.type = if (v == null) 0 else 8
        if (v != null) {
            val vin = realm_decimal128_t()
            val b = v.bits
            vin.w = longArrayOf(b.low, b.high)
            result.decimal128 = vin
        }
        return result
    }

    /**
     * The array is referenced, not copied, and its length is stored as a Long. The result is added
     * to the holder's set even for a null argument, so free later sees every value made here.
     */
    fun byteArrayTransport(v: ByteArray?): realm_value_t {
        val result = realm_value_t()
        result.type = if (v == null) 0 else 4
        if (v != null) {
            val vin = realm_binary_t()
            vin.data = v
            vin.size = (v.size).toLong()
            result.binary = vin
        }
        ((target as ValueHolder).value as LinkedHashSet<Any?>).add(result)
        return result
    }

    /**
     * The timestamp is split into whole epoch seconds plus the nanoseconds within that second.
     */
    fun timestampTransport(timestamp: Timestamp?): realm_value_t {
        val result = realm_value_t()
        result.type = if (timestamp == null) 0 else 5
        if (timestamp != null) {
            val vin = realm_timestamp_t()
            vin.seconds = timestamp.epochSeconds()
            vin.nanoseconds = timestamp.nanosecondsOfSecond()
            result.timestamp = vin
        }
        return result
    }

    /**
     * Like byteArrayTransport, registers its result in the holder's set whether or not the string
     * is null, so free can clean it up.
     */
    fun stringTransport(v: String?): realm_value_t {
        val result = realm_value_t()
        result.type = if (v == null) 0 else 3
        if (v != null) {
            result.string = v
        }
        ((target as ValueHolder).value as LinkedHashSet<Any?>).add(result)
        return result
    }

    /**
     * A managed object is sent as a link obtained from its native object pointer, with type 10;
     * null gives type 0.
     */
    fun objectTransport(v: ManagedObject?): realm_value_t {
        val result = realm_value_t()
        result.type = if (v == null) 0 else 10
        if (v != null) {
            result.link = realmc.realm_object_as_link(v.objectPointer)
        }
        return result
    }

    /**
     * Walks the holder's set in insertion order and releases each entry with the native call that
     * matches its type; entries of any other type are passed over. The set itself is not emptied
     * here.
     */
    fun free() {
        for (v in (target as ValueHolder).value as LinkedHashSet<*>) {
            if (v is realm_value_t) {
                realmc.realm_value_t_cleanup(v)
            } else if (v is QueryArgs) {
                val args: realm_query_arg_t = v.args
                realmc.delete_queryArgArray(args)
            } else if (v is ValueArray) {
                val values = v.holder.value as realm_value_t
                realmc.delete_valueArray(values)
            }
        }
    }

    /**
     * Serialises value with the encoders and null-value setting held in target. finish runs before
     * the flush so any pending output reaches the StringWriter. An IOException thrown while
     * writing ends the attempt, and whatever text was produced up to then is returned.
     */
    fun toJson(value: Any?): String {
        val writer = StringWriter()
        try {
            val settings = target as JsonSettings
            val jsonWriter = JsonWriter(writer, settings.objectEncoders, settings.valueEncoders, settings.fallbackEncoder, settings.ignoreNullValues)
            jsonWriter.write(value)
            jsonWriter.finish()
            jsonWriter.out.flush()
        } catch (e: IOException) {
            // whatever was written so far is returned
        }
        return writer.toString()
    }

    /**
     * Returns a cached bitmap only if it can serve this request. The request's read policy is
     * checked first, so a disabled read never touches the cache. A bitmap with a null config is
     * checked as ARGB_8888.
     */
    fun getCacheValue(request: ImageRequest, key: MemoryCache.Key, size: Size, scale: Scale): MemoryCache.Value? {
        if (!request.memoryCachePolicy.readEnabled) {
            return null
        }
        val memoryCache = (target as ImageLoader).memoryCache
        val cacheValue = memoryCache?.get(key)
        if (cacheValue != null) {
            val bitmap = cacheValue.bitmap
            val config = bitmap.config
            val isValid = run {
                if (!RequestService.isConfigValidForHardware(request, config ?: Bitmap.Config.ARGB_8888)) {
                    return@run false
                }
                val isSampled = cacheValue.extras["coil#is_sampled"] as? Boolean ?: false
                // An ORIGINAL-size request accepts only a bitmap that was not sampled.
                if (size == Size.ORIGINAL) {
                    return@run !isSampled
                }
                // A key made for a transformed image matches only if its recorded size string
                // equals this request's size exactly.
                val transformationSize = key.extras["coil#transformation_size"]
                if (transformationSize != null) {
                    return@run transformationSize == size.toString()
                }
                val width = bitmap.width
                val height = bitmap.height
                val widthDimension = size.width
                // A dimension that is not in pixels becomes Int.MAX_VALUE, which the exact-size
                // branch below treats as matching any size.
                val dstWidth = if (widthDimension is Dimension.Pixels) widthDimension.px else Int.MAX_VALUE
                val heightDimension = size.height
                val dstHeight = if (heightDimension is Dimension.Pixels) heightDimension.px else Int.MAX_VALUE
                // For FIT the multiplier is the smaller of dst/src in each axis, for FILL the
                // larger. A 200x100 bitmap against a 100x100 FIT target gives min(0.5, 1.0) = 0.5.
                val multiplier = DecodeUtils.computeSizeMultiplier(width, height, dstWidth, dstHeight, scale)
                val allowInexactSize = RequestDefaults.allowInexactSize(request)
                if (allowInexactSize) {
                    // With inexact sizes allowed, the multiplier is capped at 1 so only
                    // downscaling is compared. In the 200x100 case, |100 - 200*0.5| = 0 is within
                    // 1 pixel, so the bitmap is accepted.
                    val downsampleMultiplier = if (multiplier > 1.0) 1.0 else multiplier
                    if (Math.abs(dstWidth - width * downsampleMultiplier) <= 1.0 ||
                        Math.abs(dstHeight - downsampleMultiplier * height) <= 1.0
                    ) {
                        return@run true
                    }
                } else if ((dstWidth == Int.MIN_VALUE || dstWidth == Int.MAX_VALUE || Math.abs(dstWidth - width) <= 1) &&
                    (dstHeight == Int.MIN_VALUE || dstHeight == Int.MAX_VALUE || Math.abs(dstHeight - height) <= 1)
                ) {
                    return@run true
                }
                // Reached when neither size test passed. Without inexact sizes, any multiplier
                // other than 1 rejects the bitmap, so the 200x100 case above is rejected. With
                // inexact sizes, the bitmap is rejected only when it would be upscaled and was
                // sampled: a sampled 50x50 bitmap against 100x100 gives multiplier 2 and is
                // rejected.
                !(multiplier != 1.0 && !allowInexactSize || multiplier > 1.0 && isSampled)
            }
            if (isValid) {
                return cacheValue
            }
        }
        return null
    }

    /**
     * Clamped at zero so the offset is never negative; with parentWidth = 300 and childWidth = 320
     * the result is 0, and with parentWidth = 320 and childWidth = 300 it is 20.
     */
    fun edgeOffset(): Int {
        val behavior = target as SideSheetBehavior<*>
        return Math.max(0, behavior.parentWidth - behavior.childWidth)
    }

    /**
     * Builds the memory-cache key by trying the loader's keyers in order. The first one whose
     * registered class accepts the data's class and produces a key wins. With no match the result
     * is null, which leaves the request without a memory-cache key.
     */
    fun newCacheKey(request: ImageRequest, data: Any, options: Options, eventListener: EventListener): MemoryCache.Key? {
        val keyers = (target as ImageLoader).components.keyers
        val size = keyers.size
        var index = 0
        var memoryKey: String? = null
        while (true) {
            if (index >= size) {
                memoryKey = null
                break
            }
            val pair = keyers[index]
            val keyer = pair.first as DataKeyer
            if ((pair.second as Class<*>).isAssignableFrom(data.javaClass)) {
                when (keyer.type) {
                    0 -> {
                        val file = data as File
                        // A file key includes its last-modified time, so editing the file changes
                        // the key. File.lastModified returns 0 for a missing file, so a missing
                        // file gives path:0.
                        memoryKey = file.path + ":" + file.lastModified()
                    }
                    else -> {
                        val uri = data as Uri
                        memoryKey = if (uri.scheme == "android.resource") {
                            val uriString = uri.toString()
                            val configuration = options.context.resources.configuration
                            // For android.resource URIs the key gains uiMode masked with 0x30, the
                            // night-mode bits. A resource that differs by night mode is then
                            // cached separately for each mode.
                            uriString + "-" + (configuration.uiMode and 0x30)
                        } else {
                            uri.toString()
                        }
                    }
                }
                if (memoryKey != null) {
                    break
                }
            }
            index++
        }
        if (memoryKey == null) {
            return null
        }
        // The request's memory-cache parameters are copied in order into a new map. With none, the
        // key gets an empty map, so two requests for the same data with no parameters share a key.
        val parameters = request.parameters.memoryCacheKeys()
        val extras: Map<String, String>
        if (parameters.isEmpty()) {
            extras = emptyMap()
        } else {
            extras = LinkedHashMap()
            extras.putAll(parameters)
        }
        if (extras.isEmpty()) {
            return MemoryCache.Key(memoryKey, emptyMap())
        }
        return MemoryCache.Key(memoryKey, extras.toMutableMap())
    }

    /**
     * HTTP 200 and 201 count as success and every other code goes to the error path. The error
     * body is a one-shot stream, and each branch reads it once.
     */
    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        when(kind) {
            6 -> {
                var listener = target as ResultListener
                if (response.code() == 200 || response.code() == 201) {
                    var bodyResponse = response.body() as GetMailBodyResponse?
                    if (bodyResponse != null && bodyResponse.data != null) {
                        var body = bodyResponse.data
                        // Only a mail already in the repository has its body filled in. The
                        // listener is told of success even when the response carries no data.
                        var mail = MailRepository.findMail(body!!.mailId)
                        if (mail != null)
                            mail.mailBody = body.mailBody
                    }
                    listener.onSuccess("")
                } else {
                    // the error body can be read once: the text goes to the message and the callback
                    AppManager.showError(response.errorBody()?.string(), listener)
                }
            }
            12 -> {
                (target as ProfileActivity).hideLoading()
                if (response.code() == 200 || response.code() == 201) {
                    var successMessage = (target as ProfileActivity).getString(R.string.message_profile_success)
                    // The shared AppDelegate is created on first use, so the sound plays even if
                    // nothing has set it up yet.
                    if (AppDelegate.instance == null) {
                        AppDelegate.instance = AppDelegate(3, false)
                    }
                    val recorder = AppDelegate.instance!!
                    recorder.playSound(target as ProfileActivity, "updateuser")
                    Toast.makeText(target as ProfileActivity, successMessage, Toast.LENGTH_SHORT).show()
                    // With the logout switch on, MainActivity is started with ACTION set to
                    // logout; otherwise the profile screen just closes.
                    if (((target as ProfileActivity).binding.switchLogout as SwitchCompat).isChecked) {
                        val loginIntent = Intent(target as ProfileActivity, MainActivity::class.java)
                        loginIntent.putExtra("ACTION", "logout")
                        (target as ProfileActivity).startActivity(loginIntent)
                    } else {
                        (target as ProfileActivity).finish()
                    }
                } else {
                    AppManager.showError(response.errorBody()?.string(), null)
                }
            }
            15 -> {
                var activity = target as ReadMailActivity
                activity.hideLoading()
                if (response.code() == 200 || response.code() == 201) {
                    var mailResponse = response.body() as NewMailResponse?
                    if (mailResponse != null && mailResponse.data != null) {
                        // The list is changed in place and then written back to mails.value, which
                        // is how the removal is published. If the response has no data, the mail
                        // stays in the list and the activity stays open.
                        val mails = MailRepository.mails
                        val mailList = mails.value as ArrayList<Mail>
                        mailList.remove(activity.mail)
                        mails.value = mailList
                       activity.finish()
                    }
                } else {
                    AppManager.showError(response.errorBody()?.string(), null)
                }
            }
            7 -> {
                (target as MainActivity).hideLoading()
                if (response.code() == 200 || response.code() == 201) {
                    var result = response.body() as BaseResponse?
                    if (result != null && result.message.length > 0) {
                        var errorMessage = result.message
                        if (errorMessage.contains("failed to connect to", true))
                            errorMessage = AppContext.context().getString(R.string.err_connect)
                        Toast.makeText(((target as MainActivity)), errorMessage, Toast.LENGTH_SHORT).show()
                        UserRepository.sessionExpired = true
                        (target as MainActivity).logoutToLogin()
                    }
                } else {
                    AppManager.showError(response.errorBody()?.string(), null)
                    (target as MainActivity).logoutToLogin()
                }
            }
            23 -> {
                if (response.code() == 200 || response.code() == 201) {
                    val items = PortfolioRepository.soukItems
                    // The list is cleared before refilling, so items from an earlier load vanish
                    // even when the reply has no data.
                    items.clear()
                    var soukResponse = response.body() as GetSoukItemsResponse?
                    if (soukResponse != null) {
                        if (soukResponse.data != null) {
                            items.addAll(soukResponse.data!!)
                        }
                    }
                    var listener = target as ResultListener
                    // The branch request is only enqueued here and its call stored in
                    // BankRepository. The listener's onSuccess below therefore fires before the
                    // branches arrive.
                    BankRepository.mGetBranchCall = ApiClient.service.getBranches()
                    BankRepository.mGetBranchCall.enqueue(BranchCallback(listener, 0))
                    // Currency setup runs on every item before the repository refresh, so the
                    // refresh sees prepared items.
                    for (item in items) {
                        item.setCurrency()
                    }
                    PortfolioRepository.refresh()
                    listener.onSuccess("")
                } else {
                    AppManager.showError(response.errorBody()!!.string(), null)
                }
            }
            else -> {
                var listener = target as ResultListener
                if (response.code() == 200 || response.code() == 201) {
                    var result = response.body() as BaseResponse?
                    val responseMessage = result?.message
                    if (responseMessage != null) {
                        Toast.makeText(AppContext.context(), responseMessage, Toast.LENGTH_SHORT).show()
                        listener.onSuccess(responseMessage)
                    } else {
                        listener.onSuccess("")
                    }
                } else {
                    // the error body can be read once; the callback is told of the failure
                    AppManager.showError(response.errorBody()?.string(), listener)
                }
            }
        }
    }

    /**
     * Network or conversion failure. The activity-backed kinds hide their loading view first so
     * the screen is not left spinning behind the error.
     */
    override fun onFailure(call: Call<Any>, t: Throwable) {
        when(kind) {
            7 -> {
                (target as MainActivity).hideLoading()
                AppManager.showError(t.toString(), null)
            }
            // Kind 23 sends the throwable to the shared error handler and notifies no listener.
            23 -> AppManager.instance.handleError(t, null)
            12 -> {
                (target as ProfileActivity).hideLoading()
                AppManager.showError(t.toString(), null)
            }
            15 -> {
                (target as ReadMailActivity).hideLoading()
                AppManager.showError(t.toString(), null)
            }
            6 -> {
                // t.message may be null, so the shown text can be empty; the listener still
                // receives the throwable.
                AppManager.showError(t.message, null)
                (target as ResultListener).onFailure(t)
            }
            else -> {
                AppManager.showError(t.message, null)
                (target as ResultListener).onFailure(t)
            }
        }
    }

    /**
     * Failure reported by a ResultListener caller. Kind 1 clears the loading flag and publishes
     * the message, which may be null, as the view model's error.
     */
    override fun onFailure(e: Throwable) {
        when(kind) {
            1 -> {
                (target as ItemsViewModel).loading.value = false
                (target as ItemsViewModel).error.value = e.message
            }
            5 -> {
                (target as LoginActivity).hideLoading()
                AppManager.instance.handleError(e, null)
            }
            13 -> {
                // Kind 13 hides loading on whatever activity is current, and does nothing to the
                // UI if there is none.
                AppContext.currentActivity()?.hideLoading()
                AppManager.instance.handleError(e, null)
            }
            18 -> {
                (target as RegisterActivity).hideLoading()
                AppManager.instance.handleError(e, null)
            }
            else -> {
                // Any kind not listed above is taken to be a server list screen, which shows the
                // no-internet text and stops the pull-to-refresh spinner.
                val context = AppContext.context()
                val activity = target as ServerListActivity
                Toast.makeText(context, activity.getString(R.string.no_internet), Toast.LENGTH_SHORT).show()
                (activity.binding.swipeRefreshLayout as SwipeRefreshLayout).isRefreshing = false
            }
        }
    }

    /**
     * Success reported by a ResultListener caller. Kind 1 hands the store's items to the view
     * model both as a field and as the observed value.
     */
    override fun onSuccess(message: String) {
        when(kind) {
            1 -> {
                (target as ItemsViewModel).loading.value = false
                var items = ItemsStore.items
                ((target as ItemsViewModel).itemList) = items
                ((target as ItemsViewModel).itemsData).value = items
            }
            5 -> (target as LoginActivity).hideLoading()
            13 -> {
                AppContext.currentActivity()?.hideLoading()
                if (message.isNotEmpty()) {
                    // Two known confirmation texts are not shown again as alerts, compared
                    // ignoring case. An alert appears only while the fragment is still attached to
                    // an activity.
                    if (!message.equals("Close Market Done Successfully.\n", true) && !message.contains("Your deal has been placed", true)) {
                        if ((target as OrderFragment).activity != null) {
                            AppManager.showAlert(AppContext.currentActivity()!!, message)
                        }
                    }
                }
            }
            18 -> {
                val activity = target as RegisterActivity
                activity.hideLoading()
                // A non-empty message is shown as an alert and the registration screen stays open;
                // an empty one means success and closes it.
                if (message.isNotEmpty()) {
                    AppManager.showAlert(activity, message)
                } else {
                    activity.finish()
                }
            }
            else -> {
                // Reloads the server list and stops the refresh spinner.
                val activity = target as ServerListActivity
                activity.updateServerList()
                (activity.binding.swipeRefreshLayout as SwipeRefreshLayout).isRefreshing = false
            }
        }
    }

    /**
     * A null target does nothing. A text editor, or any view in edit mode, takes focus and is used
     * directly; otherwise the window's current focus is used, and failing that the content view.
     * The work is posted only while the window has focus, so it runs after the current layout
     * pass.
     */
    fun showSoftInput() {
        val view = target as View? ?: return

        val focused = if (view.isInEditMode || view.onCheckIsTextEditor())
            view.apply { requestFocus() }
        else
            view.rootView.findFocus()
        val contentView = focused ?: view.rootView.findViewById<View>(android.R.id.content)

        if (contentView != null && contentView.hasWindowFocus()) {
            contentView.post(ViewRunnable(1, contentView))
        }
    }

    /**
     * Hides the keyboard using the view's window token with no flags; a null target does nothing.
     */
    fun hideSoftInput() {
        val view = target as View?
        if (view != null) {
            (view.context.getSystemService("input_method") as InputMethodManager)
                .hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    override fun onMenuModeChange(menu: MenuBuilder) {
        val toolbar = target as Toolbar
        val actionMenuView = toolbar.menuView

        // Menu providers are asked to prepare the menu unless the overflow menu is showing.
        // The toolbar's own listener is told of the mode change in every case.
        if (actionMenuView == null || !actionMenuView.isOverflowMenuShowing) {
            // Iterate through the listeners
            val listeners = toolbar.menuHostHelper.menuProviders as CopyOnWriteArrayList<MenuProvider>
            for (l in listeners)
                l.onPrepareMenu(menu)
        }
        toolbar.menuBuilderCallback?.onMenuModeChange(menu)
    }

    /**
     * Every change of the query text filters the fragment's adapter with an AlertFilter. Returning
     * false lets SearchView still take its default action.
     */
    override fun onQueryTextChange(newText: String?): Boolean {
        val adapter = (target as SearchableListFragment).searchAdapter()
        AlertFilter(adapter, 4).filter(newText)
        return false
    }

    /**
     * Submitting is not handled here; false leaves the default submit behaviour in place.
     */
    override fun onQueryTextSubmit(query: String?): Boolean {
        return false
    }

}
