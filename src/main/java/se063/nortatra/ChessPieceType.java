package se063.nortatra;

import java.util.List;

/**
 * Implementation of the basic chess piece types, with their corresponding moveset
 */
public class ChessPieceType {
	
	private final String name;
	private final ChessPieceBehavior behavior;
	
	/**
	 * With a private constructor, the constants below are the only instances.
	 */
	private ChessPieceType(String pieceName, ChessPieceBehavior b) {
		this.name = pieceName;
		this.behavior = b;
	}
	
	/**
	 * The white pawn piece type.
	 */
	public static final ChessPieceType WPAWN = new ChessPieceType("pawn", ChessPieceBehavior.WPAWN_BEHAVIOR);
	
	/**
	 * The black pawn piece type.
	 */
	public static final ChessPieceType BPAWN = new ChessPieceType("pawn", ChessPieceBehavior.BPAWN_BEHAVIOR);
	
	/**
	 * The rook piece type.
	 */
	public static final ChessPieceType ROOK = new ChessPieceType("rook", ChessPieceBehavior.ROOK_BEHAVIOR);
	
	/**
	 * The knight piece type.
	 */
	public static final ChessPieceType KNIGHT = new ChessPieceType("knight", ChessPieceBehavior.KNIGHT_BEHAVIOR);
	
	/**
	 * The bishop piece type.
	 */
	public static final ChessPieceType BISHOP = new ChessPieceType("bishop", ChessPieceBehavior.BISHOP_BEHAVIOR);
	
	/**
	 * The king piece type.
	 */
	public static final ChessPieceType KING = new ChessPieceType("king", ChessPieceBehavior.KING_BEHAVIOR);
	
	/**
	 * The queen piece type.
	 */
	public static final ChessPieceType QUEEN = new ChessPieceType("queen", ChessPieceBehavior.QUEEN_BEHAVIOR);
	
	
	/**
	 * Returns an identifier for this piece type.
	 */
	public String getName() { return name; }
	
	public String toString() { return name; }
	
	/**
	 * Return a list of PieceMove objects that this piece is allowed to follow.
	 */
	public List getBehavior() { return behavior.getMoves(); }
	
	/**
	 * Returns true iff the piece can engage in castling
	 */
	public boolean getCastle() { return behavior.getCastle(); }
	
	/**
	 * Returns true iff the piece can engage in en-passant capture
	 */
	public boolean getEnpassant() { return behavior.getEnpassant(); }
	
	
	/**
	 * Overrides Object.equals
	 */
	public boolean equals(Object obj) {
		if ((obj == null) || !(obj instanceof ChessPieceType))
			return false;
		else
			return equals((ChessPieceType) obj);
	}
		
	/**
	 * Check for equality with another ChessPieceType. Returns true iff 
	 * this ChessPieceType represents the same abilities as the passed 
	 * ChessPieceType.
	 */
	public boolean equals(ChessPieceType c) {
		// Both the name and the behaviour must match; ROOK and KING share castling but have
		// different names and move lists.
		if ((c == null) || !c.name.equals(name) || !c.behavior.equals(behavior))
			return false;
		else
			return true;
	}
		
	
}
