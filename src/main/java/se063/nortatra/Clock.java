package se063.nortatra;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implementation of a generic chess clock. 
 * <p>
 * This class assumes a two-player-game convention.
 */
public class Clock extends Thread {
	
	private volatile long blackTime;
	private volatile long whiteTime;
	
	private volatile boolean whiteActive;
	private volatile boolean ticking;
	
	private List listeners;
	
	/**
	 * Creates a clock with the white player starting first. The clock is not
	 * paused.
	 * 
	 * @param white represents the initial time limit for white's timer in milliseconds.
	 * @param black represents the initial time limit for black's timer in milliseconds.
	 */
	public Clock(long white, long black) {
		whiteTime = white;
		blackTime = black;
		whiteActive = true;
		ticking = true;
		listeners = new CopyOnWriteArrayList();
	}
	/**
	 * Creates a game clock which is not paused.
	 * <p>
	 * Once started, the clock will tick until one player's time has expired.
	 * <p>
	 * The 'tick' event fires whenever the active timer passes a whole second,
	 * but the value it carries remains truely representative of the timer value.
	 * 
	 * @param white represents the initial time limit for white's timer in milliseconds.
	 * @param black represents the initial time limit for black's timer in milliseconds.
	 * @param activeWhite if true, activates white's timer first. Otherwise black will start.
	 */
	public Clock(long white, long black, boolean activeWhite) {
		whiteTime = white;
		blackTime = black;
		whiteActive = activeWhite;
		ticking = true;
		listeners = new CopyOnWriteArrayList();
	}
	
	/**
	 * Ticks the current game clock. Fires tick, timeUp and controlChange events.
	 */
	public void run() {
		
		long lastTime = System.currentTimeMillis();
		// Announce the first timer - the side that has control
		notifyControlChange(getActiveColor());
		// The loop ends once either side reaches zero or below, or the thread is interrupted; while
		// paused it keeps looping without counting down.
		while (whiteTime > 0 && blackTime > 0 && !isInterrupted()) {
			// Paused?
			if (ticking == false) {
				nap();
				// The pause is not charged to anyone
				lastTime = System.currentTimeMillis();
				continue;
			}
			if (whiteActive) {
				// The whole-second count is taken before the nap, so a tick fires when it changes:
				// 5010 ms falling to 4988 ms goes from 5 to 4.
				long seconds = whiteTime / 1000;
				// A brief break is handy for pausing
				nap();
				long nowTime = System.currentTimeMillis();
				// Measured wall-clock time is subtracted rather than the nominal 22 ms, since a
				// sleep can overrun.
				whiteTime = whiteTime - (nowTime - lastTime);
				lastTime = nowTime;
				// Tick updates are once a second
				if ((whiteTime / 1000) != seconds) {
					notifyTick(ChessPieceColor.WHITE, whiteTime);
				}
			} else {
				long seconds = blackTime / 1000;
				nap();
				long nowTime = System.currentTimeMillis();
				blackTime = blackTime - (nowTime - lastTime);
				lastTime = nowTime;
				if ((blackTime / 1000) != seconds) {
					notifyTick(ChessPieceColor.BLACK, blackTime);
				}
			}
		}
		// While loop terminated - check who actually went over the top
		if (whiteActive && whiteTime <= 0) {
			// White has just run out
			notifyTimeUp(ChessPieceColor.WHITE);
		} else if ((whiteActive == false) && (blackTime <= 0)) {
			// Black has just run out
			notifyTimeUp(ChessPieceColor.BLACK);
		}
	}
	
	 /**
	  * Generates a clock advancement event. Updates a timer for the provided 
	  * PieceColor, which has a specified time 'value' remaining in milliseconds.
	  */
	 protected void notifyTick(PieceColor color, long time) {
	 	ClockListener l;
	 	// These events run on the thread that calls them: tick and timeUp on the clock thread, and
	 	// controlChange from nextPlayer on the caller's thread.
	 	for (Iterator i = listeners.iterator();i.hasNext();) {
	 		l = (ClockListener) i.next();
	 		l.tick(color, time);
	 	}
	 }
	 
	 /**
	  * Generates a timeout event. The specified PieceColor has expired.
	  */
	 protected void notifyTimeUp(PieceColor color) {
	 	ClockListener l;
	 	for (Iterator i = listeners.iterator();i.hasNext();) {
	 		l = (ClockListener) i.next();
	 		l.timeUp(color);
	 	}
	 }
	 
	 /**
	  * Generates a control change event. The specified PieceColor will be the 
	  * next party to attempt a move.
	  */
	 protected void notifyControlChange(PieceColor color) {
	 	ClockListener l;
	 	for (Iterator i = listeners.iterator();i.hasNext();) {
	 		l = (ClockListener) i.next();
	 		l.controlChange(color);
	 	}
	 }
	 
	 /**
	  * Puts the current thread to sleep for small amount of time.
	  */
	 public static void nap() {
	 	try {
	 		// Because nap is static, it sleeps whichever thread calls it. At 22 ms per sleep, the
	 		// loop runs about 45 times a second.
	 		sleep(22);
	 	} catch (InterruptedException e) {
	 		// Keep the interrupt for the caller to see
	 		Thread.currentThread().interrupt();
	 	}
	 }
	 
	 /**
	  * Pauses the game clock by disabling execution during the run method. The 
	  * values for the various timers is maintained, as the clock is not stopped,
	  * but rather paused until user requests unpause.
	  */
	 public void pause() {
	 	ticking = false;
	 }
	 
	 /**
	  * Enables the game clock after having disabled it during pause.
	  */
	 public void unpause() {
	 	ticking = true;
	 }
	 
	/**
	 * Adds a clock listener that is notified of changes in time and control.
	 */
	public void addClockListener(ClockListener e) {
		listeners.add(e);
	}
	
	/**
	 * Remove a clock listener. If the listener was not added then calling this 
	 * method has no effect.
	 */
	public void removeClockListener(ClockListener e) {
		listeners.remove(e);
	}
	
	
	/**
	 * Returns the remaining time, in milliseconds, on the specified player's clock.
	 */
	public long getTime(PieceColor c) {
		// This is an identity comparison, so any colour other than BLACK returns white's time.
		if (c == ChessPieceColor.BLACK)
			return blackTime;
		else
			return whiteTime;
	}
	
	/**
	 * Returns the remaining time, in milliseconds, on the active player's clock.
	 */
	public long getTime() { 
		if (whiteActive)
			return whiteTime;
		else
			return blackTime;
	}
	
	/**
	 * Alternates which player will move next if the game continues. Fires a 
	 * controlChange event.
	 */
	public void nextPlayer() {
		// The active side switches at once; the next pass of run charges elapsed time to the new
		// side.
		whiteActive = !whiteActive;
		PieceColor pc;
		if (whiteActive) {
			pc = ChessPieceColor.WHITE;
		} else {
			pc = ChessPieceColor.BLACK;
		}
		notifyControlChange(pc);
	}
	
	/**
	 * Return the color of the player currently in control.
	 */
	public PieceColor getActiveColor() {
		if (whiteActive) {
			return ChessPieceColor.WHITE;
		} else {
			return ChessPieceColor.BLACK;
		}
	}
	
}
