/*
 * Connection abstraction that sends values of type Out and delivers received values of type In to
 * registered listeners; open takes an address and a timeout.
 */
package network;

import datastructure.IGenericListener;

import java.io.IOException;

public interface INetworkAdapter<Out, In>
{
    public void open(ConnectionArgs connectionProperties) throws IOException;
    public void close() throws IOException;
    public void addListener(IGenericListener<In> listener);
    public boolean removeListener(IGenericListener<In> listener);
    public void send(Out data) throws IOException;

}
