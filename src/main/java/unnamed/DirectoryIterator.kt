package unnamed

import java.io.File
import kotlin.io.AccessDeniedException

internal class DirectoryIterator(private val walker: TreeWalkIterator, rootDir: File) : WalkState(rootDir) {
  /**
   * Whether the root directory itself has already been returned by next.
   */
  private var rootReturned = false

  /**
   * Files listed in the root directory, or null while not listed.
   */
  private var children: Array<File>? = null
  private var childIndex = 0
  private var listingFailed = false
  /**
   * A false onEnter ends the walk without returning root or calling onLeave. A failed listing
   * reports onFail once and still returns root.
   */
  override fun next(): File? {
    if (!listingFailed && children == null) {
      if (walker.walk.onEnter?.invoke(root) == false) return null
      children = root.listFiles()
      if (children == null) {
        walker.walk.onFail?.invoke(root, AccessDeniedException(root, reason = "Cannot list files in a directory"))
        listingFailed = true
      }
    }
    val c = children
    return if (c != null && childIndex < c.size) {
      children!![childIndex++]
    } else {
      if (!rootReturned) {
        rootReturned = true
        // The root is returned once, after its children
        return root
      } else {
        // onLeave runs on each call after the root has been returned.
        walker.walk.onLeave?.invoke(root)
        return null
      }
    }
  }
}
