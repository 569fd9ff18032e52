/*
 * Creates one unconnected Socket and discards it; nothing else runs.
 */
package protocol;

import java.net.Socket;

public class Test {
    public static void main(String[] args) {
        new Socket();
    }

}
