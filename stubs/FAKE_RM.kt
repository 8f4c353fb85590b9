package unnamed
class ResultMapper(val branch: Int, val target: Any?, val owner: Any?) : ArityLambda(1), Function1<Any?, Any?> { override fun invoke(p1: Any?): Any? = Unit }
