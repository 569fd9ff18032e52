/*
 * Packet with a long start, an int count, a searchForward flag and a byte array at Order 0 to 3.
 */
package cti.turboview.packet;

import cti.turboview.serialization.Order;

public class GetPreviousHistoryEventsMsg implements Packet {
    @Order(order = 0)
    public long start;
    @Order(order = 1)
    public int count;
    @Order(order = 2)
    public boolean searchForward;
    @Order(order = 3)
    public byte[] data;
    
    /**
     * Defaults are zeros, false and a zero-length array, so data is non-null after this
     * constructor.
     */
    public GetPreviousHistoryEventsMsg(){
        this(0,0,false, new byte[]{});
    }
    
    public GetPreviousHistoryEventsMsg(long start, int count,boolean searchForward, byte[] data) {
        this.start = start;
        this.count = count;
        this.searchForward = searchForward;
        this.data = data;
    }
}
