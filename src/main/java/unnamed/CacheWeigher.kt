package unnamed

// Weighs an entry by the encoded key length plus the entry's own size.
object CacheWeigher : Function2<String, CacheEntry?, Int> {
  /**
   * A null entry weighs only its encoded key, e.g. 5 bytes plus 0.
   */
  override fun invoke(key: String, value: CacheEntry?): Int =
      StringCodec.encode(key).size + (value?.size ?: 0)
}
