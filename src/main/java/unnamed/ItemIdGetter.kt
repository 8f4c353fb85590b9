/*
 * Function object returning an item's id; it throws unless the item is ItemData.
 */
package unnamed

class ItemIdGetter : (Item) -> Any? {
    override fun invoke(item: Item): Any? = (item as ItemData).id

    companion object {
        val ID_GETTER = ItemIdGetter()
    }
}
