/*
 * Combines predicates into one test that passes only when each one passes, stopping at the first
 * failure.
 */
package unnamed

class AllPredicatesMatcher  : Predicate {
    private val predicates : ArrayList<Predicate>
    constructor(predicates : ArrayList<Predicate>){
        this.predicates = predicates
    }

    override fun test(apiInfo: Any?): Boolean {
        for (predicate in predicates) {
            if (!predicate.test(apiInfo)) {
                return false
            }
        }
        // An empty list passes.
        return true
    }
}
