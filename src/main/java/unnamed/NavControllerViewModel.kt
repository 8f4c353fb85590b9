package unnamed

class NavControllerViewModel : p47(), le4 {

  val viewModelStores: LinkedHashMap<String, z47> = LinkedHashMap()

  /**
   * Each store gets a() before the map is emptied, so no store is dropped without it.
   */
  public override fun g() {
    for (store in viewModelStores.values) {
      store.a()
    }
    viewModelStores.clear()
  }

  /**
   * Output looks like "NavControllerViewModel{1a2b3c} ViewModelStores (home, detail)", with keys
   * in insertion order.
   */
  override fun toString(): String {
    val sb = StringBuilder()
    sb.append("NavControllerViewModel{")
    sb.append(Integer.toHexString(System.identityHashCode(this)))
    sb.append("}")
    sb.append(" ViewModelStores (")
    val viewModelStoreIt = viewModelStores.keys.iterator()
    while (viewModelStoreIt.hasNext()) {
      sb.append(viewModelStoreIt.next())
      if (viewModelStoreIt.hasNext()) {
        sb.append(", ")
      }
    }
    sb.append(')')
    return sb.toString()
  }

  companion object {
    @JvmField
    val FACTORY: uq5 = uq5(2)
  }
}
