package app.codec

/** A slice of raw media bytes handed to an encoder: data[offset until offset + size]. */
class EncodedChunk(val data: ByteArray, val offset: Int, val size: Int)
