package se063.nortatra;

import java.util.Objects;

/**
 * An immutable move of up to two pieces. A plain move has one piece. A capture takes the second
 * piece off the board: its end is EMPTY_LOCATION. A swap exchanges two pieces of one side. Castling
 * moves the king and a rook, and a promotion takes the pawn off its start and puts the queen on
 * its end: its second start is EMPTY_LOCATION. Unused parts hold BoardLocation.EMPTY_LOCATION
 * itself, since the boards compare it with ==.
 */
public class Move implements Comparable {
	
	private final Piece firstPiece;
	private final BoardLocation firstStartPos;
	private final BoardLocation firstEndPos;
	private final Piece secondPiece;
	private final BoardLocation secondStartPos;
	private final BoardLocation secondEndPos;
	
	/**
	 * A move of one piece.
	 */
	public Move(Piece piece, BoardLocation start, BoardLocation end) {
		this(piece, start, end, null, BoardLocation.EMPTY_LOCATION, BoardLocation.EMPTY_LOCATION);
	}
	
	/**
	 * A capture: the first piece moves, the second piece leaves the board from secondStart.
	 */
	public Move(Piece firstPiece, BoardLocation firstStart, BoardLocation firstEnd,
			Piece secondPiece, BoardLocation secondStart) {
		this(firstPiece, firstStart, firstEnd, secondPiece, secondStart, BoardLocation.EMPTY_LOCATION);
	}
	
	public Move(Piece firstPiece, BoardLocation firstStart, BoardLocation firstEnd,
			Piece secondPiece, BoardLocation secondStart, BoardLocation secondEnd) {
		this.firstPiece = firstPiece;
		this.firstStartPos = firstStart;
		this.firstEndPos = firstEnd;
		this.secondPiece = secondPiece;
		this.secondStartPos = secondStart;
		this.secondEndPos = secondEnd;
	}
	
	public Piece getFirstPiece() { return firstPiece; }
	public BoardLocation getFirstStartPos() { return firstStartPos; }
	public BoardLocation getFirstEndPos() { return firstEndPos; }
	public Piece getSecondPiece() { return secondPiece; }
	public BoardLocation getSecondStartPos() { return secondStartPos; }
	public BoardLocation getSecondEndPos() { return secondEndPos; }
	
	/**
	 * Returns true iff only one piece moves.
	 */
	public boolean isSimpleMove() {
		return secondPiece == null;
	}
	
	/**
	 * Returns true iff the second piece is taken off the board.
	 */
	public boolean isCaptureMove() {
		return secondPiece != null && secondEndPos.equals(BoardLocation.EMPTY_LOCATION);
	}
	
	/**
	 * Returns true iff the two pieces trade squares.
	 */
	public boolean isSwapMove() {
		return secondPiece != null && secondStartPos.equals(firstEndPos) && secondEndPos.equals(firstStartPos);
	}
	
	/**
	 * Returns true for the two-piece moves that are neither captures nor swaps: castling and
	 * promotion.
	 */
	public boolean isSpecialMove() {
		return secondPiece != null && !isCaptureMove() && !isSwapMove();
	}
	
	/**
	 * Overrides Object.equals: the same pieces on the same squares.
	 */
	public boolean equals(Object obj) {
		if ((obj == null) || !(obj instanceof Move))
			return false;
		Move m = (Move) obj;
		return Objects.equals(firstPiece, m.firstPiece) && Objects.equals(firstStartPos, m.firstStartPos)
				&& Objects.equals(firstEndPos, m.firstEndPos) && Objects.equals(secondPiece, m.secondPiece)
				&& Objects.equals(secondStartPos, m.secondStartPos) && Objects.equals(secondEndPos, m.secondEndPos);
	}
	
	public int hashCode() {
		return Objects.hash(firstPiece, firstStartPos, firstEndPos, secondPiece, secondStartPos, secondEndPos);
	}
	
	/**
	 * Orders moves by their text.
	 */
	public int compareTo(Object o) {
		return toString().compareTo(o.toString());
	}
	
	public String toString() {
		String s = firstPiece + " " + firstStartPos + "-" + firstEndPos;
		if (secondPiece != null)
			s += " " + secondPiece + " " + secondStartPos + "-" + secondEndPos;
		return s;
	}
	
}
