/*
 * Function object returning an ItemGroup's item count, shared through SIZE_SELECTOR.
 */
package unnamed

class ListSizeSelector : (ItemGroup) -> Int {
    override fun invoke(group: ItemGroup): Int = group.items.size

    companion object {
        val SIZE_SELECTOR = ListSizeSelector()
    }
}
