package se063.nortatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Generic chess piece behavior class. This defines the basic moves of every
 * piece.
 */
class ChessPieceBehavior {
	
	/**
	 * These are PieceMove patterns, exposed only through an unmodifiable view; each factory builds
	 * its own list.
	 */
	private final List moves;
	private final boolean enpassant;
	private final boolean castle;
	
	private ChessPieceBehavior(List moves, boolean enpassant, boolean castle) {
		this.moves = moves;
		this.enpassant = enpassant;
		this.castle = castle;
	}
	
	/**
	 * The white pawn behavior
	 */
	static final ChessPieceBehavior WPAWN_BEHAVIOR = getWPawnBehavior();
	
	private static ChessPieceBehavior getWPawnBehavior() {
		ArrayList moves = new ArrayList();
		// Offsets are (dx, dy); white pawns advance toward higher y, and black pawns toward lower
		// y.
		moves.add(PieceMove.createMove(0, 1));
		moves.add(PieceMove.createMove(0, 2));
		moves.add(PieceMove.createMove(1, 1));
		moves.add(PieceMove.createMove(-1, 1));
		// Pawns are the only behaviours with en passant set.
		return new ChessPieceBehavior(moves, true, false);
	}
	
	/**
	 * The black pawn behavior; pawns move in one direction only, so each
	 * colour needs its own.
	 */
	static final ChessPieceBehavior BPAWN_BEHAVIOR = getBPawnBehavior();
	
	private static ChessPieceBehavior getBPawnBehavior() {
		ArrayList moves = new ArrayList();
		// The same patterns with the sign of dy flipped, so the two pawn behaviours are never
		// equal.
		moves.add(PieceMove.createMove(0, -1));
		moves.add(PieceMove.createMove(0, -2));
		moves.add(PieceMove.createMove(-1, -1));
		moves.add(PieceMove.createMove(1, -1));
		return new ChessPieceBehavior(moves, true, false);
	}
	
	static final ChessPieceBehavior ROOK_BEHAVIOR = getRookBehavior();
	
	private static ChessPieceBehavior getRookBehavior() {
		ArrayList moves = new ArrayList();
		moves.add(PieceMove.createHorizontalMove());
		moves.add(PieceMove.createVerticalMove());
		// Rooks and kings are the only behaviours with castling set.
		return new ChessPieceBehavior(moves, false, true);
	}
	
	static final ChessPieceBehavior KNIGHT_BEHAVIOR = getKnightBehavior();
	
	private static ChessPieceBehavior getKnightBehavior() {
		ArrayList moves = new ArrayList();
		// The eight L-shaped knight offsets.
		moves.add(PieceMove.createMove(2, 1));
		moves.add(PieceMove.createMove(2, -1));
		moves.add(PieceMove.createMove(-2, 1));
		moves.add(PieceMove.createMove(-2, -1));
		moves.add(PieceMove.createMove(1, 2));
		moves.add(PieceMove.createMove(1, -2));
		moves.add(PieceMove.createMove(-1, 2));
		moves.add(PieceMove.createMove(-1, -2));
		return new ChessPieceBehavior(moves, false, false);
	}
	
	static final ChessPieceBehavior BISHOP_BEHAVIOR = getBishopBehavior();
	
	private static ChessPieceBehavior getBishopBehavior() {
		ArrayList moves = new ArrayList();
		moves.add(PieceMove.createDiagonalMove());
		return new ChessPieceBehavior(moves, false, false);
	}
	
	static final ChessPieceBehavior KING_BEHAVIOR = getKingBehavior();
	
	private static ChessPieceBehavior getKingBehavior() {
		ArrayList moves = new ArrayList();
		// The eight single-step king offsets.
		moves.add(PieceMove.createMove(0, 1));
		moves.add(PieceMove.createMove(1, 1));
		moves.add(PieceMove.createMove(-1, 1));
		moves.add(PieceMove.createMove(0, -1));
		moves.add(PieceMove.createMove(-1, -1));
		moves.add(PieceMove.createMove(1, -1));
		moves.add(PieceMove.createMove(1, 0));
		moves.add(PieceMove.createMove(-1, 0));
		return new ChessPieceBehavior(moves, false, true);
	}
	
	static final ChessPieceBehavior QUEEN_BEHAVIOR = getQueenBehavior();
	
	private static ChessPieceBehavior getQueenBehavior() {
		ArrayList moves = new ArrayList();
		// The queen combines the bishop's diagonal pattern with the rook's two sliding patterns.
		moves.add(PieceMove.createDiagonalMove());
		moves.add(PieceMove.createHorizontalMove());
		moves.add(PieceMove.createVerticalMove());
		return new ChessPieceBehavior(moves, false, false);
	}
	
	
	/**
	 * Return a list of PieceMove objects that this piece is allowed to follow.
	 */
	public List getMoves() { return Collections.unmodifiableList(moves); }
	
	
	/**
	 * Returns true iff the piece can engage in castling
	 */
	public boolean getCastle() { return castle; }
	
	
	/**
	 * Returns true iff the piece can engage in en-passant capture
	 */
	public boolean getEnpassant() { return enpassant; }
	
	
	
	/**
	 * Overrides Object.equals
	 */
	public boolean equals(Object obj) {
		if ((obj == null) || !(obj instanceof ChessPieceBehavior))
			return false;
		else
			return equals((ChessPieceBehavior) obj);
	}
	
	/**
	 * Check for equality with another ChessPieceBehavior. Returns true iff 
	 * this ChessPieceBehavior represents the same abilities as the passed 
	 * ChessPieceBehavior.
	 */
	public boolean equals(ChessPieceBehavior c) {
		// Move lists are compared element by element in order, so equality depends on
		// PieceMove.equals and on the order in which moves were added.
		if ((c == null) || !c.moves.equals(moves) || c.castle != castle || c.enpassant != enpassant)
			return false;
		else
			return true;
	}
			
}
