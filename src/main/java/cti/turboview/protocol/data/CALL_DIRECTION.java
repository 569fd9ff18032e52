/*
 * Holds a call direction code as one serialized int; private constants name the codes 0 to 4, the
 * no-argument constructor defaults to 0 (none), and the int constructor takes any value.
 */
package cti.turboview.protocol.data;

import cti.turboview.serialization.Order;

public class CALL_DIRECTION {
	private static final int none = 0;
	private static final int tx = 1;
	private static final int rx = 2;
	private static final int tx_hang = 3;
	private static final int rx_hang = 4;

	@Order(order = 0)
	public int id;

	public CALL_DIRECTION(){
		this(none);
	}
	public CALL_DIRECTION(int id){
		this.id = id;
	}
}
