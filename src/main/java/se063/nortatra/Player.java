package se063.nortatra;

import java.util.List;

/**
 * One side of a game. Game asks it for a move on its turn; the text interface asks it for the
 * move it would make next.
 */
public interface Player {
	
	/**
	 * Returns one of legalMoves, given the opponent's last move (null on the first turn) and the
	 * time left on both clocks in milliseconds.
	 */
	public Move getMove(Move lastMove, List legalMoves, long timeLeft, long opponentsTimeLeft);
	
	/**
	 * Returns the next move as a string, without making it.
	 */
	public String getNextMove(String lastMove);
	
	/**
	 * Returns the next move as a string and commits to it.
	 */
	public String makeNextMove(String lastMove);
	
}
