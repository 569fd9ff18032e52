package datastructure;

/**
 * Reusable byte buffer with a movable offset/length window and a fixed maximum length.
 */
public interface IBuffer
{
    void releaseBuffer();
    int offset();
    int length();
    int getMaximumLength();
    byte[] getBytes();
    void setOffset(int offset);
    void setLength(int length);
    
}
