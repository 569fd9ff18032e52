/*
 * Pairs a PacketHeader with a Packet body and throws NullPointerException if either is null at
 * construction; the default constructor pairs a new header with a NullPacket.
 */
package cti.turboview.packet;

public class CompletePacket {
    public Packet packet;
    public PacketHeader header;

    public CompletePacket() {
        this(new PacketHeader(), new NullPacket());
    }

    public CompletePacket(PacketHeader header, Packet packet) {
        if (header == null) {
            throw new NullPointerException("Header cannot be null");
        }
        if (packet == null) {
            throw new NullPointerException("Packet cannot be null");
        }
        this.packet = packet;
        this.header = header;
    }
}
