package se063.nortatra;

/**
 * ClockListener is an interface which provides methods which are notified when a 
 * game clock ticks, expires, or changes control to the other player.
 * <p>
 * The ClockListener interface allows interested parties to be notified of what is 
 * occurring during a particular Game. During normal execution its methods will be 
 * called a large number of times.
 */
public interface ClockListener {
	
	/**
	 * Generates a clock advancement event. Updates a timer for the provided 
	 * PieceColor, which has a specified time 'value' remaining in milliseconds.
	 */
	public void tick(PieceColor color, long value);
	
	/**
	 * Generates a control change event. The specified PieceColor will be the 
	 * next party to attempt a move.
	 */
	public void controlChange(PieceColor color);
	
	/**
	 * Generates a timeout event. The specified PieceColor has expired.
	 */
	public void timeUp(PieceColor color);
	
}
