package se063.nortatra;

import java.util.List;

/**
 * The rules a game is played by: which moves are legal, when a game is won or drawn, and the
 * starting board.
 */
public interface Rules {
	
	public boolean isWinState(PieceColor currentPlayer, Clock playerClock, Board b, History movehistory);
	
	public boolean isDrawState(PieceColor currentPlayer, Clock playerClock, Board b, History movehistory);
	
	public List getLegalMoves(PieceColor currentPlayer, Board b, History movehistory);
	
	public List getLegalMoves(PieceColor currentPlayer, GameState gs);
	
	public Board createBoard(String boardType);
	
}
