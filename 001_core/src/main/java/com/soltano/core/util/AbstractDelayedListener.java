/*
 * Debounces SWT events. handleEvent passes each event to startDelayedEvent, which schedules a
 * DelayedEvent on the default Display timer; when the timer fires, the event reaches the
 * subclass's doHandleEvent. A newer event with the same widget and type blanks the pending task,
 * so only the last event of such a burst is handled. The isInDoHandle flag is shared by both
 * paths, so events raised while scheduling or handling are dropped.
 */
package com.soltano.core.util;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * This is to provide the common service for delayed event
 *
 */
public abstract class AbstractDelayedListener implements Listener {
	private DelayedEvent delayedTask;

	protected void startDelayedEvent(Event event) {
		if (delayedTask == null || delayedTask.getEvent() == null) {
			createNewDelayedEvent(event);
		} else {
			Event lastEvent = delayedTask.getEvent();
			// Blanking the old event makes its timer run do nothing. For a different widget or
			// type, the older task still fires, so both events are handled.
			if (event.widget == lastEvent.widget && event.type == lastEvent.type) {
				delayedTask.setEvent(null);
			}
			createNewDelayedEvent(event);
		}
	}

	private void createNewDelayedEvent(Event event) {
		delayedTask = new DelayedEvent();
		delayedTask.setEvent(event);
		Display display = Display.getDefault();
		display.timerExec(getWaitTime(), delayedTask);

	}

	public boolean isInDoHandle;

	public void handleEvent(final Event event) {

		if (isInDoHandle) {
			return;
		}
		isInDoHandle = true;
		startDelayedEvent(event);
		isInDoHandle = false;
	}

	public abstract void doHandleEvent(Event event);

	/**
	 * 
	 * @return time to wait in milliseconds
	 */
	protected int getWaitTime() {
		// Default delay of 500 ms; subclasses override this to change it.
		return 500;
	}

	class DelayedEvent implements Runnable {
		protected Event event;

		public DelayedEvent() {
		}

		public void run() {
			if (event != null) {
				isInDoHandle = true;
				doHandleEvent(event);
				isInDoHandle = false;
				event = null;
			}
		}

		public Event getEvent() {
			return event;
		}

		public void setEvent(Event event) {
			this.event = event;
		}
	}

}
