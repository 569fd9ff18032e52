/*
 * Receives each raw chunk that AsyncSocket reads, on its reader thread.
 */
package protocol;

public interface IClientReceivedDataListener{
    public void onClientReceivedData(byte[] data);
}
