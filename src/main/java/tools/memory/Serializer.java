package tools.memory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Turns a serializable value into bytes and back, keeping its type (a Float comes back a Float).
 */
public class Serializer
{
	public static byte[] serialize(Object obj) throws IOException
	{
		ByteArrayOutputStream vStream = new ByteArrayOutputStream();
		ObjectOutputStream vOut = new ObjectOutputStream(vStream);
		vOut.writeObject(obj);
		vOut.close();
		return vStream.toByteArray();
	}
	
	public static Object deserialize(byte[] data) throws IOException, ClassNotFoundException
	{
		ObjectInputStream vIn = new ObjectInputStream(new ByteArrayInputStream(data));
		try
		{
			return vIn.readObject();
		}
		finally
		{
			vIn.close();
		}
	}
}
