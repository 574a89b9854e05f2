package se063.nortatra;

import se063.util.Parser;

/**
 * Immutable record of one piece in a GameState: the piece, its square, the square it came from,
 * whether it has moved, and whether it made the last move. toString writes the tab-separated line
 * that GameState reads, e.g. "P\te4\te2\t1\t1".
 */
public class PieceState {
	
	private final NortatraPiece piece;
	private final BoardLocation location;
	private final BoardLocation previous;
	private final boolean moved;
	private final boolean lastMoved;
	
	public PieceState(NortatraPiece piece, BoardLocation location, BoardLocation previous,
			boolean moved, boolean lastMoved) {
		this.piece = piece;
		this.location = location;
		this.previous = previous;
		this.moved = moved;
		this.lastMoved = lastMoved;
	}
	
	public NortatraPiece getPiece() { return piece; }
	
	public BoardLocation getCurrentLocation() { return location; }
	
	/**
	 * Returns true iff the piece has moved since the start of the game.
	 */
	public boolean hasMoved() { return moved; }
	
	/**
	 * Returns true iff this is the given piece on the given square.
	 */
	public boolean isPiece(Piece p, BoardLocation loc) {
		return piece.equals(p) && location.equals(loc);
	}
	
	/**
	 * Returns the state of this piece after move: a new state if the move changes it, this one if
	 * not, or null if the piece leaves the board. A promoted pawn becomes the queen.
	 */
	public PieceState movePiece(Move move) {
		if (isPiece(move.getFirstPiece(), move.getFirstStartPos())) {
			NortatraPiece p = piece;
			if (move.isSpecialMove() && piece.getName().equals("pawn"))
				p = (NortatraPiece) move.getSecondPiece();
			return new PieceState(p, move.getFirstEndPos(), location, true, true);
		}
		if (isPiece(move.getSecondPiece(), move.getSecondStartPos())) {
			if (move.isCaptureMove())
				return null;
			return new PieceState(piece, move.getSecondEndPos(), location, true, true);
		}
		// A piece on the square another one lands on is taken.
		if (location.equals(move.getFirstEndPos()) || location.equals(move.getSecondEndPos()))
			return null;
		if (lastMoved)
			return new PieceState(piece, location, previous, moved, false);
		return this;
	}
	
	public String toString() {
		return Parser.piece2String(piece) + "\t" + Parser.boardLocation2String(location) + "\t"
				+ Parser.boardLocation2String(previous) + "\t" + (moved ? "1" : "0") + "\t" + (lastMoved ? "1" : "0");
	}
	
}
