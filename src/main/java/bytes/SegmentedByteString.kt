/*
 * Presents bytes spread across several arrays as one ByteString without joining them first.
 * Single-byte reads, range comparisons and writes to a Buffer2 use the imported segment function
 * to find the segment that holds a logical position. They then read the directory, where entry i
 * is segment i's cumulative end and entry segments.size + i is where its data starts in its array.
 * Range operations work one segment at a time and never cross a segment boundary in a single step.
 * Text conversion, byte export and serialization copy everything into one array through flatten.
 */
package bytes

import bytesutil.segment

/**
 * A [ByteString] whose bytes are spread over several arrays.
 *
 * [directory] holds, for each segment, the cumulative end offset of its data, followed by the
 * position in that segment's array where its data starts.
 */
class SegmentedByteString(
    @JvmField @Transient val segments: Array<ByteArray>,
    @JvmField @Transient val directory: IntArray
) :
    ByteString(ByteString.EMPTY.data) {

    /**
     * Lowercasing first copies all bytes into one contiguous array, then hands off to the plain
     * ByteString implementation.
     */
    override fun toAsciiLowercase(): ByteString {
        return ByteString(flatten()).toAsciiLowercase()
    }

    override val size: Int
        get() {
            // The last cumulative end is the total length. For example, segments of 3 and 5 bytes
            // give directory entries 3 and 8, so size is 8.
            return directory[segments.size - 1]
        }

    override fun getByte(pos: Int): Byte {
        // Checks pos against the total size, with a count of one, before any directory lookup.
        checkOffsetAndCount(
            (
                directory[segments.size - 1]
                    .toLong()),
            pos.toLong(),
            1
        )
        val segment: Int =
            segment(this@SegmentedByteString, pos)
        // Logical start of this segment: zero for the first segment, otherwise the previous
        // segment's cumulative end.
        val segmentOffset: Int =
            if (segment == 0) 0 else directory[segment - 1]
        val segmentPos: Int = directory[segments.size + segment]
        // Example: with directory [3, 8, 10, 2], pos 5 falls in segment 1, whose offset is 3 and
        // whose start is 2, so the byte read is segments[1][5 - 3 + 2].
        return segments[segment][pos - segmentOffset + segmentPos]
    }

    override fun rangeEquals(
        offset: Int,
        other: ByteArray,
        otherOffset: Int,
        byteCount: Int
    ): Boolean {
        // Negative offsets and ranges that run past the end of either side return false instead of
        // throwing.
        if (offset < 0 || offset > size - byteCount || otherOffset < 0 || otherOffset > other.size - byteCount
        ) {
            return false
        }
        // Starts at the segment holding offset, then visits the following segments in order,
        // because a range may cross segment boundaries.
        var segment: Int =
            segment(this@SegmentedByteString, offset)
        var otherOffset: Int = otherOffset
        var offset: Int = offset
        var byteCount: Int = byteCount
        while (byteCount > 0) {
            val segmentOffset: Int =
                if (segment == 0) 0 else directory[segment - 1]
            val segmentSize: Int =
                directory[segment] - segmentOffset
            val segmentPos: Int = directory[segments.size + segment]

            // Now we have a segment offset and a segment size. Calculate the portion of this segment
            // to compare.
            val stepSize: Int = minOf(
                byteCount,
                segmentSize + segmentOffset - offset
            )
            // stepSize is the smaller of the bytes still to compare and the bytes from offset to
            // this segment's end. For a segment spanning 3 to 8, offset 5 and byteCount 10, the
            // step is 3.
            if (!arrayRangeEquals(
                    segments[segment],
                    segmentPos + (offset - segmentOffset),
                    other, otherOffset, stepSize
                )
            ) {
                return false
            }
            offset += stepSize
            otherOffset += stepSize
            byteCount -= stepSize
            // Unless byteCount has reached zero, offset now equals this segment's end, so the next
            // pass starts at the beginning of the following segment.
            segment++
        }
        return true
    }

    /**
     * Compares this string's first byteCount bytes with other's first byteCount bytes. For each
     * segment slice, other is asked to compare its own range against that slice.
     */
    override fun rangeEquals(
        other: ByteString,
        byteCount: Int
    ): Boolean {
        // Only this string's length is checked up front; other's length is handled by its own
        // rangeEquals on each step.
        if (size - byteCount < 0) return false
        var segment: Int =
            segment(this@SegmentedByteString, 0)
        var otherOffset: Int = 0
        var offset: Int = 0
        var byteCount: Int = byteCount
        while (byteCount > 0) {
            val segmentOffset: Int =
                if (segment == 0) 0 else directory[segment - 1]
            val segmentSize: Int =
                directory[segment] - segmentOffset
            val segmentPos: Int = directory[segments.size + segment]
            // Now we have a segment offset and a segment size. Calculate the portion of this segment
            // to compare.
            val stepSize: Int = minOf(
                byteCount,
                segmentSize + segmentOffset - offset
            )
            if (!other.rangeEquals(
                    otherOffset, segments[segment],
                    segmentPos + (offset - segmentOffset), stepSize
                )
            ) {
                return false
            }
            offset += stepSize
            otherOffset += stepSize
            byteCount -= stepSize
            segment++
        }
        return true
    }

    /**
     * Copies each segment's slice, in order, into a newly allocated array of size bytes.
     * toByteArray, utf8, toString and writeReplace all build on this copy.
     */
    fun flatten(): ByteArray {
        val result = ByteArray(size)
        var resultPos = 0
        for (s in segments.indices) {
            val segmentPos: Int = directory[segments.size + s]
            val segmentOffset: Int = directory[s]
            // A segment's byte count is its cumulative end minus the previous segment's end, so
            // ends of 3 and 8 give 3 and 5.
            val byteCount: Int = segmentOffset - (if (s == 0) 0 else directory[s - 1])
            segments[s].copyInto(
                result, resultPos,
                segmentPos, segmentPos + byteCount
            )
            resultPos += byteCount
        }
        return result
    }

    /**
     * Appends the first byteCount bytes to buffer without copying them. Each step wraps a slice of
     * a segment array in a Segment marked shared and links it into buffer's circular list.
     */
    override fun write(buffer: Buffer2, byteCount: Int) {
        var remaining: Int = byteCount
        var s: Int = segment(this@SegmentedByteString, 0)
        var offset: Int = 0
        while (remaining > 0) {
            val segmentOffset: Int =
                if (s == 0) 0 else directory[s - 1]
            val segmentSize: Int =
                directory[s] - segmentOffset
            val segmentPos: Int = directory[segments.size + s]

            // Now we have a segment offset, position and size. Calculate the portion of this segment
            // to write.
            val stepSize: Int = minOf(
                remaining,
                segmentSize + segmentOffset - offset
            )
            val start: Int = segmentPos + (offset - segmentOffset)
            val end: Int = start + stepSize
            val bufferSegment =
                Segment(
                    data = segments[s],
                    pos = start,
                    limit = end,
                    shared = true
                )

            val head: Segment? = buffer.head
            // If the buffer is empty, the new segment becomes a one-element circular list that
            // points to itself.
            if (head == null) {
                bufferSegment.prev = bufferSegment
                bufferSegment.next = bufferSegment
                buffer.head = bufferSegment
            } else {
                // Otherwise the segment is pushed after the current tail, which is head.prev.
                head.prev!!.push(bufferSegment)
            }
            offset += stepSize
            remaining -= stepSize
            s++
        }
        // The buffer's size grows once, by the full count, after all slices are linked.
        buffer.size += byteCount.toLong()
    }

    override fun utf8(): String {
        return ByteString(flatten()).utf8()
    }

    override val base64: String
        get() =
            throw NullPointerException()

    override fun toByteArray(): ByteArray {
        return flatten()
    }

    override fun hashCode(): Int {

         // A cached value of zero means no hash has been stored yet, so contents whose hash really
         // is zero are rehashed on every call.
         var result = this.hashCode
        if (result != 0) return result

        // Polynomial hash with multiplier 31, starting from 1, over every byte in logical order,
        // so where the segments are split does not change the result.
        result = 1
        for (s in segments.indices) {
            val segmentOffset: Int = directory[segments.size + s]
            val byteCount: Int = directory[s] - (if (s == 0) 0 else directory[s - 1])
            val limit: Int = segmentOffset + byteCount
            var i = segmentOffset
            val t = segments[s]
            while (i < limit) {
                result = 31 * result + t[i]
                i++
            }
        }
        hashCode = result
        return result
    }

    /**
     * Equal to any ByteString with the same size and bytes, whether it is segmented or not. The
     * byte check goes through rangeEquals(other, size).
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        } else if (other !is ByteString || other.size != size || !rangeEquals(
                other, size
            )
        ) {
            return false
        }
        return true
    }

    override fun toString(): String {
        return ByteString(flatten()).toString()
    }

    /**
     * Serialization writes a plain ByteString of the flattened bytes in place of this object,
     * because segments and directory are transient.
     */
    private fun writeReplace(): Any {
        return ByteString(flatten())
    }

}
