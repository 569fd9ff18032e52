/*
 * Shows a non-cancelable alert with the stored message and an OK button. markQueuedToRun sets a
 * flag that isQueuedToRun reports and the OK click clears; setContext must be called before run.
 */
package com.quamezo.turbovuiptt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DisplayDialogRunnable implements Runnable
{
	private Context context;
	private final Object lock = new Object();
	private boolean hasBeenPosted = false;
	
	private String msg = "";
	
	public boolean isQueuedToRun()
	{
		return hasBeenPosted;
	}
	
	public void markQueuedToRun()
	{
		synchronized (lock) {
			hasBeenPosted = true;
		}
	}
	
	public void setMessage(String msg)
	{
		this.msg = msg;
	}
	
	public void setContext(Context context)
	{
		if(context == null)
			throw new NullPointerException("Context cannot be null");
		this.context = context;
	}
	
	@Override
	public void run() {
		
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				synchronized (lock) {
					hasBeenPosted = false;
				}
			}
		};
		
		// With setCancelable(false), back and outside taps cannot close the dialog, so OK is the
		// only path that clears the queued flag.
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context)
			.setMessage(msg)
			.setPositiveButton(android.R.string.ok, listener)
			.setCancelable(false);
		builder.show();
	}
}
