/*
 * Packet holding only an AudioID at Order 0; the no-argument constructor supplies a new AudioID.
 */
package cti.turboview.packet;

import cti.turboview.protocol.data.AudioID;
import cti.turboview.serialization.Order;

public class AudioStreamEnd implements Packet {
    @Order(order = 0)
    public AudioID aid;

    public AudioStreamEnd() {
        this(new AudioID());
    }

    public AudioStreamEnd(AudioID aid) {
        this.aid = aid;
    }
}
