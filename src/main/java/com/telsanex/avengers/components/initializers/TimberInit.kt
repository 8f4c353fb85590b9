/*
 * An initializer with no dependencies whose create does no work and just returns true.
 */
package com.telsanex.avengers.components.initializers

import android.content.Context
import unnamed.Initializer

class TimberInit : Initializer {
    override fun dependencies(): MutableList<Class<out Initializer>> {
        return mutableListOf()
    }

    override fun create(context: Context): Any {
        return true
    }
}
