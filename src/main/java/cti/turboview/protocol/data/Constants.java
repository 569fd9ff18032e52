package cti.turboview.protocol.data;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import log.ILog;

public final class Constants {

	public final static int MAX_SUPPORTED_MAJOR_VER = 5;
	public final static int MAX_SUPPORTED_MINOR_VER = 1;

	public final static int MIN_SUPPORTED_MAJOR_VER = 5;
	public final static int MIN_SUPPORTED_MINOR_VER = 0;
	public final static String MIN_SUPPORTED_BUILD = "5.0.3";
	public final static int MIN_SUPPORTED_BUILD_VER = 3;
	
	public final static int CONNECT_TIMEOUT = 5000;
	public final static int PING_TIMEOUT_MS = 10000;
	public final static int THREAD_POOL_MAX = 3;
	public final static int TX_THREAD_POOL_MAX = 1;
	public static final int MAX_INACTIVE_STREAM_TIME_MS = 3000;
	
	public static final int LONG_PRESS = 1000;
	public static final String CRASH_UPLOAD_ADDR = "http://crashreports.example/android/UploadStacktrace.php";
	
	public static int MAX_BUFFER_AUDIO_MS   = 2500; //max amount of time audio is allowed to stay in playback buffer
	
	public static boolean VIBRATE_ON_RX_CALL = true;
	public static int VIBRATE_TIME_MS        = 1000;	
	public static boolean EXIT_ON_BACK       = true;

	private static String USER = "";
	private static String PASS = "";
	private static boolean REMEMBER_VOLUME = true;
	private static boolean WARN_IF_VOLUME_LOW = true;
	
	
	private static int SERVER_PORT = 48222;
	public static String DEMO_GATEWAY  = "203.0.113.10";
	private static String SERVER_IP = DEMO_GATEWAY;
	
	/**
	 * An "ip:port" string is split at the first colon; a port that fails to parse is ignored and
	 * the previous port kept. Extra colons after the port are discarded.
	 */
	public static void setConnectionParams(String ip,String username, String pass){
		
		String[] strIP = ip.split(":");
		if(strIP.length > 1){
			ip = strIP[0];
			String strPort = strIP[1];
			try {
				int port = Integer.parseInt(strPort);
				SERVER_PORT = port;
			} catch (Exception e) {
			}
		}

		// The host part is stored even when the port parse failed.
		SERVER_IP = ip;
		USER = username;
		PASS = pass;
		
	}

	
	public static final int getServerPort(){
		return SERVER_PORT;
	}

	public static String getUsername() {
		return USER;
	}
	
	public static String getServerIP() {
		return SERVER_IP;
	}
	public static String getPassword() {
		return PASS;
	}

	private Constants() {
	}

	public static void printStackTraceString(final ILog log,
			final Exception e, final String tag) {
		log.log(tag, e.toString());
		for (StackTraceElement ste : e.getStackTrace()) {
			log.log(tag, ste.toString());
		}
	}

	/**
	 * Treats the input as 100 ns ticks from 3 Jan 0001 UTC. Dividing by 10000 gives milliseconds;
	 * subtracting that epoch's (negative) Java time moves it onto 1970. Example: 0 ticks gives the
	 * Java date of 3 Jan 0001.
	 */
	public static final Date convertCSharpTimestampToJava(long cSharpTimestamp) {
		/**
		 * C# timestamps are stored as long values that represent the amount of
		 * 100 NanoSeconds that have elapsed since 0001 Jan 03 0:0:0:0000
		 * (00:00:00 UTC on January 3, 1 AD). To convert to a java date...just
		 * subtract tz naive timestamp from the cSharpTimestamp and then remove
		 * the last 4 0's in cSharpTimestamp. i.e. Divide my 10000
		 */

		Calendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));

		// Milliseconds are cleared too, so the epoch does not take the current time's milliseconds.
		c.set(1, 0, 3, 0, 0, 0);
		c.set(Calendar.MILLISECOND, 0);

		long time = -c.getTime().getTime();

		Date date = new Date((cSharpTimestamp / 10000L) - time);

		return date;
	}

	
	/**
	 * Each piece between separators is parsed as a hex byte; the delineator is a regex, and a
	 * non-hex piece throws NumberFormatException.
	 */
	public static byte[] parseMacAddress(String mac,String delineator) {

		String[] ary = mac.split(delineator);
		byte[] byteMac = new byte[ary.length];
		for (int i = 0; i < ary.length; i++) {
			byteMac[i] = (byte) Integer.parseInt(ary[i], 16); // each part is a hex byte (00-FF)
		}
		return byteMac;
	}
	
	public static long MAC = 0L;
	public static String STR_MAC = "00000000";
	public static boolean debugging = false;
	public static int CLIENT_MAJOR = 6;
	public static int CLIENT_MINOR = 0;
	public static int MS_TO_BUFFER = 1000, SAMPLES_TO_BUFFER = 11025;
	
	/**
	 * The local host's interface hardware address, each byte in signed decimal; null means the
	 * lookup failed or the interface has no hardware address.
	 */
	public static final String getStringMac(){
		InetAddress address;
		try {
			address = InetAddress.getLocalHost();
			NetworkInterface ni = NetworkInterface.getByInetAddress(address);
		      if(ni != null){
		         byte[] mac = ni.getHardwareAddress();
		         if(mac != null){
		        	 String s = "";
		        	 for(byte b : mac){
		        		 s += b;
		        	 }
		            return s;
		         } else{
		            System.out.println("Address doesn't exist or is not accessible.");
		         }
		      } else{
		         System.out.println("Network Interface for the specified address is not found.");
		      }
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (SocketException e) {
			e.printStackTrace();
		}
		
		return null;
		
	}
	
	/**
	 * Little-endian read of the same hardware address, zero-padded to 8 bytes; 0 when none is
	 * found.
	 */
	public static final long getMac(){
		InetAddress address;
		try {
			address = InetAddress.getLocalHost();
			NetworkInterface ni = NetworkInterface.getByInetAddress(address);
		      if(ni != null){
		         byte[] mac = ni.getHardwareAddress();
		         if(mac != null){
		        	 ByteBuffer list = ByteBuffer.allocate(Math.max(mac.length, 8));
		        	 list.order(ByteOrder.LITTLE_ENDIAN);
		        	 for(byte b : mac){
		        		 list.put(b);
		        	 }
		            return list.getLong(0);
		         } else{
		            System.out.println("Address doesn't exist or is not accessible.");
		         }
		      } else{
		         System.out.println("Network Interface for the specified address is not found.");
		      }
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (SocketException e) {
			e.printStackTrace();
		}
		
		return 0;
		
	}

	public static void setWarnIfVolumeLow(boolean warnIfVolumeLow) {
		WARN_IF_VOLUME_LOW = warnIfVolumeLow;
	}
	
	public static boolean getWarnIfVolumeLow() {
		return WARN_IF_VOLUME_LOW;
	}
	
	public static void setRememberVolume(boolean _rememberVolume) {
		REMEMBER_VOLUME =_rememberVolume; 
	}
	
	public static boolean rememberVolume() {
		return REMEMBER_VOLUME;
	}
	

	
}
