/*
 * Reports whether a requested connection worked, with the request's address and user data.
 */
package zaldaria;

import java.net.SocketAddress;

public interface IConnectCallback {

	public void connectResult(boolean success, SocketAddress address, Object userData);
}
