package unnamed

object InputMergerLog {
    /**
     * Shared tag, built once through qo3.d from the name InputMerger.
     */
    val TAG = qo3.d("InputMerger")
}
