package com.soltano.core.ui.thumbnail;

import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

/**
 * Implementation of a scroll timer that scrolls a scrolled composite until a
 * thumbnail child is visible for the view.
 * 
 * 
 * @see org.eclipse.swt.custom.ScrolledComposite
 * @see org.eclipse.swt.graphics.Point
 * @see org.eclipse.swt.widgets.Display
 */
public class ScrollTimer implements Runnable {

	/**
	 * Wraps the scolled composite reference.
	 * 
	 * @uml.property name="scroller"
	 */
	private ScrolledComposite scroller = null;

	/**
	 * Wraps a reference to the thumbnail for which to obtain visibility.
	 * 
	 * @uml.property name="thumb"
	 */
	private Thumbnail thumb = null;

	/**
	 * Internal flag to indicate completion status.
	 * 
	 * @uml.property name="finished"
	 */
	private boolean finished = false;

	/**
	 * Public constructor.
	 * 
	 * @param scroller
	 * @param thumb
	 */
	public ScrollTimer(ScrolledComposite scroller, Thumbnail thumb) {
		this.scroller = scroller;
		this.thumb = thumb;
	}

	/**
	 * Redefines the thumbnail to use within this timer.
	 * 
	 * @param thumb
	 */
	public void setThumbnail(Thumbnail thumb) {
		// finished is never cleared, so a timer that has finished keeps reporting it after a new
		// thumbnail is set.
		this.thumb = thumb;
	}

	/**
	 * Returns whether or not this operation is complete.
	 * 
	 * @return
	 */
	public boolean isFinished() {
		return finished;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public void run() {

		// The timer can fire after either widget is disposed; in that case it ends instead of
		// touching them.
		if (thumb == null || scroller == null || thumb.isDisposed()
				|| scroller.isDisposed()) {
			finished = true;
			return;
		}

		scroll();
	}

	/**
	 * Scrolls one step towards the current thumbnail and schedules the next
	 * step while the thumbnail is still outside the visible area.
	 * 
	 */
	private void scroll() {

		final boolean[] aboveView = new boolean[1];
		final boolean[] belowView = new boolean[1];
		final int[] delta = new int[1];

		Point startLocation = thumb.getLocation();
		Point startSize = thumb.getSize();
		Point orgPt = scroller.getOrigin();
		int scrollHeight = scroller.getSize().y;
		Point viewOrigin = scroller.getOrigin();

		// Compute the magnitude of the delta (i.e. the the speed)
		delta[0] = Math.abs(startLocation.y - viewOrigin.y) / 30;
		if (delta[0] < 30) {
			delta[0] = 30;
		}

		// See if the thumbnail lies above or below the view
		aboveView[0] = startLocation.y < viewOrigin.y;
		belowView[0] = startLocation.y + startSize.y > viewOrigin.y
				+ scrollHeight;

		// Determine scroll direction and end state
		boolean doContinue = true;
		int end = 0;

		// A thumbnail taller than the view is both above and below it, so no scroll position shows
		// it whole.
		if (aboveView[0] && belowView[0]) {
			doContinue = false;
		} else if (aboveView[0]) {
			end = orgPt.y - delta[0];
			// Stops, without taking this step, once stepping would push the thumbnail's bottom
			// below the view.
			if (startLocation.y + startSize.y > end + scrollHeight) {
				doContinue = false;
			}
		} else if (belowView[0]) {
			end = orgPt.y + delta[0];
			// Stops, without taking this step, once stepping would put the thumbnail's top above
			// the view.
			if (startLocation.y < end) {
				doContinue = false;
			}
		} else {
			doContinue = false;
		}

		// Do the timer iteration
		if (doContinue) {
			// Display.getCurrent() is null off the UI thread, so this must run on it. The next
			// step is queued here and runs after the origin change below.
			Display.getCurrent().timerExec(0, this);
			scroller.setOrigin(orgPt.x, end);
		} else {
			finished = true;
		}

	}

}
