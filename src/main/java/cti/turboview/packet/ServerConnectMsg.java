package cti.turboview.packet;

/**
 * Sent when the gateway connects to the server.
 */

public class ServerConnectMsg implements Packet {
	
}
