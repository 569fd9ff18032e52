package cti.turboview.serialization;

import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Growable list of bytes; multi-byte values are written in the list's byte order, big-endian
 * unless changed.
 */
public class ByteList {
  private byte[] bytes;
  private int size = 0;
  private ByteOrder order = ByteOrder.BIG_ENDIAN;

  /**
   * The capacity is only a starting size; the list grows past it as needed.
   */
  public ByteList(int capacity) {
    bytes = new byte[capacity];
  }

  /**
   * Returns this so it can be chained.
   */
  public ByteList order(ByteOrder order) {
    this.order = order;
    return this;
  }

  private void ensureRoom(int extra) {
    // Grows to at least double, or more if needed. For example, 64 bytes holding 60 plus 100 more
    // grows to 160. A capacity of 0 also works.
    if (size + extra > bytes.length)
      bytes = Arrays.copyOf(bytes, Math.max(bytes.length * 2, size + extra));
  }

  public void put(byte b) {
    ensureRoom(1);
    bytes[size++] = b;
  }

  public void put(byte[] b) {
    ensureRoom(b.length);
    System.arraycopy(b, 0, bytes, size, b.length);
    size += b.length;
  }

  public void putChar(char c) {
    putBytes(c, 2);
  }

  public void putInt(int i) {
    putBytes(i, 4);
  }

  /**
   * Writes the low count bytes of value, lowest first when little-endian.
   */
  private void putBytes(int value, int count) {
    ensureRoom(count);
    for (int i = 0; i < count; i++) {
      // putInt(0x01020304) writes 01 02 03 04 big-endian and 04 03 02 01 little-endian.
      int shift = order == ByteOrder.LITTLE_ENDIAN ? i * 8 : (count - 1 - i) * 8;
      bytes[size++] = (byte)(value >> shift);
    }
  }

  /**
   * A new array holding exactly the bytes put so far.
   */
  public byte[] array() {
    return Arrays.copyOf(bytes, size);
  }
}
