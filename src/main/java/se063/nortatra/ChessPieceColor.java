package se063.nortatra;

public class ChessPieceColor implements PieceColor {
	
	/**
	 * True means white.
	 */
	private final boolean color;
	
	/**
	 * With a private constructor, WHITE and BLACK are the only instances, so == comparisons agree
	 * with equals.
	 */
	private ChessPieceColor(boolean color) {
		this.color = color;
	}
	
	public static final ChessPieceColor WHITE = new ChessPieceColor(true);
	public static final ChessPieceColor BLACK = new ChessPieceColor(false);
	
	/**
	 * Returns the string "black" or "white".
	 */
	public String getSide() {
		if (color)
			return "white";
		else
			return "black";
	}
	
	/**
	 * Returns the string "black" or "white".
	 */
	public String toString() { return getSide(); }
	
	
	/**
	 * Returns true iff the color is white.
	 */
	public boolean getColor() { return color; }
	
	/**
	 * Overrides Object.equals
	 */
	public boolean equals(Object obj) {
		if ((obj == null) || !(obj instanceof ChessPieceColor))
			return false;
		else
			return equals((ChessPieceColor) obj);
	}
	
	public boolean equals(ChessPieceColor p) {
		if ((p == null) || p.color != color)
			return false;
		else
			return true;
	}
	
}
