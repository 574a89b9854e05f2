package se063.nortatra;

/**
 * This exception is thrown when a method is called when object state
 * makes the call illegal.
 */
public class IllegalOperationException extends RuntimeException {
	/**
	 * Unchecked, so callers need not declare it.
	 */
	public IllegalOperationException() { super(); }
	public IllegalOperationException(String s) { super(s); }
}
