/*
 * Packet type that declares no fields or constructors of its own.
 */
package cti.turboview.packet;

public class HistoryAudioFileStopMsg implements Packet {

}
