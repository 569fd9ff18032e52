/*
 * Pairs a value with a char index that alone decides ordering.
 */
package cti.turboview.protocol.data;

public class Node<T> implements Comparable<Node<T>>
{
	private char index;
	private T t;
	
	public Node(T t, char index) {
		setValue(t);
		this.index = index;
	}
	
	public char getIndex() {
		return index;
	}
	
	@Override
	public int compareTo(Node<T> another) {
		// Chars widen to int, so the difference cannot overflow; 97 against 99 gives -2.
		return index - another.index;
	}

	public void setValue(T t ) { 
		this.t = t; 
	}
	
	public T getValue() { 
		return t; 
	}
}
