package streams;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class ToggleBufferedOutputStreamTest {
    @Test(timeout = 10000, expected = IllegalArgumentException.class)
    public void aBufferOfNoBytesIsRefusedRatherThanWrittenForever() throws Exception {
        new ToggleBufferedOutputStream(new ByteArrayOutputStream(), 0).write(new byte[] { 1 });
    }
}
