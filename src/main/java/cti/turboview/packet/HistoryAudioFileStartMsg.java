/*
 * Packet pairing an AudioID with a float position at Order 0 and 1; the defaults are a new AudioID
 * and 0.0.
 */
package cti.turboview.packet;

import cti.turboview.protocol.data.AudioID;
import cti.turboview.serialization.Order;

public class HistoryAudioFileStartMsg implements Packet {
    @Order(order = 0)
    public AudioID aid;
    @Order(order = 1)
    public float pos;

    public HistoryAudioFileStartMsg() {
        this(new AudioID(), 0.0f);
    }

    public HistoryAudioFileStartMsg(AudioID aid, float pos) {
        this.aid = aid;
        this.pos = pos;
    }
}
