package cti.turboview.packet;

import cti.turboview.serialization.Order;

/**
 * Get a piece of text data from the radio, typically this is a message or maybe it will be the time
 */
public class RadioDisplayMsg implements Packet {
	@Order(order=0)
	public byte region;
	@Order(order=1)
	public String PlainText;
	@Order(order=2)
	public boolean Inverted;
	@Order(order=3)
	public byte FontAlign;
	@Order(order=4)
	public boolean FontBold;
	@Order(order=5)
	public byte FontSize;
	@Order(order=6)
	public long timestamp;
	
	public RadioDisplayMsg() {
		this((byte)0, "", false, (byte)0, false, (byte)0, 0);
	}
	
	/**
	 * Copies field by field; the text string is shared, which is fine because Strings are
	 * immutable.
	 */
	public RadioDisplayMsg(RadioDisplayMsg msg) {
		this(msg.region, msg.PlainText, msg.Inverted, msg.FontAlign, msg.FontBold, msg.FontSize, msg.timestamp);
	}
	
	public RadioDisplayMsg(byte region, String plainText, boolean inverted, 
						   byte fontAlign, boolean fontBold, byte fontSize, long timestamp) {
		this.region = region;
		this.PlainText = plainText;
		this.Inverted = inverted;
		this.FontAlign = fontAlign;
		this.FontBold = fontBold;
		this.FontSize = fontSize;
		this.timestamp = timestamp;
	}
}
