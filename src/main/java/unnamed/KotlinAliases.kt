package unnamed

// kotlin.jvm.internal.Lambda, the base class of compiled lambdas, under the name the files use.
typealias ArityLambda = kotlin.jvm.internal.Lambda<Any?>
