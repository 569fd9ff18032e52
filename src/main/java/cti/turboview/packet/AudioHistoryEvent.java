/*
 * A HistoryEvent that is also a Packet, adding five Order-tagged fields: audio ID, event_elapse,
 * direction, target User and target group.
 */
package cti.turboview.packet;

import cti.turboview.protocol.data.AUDIOEVENT_DIR;
import cti.turboview.protocol.data.AudioID;
import cti.turboview.protocol.data.HistoryEvent;
import cti.turboview.protocol.data.User;
import cti.turboview.serialization.Order;

public class AudioHistoryEvent extends HistoryEvent implements Packet {
    @Order(order = 0)
    public AudioID audio_id;
    @Order(order = 1)
    public long	event_elapse;
    @Order(order = 2)
    public AUDIOEVENT_DIR audio_dir;
    @Order(order = 3)
    public User toUser;
    @Order(order = 4)
    public int toGroup;

    /**
     * Defaults are a new AudioID, zero elapse, a new AUDIOEVENT_DIR, User.createUnknownId() and
     * group 0.
     */
    public AudioHistoryEvent(){
        this(new AudioID(), 0L, new AUDIOEVENT_DIR(), User.createUnknownId(),0);
    }

    /**
     * The toUID argument is stored in toUser.
     */
    public AudioHistoryEvent(AudioID audioID, long event_elapse, AUDIOEVENT_DIR audio_dir, User toUID, int toGroup) {
        this.audio_id = audioID;
        this.event_elapse = event_elapse;
        this.audio_dir = audio_dir;
        this.toUser = toUID;
        this.toGroup = toGroup;
    }
}
