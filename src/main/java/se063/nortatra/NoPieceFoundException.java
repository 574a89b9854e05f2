package se063.nortatra;

/**
 *  This exception is thrown when a piece looked for is not there.
 */
public class NoPieceFoundException extends RuntimeException {
	public NoPieceFoundException(String s) { super(s); }
}
