package unnamed

import kotlinx.coroutines.flow.FlowCollector

public class ThrottleCollector(
  val downstream: FlowCollector<zh>,
  val windowDuration: Long,
) : FlowCollector<zh> {

  // Adds an eb0 entry stamped with the current time to each element before passing it on.
  override suspend fun emit(value: zh) {
    val builder = value.b()
    // The timestamp is read per element; windowDuration is the same for every entry.
    on7.c(builder, eb0(0L, 0L, windowDuration, System.currentTimeMillis(), false, null))
    downstream.emit(builder.b())
  }
}
