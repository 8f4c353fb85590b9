/*
 * A singleton function that packs a time, position and read event into a ReadEventEntry.
 */
package unnamed

import com.telsanex.reader.tracking.model.ReadEvent

object ReadEventFactory : (Long, Long, ReadEvent) -> ReadEventEntry {
    override fun invoke(time: Long, position: Long, event: ReadEvent) = ReadEventEntry(time, position, event)
}
