package unnamed

/**
 * index selects the result of invoke: 0 collects descriptors, 2 returns scope.k(), and any other
 * index returns a name set.
 */
class LazyScopeContents(val scope: rg3, val index: Int) : gf3(0), Function0<Any?> {

    /**
     * Indexes 1 and 3 use their own filters; every other index reads scope.o with ac1.p.
     */
    fun getNames(): Set<*> {
        when (index) {
            1 -> {
                return scope.h(ac1.n, null)
            }
            3 -> {
                return scope.i(ac1.o, null)
            }
            else -> {
                return scope.o(ac1.p)
            }
        }
    }

    override fun invoke(): Any? {
        when (index) {
            0 -> {
                val kindFilter = ac1.l
                val nameFilter = zx3.a
                val location = wh4.WHEN_GET_ALL_DESCRIPTORS
                // The set drops duplicate descriptors and keeps the order in which the three
                // passes find them.
                val descriptors = LinkedHashSet<Any?>()
                if (kindFilter.a(ac1.k)) {
                    for (name in scope.h(kindFilter, nameFilter)) {
                        if (nameFilter.invoke(name) as Boolean) {
                            ro7.c(descriptors, scope.a(name, location))
                        }
                    }
                }
                val excludes = kindFilter.a
                // This pass and the next are skipped when the exclusions contain wb1.a; the first
                // pass ignores them.
                if (kindFilter.a(ac1.h) && !excludes.contains(wb1.a)) {
                    for (name in scope.i(kindFilter, nameFilter)) {
                        if (nameFilter.invoke(name) as Boolean) {
                            descriptors.addAll(scope.b(name, location))
                        }
                    }
                }
                if (kindFilter.a(ac1.i) && !excludes.contains(wb1.a)) {
                    for (name in scope.o(kindFilter)) {
                        if (nameFilter.invoke(name) as Boolean) {
                            descriptors.addAll(scope.c(name, location))
                        }
                    }
                }
                return en0.i0(descriptors)
            }
            1 -> {
                return getNames()
            }
            2 -> {
                return this.scope.k()
            }
            3 -> {
                return getNames()
            }
            else -> {
                return getNames()
            }
        }
    }
}
