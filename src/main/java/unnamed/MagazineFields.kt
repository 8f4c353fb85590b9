package unnamed

import com.telsanex.data.model.magazine.Magazine

/** The names MagazineRepository reads a magazine's id and category by. */
val Magazine.magazineId: String get() = id

val Magazine.category: String? get() = categoryName

/** Callers name the issue repository so. */
typealias MagazineRepository2 = MagazineRepository

typealias MagazineRepositoryImpl = MagazineRepository

/** An issue opened for reading, as the reading sessions and the offline manager name it. */
typealias SessionRecord = Magazine
