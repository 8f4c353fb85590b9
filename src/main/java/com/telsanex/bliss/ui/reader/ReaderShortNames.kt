package com.telsanex.bliss.ui.reader

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener
import androidx.recyclerview.widget.RecyclerView
import unnamed.AppPreferences
import unnamed.SettingsLambda

// Library members under the shrunk names the reader calls them by.

fun RecyclerView.i(decoration: RecyclerView.ItemDecoration) = addItemDecoration(decoration)

fun RecyclerView.j(listener: RecyclerView.OnScrollListener) = addOnScrollListener(listener)

/** The fragment manager's attach listeners, as the reader adds to them. */
class AttachListeners(val fragmentManager: FragmentManager) {
    fun add(listener: FragmentOnAttachListener) = fragmentManager.addFragmentOnAttachListener(listener)
}

val FragmentManager.o get() = AttachListeners(this)

val AppPreferences.preferences get() = sharedPreferences

/** The "list loaded" test the reader waits on before opening an article. */
val SettingsLambda.Companion.articlePosition: SettingsLambda get() = SettingsLambda.nonEmpty
