/*
 * Aliases two Magazine properties under the names MagazineRepository uses.
 */
package unnamed

import com.telsanex.data.model.magazine.Magazine

/** The names MagazineRepository reads a magazine's id and category by. */
val Magazine.magazineId: String get() = id

val Magazine.category: String? get() = categoryName
