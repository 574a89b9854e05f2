package se063.nortatra;

/**
 * A piece on a board, as the boards, rules and views see it.
 */
public interface Piece {
	
	public PieceColor getSide();
	
	/**
	 * Returns true iff the piece is white.
	 */
	public boolean getColor();
	
	/**
	 * Returns the name of the piece type, such as "king" or "pawn".
	 */
	public String getName();
	
	/**
	 * Returns true if a piece of this colour on location could be taken by an enemy piece on board.
	 */
	public boolean underAttack(BoardLocation location, Board board);
	
}
