/*
 * Holds the Target enum, whose constants @Keep keeps through code shrinking.
 */
package com.telsanex.bliss.ui.all

import androidx.annotation.Keep

class AllMags {
    @Keep
    enum class Target { None, Brand, PrismaShop, Category }
}
