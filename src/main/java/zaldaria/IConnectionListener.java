/*
 * Told when a TurboClient connects or disconnects; TurboClient calls these from fireConnectEvent.
 */
package zaldaria;

public interface IConnectionListener {

	public void onConnect(TurboClient client);

	public void onDisconnect(TurboClient client);
}
