/*
 * Packet of two arrays, indicator IDs as chars and states as bytes, at Order 0 and 1; both arrays
 * are empty by default.
 */
package cti.turboview.packet;

import cti.turboview.serialization.Order;

public class IndicatorsUpdateMsg implements Packet {
    @Order(order = 0)
    public char[] ind_id;
    @Order(order = 1)
    public byte[] state;
    
    public IndicatorsUpdateMsg(){
        this(new char[]{},new byte[]{});
    }
    
    public IndicatorsUpdateMsg(char[] ind_id, byte[] state) {
        this.ind_id = ind_id;
        this.state = state;
    }
}
