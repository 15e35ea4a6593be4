package com.belvotra.battery.utils;

import android.app.Activity;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.belvotra.battery.AlertDialogFragment;
import com.belvotra.battery.R;

/**
 * Passes worker-thread results to the current screen, dispatching on Message.arg1. Success calls
 * the listener. An error first shows an alert when an error message is present and then calls the
 * listener. The listener must be set before any message arrives.
 */
public class ThreadHandler extends PauseHandler {
	private static final String TAG = "ThreadHandler";
	public ThreadListener listener;
	protected Activity activity;
	
	public interface ThreadListener {
		public void threadSuccess();
		public void threadError(Message msg);
	}
	
	public final void setActivity(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	protected boolean storeMessage(Message message) {
		return true;
	}
	
	@Override
	protected void processMessage(Message msg) {
		// With no activity attached, the message is dropped without calling the listener.
		if (activity == null) return;
		switch (msg.arg1) {
		case Constants.THREAD_SUCCESS:
			MyLog.d(TAG, "Thread returned successfully");
			listener.threadSuccess();
			break;
		case Constants.THREAD_ERROR:
			MyLog.e(TAG, "Thread returned with an error");
			if (msg.getData().containsKey(Constants.ERROR_MESSAGE)) {
				// The cast expects the activity to be a FragmentActivity, since the dialog needs
				// its support fragment manager.
				FragmentActivity fragactivity = (FragmentActivity) activity;
				AlertDialogFragment alert = AlertDialogFragment.newInstance(0, 
						activity.getResources().getString(R.string.dude), 
						msg.getData().getString(Constants.ERROR_MESSAGE));
				if (alert != null) alert.show(fragactivity.getSupportFragmentManager(), Constants.ALERT_DIALOG);
			}
			// The listener is told of the error whether or not a dialog was shown.
			listener.threadError(msg);
			break;
		default :
			MyLog.e(TAG, "Unknown message");
			break;
		}
	}
	
}
