/*
 * Represents a login result as a byte code from 0 to 5. Each factory method builds a new instance
 * from a private prototype's value, so every returned object is independent and may be changed.
 * toString turns the code into a label and falls back to a message that carries the raw number for
 * anything else.
 */
package cti.turboview.packet.enums;

public final class LoginReply {
	private static final LoginReply NO_CONNECTION = new LoginReply(0);
	private static final LoginReply SUCCESS = new LoginReply(1);
	private static final LoginReply SUCCESS_TRIAL = new LoginReply(2);
	private static final LoginReply INVALID_ACCOUNT = new LoginReply(3);
	private static final LoginReply NO_RESPONSE     = new LoginReply(4);
	private static final LoginReply INCORRECT_VERSION= new LoginReply(5);

	
	public byte A_value;
	
	public static LoginReply SUCCESS_TRIAL(){
		return new LoginReply(SUCCESS_TRIAL.A_value);
	}
	public static LoginReply SUCCESS(){
		return new LoginReply(SUCCESS.A_value);
	}
	public static LoginReply INVALID_ACCOUNT(){
		return new LoginReply(INVALID_ACCOUNT.A_value);
	}
	public static LoginReply NO_CONNECTION(){
		return new LoginReply(NO_CONNECTION.A_value);
	}
	public static LoginReply NO_RESPONSE(){
		return new LoginReply(NO_RESPONSE.A_value);
	}
	public static LoginReply INCORRECT_VERSION(){
		return new LoginReply(INCORRECT_VERSION.A_value);
	}
	
	/**
	 * The int is narrowed to a byte; the codes 0 to 5 fit unchanged.
	 */
	private LoginReply(int value) {
		A_value = (byte)value;
	}
	
	@Override
	public String toString(){
		String s;
		switch (A_value) {
		case 0:{
			s = "NO_CONNECTION";
			break;
		}
		case 1:{
			s = "SUCCESS";
			break;
		}
		case 2:{
			s = "SUCCESS_TRIAL";
			break;
		}
		case 3:{
			s = "INVALID ACCOUNT";
			break;
		}
		case 4:{
			s = "NO RESPONSE";
			break;
		}
		case 5:{
			s = "INCORRECT VERSION";
			break;
		}
		// Any other value, such as 9, prints as the fallback text followed by 9.
		default:
			s = "UNKOWN RETURN TYPE: " + A_value;
		}
		
		return s;
	}
	
}
