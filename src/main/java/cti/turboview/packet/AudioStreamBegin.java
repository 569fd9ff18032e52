/*
 * Packet holding an AudioID together with a PCMAudioFormat, an AudioStreamType, two Users (to and
 * from), a radio group int and a crossMuteId byte, tagged as Order positions 0 to 6.
 */
package cti.turboview.packet;

import cti.turboview.packet.enums.AudioStreamType;
import cti.turboview.protocol.data.AudioID;
import cti.turboview.protocol.data.PCMAudioFormat;
import cti.turboview.protocol.data.User;
import cti.turboview.serialization.Order;

public class AudioStreamBegin implements Packet {
    @Order(order = 0)
    public AudioID aid;
    @Order(order = 1)
    public PCMAudioFormat audioFormat;
    @Order(order = 2)
    public AudioStreamType type;
    @Order(order = 3)
    public User toUser;
    @Order(order = 4)
    public User fromUser;
    @Order(order = 5)
    public int radioGroup;
    @Order(order = 6)
    public byte crossMuteId;

    /**
     * Defaults use type TX and two new User objects instead of User.createUnknownId(), with group
     * and crossMuteId both 0.
     */
    public AudioStreamBegin() {
        this(new AudioID(), new PCMAudioFormat(), AudioStreamType.TX(), new User(), new User(), 0, (byte)0);
    }

    /**
     * Arguments are stored as given, with no null checks; format goes into audioFormat.
     */
    public AudioStreamBegin(AudioID aid, PCMAudioFormat format, AudioStreamType type, User toUser, User fromUser, int radioGroup, byte crossMuteId) {
        this.aid = aid;
        this.audioFormat = format;
        this.type = type;
        this.toUser = toUser;
        this.fromUser = fromUser;
        this.radioGroup = radioGroup;
        this.crossMuteId = crossMuteId;
    }
}
