/*
 * Growable sequence of bits packed 32 to an int and filled by appending at the end. size counts
 * the bits in use, while bits holds the storage. appendBits feeds appendBit one bit at a time,
 * starting from the most significant requested bit. ensureCapacity grows the array when size would
 * go past its length times 32.
 */
package bits;

import java.util.Arrays;

public final class BitArray implements Cloneable {
  public int size;
  public int[] bits;

  public BitArray() {
    this.size = 0;
    this.bits = new int[1];
  }

  /**
   * Get a bit.
   */
  public final boolean getBit(int i) {
    // Bit i lives in word i / 32 at position i & 31, least significant first. For example, bit 33
    // is bit 1 of bits[1].
    return (bits[i / 32] & (1 << (i & 0x1F))) != 0;
  }

  /**
   * Append one bit.
   */
  public final void appendBit(boolean bit) {
    ensureCapacity(size + 1);
    // Only true bits are written. A false bit leaves the word as it is at that position.
    if (bit) {
      bits[size / 32] |= 1 << (size & 0x1F);
    }
    ++size;
  }

  /**
   * Append bit(s).
   */
  public final void appendBits(int value, int numBits) {
    // 0 is allowed and appends nothing. For example, value 5 with numBits 3 appends 1, 0, 1.
    if (numBits < 0 || numBits > 32) {
      throw new IllegalArgumentException("Num bits must be between 0 and 32");
    }
    ensureCapacity(size + numBits);
    for (int numBitsLeft = numBits; numBitsLeft > 0; --numBitsLeft) {
      appendBit(((value >> (numBitsLeft - 1)) & 0x01) == 1);
    }
  }

  public final void ensureCapacity(int size) {
    // Example: with one int (32 bits) and a requested size of 33, the array grows to (33 + 31) /
    // 32 = 2 ints, and the old words are copied over.
    if (size > bits.length << 5) {
      int[] newBits = new int[(size + 31) / 32];
      System.arraycopy(bits, 0, newBits, 0, bits.length);
      this.bits = newBits;
    }
  }

  @Override
  public final Object clone() {
    // The int array is copied, so the clone and the original can be appended to independently.
    return new BitArray(bits.clone(), size);
  }

  @Override
  public final boolean equals(Object o) {
    if (!(o instanceof BitArray)) {
      return false;
    }
    BitArray other = (BitArray) o;
    return size == other.size && Arrays.equals(bits, other.bits);
  }

  @Override
  public final int hashCode() {
    return 31 * size + Arrays.hashCode(bits);
  }

  @Override
  public final String toString() {
    // Room for one space per 8 bits plus one. A space goes before bits 0, 8, 16 and so on, so the
    // output starts with a space.
    StringBuilder result = new StringBuilder(size + (size / 8) + 1);
    for (int i = 0; i < size; i++) {
      if ((i & 0x07) == 0) {
        result.append(' ');
      }
      result.append(getBit(i) ? 'X' : '.');
    }
    return result.toString();
  }

  public BitArray(int[] bits, int size) {
    // The given array is used as is, without copying.
    this.bits = bits;
    this.size = size;
  }
}
