/*
 * Wraps one value as a WorkItem whose run passes it to a SingleArgCallback. The nested factory
 * fits AbstractProducer's ISingleArgFactory<WorkItem<T>, T>, so a producer's result reaches the
 * callback on the producer's thread.
 */
package zaldaria;

import log.ILog;
import log.SystemPrintLog;

import threading.ISingleArgFactory;
import threading.SingleArgCallback;
import threading.WorkItem;

public class PacketParsedCallback extends WorkItem<Object>{
	
	public static final String TAG = PacketParsedCallback.class.getSimpleName();
	
	final SingleArgCallback<Object> callback;
	ILog log;
	
	public PacketParsedCallback(SingleArgCallback<Object> callback, Object t) {
		super(t);
		this.callback = callback;
		this.log = new SystemPrintLog();
	}

	@Override
	public void run() {
		callback.callback(value);
	}
	
	public static class PacketCallbackFactory implements ISingleArgFactory<WorkItem<Object>,Object>{
		
		final SingleArgCallback<Object> callback;
		
		public PacketCallbackFactory(SingleArgCallback<Object> callback) {
			this.callback = callback;
		}
		
		
		@Override
		public WorkItem<Object> createInstance(Object s) {
			// Each call makes a new item that shares this factory's callback.
			return new PacketParsedCallback(callback, s);
		}
		
		
	}

}
