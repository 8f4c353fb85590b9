/*
 * A single Function1 class whose index, set at construction, chooses between reading column 0 of a
 * SqlCursor row (as a String or a Long) and announcing one or two table names to an emit callback.
 * Callers pick an instance and invoke it with the matching argument type; a wrong type fails with
 * ClassCastException at the cast.
 */
package unnamed

import app.cash.sqldelight.db.SqlCursor

/**
 * index picks the behaviour: 0 and 10 read column 0 of a SqlCursor, all others pass names to an emit
 * callback and return Unit.
 */
class ActionEmitter(private val index: Int, val fragment: Any? = null) : ArityLambda(1), Function1<Any?, Any?> {
    override fun invoke(argument: Any?): Any? {
        return when (this.index) {
            0 -> {
                // The argument must be a SqlCursor; a null column 0 throws through !!.
                val cursor = argument as SqlCursor
                cursor.getString(0)!!
            }

            1, 2, 3, 4, 5, 6, 7, 8, 9, 11, 12, 13, 14, 15, 16 -> {
                val emit = argument as (String) -> Unit
                emitEvents(emit)
            }

            10 -> {
                val cursor = argument as SqlCursor
                // Same as index 0, but column 0 is read as a Long; a null column throws at !!.
                cursor.getLong(0)!!
            }

            else -> {
                val emit = argument as (String) -> Unit
                emitEvents(emit)
            }
        }
    }

    /**
     * Indexes 1–9 emit issue and 11–13 emit issueRights; index 14 emits TitleRegion then title, in
     * that order, and every other index emits title once.
     */
    fun emitEvents(emit: (String) -> Unit) {
        when (this.index) {
            1, 2, 3, 4, 5, 6, 7, 8, 9 -> {
                emit("issue")
            }

            11, 12, 13 -> {
                emit("issueRights")
            }

            14 -> {
                emit("TitleRegion")
                emit("title")
            }

            15, 16 -> {
                emit("title")
            }

            else -> {
                emit("title")
            }
        }
    }

    /**
     * The instances hold no mutable state, so each one can be shared and reused as a lambda
     * anywhere.
     */
    companion object {
        val cursorText = ActionEmitter(0)
        val issueEmitterA = ActionEmitter(1)
        val issueEmitterB = ActionEmitter(2)
        val issueEmitterC = ActionEmitter(3)
        val issueEmitterD = ActionEmitter(4)
        val issueEmitterE = ActionEmitter(5)
        val issueEmitterF = ActionEmitter(6)
        val issueEmitterG = ActionEmitter(7)
        val issueEmitterH = ActionEmitter(8)
        val issueEmitterI = ActionEmitter(9)
        val cursorLong = ActionEmitter(10)
        val issueRightsEmitterA = ActionEmitter(12)
        val issueRightsEmitterB = ActionEmitter(13)
        val titleRegionEmitter = ActionEmitter(14)
        val titleEmitterA = ActionEmitter(15)
        val titleEmitterB = ActionEmitter(16)
    }
}
