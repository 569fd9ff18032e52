/*
 * Class with no members; unlike the message types beside it, it does not implement Packet.
 */
package cti.turboview.packet;

public class FakePingPacket {

}
