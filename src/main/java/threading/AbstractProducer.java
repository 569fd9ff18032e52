/*
 * Runs produceWork, passes its result to the factory to build a WorkItem, and then runs that item
 * on the same thread, so work and callback happen in sequence.
 */
package threading;

public abstract class AbstractProducer<T> implements Runnable {
	
	private final ISingleArgFactory<WorkItem<T>, T> callbackFactory;
	
	public AbstractProducer(ISingleArgFactory<WorkItem<T>, T> factory){
		this.callbackFactory = factory;
	}

	@Override
	public void run() {
		T result = produceWork();
		WorkItem<T> callback = callbackFactory.createInstance(result);
		callback.run();
		
	}
	
	protected abstract T produceWork();

}
