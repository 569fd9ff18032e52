/*
 * Holds an AudioID, a byte payload, an int packetNumber and a float pos at Order 0 to 3, and does
 * not implement Packet.
 */
package cti.turboview.packet;

import cti.turboview.protocol.data.AudioID;
import cti.turboview.serialization.Order;

public class HistoryAudioFileDataMsg {
    @Order(order = 0)
    public AudioID aid;
    @Order(order = 1)
    public byte[] data;
    @Order(order = 2)
    public int packetNumber;
    @Order(order = 3)
    public float pos;
    
    /**
     * Starts with an empty payload, packet number 0 and position 0.0.
     */
    public HistoryAudioFileDataMsg(){
        this(new AudioID(), new byte[]{}, 0, 0.0f);
    }
    
    public HistoryAudioFileDataMsg(AudioID aid, byte[] data, int packetNumber, float pos) {
        this.aid = aid;
        this.data = data;
        this.packetNumber = packetNumber;
        this.pos = pos;
    }
}
