package unnamed

/**
 * The map is rebuilt on each call of the lambda; nothing is cached.
 */
val DeprecatedInJavaSupplier = { vu3.b(zz2.a to j96("Deprecated in Java")) }
