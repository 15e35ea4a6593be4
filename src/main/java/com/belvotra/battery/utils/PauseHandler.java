package com.belvotra.battery.utils;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * A Handler that, while paused, keeps the messages for which storeMessage is true and hands them
 * to processMessage on resume. It starts running, not paused.
 */
public abstract class PauseHandler extends Handler {
	/**
	 * Held messages keep their arrival order, and resume hands them out oldest first.
	 */
	private final ArrayList<Message> buffer = new ArrayList<Message>();
	private boolean paused;

	public final void pause() {
		paused = true;
	}

	public final void resume() {
		paused = false;
		while (!buffer.isEmpty()) {
			// Each message is taken out of the buffer before it is processed, so none is handed
			// out twice.
			processMessage(buffer.remove(0));
		}
	}

	@Override
	public final void handleMessage(Message msg) {
		if (!paused) {
			processMessage(msg);
		} else if (storeMessage(msg)) {
			// The message is recycled once this returns, so a copy is kept.
			Message copy = new Message();
			copy.copyFrom(msg);
			buffer.add(copy);
		}
	}

	/**
	 * This is asked only while paused. False drops the message for good.
	 */
	protected abstract boolean storeMessage(Message message);

	/**
	 * Queued messages reach this on the handler's thread. Held ones reach it on whatever thread
	 * calls resume.
	 */
	protected abstract void processMessage(Message message);
}
