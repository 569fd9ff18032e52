package cti.turboview.packet;

/** 
 * Interface for a packet
 * Simply here to describe the packet, you shouldn't be using the packet alone
 * rather in context of a 'CompletePacket'
 **/
public interface Packet {
	
}
