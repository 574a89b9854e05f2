package se063.nortatra;

/**
 * The side a piece plays for; ChessPieceColor.WHITE and BLACK are its values.
 */
public interface PieceColor {
	
	/**
	 * Returns the string "black" or "white".
	 */
	public String getSide();
	
	/**
	 * Returns true iff the color is white.
	 */
	public boolean getColor();
	
}
