/*
 * Re-enters obj's monitor on the thread that already holds it; Java monitors are reentrant, so the
 * program finishes and prints done.
 */
package test;

public class GSMTest {
	
	private static void test(Object obj){
		synchronized(obj){}
	}

	public static void main(String[] args) {
		Object obj = new Object();

		synchronized(obj){
			test(obj);
		}
		System.out.println("done.");
	}

}
