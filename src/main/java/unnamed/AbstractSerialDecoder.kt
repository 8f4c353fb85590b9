/*
 * Supplies a base decoder in which each element-level read forwards to the matching single-value
 * read and ignores the descriptor and index. Untyped reads throw a SerializationException, and the
 * structure and inline calls hand back this same instance, so subclasses implement only the
 * abstract integer, byte, short and raw reads. The companion holds separate helpers: shared-flow
 * construction with argument checks, key-event dispatch for Android releases before API 28, a
 * repeating-key XOR over a cursor's segments, and a recursive byte-size estimate for record
 * values. The key-event code caches its reflective lookups in companion fields, filling them on
 * first use and reusing them afterwards.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Build
import android.util.Property
import android.util.SparseArray
import android.view.KeyEvent
import android.view.View
import android.view.Window

import com.milibris.standalone.app.nationalgeographic.R

import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

import kotlin.coroutines.CoroutineContext

import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor

abstract class AbstractSerialDecoder : Decoder, CompositeDecoder, SerializationMarker {
    companion object {

        var typeRegistry: TypeRegistry? = null

        /**
         * Each flag records that its reflective lookup has already run, so a missing method or
         * field is not searched for again on every key event; the matching Method or Field stays
         * null when the lookup fails.
         */
        var hasLoadedMenuKeyMethod = false
        var menuKeyEventMethod: Method? = null
        var hasLoadedOnKeyListenerField = false
        var onKeyListenerField: Field? = null

        val DEFAULT_MARKER = ConstantMarker(0)
        val NO_VALUE = TaggedSymbol("NO_VALUE", 13, 0)

        fun createSharedFlow(
            replay: Int,
            extraBufferCapacity: Int,
            onBufferOverflow: BufferOverflow
        ): SharedFlowImpl {
            require(replay >= 0) { "replay cannot be negative, but was $replay" }
            require(extraBufferCapacity >= 0) { "extraBufferCapacity cannot be negative, but was $extraBufferCapacity" }
            // A strategy other than SUSPEND needs some buffer to act on, so with replay and
            // extraBufferCapacity both zero only SUSPEND passes; any other strategy throws
            // IllegalArgumentException.
            require(replay > 0 || extraBufferCapacity > 0 || onBufferOverflow == BufferOverflow.SUSPEND) {
                "replay or extraBufferCapacity must be positive with non-default onBufferOverflow strategy $onBufferOverflow"
            }
            val bufferCapacity0 = replay + extraBufferCapacity // may overflow
            // Both inputs are already checked non-negative, so a negative sum can only come from
            // Int wrap-around; for example, Int.MAX_VALUE + 1 wraps to Int.MIN_VALUE and is
            // coerced to Int.MAX_VALUE.
            val bufferCapacity = if (bufferCapacity0 < 0) Int.MAX_VALUE else bufferCapacity0 // coerce to MAX_VALUE on overflow
            return SharedFlowImpl(replay, bufferCapacity, onBufferOverflow)
        }

        fun createSharedFlowWithDefaults(
            replay: Int,
            extraBufferCapacity: Int,
            onBufferOverflow: BufferOverflow,
            i: Int
        ): SharedFlowImpl {
            // Bits of i select defaults: bit 1 zeroes replay, bit 2 zeroes extraBufferCapacity and
            // bit 4 forces SUSPEND; for example, i = 5 gives (0, extraBufferCapacity, SUSPEND),
            // ignoring the passed replay and strategy.
            return createSharedFlow(
                if (i and 1 != 0) 0 else replay,
                if (i and 2 != 0) 0 else extraBufferCapacity,
                if (i and 4 != 0) BufferOverflow.SUSPEND else onBufferOverflow
            )
        }

        fun setSlot(slots: Array<Any?>, index: Long, value: Any?) {
            // The mask works as a modulo only when slots.size is a power of two; for example, with
            // size 8 and index 13 the value lands at 13 and 7 = 5. The Long index is truncated to
            // Int before masking.
            slots[index.toInt() and (slots.size - 1)] = value
        }

        /**
         * Returns false at once on API 28 and later. Before that, it keeps per-view state in a
         * view tag, looks up the view captured for this key code and lets that view's
         * unhandled-key listeners try the event. It returns true whenever a target entry exists
         * for the key code, even if the view is gone or detached, or no listener handles the
         * event.
         */
        fun handleUnhandledKeyEvent(v: View, event: KeyEvent): Boolean {
            return if (Build.VERSION.SDK_INT >= 28) {
                false
            } else {
                // Storing the manager in a tag keeps its state across calls made for the same
                // view.
                var unhandledKeyEventManager =
                    v.getTag(R.id.tag_unhandled_key_event_manager) as UnhandledKeyEventManager?
                if (unhandledKeyEventManager == null) {
                    unhandledKeyEventManager = UnhandledKeyEventManager()
                    unhandledKeyEventManager.listenerViews = null
                    unhandledKeyEventManager.capturedKeys = null
                    unhandledKeyEventManager.lastDispatchedEvent = null
                    v.setTag(
                        R.id.tag_unhandled_key_event_manager,
                        unhandledKeyEventManager
                    )
                }
                val prev =
                    unhandledKeyEventManager.lastDispatchedEvent
                if (prev != null && prev.get() === event) {
                    // This event is already being dispatched through the manager
                    return false
                }

                // Save the KeyEvent in a WeakReference so that we can check if the same
                // one is currently being dispatched above
                unhandledKeyEventManager.lastDispatchedEvent = WeakReference(event)

                // The capture map is created lazily on first use, so later calls share one
                // instance.
                if (unhandledKeyEventManager.capturedKeys == null) {
                    unhandledKeyEventManager.capturedKeys = SparseArray()
                }
                val targets: SparseArray<WeakReference<View>> =
                    unhandledKeyEventManager.capturedKeys!!
                var target: WeakReference<View>? = null
                // On key up the captured entry is removed, so an entry lasts from its key down to
                // its key up; a second ACTION_UP for the same code finds nothing here.
                if (event.action == KeyEvent.ACTION_UP) {
                    val idx = targets.indexOfKey(event.keyCode)
                    if (idx >= 0) {
                        target = targets.valueAt(idx)
                        targets.removeAt(idx)
                    }
                }
                if (target == null) {
                    // If it's not the Up key event it will be in the targets.
                    // If it was the UP event but the view didn't receive the DOWN event,
                    // retrieve it anyway to have a valid target.
                    target = targets[event.keyCode]
                }
                if (target != null) {
                    val targetView = target.get()
                    // A cleared reference or a detached view skips the listeners, but the method
                    // still returns true below.
                    if (targetView != null && targetView.isAttachedToWindow) {
                        val listeners =
                            targetView.getTag(R.id.tag_unhandled_key_listeners) as ArrayList<*>?
                        if (listeners != null) {
                            val lastIndex = listeners.size - 1
                            // The listeners are asked from the last added down, until one handles it.
                            for (i in lastIndex downTo 0) {
                                // Each tag entry is cast to the listener type, so any other kind
                                // of object throws ClassCastException; the loop stops at the first
                                // listener that returns true.
                                if ((listeners[i] as androidx.core.view.ViewCompat.OnUnhandledKeyEventListenerCompat).onUnhandledKeyEvent(targetView, event)) break
                            }
                        }
                    }
                    // We found the view to handle the unhandled key event
                    return true
                }
                false
            }
        }

        /**
         * Returns false when there is no window wrapper and delegates straight to
         * superDispatchKeyEvent on API 28 and later. Below that, the dispatch order depends on
         * whether the callback is an Activity, a Dialog or something else.
         */
        fun dispatchKeyEventCompat(
            targetCompat: DispatchingWindow?, currentCompat: View?,
            callback: Window.Callback?, event: KeyEvent
        ): Boolean {
            if (targetCompat == null) {
                return false
            }
            if (Build.VERSION.SDK_INT >= 28) {
                return targetCompat.superDispatchKeyEvent(event)
            }
            if (callback is Activity) {
                val activity = callback
                activity.onUserInteraction()
                val win = activity.window
                if (win.hasFeature(Window.FEATURE_ACTION_BAR)) {
                    val actionBar = activity.actionBar
                    if (event.keyCode == KeyEvent.KEYCODE_MENU && actionBar != null
                    ) {
                        // Give the ActionBar's onMenuKeyEvent method, if present, the first chance
                        if (!hasLoadedMenuKeyMethod) {
                            try {
                                // The method is looked up on the action bar's runtime class; a
                                // NoSuchMethodException leaves the cached Method null.
                                menuKeyEventMethod = actionBar.javaClass.getMethod(
                                    "onMenuKeyEvent",
                                    KeyEvent::class.java
                                )
                            } catch (ignored: NoSuchMethodException) {
                            }
                            // Set even when the lookup failed, so the reflective search runs at
                            // most once.
                            hasLoadedMenuKeyMethod = true
                        }
                        val method: Method? = menuKeyEventMethod
                        if (method != null) {
                            try {
                                val result = method.invoke(actionBar, event)
                                // A null or false result falls through to the normal window
                                // dispatch below.
                                if (result != null && result as Boolean) {
                                    // If ActionBar handled the event, we won't dispatch to
                                    // the rest of the Activity
                                    return true
                                }
                            } catch (ignored: IllegalAccessException) {
                            } catch (ignored: InvocationTargetException) {
                            }
                        }
                    }
                }
                // Attempt to dispatch the KeyEvent to the Window, then to the decor view's
                // unhandled key handling and finally to the Activity itself
                var handled = true
                // handled starts as true, so it stays true when the window or the decor view's
                // unhandled-key handling consumes the event; only when both decline does
                // KeyEvent.dispatch decide the result, with the activity as receiver.
                if (!win.superDispatchKeyEvent(event)) {
                    val decorView = win.decorView
                    if (!ViewKeyCompat.dispatchUnhandledKeyEvent(decorView, event)) {
                        handled = event.dispatch(activity, decorView?.keyDispatcherState, activity)
                    }
                }
                return handled
            } else if (callback is Dialog) {
                val dialog = callback
                if (!hasLoadedOnKeyListenerField) {
                    try {
                        // The listener is kept in a private Dialog field, so the field is read by
                        // reflection and made accessible first; a NoSuchFieldException leaves the
                        // cached Field null and the listener step is skipped.
                        onKeyListenerField =
                            Dialog::class.java.getDeclaredField("mOnKeyListener")
                        onKeyListenerField!!.isAccessible = true
                    } catch (ignored: NoSuchFieldException) {
                    }
                    hasLoadedOnKeyListenerField = true
                }
                var listener: DialogInterface.OnKeyListener? = null
                val field: Field? = onKeyListenerField
                if (field != null) {
                    try {
                        listener =
                            field[dialog] as DialogInterface.OnKeyListener?
                    } catch (ignored: IllegalAccessException) {
                    }
                }
                // Give the OnKeyListener a chance to handle the event first, then the
                // Dialog's window and finally the Dialog itself
                var handled = true
                if (listener == null || !listener.onKey(dialog, event.keyCode, event)) {
                    // The !! throws NullPointerException for a dialog that has no window.
                    val win = dialog.window!!
                    if (!win.superDispatchKeyEvent(event)) {
                        val decorView = win.decorView
                        if (!ViewKeyCompat.dispatchUnhandledKeyEvent(decorView, event)) {
                            handled = event.dispatch(dialog, decorView?.keyDispatcherState, dialog)
                        }
                    }
                }
                return handled
            } else {
                // Any other class: try the View's unhandled key handling first, then the Window
                val handled: Boolean = currentCompat != null &&
                        ViewKeyCompat.dispatchUnhandledKeyEvent(currentCompat, event)
                // The view is tried only when one is given; when it is absent or declines, the
                // window wrapper's result is returned.
                return handled || targetCompat.superDispatchKeyEvent(event)
            }
        }

        /**
         * Returns the flow unchanged for capacity 0 or -3 with SUSPEND, so the given context is
         * not applied in that case; every other combination wraps the flow in an operator that
         * carries the capacity, context and overflow strategy.
         */
        fun createChannelFlow(
            flow: SharedFlow,
            context: CoroutineContext,
            capacity: Int,
            onBufferOverflow: BufferOverflow
        ): Flow {
            // A capacity of 0 or -3 with the default overflow strategy keeps the flow as it is
            return if ((capacity == 0 || capacity == -3) &&
                onBufferOverflow == BufferOverflow.SUSPEND
            ) {
                flow
            } else ChannelFlowOperatorImpl(capacity, context, onBufferOverflow, flow)
        }

        /**
         * XORs every byte in the cursor's current [start, end) window with the key, cycling
         * through the key bytes, then seeks past the window and repeats until seek returns -1.
         * keyIndex carries over between segments, so the key continues across boundaries; for
         * example, a 3-byte key over two 2-byte segments uses key positions 0, 1, then 2, 0.
         */
        fun xorBytes(cursor: ByteCursor, key: ByteArray) {
            // With an empty key, keyIndex % keySize throws ArithmeticException as soon as a
            // segment holds data.
            val keySize = key.size
            var keyIndex = 0
            do {
                val s = cursor.data
                var pos = cursor.start
                val end = cursor.end
                if (s != null) {
                    while (pos < end) {
                        val index = keyIndex % keySize
                        s[pos] = (s[pos].toInt() xor key[index].toInt()).toByte()
                        pos++
                        keyIndex = index + 1
                    }
                }
                val offset0 = cursor.offset
                val buffer = cursor.buffer
                // Throws IllegalStateException when the offset already equals the buffer size; the
                // buffer must be non-null here or the !! throws.
                if (offset0 == buffer!!.size) {
                    throw IllegalStateException("no more bytes")
                }
                val offset = cursor.offset
            } while (cursor.seek(if (offset == -1L) 0L else offset + (cursor.end - cursor.start)) != -1)
        }

        /**
         * Adds up size estimates recursively: fixed sizes for null and primitives, the encoded
         * byte length for strings and record keys, and 16 plus the children's total for lists and
         * maps. For example, mapOf(1 to true) gives 16 + 4 + 16 = 36. Any other type, such as a
         * Float, even when nested, throws IllegalStateException through error().
         */
        fun estimateSize(value: Any?): Int {
            return when (value) {
                null -> 4
                is String -> StringCodec.encodeToBytes(value).size
                is Boolean -> 16
                is Int -> 4
                is Long -> 8
                is Double -> 8
                is List<*> -> {
                    var sum = 0
                    for (elem in value) {
                        sum += estimateSize(elem)
                    }
                    16 + sum
                }
                is RecordField -> StringCodec.encodeToBytes(value.key).size + 16

                is Map<*, *> -> {
                    var keysSum = 0
                    for (key in value.keys) {
                        keysSum += estimateSize(key)
                    }
                    var valuesSum = 0
                    for (key in value.values) {
                        valuesSum += estimateSize(key)
                    }
                    16 + keysSum + valuesSum
                }
                else -> error("Unknown field type in Record: '$value'")
            }
        }

    }

    /**
     * Reads the X translation, the same axis that getTranslationProperty exposes, so values read
     * here and values animated through the property stay on one axis.
     */
    override fun decodeTranslation(view: View): Float {
        return view.translationX
    }

    override fun decodeString(): String {
        // throwUntypedValueError throws a SerializationException; the NullPointerException after
        // it is reached only if a subclass overrides that method so that it returns. The other
        // untyped reads follow the same pattern.
        throwUntypedValueError()
        throw NullPointerException()
    }

    open fun throwUntypedValueError() {
        // The message names the runtime Kotlin class of the decoder, so a subclass shows up under
        // its own name.
        throw SerializationException("${ClassReflector.factory.getOrCreateKotlinClass(javaClass)} can't retrieve untyped values")
    }

    override fun getTranslationProperty(): Property<View, Float> {
        return View.TRANSLATION_X
    }

    override fun decodeFloat(): Float {
        throwUntypedValueError()
        throw NullPointerException()
    }

    override fun decodeLongElement(descriptor: SerialDescriptor, index: Int): Long {
        // Element reads ignore the descriptor and index and simply take the next value from the
        // subclass's sequential reads.
        return decodeLong()
    }

    override fun decodeEnum(enumDescriptor: SerialDescriptor): Int {
        throwUntypedValueError()
        throw NullPointerException()
    }

    override fun endStructure(descriptor: SerialDescriptor) {
    }

    /**
     * Returning this makes nested structures share one decoder and its read position, and
     * endStructure has nothing to close.
     */
    override fun beginStructure(descriptor: SerialDescriptor): CompositeDecoder {
        return this
    }

    abstract fun readValue(): Any?

    override fun decodeDouble(): Double {
        throwUntypedValueError()
        throw NullPointerException()
    }

    override fun decodeInlineElement(descriptor: PrimitiveArrayType, index: Int): Decoder {
        // Resolves the element's descriptor and passes it to decodeInline, which returns this
        // decoder.
        return decodeInline(descriptor.getElementDescriptor(index))
    }

    override fun decodeBoolean(): Boolean {
        throwUntypedValueError()
        throw NullPointerException()
    }

    override fun decodeNotNullMark(): Boolean {
        // Always reports a non-null value, so callers in this class never take a null path unless
        // a subclass overrides this method.
        return true
    }

    override fun decodeSerializableValue(deserializer: DeserializationStrategy): Any? {
        return deserializer.deserialize(this)
    }

    override fun decodeChar(): Char {
        throwUntypedValueError()
        throw NullPointerException()
    }

    override fun decodeUnit() {
    }

    override fun decodeNullableSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        deserializer: ElementDeserializer,
        previousValue: Any?
    ): Any? {
        // With the base decodeNotNullMark this condition is always false. A subclass that returns
        // false for a non-nullable deserializer gets skipValue, a no-op here, and a null result
        // instead of a decoded value.
        return if (!deserializer.descriptor.isNullable && !decodeNotNullMark()) {
            skipValue()
            null
        } else decodeSerializableValue(
            deserializer
        )
    }

    override fun decodeCharElement(descriptor: PrimitiveArrayType, index: Int): Char {
        return decodeChar()
    }

    override fun decodeFloatElement(descriptor: PrimitiveArrayType, index: Int): Float {
        return decodeFloat()
    }

    override fun decodeByteElement(descriptor: PrimitiveArrayType, index: Int): Byte {
        return decodeByte()
    }

    override fun decodeStringElement(descriptor: SerialDescriptor, index: Int): String {
        return decodeString()
    }

    abstract fun decodeRaw(maxSize: Int)

    abstract override fun decodeShort(): Short

    override fun decodeShortElement(descriptor: PrimitiveArrayType, index: Int): Short {
        return decodeShort()
    }

    override fun decodeBooleanElement(descriptor: SerialDescriptor, index: Int): Boolean {
        return decodeBoolean()
    }

    override fun decodeDoubleElement(descriptor: SerialDescriptor, index: Int): Double {
        return decodeDouble()
    }

    override fun decodeSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        deserializer: DeserializationStrategy,
        previousValue: Any?
    ): Any? {
        // previousValue is ignored, so every element is decoded fresh rather than merged into an
        // earlier value.
        return decodeSerializableValue(
            deserializer
        )
    }

    override fun skipValue() {

    }

    override fun decodeInline(descriptor: SerialDescriptor): Decoder {

        return this
    }

    override fun decodeIntElement(descriptor: SerialDescriptor, index: Int): Int {
        return decodeInt()
    }

    abstract override fun decodeLong(): Long

    abstract override fun decodeInt(): Int

    abstract override fun decodeByte(): Byte

    abstract fun setTypeface(font: Typeface?, bold: Boolean)
}
