/*
 * Rebuilds many unrelated parcelable types through one Parcelable.Creator, choosing the type by
 * the integer kind fixed at construction. Kinds 0 to 28 each map to one type, and any other value
 * falls back to DefaultParcelItem. Some kinds hand the parcel to the type's own constructor.
 * Others read primitive fields here, in a fixed order that must match the order they were written,
 * and assign them to a fresh instance. newArray uses the same kind mapping to return an array of
 * that type.
 */
package unnamed

import android.content.Intent
import android.content.IntentSender
import android.media.MediaDescription
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.os.ResultReceiver
import android.graphics.Bitmap
import android.support.v4.media.MediaBrowserCompat.MediaItem
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.RatingCompat
import android.support.v4.media.session.MediaSessionCompat.QueueItem
import android.support.v4.media.session.MediaSessionCompat.ResultReceiverWrapper
import android.support.v4.media.session.MediaSessionCompat.Token
import android.support.v4.media.session.ParcelableVolumeInfo
import android.support.v4.media.session.PlaybackStateCompat
import androidx.leanback.widget.GridLayoutManager
import androidx.versionedparcelable.ParcelImpl
import com.auth0.android.jwt.JWT
import java.util.LinkedHashMap

/**
 * kind is a val, so createFromParcel and newArray always agree on the type for one creator.
 */
class ParcelCreatorByKind(val kind: Int) : Parcelable.Creator<Any> {

	/**
	 * Only kind 1 can return null, when the framework description read from the parcel is null;
	 * every other branch constructs an object or throws.
	 */
	override fun createFromParcel(source: Parcel): Any? = when (kind) {
		0 -> MediaItem(source)
		1 -> {
			// Kind 1 reads a framework MediaDescription and copies its fields into the compat
			// type.
			val frameworkDescription = MediaDescription.CREATOR.createFromParcel(source)
			var result: Any? = null
			if (frameworkDescription != null) {
				val builder = DescriptionBuilder()
				val description = frameworkDescription
				builder.mediaId = description.mediaId
				builder.title = description.title
				builder.subtitle = description.subtitle
				builder.description = description.description
				builder.iconBitmap = description.iconBitmap
				builder.iconUri = description.iconUri
				val extras = description.extras
				val mediaUri: Uri?
				if (extras != null) {
					// The loader is set on extras before the Uri parcelable is read out of them,
					// so classes in the bundle resolve through it.
					extras.classLoader = MediaCompatAnchor::class.java.classLoader
					mediaUri = extras.getParcelable<Uri>("android.support.v4.media.description.MEDIA_URI")
				} else {
					mediaUri = null
				}
				// Extras holding only the media URI and the null-bundle flag are dropped entirely
				var cleanedExtras: Bundle? = null
				if (mediaUri != null) {
					// extras is non-null here because mediaUri is only read from non-null extras.
					// Otherwise both helper keys are removed and the rest is kept: for extras
					// holding MEDIA_URI, NULL_BUNDLE_FLAG and x, the size is 3, so only x
					// survives.
					if (!extras!!.containsKey("android.support.v4.media.description.NULL_BUNDLE_FLAG")
						|| extras.size() != 2) {
						extras.remove("android.support.v4.media.description.MEDIA_URI")
						extras.remove("android.support.v4.media.description.NULL_BUNDLE_FLAG")
						cleanedExtras = extras
					}
				} else {
					// With no media URI in extras, the extras are kept unchanged, null included.
					cleanedExtras = extras
				}
				builder.extras = cleanedExtras
				// A URI carried in extras takes precedence over the description's own mediaUri.
				if (mediaUri != null) {
					builder.mediaUri = mediaUri
				} else {
					builder.mediaUri = description.mediaUri
				}
				val compat = MediaDescriptionCompat(
					builder.mediaId as String?,
					builder.title as CharSequence?,
					builder.subtitle as CharSequence?,
					builder.description as CharSequence?,
					builder.iconBitmap as Bitmap?,
					builder.iconUri as Uri?,
					builder.extras as Bundle?,
					builder.mediaUri as Uri?,
				)
				compat.i = frameworkDescription
				result = compat
			}
			result
		}
		2 -> MediaMetadataCompat(source)
		3 -> {
			// Style is read before value, while the constructor takes value first.
			val style = source.readInt()
			val value = source.readFloat()
			RatingCompat(value, style)
		}
		4 -> QueueItem(source)
		5 -> {
			val wrapper = ResultReceiverWrapper()
			wrapper.a = ResultReceiver.CREATOR.createFromParcel(source)
			wrapper
		}
		6 -> Token(source.readParcelable<Parcelable>(null as ClassLoader?))
		7 -> {
			val info = ParcelableVolumeInfo()
			// Five ints are read in the order a, c, d, e, b, and any change to that order shifts
			// every later read.
			info.a = source.readInt()
			info.c = source.readInt()
			info.d = source.readInt()
			info.e = source.readInt()
			info.b = source.readInt()
			info
		}
		8 -> PlaybackStateCompat(source)
		9 -> CustomPlaybackAction(source)
		// An int comes first, then a presence int; the Intent is read only when the presence int
		// is nonzero and is null otherwise.
		10 -> ResultIntent(
			source.readInt(),
			if (source.readInt() != 0) Intent.CREATOR.createFromParcel(source) else null,
		)
		// The IntentSender must be present, because a null one throws at the non-null assertion.
		// The Intent may be null, and two ints follow it.
		11 -> SenderRequest(
			source.readParcelable<IntentSender>(IntentSender::class.java.classLoader)!!,
			source.readParcelable<Intent>(Intent::class.java.classLoader),
			source.readInt(),
			source.readInt(),
		)
		12 -> SimpleSavedState().apply {
			value = source.readInt()
		}
		13 -> BooleanSavedState(source).apply {
			// Any nonzero byte reads as true.
			flag = source.readByte() != 0.toByte()
		}
		14 -> IndexSavedState(source).apply {
			index = source.readInt()
		}
		15 -> GridSavedState().apply {
			// extras starts as Bundle.EMPTY and is then replaced by the bundle read after the
			// index.
			extras = Bundle.EMPTY
			index = source.readInt()
			extras = source.readBundle(GridLayoutManager::class.java.classLoader)
		}
		16 -> ViewSavedState(source)
		17 -> AnchorSavedState().apply {
			position = source.readInt()
			offset = source.readInt()
			// Only the exact int 1 counts as true; 0 or any other value is false, and the same
			// holds for the other int flags below.
			fromEnd = source.readInt() == 1
		}
		18 -> SpanItem().apply {
			position = source.readInt()
			direction = source.readInt()
			flag = source.readInt() == 1
			val size = source.readInt()
			// A size of zero or less leaves blockStarts unset rather than empty, while a size of 3
			// reads three ints into a new array.
			if (size > 0) {
				val starts = IntArray(size)
				blockStarts = starts
				source.readIntArray(starts)
			}
		}
		19 -> {
			SpanSavedState().apply {
				position = source.readInt()
				offset = source.readInt()
				// Both sizes are stored even when zero, but arrays are created and read only for
				// positive sizes.
				val startsSize = source.readInt()
				blockStartsSize = startsSize
				if (startsSize > 0) {
					val starts = IntArray(startsSize)
					blockStarts = starts
					source.readIntArray(starts)
				}
				val lengthsCount = source.readInt()
				lengthsSize = lengthsCount
				if (lengthsCount > 0) {
					val values = IntArray(lengthsCount)
					lengths = values
					source.readIntArray(values)
				}
				lastSlashDotDot = source.readInt() == 1
				ignoreStrokesAtStart = source.readInt() == 1
				ignoreStrokesAtEnd = source.readInt() == 1
				blocks = source.readArrayList(SpanItem::class.java.classLoader)
			}
		}
		20 -> ParcelImpl(source)
		21 -> {
			// The layout is one string, a count, then that many key and value string pairs, so a
			// count of 2 reads four more strings. Any null string throws at the assertion. A
			// repeated key keeps its last value, and the map keeps insertion order.
			val firstMessageId = source.readString()!!
			val size = source.readInt()
			LinkedHashMap<String, String>(size).apply {
				repeat(size) {
					val key = source.readString()!!
					val value = source.readString()!!
					set(key, value)
				}
			}.let { NamedParameters(firstMessageId, it) }
		}
		22 -> JWT(source.readString()!!)
		23 -> ParcelRecord(source)
		24 -> StoredItem(source)
		25 -> StoredEntry(source)
		26 -> StoredValue(source)
		// Three ints and four nullable strings are read, and the last three constructor arguments
		// are fixed to null, null and false without reading the parcel.
		27 -> RecordDetails(
			source.readInt(),
			source.readInt(),
			source.readInt(),
			source.readString(),
			source.readString(),
			source.readString(),
			source.readString(),
			null,
			null,
			false,
		)
		28 -> ParcelEntry(source)
		else -> DefaultParcelItem(source)
	}

	/**
	 * Mirrors the kind mapping of createFromParcel, so an array holds the same type the creator
	 * produces; unknown kinds get DefaultParcelItem arrays.
	 */
	override fun newArray(size: Int): Array<out Any?> {
		return when (kind) {
			0 -> arrayOfNulls<MediaItem>(size)
			1 -> arrayOfNulls<MediaDescriptionCompat>(size)
			2 -> arrayOfNulls<MediaMetadataCompat>(size)
			3 -> arrayOfNulls<RatingCompat>(size)
			4 -> arrayOfNulls<QueueItem>(size)
			5 -> arrayOfNulls<ResultReceiverWrapper>(size)
			6 -> arrayOfNulls<Token>(size)
			7 -> arrayOfNulls<ParcelableVolumeInfo>(size)
			8 -> arrayOfNulls<PlaybackStateCompat>(size)
			9 -> arrayOfNulls<CustomPlaybackAction>(size)
			10 -> arrayOfNulls<ResultIntent>(size)
			11 -> arrayOfNulls<SenderRequest>(size)
			12 -> arrayOfNulls<SimpleSavedState>(size)
			13 -> arrayOfNulls<BooleanSavedState>(size)
			14 -> arrayOfNulls<IndexSavedState>(size)
			15 -> arrayOfNulls<GridSavedState>(size)
			16 -> arrayOfNulls<ViewSavedState>(size)
			17 -> arrayOfNulls<AnchorSavedState>(size)
			18 -> arrayOfNulls<SpanItem>(size)
			19 -> arrayOfNulls<SpanSavedState>(size)
			20 -> arrayOfNulls<ParcelImpl>(size)
			21 -> arrayOfNulls<NamedParameters>(size)
			22 -> arrayOfNulls<JWT>(size)
			23 -> arrayOfNulls<ParcelRecord>(size)
			24 -> arrayOfNulls<StoredItem>(size)
			25 -> arrayOfNulls<StoredEntry>(size)
			26 -> arrayOfNulls<StoredValue>(size)
			27 -> arrayOfNulls<RecordDetails>(size)
			28 -> arrayOfNulls<ParcelEntry>(size)
			else -> arrayOfNulls<DefaultParcelItem>(size)
		}
	}
}
