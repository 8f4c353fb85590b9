/*
 * A fixed-capacity LIFO pool: release pushes onto an array stack and acquire pops the most
 * recently released instance, or null when empty. Variant 0 skips the duplicate check that every
 * other variant runs on release.
 */
package unnamed

open class ObjectPool(maxPoolSize: Int, private val variant: Int) {
  private val pool: Array<Any?>
  private var size: Int

  init {
    require(maxPoolSize > 0) { "The max pool size must be > 0" }
    pool = arrayOfNulls(maxPoolSize)
    size = 0
  }

  open fun acquire(): Any? =
      when (variant) {
        0 -> {
          if (size > 0) {
            // Decrementing first turns size into the top slot's index; that slot is then cleared
            // so the pool keeps no reference.
            size--
            pool[size].also { pool[size] = null }
          } else {
            null
          }
        }

        else -> {
          if (size > 0) {
            size--
            pool[size].also { pool[size] = null }
          } else {
            null
          }
        }
      }

  open fun release(instance: Any): Boolean =
      when (variant) {
        0 -> {
          if (size < pool.size) {
            pool[size] = instance
            size++
            true
          } else {
            false
          }
        }

        else -> {
          // Scans stored slots by identity, so releasing one instance twice throws
          // IllegalStateException.
          check((0 until size).none { pool[it] === instance }) { "Already in the pool!" }

          // When full, nothing is stored and false is returned.
          if (size < pool.size) {
            pool[size] = instance
            size++
            true
          } else {
            false
          }
        }
      }
}
