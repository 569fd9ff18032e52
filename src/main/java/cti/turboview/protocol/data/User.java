/*
 * Represents a user, radio, group or gateway as an id, a name and seven role flags, and converts
 * it to and from Java serialization bytes. unserialize accepts only primitives, Strings, User
 * classes and arrays of these. Identity rests on id and isGroup alone; equals, hashCode and
 * isUnknownUser all follow that rule, while GetIdString and toDisplayString build the text shown
 * for each kind of user.
 */
package cti.turboview.protocol.data;

import cti.turboview.serialization.Order;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class User implements Serializable 
{
	private static final long serialVersionUID = 1L;
	
	@Order(order = 107)
	public long id;
	@Order(order = 108)
	public String name;

	@Order(order = 100)
	public boolean isMDC;
	@Order(order = 101)
	public boolean isMototrboRadio;
	@Order(order = 102)
	public boolean isClient;
	@Order(order = 103)
	public boolean isBase;
	@Order(order = 104)
	public boolean isGroup;
	@Order(order = 105)
	public boolean isAdmin;
	@Order(order = 106)
	public boolean isGateway;

	public User() {
		this(0, "");
	}

	public User(User user) 
	{
		this.isMDC = user.isMDC;
		this.isMototrboRadio = user.isMototrboRadio;
		this.isClient = user.isClient;
		this.isBase = user.isBase;
		this.isGroup = user.isGroup;
		this.isAdmin = user.isAdmin;
		this.isGateway = user.isGateway;

		this.id = user.id;
		this.name = user.name;
	}

	public static User unserialize(byte[] ary) throws IOException, ClassNotFoundException
	{
		ByteArrayInputStream bis = new ByteArrayInputStream(ary);
		ObjectInput in = null;

		try 
		{
			in = new ObjectInputStream(bis)
			{
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
				{
					// Each class descriptor read from the stream is resolved here, so an object of
					// any type that isUserDataClass rejects fails with InvalidClassException.
					Class<?> c = super.resolveClass(desc);
					if (!isUserDataClass(c))
						throw new InvalidClassException(desc.getName(), "Unexpected class in serialized User");
					return c;
				}
			};
			return (User) in.readObject(); 
		} 
		finally 
		{
			bis.close();

			if (in != null) 
				in.close();
		}
	}

	private static boolean isUserDataClass(Class<?> c)
	{
		// Strips array dimensions first, so String[][] is judged as String and PCUserEx's String[]
		// ip field is accepted.
		while (c.isArray())
			c = c.getComponentType();

		// isAssignableFrom admits User and any subclass, such as PCUserEx.
		return c.isPrimitive() || c == String.class || User.class.isAssignableFrom(c);
	}

	public byte[] serialize() throws IOException 
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutput out = null;

		try {
			out = new ObjectOutputStream(bos);   
			out.writeObject(this);
			return bos.toByteArray();
		} finally {
			if (out != null) {
				out.close();
			}

			bos.close();
		}
	}

	public String GetIdString()
	{
		// MDC ids keep only their low 16 bits and print as uppercase hex padded with spaces to
		// four characters: id 42 gives "~  2A" and id 70000 gives "~1170". Other ids print in
		// decimal.
		return this.isMDC ? "~" + String.format("%4s", Integer.toString((char) this.id, 16).toUpperCase()) : id + "";
	}

	public User(long id, String name) 
	{
		this.id = id;
		this.name = name;

		this.isMDC = false;
		this.isMototrboRadio = false;
		// New users default to being clients, so toDisplayString shows just their name.
		this.isClient = true;
		this.isBase = false;
		this.isGroup = false;
		this.isAdmin = false;
		this.isGateway = false;
	}

	public static User createUnknownId() {
		return new User();
	}

	public boolean isUnknownUser() {
		// Because equals checks only id and isGroup, any non-group user with id 0 counts as
		// unknown, whatever its name or other flags.
		return this.equals(createUnknownId());
	}
	
	@Override
	public int hashCode() {
		// Truncates id to int; users that are equal share an id, so their hashes match.
		return (int)this.id;
	}

	public String getFilteredName()
	{	
		return (name == null || name.equals("")) ? id + "" : name;
	}

	@Override
	public boolean equals(Object obj) 
	{
		if (obj == null || !(obj instanceof User)) 
			return false;

		User o = (User) obj;

		return (this.isGroup == o.isGroup && this.id == o.id);
	}

	public String toDisplayString()
	{
		// Each later check overwrites str, so the priority runs id 0, then base, then client, then
		// MOTOTRBO or MDC: a client with isBase true and id 5 shows "5 <Base>".
		String str = "Unknown";
		String idstr = this.GetIdString();

		//Legacy MDC
		if(this.isMDC)
			str = idstr + " " + name;

		//Motorola group
		if(this.isMototrboRadio && this.isGroup)
			str = idstr + " " + name;

		//Motorola radio
		if(this.isMototrboRadio)
			str = idstr + " " + name;

		//Client
		if(this.isClient)
			str = name;

		//Base
		if(this.isBase)
			str = idstr + " <Base>";

		//Unknown
		if(id == 0)
			str = "Unknown";

		return str.trim();
	}

	@Override
	public String toString() 
	{
		return 	"USER[name=\"" + name + "\" id=" + id + 
				" isMDC=" + isMDC + " isRadio=" + isMototrboRadio + " isClient=" + isClient + 
				" isBase=" + isBase + " isGroup=" + isGroup + " isAdmin=" + isAdmin + " isGateway" + isGateway + " ]";
	}
}
