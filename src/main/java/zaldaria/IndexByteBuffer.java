/*
 * Copies read bytes from buffer, starting at offset, into its own array at position 0 and tags
 * them with an index. Ordering compares only the index, so a sorted collection puts chunks in
 * index order.
 */
package zaldaria;

import datastructure.ByteArrayWrapper;

public class IndexByteBuffer extends ByteArrayWrapper implements Comparable<IndexByteBuffer> {

	private final int index;

	public IndexByteBuffer(int index, byte[] buffer, int offset, int read) {
		super(read, null);
		setLength(read);
		setOffset(0);
		System.arraycopy(buffer, offset, bytes, 0, read);
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	@Override
	public int compareTo(IndexByteBuffer arg) {
		int diff = index - arg.index;
		return diff < 0 ? -1 : (diff > 0 ? 1 : 0);
	}
}
