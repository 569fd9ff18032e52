/*
 * Marks a HistoryEvent as a Packet without adding any fields.
 */
package cti.turboview.packet;

import cti.turboview.protocol.data.HistoryEvent;

public class EmergencyHistoryEvent extends HistoryEvent implements Packet {

}
