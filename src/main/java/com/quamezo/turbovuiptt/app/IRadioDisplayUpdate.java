package com.quamezo.turbovuiptt.app;

/**
 * Listener for radio display lines; either line of the delivered RadioDisplay may be null.
 */
public interface IRadioDisplayUpdate {

	/**
	 * Event that is raised when a radio display item is available
	 * 
	 * @param display
	 *            Display object. The top and bottom lines of the display. Either of these can be null
	 */
	public abstract void onRadioDisplayUpdate(RadioDisplay display);

}
