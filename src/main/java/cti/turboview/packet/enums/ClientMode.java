/*
 * Represents a client mode as an int ID: 0 from Normal() and 1 from IOSVoipOnly(). equals compares
 * IDs, so instances built separately still match.
 */
package cti.turboview.packet.enums;

public class ClientMode {
	private ClientMode(int id){
		ID = id;
	}
	public int ID;
	
	public static ClientMode Normal(){
		return new ClientMode(0);
	}
	public static ClientMode IOSVoipOnly(){
		return new ClientMode(1);
	}

	@Override
	public boolean equals(Object obj) {
		if(obj instanceof ClientMode){
			ClientMode m = (ClientMode)obj;
			return ID == m.ID;
		}else{
			return false;
		}
	}
}
