package se063.nortatra;

/**
 *  This exception is thrown if a move is invalid.
 */
public class InvalidMoveException extends RuntimeException {
	/**
	 * Unchecked, so callers need not declare it.
	 */
	public InvalidMoveException() { super(); }
	public InvalidMoveException(String s) { super(s); }
}
