/*
 * Gathers unrelated helpers: conversions between KClass, Java classes and primitive or boxed
 * types, a reader for length-prefixed Parcel fields, claiming a reusable cancellable continuation,
 * joining two tasks, rendering a Drawable into a Bitmap, and small argument checks. The Parcel
 * readers share one scheme. readHeaderSize gives a field's byte length, either from the field word
 * or from the next int, and a length of zero means null. After reading, each reader moves to its
 * start position plus that length. readObjectHeader returns an end offset that ensureFullyRead
 * later compares against.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import coil.size.Scale
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader.ParseException
import io.realm.kotlin.internal.interop.ValueType
import io.realm.kotlin.internal.interop.realm_value_t
import io.realm.kotlin.internal.interop.realmcJNI
import java.math.BigDecimal
import java.math.BigInteger
import java.util.concurrent.ExecutionException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.channels.BufferOverflow
import coil.decode.DecodeUtils
import coil.size.Size
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.common.base.Strings
import java.util.concurrent.Future
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.jvm.internal.Reflection
import kotlin.math.roundToInt
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow

object CommonUtils : UtilityContract {
    /**
     * Executor passed to both continueWithTask calls in awaitFirst.
     */
    @JvmField
    val sentinel: CallbackExecutor = CallbackExecutor(1)

    @JvmField
    val None: NamedSymbol = NamedSymbol("NO_VALUE", 2)

    /**
     * Maps a wrapper class to its primitive: java.lang.Integer gives int and java.lang.Void gives
     * Void.TYPE. A class that is already primitive comes back as is, and any other class, such as
     * String, gives null.
     */
    fun primitiveTypeOf(type: KClass<*>): Class<*>? {
        val wrapper = (type as ClassBasedDeclarationContainer).jClass
        if (wrapper.isPrimitive) {
            return wrapper
        }
        when (wrapper.name) {
            "java.lang.Integer" -> return Int::class.javaPrimitiveType
            "java.lang.Float" -> return Float::class.javaPrimitiveType
            "java.lang.Short" -> return Short::class.javaPrimitiveType
            "java.lang.Character" -> return Char::class.javaPrimitiveType
            "java.lang.Boolean" -> return Boolean::class.javaPrimitiveType
            "java.lang.Byte" -> return Byte::class.javaPrimitiveType
            "java.lang.Long" -> return Long::class.javaPrimitiveType
            "java.lang.Void" -> return Void.TYPE
            "java.lang.Double" -> return Double::class.javaPrimitiveType
            else -> {}
        }
        return null
    }

    fun toKClass(type: Class<*>): KClass<*> {
        val wrapper = Reflection.getOrCreateKotlinClass(type)
        return wrapper
    }

    /**
     * Returns a ResumableContinuation for completion, reusing one that is parked on a
     * DispatchedCall when possible.
     */
    fun claimCompletion(completion: Continuation<*>): ResumableContinuation {
        if (completion !is DispatchedCall) {
            // Anything other than a DispatchedCall cannot hold a reusable continuation, so a new
            // one is built straight away.
            return ResumableContinuation(1, completion)
        }
        val continuation = completion
        var claimed: ResumableContinuation? = null
        // The loop reads the reusable slot. Null is replaced by the claimed marker and a fresh
        // continuation is built later. A parked continuation is swapped for the marker with
        // compareAndSet. The marker itself or a Throwable makes the loop read again until another
        // thread changes the slot, and any other value throws.
        outer@ while (true) {
            val field = DispatchedCall.reusableUpdater
            val state: Any? = field.get(continuation)
            val sharedPendingReusable: Any = ContinuationMarkers.reusableClaimed
            if (state == null) {
                field.set(continuation, sharedPendingReusable)
                claimed = null
                break
            }
            if (state is ResumableContinuation) {
                // A failed compareAndSet is retried only while the slot still holds the same
                // continuation; if the slot changed, the outer loop reads it afresh.
                do {
                    if (field.compareAndSet(continuation, state, sharedPendingReusable)) {
                        claimed = state
                        break@outer
                    }
                } while (field.get(continuation) === state)
                continue
            }
            if (state !== sharedPendingReusable && state !is Throwable) {
                throw IllegalStateException("Inconsistent state $state")
            }
        }
        if (claimed != null) {
            val stateField = ResumableContinuation.stateUpdater
            val current: Any? = stateField.get(claimed)
            var reusable: ResumableContinuation? = null
            // A claimed continuation that already finished with a cancel cause is detached and not
            // reused; control then falls through to build a fresh continuation.
            if (current is FinishedState && current.cancelCause != null) {
                claimed.detach()
            } else {
                // Reset the claimed continuation so it can be reused
                ResumableContinuation.decisionUpdater.set(claimed, 536870911)
                stateField.set(claimed, ContinuationStates.active)
                reusable = claimed
            }
            if (reusable != null) {
                return reusable
            }
        }
        return ResumableContinuation(2, completion)
    }

    /**
     * Both tasks continue on the sentinel executor into a single listener, which gets the
     * completion source, a shared done flag and the cancellation source. The returned task belongs
     * to a completion source built with that token, so cancelling the token cancels the returned
     * task if it has not yet completed.
     */
    fun awaitFirst(receiver: Task<Any?>, other: Task<Any?>): Task<Any?> {
        val cont = CancellationTokenSource()
        val item = TaskCompletionSource<Any?>(cont.token)
        val done = AtomicBoolean(false)
        val listener = FirstResultListener(item, done, cont, 0)
        receiver.continueWithTask(sentinel, listener)
        other.continueWithTask(sentinel, listener)
        return item.task
    }

    /**
     * Reads a 4-byte int field and treats any non-zero value as true; checkSize throws
     * ParseException when the declared size is not 4.
     */
    fun readBoolean(parcel: Parcel, field: Int): Boolean {
        checkSize(parcel, field, 4)
        return parcel.readInt() != 0
    }

    fun readBinder(parcel: Parcel, field: Int): IBinder? {
        val header: Int = readHeaderSize(parcel, field)
        val position: Int = parcel.dataPosition()
        return if (header == 0) {
            null
        } else {
            val value: IBinder? = parcel.readStrongBinder()
            // Jumping to position plus size keeps later fields aligned, even if the read used
            // fewer bytes than were declared.
            parcel.setDataPosition(position + header)
            value
        }
    }

    fun readInt(parcel: Parcel, field: Int): Int {
        checkSize(parcel, field, 4)
        return parcel.readInt()
    }

    fun readLong(parcel: Parcel, field: Int): Long {
        checkSize(parcel, field, 8)
        return parcel.readLong()
    }

    /**
     * Unlike the other nullable readers, it does not reposition afterwards; a non-zero size other
     * than 8 throws ParseException.
     */
    fun readLongObject(parcel: Parcel, field: Int): Long? {
        val header: Int = readHeaderSize(parcel, field)
        return if (header == 0) {
            null
        } else {
            validateSize(parcel, header, 8)
            parcel.readLong()
        }
    }

    /**
     * When the top 16 bits of field are not all set, the size is those bits, so field 0x00080002
     * gives 8. When they are all set, as in 0xFFFF0002, the size is read as its own int from the
     * parcel.
     */
    fun readHeaderSize(parcel: Parcel, field: Int): Int {
        return if (field and -0x10000 != -0x10000) {
            field shr 16 and 0xFFFF
        } else {
            parcel.readInt()
        }
    }

    /**
     * Skips a field without reading it by moving past its declared size; for an extended header
     * the size int is read first, so the jump starts after it.
     */
    fun skipField(parcel: Parcel, field: Int) {
        val size = readHeaderSize(parcel, field)
        val jumpTarget = parcel.dataPosition() + size
        parcel.setDataPosition(jumpTarget)
    }

    /**
     * Reads the header int and takes its size, then checks that the low 16 bits equal the expected
     * tag. It returns the end offset, which is start plus size.
     */
    fun readObjectHeader(parcel: Parcel): Int {
        val header = parcel.readInt()
        val size = readHeaderSize(parcel, header)
        val start: Int = parcel.dataPosition()
        if (header and 0xFFFF != 0x4F45) {
            throw ParseException("Expected object header. Got 0x" + Integer.toHexString(header), parcel)
        }
        val end: Int = size + start
        // end < start catches an int overflow from a huge size, and end beyond dataSize catches a
        // size longer than the parcel.
        if (end < start || end > parcel.dataSize()) {
            throw ParseException(TextBuilder.joinRange("Size read is invalid start=", start, end, " end="), parcel)
        }
        return end
    }

    /**
     * Throws ParseException with a message such as Expected size 8 got 4 (0x4) when actual and
     * expected differ.
     */
    fun validateSize(parcel: Parcel, actual: Int, expected: Int) {
        if (actual != expected) {
            val hex = Integer.toHexString(actual)
            val message = TextBuilder.appendAndBuild(
                StringBuilder("Expected size ").append(expected).append(" got ").append(actual).append(" (0x"),
                hex,
                ")"
            )
            val sign: ParseException = ParseException(message, parcel)
            throw sign
        }
    }

    /**
     * True unless the byte is a UTF-8 continuation byte. Those bytes run from 0x80 to 0xBF, which
     * as signed bytes are -128 to -65. So 0xC3 (-61) passes and 0x80 (-128) does not.
     */
    fun isUtf8Start(byte: Byte): Boolean {
        return byte > -65
    }

    /**
     * Same check as validateSize, but it reads the size from the field header first, so it must
     * run before the value itself is read.
     */
    fun checkSize(parcel: Parcel, field: Int, expected: Int) {
        val size: Int = readHeaderSize(parcel, field)
        if (size != expected) {
            val hex = Integer.toHexString(size)
            val message = TextBuilder.appendAndBuild(
                StringBuilder("Expected size ").append(expected).append(" got ").append(size).append(" (0x"),
                hex,
                ")"
            )
            val sign: ParseException = ParseException(message, parcel)
            throw sign
        }
    }

    fun createFlow(): MergedFlowCase {
        return MergedFlowCase(1)
    }

    /**
     * Masks index with size minus one, so slots.size must be a power of two: with 8 slots, index
     * 10 writes slot 2. Only the low 32 bits of index are kept.
     */
    fun setSlot(slots: Array<Any?>, index: Long, value: Any?) {
        slots[index.toInt() and (slots.size - 1)] = value
    }

    fun require(condition: Boolean, message: String) {
        if (!condition) {
            val sign: IllegalArgumentException = IllegalArgumentException(message)
            throw sign
        }
    }

    /**
     * Zero passes; only negative values throw, and with no message.
     */
    fun checkNonNegative(value: Int) {
        val check = value >= 0
        if (!check) {
            val sign: IllegalArgumentException = IllegalArgumentException()
            throw sign
        }
    }

    fun requireNotNull(value: Any?, message: String) {
        if (value == null) {
            val sign: NullPointerException = NullPointerException(message)
            throw sign
        }
    }

    /**
     * Returns the drawable's own bitmap when it fits, otherwise draws the drawable into a new
     * bitmap scaled toward size.
     */
    fun drawableToBitmap(
        drawable: Drawable,
        config: Bitmap.Config?,
        size: Size,
        scale: Scale,
        allowInexact: Boolean
    ): Bitmap {
        if (drawable is BitmapDrawable) {
            // A null or HARDWARE config is replaced by ARGB_8888, both here and for the new
            // bitmap, so a hardware bitmap is never reused or created.
            val bitsConfig = if (config != null && config != Bitmap.Config.HARDWARE) config else Bitmap.Config.ARGB_8888
            val result = drawable.bitmap
            if (result.config == bitsConfig) {
                // With allowInexact a matching config is enough. Otherwise the bitmap is reused
                // only when the size multiplier for the target is exactly 1.0, and Size.ORIGINAL
                // targets the bitmap's own dimensions.
                if (allowInexact) {
                    return result
                }
                val original = Size.ORIGINAL
                if (DecodeUtils.computeSizeMultiplier(
                        result.width,
                        result.height,
                        if (size == original) result.width else BitmapSizing.toPixels(size.width, scale),
                        if (size == original) result.height else BitmapSizing.toPixels(size.height, scale),
                        scale
                    ) == 1.0
                ) {
                    return result
                }
            }
        }
        val width: Int
        val result2 = drawable.mutate()
        val drawable0 = if (result2 is BitmapDrawable) result2 else null
        val width2 = drawable0?.bitmap?.width ?: result2.intrinsicWidth
        // Dimensions come from the bitmap if there is one, else from the intrinsic size; a value
        // of zero or less falls back to 512.
        width = width2.takeIf { it > 0 } ?: 512
        val drawable1 = if (result2 is BitmapDrawable) result2 else null
        val height = drawable1?.bitmap?.height ?: result2.intrinsicHeight
        val width3 = height.takeIf { it > 0 } ?: 512
        val original = Size.ORIGINAL
        val multiplier = DecodeUtils.computeSizeMultiplier(
            width,
            width3,
            if (size == original) width else BitmapSizing.toPixels(size.width, scale),
            if (size == original) width3 else BitmapSizing.toPixels(size.height, scale),
            scale
        )
        // The output size is the source size times the multiplier, rounded: 100 by 50 with a
        // multiplier of 2.0 gives 200 by 100.
        val width4 = (width * multiplier).roundToInt()
        val height2 = (multiplier * width3).roundToInt()
        val bitmap = Bitmap.createBitmap(
            width4,
            height2,
            if (config == null || config == Bitmap.Config.HARDWARE) Bitmap.Config.ARGB_8888 else config
        )
        val left: Int
        val top: Int
        val right: Int
        val bottom: Int
        // The bounds are saved and restored around the draw, so drawing at the new size leaves the
        // drawable's bounds as they were.
        val bounds = result2.getBounds()
        left = bounds.left
        top = bounds.top
        right = bounds.right
        bottom = bounds.bottom
        result2.setBounds(0, 0, width4, height2)
        result2.draw(Canvas(bitmap))
        result2.setBounds(left, top, right, bottom)
        return bitmap
    }

    fun readBigDecimal(parcel: Parcel, field: Int): BigDecimal? {
        val header: Int = readHeaderSize(parcel, field)
        val position: Int = parcel.dataPosition()
        return if (header == 0) {
            null
        } else {
            // The value is stored as the two's-complement bytes of the unscaled BigInteger
            // followed by an int scale. Bytes {0x04, 0xD2} with scale 2 give 1234 times 10 to the
            // -2, that is 12.34.
            val byteArray: ByteArray? = parcel.createByteArray()
            val int: Int = parcel.readInt()
            val newPosition = position + header
            parcel.setDataPosition(newPosition)
            val value = BigDecimal(BigInteger(byteArray), int)
            value
        }
    }

    fun readBundle(parcel: Parcel, field: Int): Bundle? {
        val header: Int = readHeaderSize(parcel, field)
        val position: Int = parcel.dataPosition()
        return if (header == 0) {
            null
        } else {
            val value: Bundle? = parcel.readBundle()
            parcel.setDataPosition(position + header)
            value
        }
    }

    fun readByteArray(parcel: Parcel, field: Int): ByteArray? {
        val header: Int = readHeaderSize(parcel, field)
        val position: Int = parcel.dataPosition()
        return if (header == 0) {
            null
        } else {
            val value: ByteArray? = parcel.createByteArray()
            parcel.setDataPosition(position + header)
            value
        }
    }

    fun readIntArray(parcel: Parcel, field: Int): IntArray? {
        val header: Int = readHeaderSize(parcel, field)
        val position: Int = parcel.dataPosition()
        return if (header == 0) {
            null
        } else {
            val value: IntArray? = parcel.createIntArray()
            parcel.setDataPosition(position + header)
            value
        }
    }

    fun readParcelable(parcel: Parcel, field: Int, creator: Parcelable.Creator<*>): Parcelable? {
        val header: Int = readHeaderSize(parcel, field)
        val position: Int = parcel.dataPosition()
        return if (header == 0) {
            null
        } else {
            val value: Parcelable? = creator.createFromParcel(parcel) as Parcelable?
            parcel.setDataPosition(position + header)
            value
        }
    }

    fun readString(parcel: Parcel, field: Int): String? {
        val header: Int = readHeaderSize(parcel, field)
        val position: Int = parcel.dataPosition()
        return if (header == 0) {
            null
        } else {
            val value: String? = parcel.readString()
            parcel.setDataPosition(position + header)
            value
        }
    }

    fun readStringArray(parcel: Parcel, field: Int): Array<String>? {
        val header: Int = readHeaderSize(parcel, field)
        val position: Int = parcel.dataPosition()
        return if (header == 0) {
            null
        } else {
            val value: Array<String>? = parcel.createStringArray()
            parcel.setDataPosition(position + header)
            value
        }
    }

    fun readStringArrayList(parcel: Parcel, field: Int): ArrayList<String>? {
        val header: Int = readHeaderSize(parcel, field)
        val position: Int = parcel.dataPosition()
        return if (header == 0) {
            null
        } else {
            val value: ArrayList<String>? = parcel.createStringArrayList()
            parcel.setDataPosition(position + header)
            value
        }
    }

    fun <T> readTypedArray(
        parcel: Parcel,
        field: Int,
        creator: Parcelable.Creator<T>
    ): Array<T>? {
        val header: Int = readHeaderSize(parcel, field)
        val position: Int = parcel.dataPosition()
        return if (header == 0) {
            null
        } else {
            val value: Array<T>? = parcel.createTypedArray(creator)
            parcel.setDataPosition(position + header)
            value
        }
    }

    fun <T> readTypedArrayList(
        parcel: Parcel,
        field: Int,
        creator: Parcelable.Creator<T>
    ): ArrayList<T>? {
        val header: Int = readHeaderSize(parcel, field)
        val position: Int = parcel.dataPosition()
        return if (header == 0) {
            null
        } else {
            val value: ArrayList<T>? = parcel.createTypedArrayList(creator)
            parcel.setDataPosition(position + header)
            value
        }
    }

    /**
     * Throws unless reading stopped exactly at the end offset from readObjectHeader.
     */
    fun ensureFullyRead(parcel: Parcel, end: Int) {
        val equal = parcel.dataPosition() == end
        if (!equal) {
            val sign: ParseException = ParseException("Overread allowed size end=" + end, parcel)
            throw sign
        }
    }

    /**
     * Returns the value of the class found for classId under the given metadata version, or null
     * when lookup finds nothing.
     */
    fun findDeserializedClass(
        lookup: ClassLookup,
        classId: ClassIdentifier,
        jvmMetadataVersion: MetadataVersion
    ): FoundClass? {
        val containingAbiVersion = lookup.findClass(classId, jvmMetadataVersion)
        return if (containingAbiVersion != null) containingAbiVersion.value as FoundClass? else null
    }

    /**
     * Returns null as soon as any source reports null names, dropping what was already collected;
     * an empty iterable gives an empty set, and duplicate names collapse.
     */
    fun unionOfSets(items: Iterable<SetSource>): HashSet<Any?>? {
        val firstOrNull = HashSet<Any?>()
        for (index in items) {
            val contentConverter = index.names()
            if (contentConverter == null) {
                return null
            }
            firstOrNull.addAll(contentConverter)
        }
        return firstOrNull
    }

    /**
     * A realm value of the null type maps to null; any other type is read from its integer field.
     */
    fun toNullableLong(value: realm_value_t): Long? {
        return if (value.type == ValueType.RLM_TYPE_NULL.nativeValue) {
            null
        } else {
            value.integer
        }
    }

    fun buffer(
        flow: SharedFlow<*>,
        context: CoroutineContext,
        capacity: Int,
        onBufferOverflow: BufferOverflow
    ): Flow<*> {
        // Returns flow itself when capacity is 0 or -3 and overflow is SUSPEND; any other capacity
        // or overflow policy wraps it in a BufferedFlowWrapper with the given context.
        if ((capacity != 0 && capacity != -3) || onBufferOverflow != BufferOverflow.SUSPEND) {
            return BufferedFlowWrapper(flow, context, capacity, onBufferOverflow)
        }
        return flow
    }

    fun annotationKClass(annotation: java.lang.annotation.Annotation): KClass<*> {
        return toKClass(annotation.annotationType())
    }

    /**
     * Requires a future that is already done, else it throws IllegalStateException. An
     * interruption during get is recorded and get is retried. The thread's interrupt flag is set
     * again before returning or rethrowing, so the interrupt is not lost.
     */
    @Throws(ExecutionException::class)
    fun getUninterruptibly(future: Future<*>) {
        if (!future.isDone) {
            throw IllegalStateException(Strings.lenientFormat("Future was expected to be done: %s", future))
        }
        var interrupted = false
        while (true) {
            try {
                future.get()
            } catch (e: InterruptedException) {
                interrupted = true
                continue
            } catch (e: Throwable) {
                if (interrupted) {
                    Thread.currentThread().interrupt()
                }
                throw e
            }
            if (interrupted) {
                Thread.currentThread().interrupt()
            }
            return
        }
    }

    fun toJavaClass(type: KClass<*>): Class<*> {
        val wrapper = (type as ClassBasedDeclarationContainer).jClass
        return wrapper
    }

    /**
     * Inverse of primitiveTypeOf: int gives java.lang.Integer and void gives java.lang.Void, while
     * a non-primitive class comes back unchanged.
     */
    fun toBoxedClass(type: KClass<*>): Class<*> {
        var wrapper: Class<*> = (type as ClassBasedDeclarationContainer).jClass
        if (!wrapper.isPrimitive) {
            return wrapper
        }
        when (wrapper.name) {
            "double" -> wrapper = java.lang.Double::class.java
            "int" -> wrapper = java.lang.Integer::class.java
            "byte" -> wrapper = java.lang.Byte::class.java
            "char" -> wrapper = java.lang.Character::class.java
            "long" -> wrapper = java.lang.Long::class.java
            "void" -> wrapper = java.lang.Void::class.java
            "boolean" -> wrapper = java.lang.Boolean::class.java
            "float" -> wrapper = java.lang.Float::class.java
            "short" -> wrapper = java.lang.Short::class.java
            else -> {}
        }
        return wrapper
    }
}
