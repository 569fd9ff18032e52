/*
 * Carries an audio event direction as one serialized int. Private constants name the codes 0 to 5,
 * the no-argument constructor defaults to 1 (tx_private), and the int constructor takes any value
 * without a check.
 */
package cti.turboview.protocol.data;

import cti.turboview.serialization.Order;

public class AUDIOEVENT_DIR {
	private static final int tx_group = 0;
	private static final int tx_private = 1;
	private static final int rx_group = 2;
	private static final int rx_private = 3;
	private static final int rx_monitor = 4;
	private static final int intercom = 5;

	@Order(order = 0)
	public int id;
	
	public AUDIOEVENT_DIR(){
		this(tx_private);
	}
	public AUDIOEVENT_DIR(int id){
		this.id = id;
	}
	
}
