/*
 * Runnable base that holds one value, given at construction, for a subclass's run to use.
 */
package threading;

public abstract class WorkItem<T> implements Runnable {
	
	protected T value;

	public WorkItem(T val) {
		this.value = val;
	}

}
