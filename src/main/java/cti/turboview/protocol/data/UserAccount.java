/*
 * Holds an account's user name, password, priority and admin flag; the @Order values put password
 * second even though it is declared last.
 */
package cti.turboview.protocol.data;

import cti.turboview.serialization.Order;

public class UserAccount
{
	@Order(order = 0)
	public String user;

	@Order(order = 2)
	public byte priority;
	
	@Order(order = 3)
	public boolean isAdmin;
	
	@Order(order = 1)
	public String password;
	
	public UserAccount() {
		this("", "", false);
	}
	
	public UserAccount(String user, String password, boolean isAdmin)
	{
		this.user = user;
		this.password = password;
		this.isAdmin = isAdmin;

		priority = 0;
	}
}
