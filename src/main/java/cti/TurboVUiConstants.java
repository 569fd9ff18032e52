/*
 * Holds fixed connection defaults: one port number, plus default IP strings for the analog and
 * digital cases.
 */
package cti;

public final class TurboVUiConstants {
	public static final int DEFAULT_PORT = 48222;
	
	private TurboVUiConstants(){}
	
	public static final class DefaultIP {
		public static final String Analog = "203.0.113.10";
		public static final String Digital = "203.0.113.10";
	}
}
