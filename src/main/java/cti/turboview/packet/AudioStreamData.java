/*
 * Packet of an AudioID, a char index and a byte payload at Order 0 to 2.
 */
package cti.turboview.packet;

import cti.turboview.protocol.data.AudioID;
import cti.turboview.serialization.Order;

public class AudioStreamData implements Packet {
    @Order(order = 0)
    public AudioID aid;
    @Order(order = 1)
    public char idx;
    @Order(order = 2)
    public byte[] data;

    /**
     * The default payload is a one-byte array, not an empty one.
     */
    public AudioStreamData() {
        this(new AudioID(), (char)0, new byte[1]);
    }

    public AudioStreamData(AudioID aid, char idx, byte[] data) {
        this.aid = aid;
        this.idx = idx;
        this.data = data;
    }

    /**
     * Prints idx as a number by casting the char to int, and requires data to be non-null.
     */
    public String toString() {
        return "AudioStreamData[idx=" + ((int) idx) + ", length=" + data.length + "]";
    }
}
