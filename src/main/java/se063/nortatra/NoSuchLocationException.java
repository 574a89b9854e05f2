package se063.nortatra;

/**
 *  This exception is thrown when a location is not on the board.
 */
public class NoSuchLocationException extends RuntimeException {
	public NoSuchLocationException(String s) { super(s); }
}
