/*
 * Extends iq3 in one of two modes fixed by the constructor, and sizeOf, entryRemoved and create
 * all branch on that mode. Mode 0 keeps a cf5 owner with a caller-given maxSize, weighs each af5
 * value by its c field and hands removed entries back to the owner. Mode 1 keeps an s08 owner with
 * size 20, weighs each entry as 1 and builds missing values from the owner's state. The owner's
 * type must match the mode, because each branch casts it without checking.
 */
package unnamed

import android.text.TextUtils

class DualModeCallback : iq3 {
    val mode: Int
    val owner: Any

    constructor(service: s08) : super(20) {
        this.mode = 1
        this.owner = service
    }

    constructor(maxSize: Int, cache: cf5) : super(maxSize) {
        this.mode = 0
        this.owner = cache
    }

    /**
     * Mode 0 uses the af5 value's c field as its weight; other modes still call super but then
     * always return 1.
     */
    override fun sizeOf(key: Any?, value: Any?): Int {
        return when (this.mode) {
            0 -> {
                val entry = value as af5
                entry.c
            }
            else -> {
                super.sizeOf(key, value)
                1
            }
        }
    }

    /**
     * Mode 0 forwards the hy3 key and the removed af5's fields a, b and c to the owner's a.d;
     * other modes defer to super.
     */
    override fun entryRemoved(evicted: Boolean, key: Any?, oldValue: Any?, newValue: Any?) {
        when (this.mode) {
            0 -> {
                val lifecycle = key as hy3
                val callbackID = oldValue as af5
                (this.owner as cf5).a.d(
                    lifecycle,
                    callbackID.a,
                    callbackID.b,
                    callbackID.c
                )
            }
            else -> super.entryRemoved(evicted, key, oldValue, newValue)
        }
    }

    /**
     * Only mode 1 creates values. An empty key, a key absent from db.h, or an entry whose r() is 0
     * yields null; otherwise E or O runs first and the result is read afterwards from db.j.i().
     */
    override fun create(key: Any): Any? {
        return when (this.mode) {
            1 -> {
                val pdaAgentConfig = key as String
                f11.m(pdaAgentConfig)
                var mediaType: so7? = null
                val db = this.owner as s08
                db.u()
                f11.m(pdaAgentConfig)
                if (!TextUtils.isEmpty(pdaAgentConfig)) {
                    val entries = db.h
                    val jwCounterCollectorWrapper = entries.get(pdaAgentConfig) as gx7?
                    if (jwCounterCollectorWrapper != null && jwCounterCollectorWrapper.r() != 0) {
                        if (entries.containsKey(pdaAgentConfig) && entries.get(pdaAgentConfig) != null) {
                            db.E(pdaAgentConfig, entries.get(pdaAgentConfig) as gx7)
                        } else {
                            db.O(pdaAgentConfig)
                        }
                        mediaType = db.j.i().get(pdaAgentConfig) as so7?
                    }
                }
                mediaType
            }
            else -> null
        }
    }
}
