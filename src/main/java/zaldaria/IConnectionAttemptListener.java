/*
 * Gets a connection attempt's outcome along with its address and caller data.
 */
package zaldaria;

import java.net.SocketAddress;

public interface IConnectionAttemptListener {

	public void onConnectionAttempt(boolean success, SocketAddress address, Object userData);
}
