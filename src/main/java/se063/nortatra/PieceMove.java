package se063.nortatra;

/**
 * One move pattern of a piece: a single step by a fixed offset (dx, dy), or a slide along a
 * diagonal, a row or a column as far as the board allows. Sliding patterns have offset (0, 0).
 */
public class PieceMove {
	
	private static final int SIMPLE = 0;
	private static final int DIAGONAL = 1;
	private static final int HORIZONTAL = 2;
	private static final int VERTICAL = 3;
	
	private final int kind;
	private final int x;
	private final int y;
	
	private PieceMove(int kind, int x, int y) {
		this.kind = kind;
		this.x = x;
		this.y = y;
	}
	
	/**
	 * A single step by (x, y).
	 */
	public static PieceMove createMove(int x, int y) { return new PieceMove(SIMPLE, x, y); }
	
	public static PieceMove createDiagonalMove() { return new PieceMove(DIAGONAL, 0, 0); }
	
	public static PieceMove createHorizontalMove() { return new PieceMove(HORIZONTAL, 0, 0); }
	
	public static PieceMove createVerticalMove() { return new PieceMove(VERTICAL, 0, 0); }
	
	public int getX() { return x; }
	
	public int getY() { return y; }
	
	public boolean isSimpleMove() { return kind == SIMPLE; }
	
	public boolean isDiagonalMove() { return kind == DIAGONAL; }
	
	public boolean isHorizontalMove() { return kind == HORIZONTAL; }
	
	public boolean isVerticalMove() { return kind == VERTICAL; }
	
	/**
	 * Overrides Object.equals: the same kind and offset.
	 */
	public boolean equals(Object obj) {
		if ((obj == null) || !(obj instanceof PieceMove))
			return false;
		PieceMove m = (PieceMove) obj;
		return m.kind == kind && m.x == x && m.y == y;
	}
	
	public int hashCode() {
		return 31 * (31 * kind + x) + y;
	}
	
}
