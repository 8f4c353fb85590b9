package unnamed

class PackageFragmentSourceElement(
    val packageFragment: fg3
) : x36 {
    override fun a() {
        // There is no containing source file.
    }

    override fun toString(): String {
        // A value that is not a Map makes this cast throw.
        return "$packageFragment: ${(c15.G(packageFragment.i, fg3.m[0]) as Map<*, *>).keys}"
    }
}
