/*
 * Adds login time, priority, computer details and an IP list to User, all defaulting to zero or
 * empty, not null.
 */
package cti.turboview.protocol.data;

import cti.turboview.serialization.Order;

public class PCUserEx extends User
{
	@Order(order = 0)
	public long loginTime = 0;
	@Order(order = 1)
	public byte priority  = 0;
	@Order(order = 2)
	public String computerName = "";
	@Order(order = 3)
	public String computerUser = "";
	@Order(order = 4)
	public String[] ip = new String[0];
}
