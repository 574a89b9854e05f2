package se063.nortatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NortatraRules
implements Rules
{
	/**
	 * This lists the same 32 pieces on the same squares that createBoard places. Each piece line
	 * is tab-separated, and the text ends with ';'.
	 */
	public static final String DEFAULT_BOARD = "white" +
		"\n 300000\t300000" +
		"\n 0\t0" +
		"\n B\tc1\tc1\t0\t0" +
		"\n B\tf1\tf1\t0\t0" +
		"\n K\te1\te1\t0\t0" +
		"\n N\tb1\tb1\t0\t0" +
		"\n N\tg1\tg1\t0\t0" +
		"\n P\ta2\ta2\t0\t0" +
		"\n P\tb2\tb2\t0\t0" +
		"\n P\tc2\tc2\t0\t0" +
		"\n P\td2\td2\t0\t0" +
		"\n P\te2\te2\t0\t0" +
		"\n P\tf2\tf2\t0\t0" +
		"\n P\tg2\tg2\t0\t0" +
		"\n P\th2\th2\t0\t0" +
		"\n Q\td1\td1\t0\t0" +
		"\n R\ta1\ta1\t0\t0" +
		"\n R\th1\th1\t0\t0" +
		"\n b\tc8\tc8\t0\t0" +
		"\n b\tf8\tf8\t0\t0" +
		"\n k\te8\te8\t0\t0" +
		"\n n\tb8\tb8\t0\t0" +
		"\n n\tg8\tg8\t0\t0" +
		"\n p\ta7\ta7\t0\t0" +
		"\n p\tb7\tb7\t0\t0" +
		"\n p\tc7\tc7\t0\t0" +
		"\n p\td7\td7\t0\t0" +
		"\n p\te7\te7\t0\t0" +
		"\n p\tf7\tf7\t0\t0" +
		"\n p\tg7\tg7\t0\t0" +
		"\n p\th7\th7\t0\t0" +
		"\n q\td8\td8\t0\t0" +
		"\n r\ta8\ta8\t0\t0" +
		"\n r\th8\th8\t0\t0" +
		";";
	private static final int xdimension = 8;
	private static final int ydimension = 8;
	/**
	 * Rows are indexed from 0. White starts on rows 0 and 1, and black starts on rows 6 and 7,
	 * which matches createBoard.
	 */
	private static final int WHITE_GOAL_ROW = 7;
	private static final int WHITE_PAWN_ROW = 1;
	private static final int BLACK_GOAL_ROW = 0;
	private static final int BLACK_PAWN_ROW = 6;

	private boolean inGoalRow (NortatraPiece p, BoardLocation pos)
	{
		if (pos == null)
			throw new NullPointerException("Location object was null.");
		if (p == null)
			throw new NullPointerException("Piece object was null.");
			
		if(p.getColor()) //white piece
		{
			// White's goal row is row 7, black's back row. Black's goal row is row 0.
			return pos.getY() == WHITE_GOAL_ROW;
		}
		else //black piece
		{
			return pos.getY() == BLACK_GOAL_ROW;
		}
	}
	
	private boolean inFirstOrLastRow (NortatraPiece p, BoardLocation pos)
	{
		if (pos == null)
			throw new NullPointerException("Location object was null.");
		if (p == null)
			throw new NullPointerException("Piece object was null.");
			
		// Both end rows count for either colour, so the piece argument does not affect the answer.
		return (pos.getY() == WHITE_GOAL_ROW || pos.getY() == BLACK_GOAL_ROW);
	}

	private boolean inPawnRow (NortatraPiece p, BoardLocation pos)
	{
		if (pos == null)
			throw new NullPointerException("Location object was null.");
		if (p == null)
			throw new NullPointerException("Piece object was null.");
			
		if(p.getColor()) //white piece
		{
			return pos.getY() == WHITE_PAWN_ROW;
		}
		else //black piece
		{
			return pos.getY() == BLACK_PAWN_ROW;
		}
	}
	
	public boolean isWinState(PieceColor currentPlayer, Clock playerClock, Board b, History movehistory)
	{
		if (b == null)
			throw new NullPointerException("Board object was null.");
		if (movehistory == null)
			throw new NullPointerException("History object was null.");
		if (currentPlayer == null)
			throw new NullPointerException("CurrentPlayer object was null.");
		if (playerClock == null)
			throw new NullPointerException("Clock object was null.");
				
		// The clock test looks at the opponent's clock, and a time of exactly zero counts as run
		// out. The remaining tests look at the current player: no legal moves while in check, or
		// only the king left.
		if (currentPlayer.equals(ChessPieceColor.WHITE) && playerClock.getTime(ChessPieceColor.BLACK) <= 0)
		{//opponent's clock is out
			return true;
		}
		else if (currentPlayer.equals(ChessPieceColor.BLACK) && playerClock.getTime(ChessPieceColor.WHITE) <= 0)
		{
			return true;
		}
		else if (isCheckMate(currentPlayer, b, movehistory))
		{
			return true;
		}
		else if (noPiecesRemaining(currentPlayer, b))
		{
			return true;
		}		
		return false;
	}

	public boolean isWinState(PieceColor currentPlayer, Clock playerClock, GameState gs)
	{
		if (gs == null)
			throw new NullPointerException("GameState object was null.");
		if (currentPlayer == null)
			throw new NullPointerException("CurrentPlayer object was null.");
		if (playerClock == null)
			throw new NullPointerException("Clock object was null.");

		// These are the same four end conditions as the Board and History version.
		if (currentPlayer.equals(ChessPieceColor.WHITE) && playerClock.getTime(ChessPieceColor.BLACK) <= 0)
		{//opponent's clock is out
			return true;
		}
		else if (currentPlayer.equals(ChessPieceColor.BLACK) && playerClock.getTime(ChessPieceColor.WHITE) <= 0)
		{
			return true;
		}
		else if (isCheckMate(currentPlayer, gs))
		{
			return true;
		}
		else if (noPiecesRemaining(currentPlayer, gs))
		{
			return true;
		}		
		return false;
	}
	
	private boolean isCheckMate(PieceColor currentPlayer, GameState gs)
	{
		List moves = getLegalMoves(currentPlayer, gs);
		boolean inCheck = inCheckFaster(currentPlayer, gs.getBoard());

		if (moves.isEmpty() && inCheck)
		{//checkmate, other team wins
			return true;
		}
		return false;
	}

	private boolean isCheckMate(PieceColor currentPlayer, Board b, History movehistory)
	{
		List moves = getLegalMoves(currentPlayer, b, movehistory);
		boolean inCheck= inCheckFaster(currentPlayer, b);

		if (moves.isEmpty() && inCheck)
		{//checkmate, other team wins
			return true;
		}
		return false;
	}

	/** Checks if the king is the only piece the current player has left. **/
	private boolean noPiecesRemaining(PieceColor currentPlayer, GameState gs)
	{
		return noPiecesRemaining(currentPlayer, gs.getBoard());
	}

	/** Checks if the king is the only piece the current player has left. **/
	private boolean noPiecesRemaining(PieceColor currentPlayer, Board b)
	{
		// This reads only the first piece of the colour, so at least one piece must be on the
		// board. It returns true only when that single piece is the king.
		Iterator iter = b.getPieces(currentPlayer);
		BoardLocation pos = (BoardLocation)iter.next();
		NortatraPiece p = (NortatraPiece)b.getPieceAt(pos.getX(), pos.getY());
		if (currentPlayer.equals(ChessPieceColor.WHITE))
		{
			if (p.equals(NortatraPiece.WHITE_KING) && !iter.hasNext())
			{//the only white piece is the king
				return true;				
			}
			return false;
		}
		else
		{
			if (p.equals(NortatraPiece.BLACK_KING) && !iter.hasNext())
			{//the only black piece is the king
				return true;
			}
			return false;
		}
	
	}

	public boolean isDrawState(PieceColor currentPlayer, Clock playerClock, Board b, History movehistory)
	{
		if (b == null)
			throw new NullPointerException("Board object was null.");
		if (movehistory == null)
			throw new NullPointerException("History object was null.");
		if (currentPlayer == null)
			throw new NullPointerException("CurrentPlayer object was null.");

		List moves = getLegalMoves(currentPlayer, b, movehistory);
		boolean inCheck= inCheckFaster(currentPlayer, b);

		// No legal moves while not in check counts as a draw.
		if (moves.isEmpty() && !inCheck)
		{//draw 
			return true;
		}
		return false;
	}

	public boolean isDrawState(PieceColor currentPlayer, Clock playerClock, GameState gs)
	{
		List moves = getLegalMoves(currentPlayer, gs);
		boolean inCheck = inCheckFaster(currentPlayer, gs.getBoard());

		// This is the same stalemate test as the Board and History version.
		if (moves.isEmpty() && !inCheck)
		{//draw 
			return true;
		}
		return false;
	}

	public boolean isLegalMove(PieceColor currentPlayer, Move move, GameState gs)
	{
		return isLegalMove(currentPlayer, move, gs.getBoard());
	}
	
	/** Checks if the move is legal in the current GameState for the current player **/
	public boolean isLegalMove(PieceColor currentPlayer, Move move, Board b)
	{
		if (move == null)
			throw new NullPointerException("Move object was null.");
		if (b == null)
			throw new NullPointerException("Board object was null.");
		if (currentPlayer == null)
			throw new NullPointerException("CurrentPlayer object was null.");
		// The dispatch order matters. A swap is tested first, then a special move by a piece named
		// "king" (castling), then one named "pawn" (promotion). Anything else is an ordinary move,
		// tested by playing it.
		if(move.isSwapMove())
		{//this is a swap move
			return isLegalSwapMove(currentPlayer, move, b);
		}
		else if(move.isSpecialMove() && move.getFirstPiece().getName().equals("king"))
		{//this is a castle move
			return isLegalCastleMove(currentPlayer, move, b);
		}
		else if(move.isSpecialMove() && move.getFirstPiece().getName().equals("pawn"))
		{//this is a promotion (renaming) move
			return isLegalPromotionMove(currentPlayer, move, b);
		}
		return isSafeMove(currentPlayer, move, b);
	}

	/** Check if a move is legal in an already defined safe context **/
	private boolean isQuickLegalMove(PieceColor currentPlayer, Move move, GameState gs)
	{
			return isQuickLegalMove(currentPlayer,move, gs.getBoard());
	}
	
	/** Check if a move is legal in an already defined safe context **/
	private boolean isQuickLegalMove(PieceColor currentPlayer, Move move, Board b)
	{
		// Ordinary moves return true without touching the board. That is sound only when the
		// moving piece is one whose removal leaves the king out of check, as quickFilter checks
		// first.
		if(move.isSwapMove())
		{//this is a swap move
			return isQuickLegalSwapMove(currentPlayer, move, b);
		}
		else if(move.isSpecialMove() && move.getFirstPiece().getName().equals("king"))
		{//this is a castle move
			return isLegalCastleMove(currentPlayer, move, b);
		}
		else if(move.isSpecialMove() && move.getFirstPiece().getName().equals("pawn"))
		{//this is a promotion (renaming) move
			return isLegalPromotionMove(currentPlayer, move, b);
		}
		return true;
	}
	
	/** Filters the passed in moves down to the ones the current player can legally perform **/
	public List getLegalMoves(PieceColor currentPlayer, List moves, Board b)
	{
		if (moves == null)
			throw new NullPointerException("Moves was null.");
		if (b == null)
			throw new NullPointerException("Board object was null.");
		if (currentPlayer == null)
			throw new NullPointerException("CurrentPlayer object was null.");
		// filterLegalMoves makes captures compulsory in what is returned.
		return filterLegalMoves(currentPlayer, moves, b);
	}

	/** Filters the passed in moves down to the ones the current player can legally perform **/
	public List getLegalMoves(PieceColor currentPlayer, List moves, GameState gs)
	{
		return filterLegalMoves(currentPlayer, moves, gs);
	}
	

	public List getLegalMoves(PieceColor currentPlayer, Board b, History movehistory)
	{
		if (b == null)
			throw new NullPointerException("Board object was null.");
		if (movehistory == null)
			throw new NullPointerException("History object was null.");
		if (currentPlayer == null)
			throw new NullPointerException("CurrentPlayer object was null.");
		List moves = new ArrayList();
		
		Iterator iter = b.getPieces(currentPlayer);
		
		while (iter.hasNext())
		{
			BoardLocation pos = (BoardLocation)iter.next();
			NortatraPiece p = (NortatraPiece)b.getPieceAt(pos.getX(), pos.getY());
			List currentMoves = p.getLegalMoves(pos, b, movehistory);
			
			if(p.equals(NortatraPiece.BLACK_PAWN)	||
					p.equals(NortatraPiece.WHITE_PAWN))
			{
				Iterator moveIter = currentMoves.iterator();
				while (moveIter.hasNext())
				{
					NortatraPiece replaceWith = NortatraPiece.BLACK_QUEEN;
					if(p.equals(NortatraPiece.WHITE_PAWN))
					{
						replaceWith = NortatraPiece.WHITE_QUEEN;
					}
					Move temp = (Move)moveIter.next();
					//Check that this is not a swap move
					if(!temp.isSwapMove() && inGoalRow(p, temp.getFirstEndPos()))
					{
						moves.add(new Move(p, temp.getFirstStartPos(), temp.getFirstEndPos(), replaceWith, BoardLocation.EMPTY_LOCATION, temp.getFirstEndPos()));
					}
					else
					{
						moves.add(temp);
					}
				}
			}
			else
				moves.addAll(currentMoves);

		}
		// In check, every move gets the full play-and-test filter. Out of check, the cheaper
		// quickFilter is enough.
		if (inCheckFaster(currentPlayer, b))
		{//must get out of check before performing additional moves
			List legalMoves = filterLegalMoves(currentPlayer, moves, b);
			return legalMoves;
		}
		return quickFilter(currentPlayer, moves, b);	
	}
	
	public List getLegalMoves(PieceColor currentPlayer, GameState gs)
	{
		
		List moves = new ArrayList();
		Board b = gs.getBoard();
		
		Iterator iter = b.getPieces(currentPlayer);
		while (iter.hasNext())
		{
			BoardLocation pos = (BoardLocation)iter.next();
			NortatraPiece p = (NortatraPiece)b.getPieceAt(pos.getX(), pos.getY());
			List currentMoves = p.getLegalMoves(pos, gs);
			
			if(p.equals(NortatraPiece.BLACK_PAWN)	||
					p.equals(NortatraPiece.WHITE_PAWN))
			{
				Iterator moveIter = currentMoves.iterator();
				while (moveIter.hasNext())
				{
					NortatraPiece replaceWith = NortatraPiece.BLACK_QUEEN;
					if(p.equals(NortatraPiece.WHITE_PAWN))
					{
						replaceWith = NortatraPiece.WHITE_QUEEN;
					}
					Move temp = (Move)moveIter.next();
					//Check that this is not a swap move
					if(!temp.isSwapMove() && inGoalRow(p, temp.getFirstEndPos()))
					{
						moves.add(new Move(p, temp.getFirstStartPos(), temp.getFirstEndPos(), replaceWith, BoardLocation.EMPTY_LOCATION, temp.getFirstEndPos()));
					}
					else
					{
						moves.add(temp);
					}
				}
			}
			else
				moves.addAll(currentMoves);

		}
		// This uses the same split as the Board version: a full filter when in check, otherwise
		// quickFilter.
		if (inCheckFaster(currentPlayer, gs.getBoard()))
		{//must get out of check before performing additional moves
			List legalMoves = filterLegalMoves(currentPlayer, moves, gs);
			
			return legalMoves;
		}
		return quickFilter(currentPlayer, moves, gs);
	}
	
	/** Filters the passed in moves down to the legal ones **/
	private List quickFilter(PieceColor currentPlayer, List moves, GameState gs)
	{
		return quickFilter(currentPlayer, moves, gs.getBoard());
	}
		
	/** Filters the passed in moves down to the legal ones **/
	private List quickFilter(PieceColor currentPlayer, List moves, Board b)
	{
		List legalMoves = new ArrayList();
		// The legality tests play and undo moves on the board, so they run on a copy and the
		// caller's board is never touched.
		Board filterBoard = b.copy();
		List nonCheckPieces = getNonCheckLocations(currentPlayer, filterBoard);
		Iterator iter = moves.iterator();
		while(iter.hasNext())
		{
			Move temp = (Move)iter.next();
			// Moves from pieces in nonCheckPieces skip the board test for ordinary moves, because
			// lifting such a piece cannot expose the king. Every other piece, including the king,
			// gets the full isLegalMove test.
			boolean tempInList = nonCheckPieces.contains(temp.getFirstStartPos());
			// Check if move is in a current non-check piece and is a legal move in the current context
			if((tempInList && isQuickLegalMove(currentPlayer, temp, filterBoard)) || 
					// Also check if move is not in a non-check piece and is a legal move
					(!tempInList && isLegalMove(currentPlayer, temp, filterBoard)) ||
					// Also allow a swap move that passes the quick swap check
					(temp.isSwapMove() && isQuickLegalMove(currentPlayer, temp, filterBoard)))
			{
				// Captures are compulsory. The first legal capture throws away any non-captures
				// gathered so far. The rest of the list is then drained, keeping only legal
				// captures. Earlier captures cannot be lost, because the first capture always
				// triggers this branch.
				if (temp.isCaptureMove())
				{//if a legal capture move is performed, you can only perform other legal capture moves
					legalMoves = new ArrayList();
					legalMoves.add(temp);
					while (iter.hasNext())
					{
						temp = (Move)iter.next();
						boolean tempInListTwo = nonCheckPieces.contains(temp.getFirstStartPos());
						if ((temp.isCaptureMove() && tempInListTwo && isQuickLegalMove(currentPlayer, temp, filterBoard)) || 
								(temp.isCaptureMove() && !tempInListTwo && isLegalMove(currentPlayer, temp, filterBoard)))
						{//other moves must also be legal capture moves
							legalMoves.add(temp);
						}				
					}
				}
				else
				{//not a capture move
					legalMoves.add(temp);
				}
			}			
		}
		return legalMoves;
	
	}
	
	/** Returns an ArrayList of locations of pieces whose removal does not put the king in check **/
	private ArrayList getNonCheckLocations(PieceColor currentPlayer, GameState gs)
	{
		return getNonCheckLocations(currentPlayer, gs.getBoard());
	}
	
	/** Returns an ArrayList of locations of pieces whose removal does not put the king in check **/
	private ArrayList getNonCheckLocations(PieceColor currentPlayer, Board b)
	{
		// Each non-king piece is lifted off the board, the check test is run, and then the piece
		// is put back. The board is mutated while this runs, so callers pass a copy. The king is
		// never listed, so king moves always take the full test.
		ArrayList nonCheckPieces = new ArrayList();
		
		BoardLocation kingPos;
		if (currentPlayer.equals(ChessPieceColor.WHITE))
		{
			kingPos = b.getLocationOf(NortatraPiece.WHITE_KING);
		}
		else
		{//black
			kingPos = b.getLocationOf(NortatraPiece.BLACK_KING);
		}
			
		Iterator piecePos = b.getPieces(currentPlayer);
		while (piecePos.hasNext())
		{
			BoardLocation pos = (BoardLocation)piecePos.next();
			if (!pos.equals(kingPos))
			{
				NortatraPiece removedPiece = (NortatraPiece)b.getPieceAt(pos.getX(), pos.getY());
				b.removePiece(pos.getX(), pos.getY());
				if (!inCheckFaster(currentPlayer, b))
				{
					nonCheckPieces.add(pos);
				}
				b.addPiece(removedPiece, pos.getX(), pos.getY());			
			}
		}
		return nonCheckPieces;
	}
	
	/** Filters the passed in moves down to the legal ones **/
	private List filterLegalMoves(PieceColor currentPlayer, List moves, GameState gs)
	{
		return filterLegalMoves(currentPlayer, moves, gs.getBoard());
	}

	/** Filters the passed in moves down to the legal ones **/
	private List filterLegalMoves(PieceColor currentPlayer, List moves, Board b)
	{
		List legalMoves = new ArrayList();
		// The moves are played and undone on a copy so the caller's board stays as passed in.
		Board filterBoard = b.copy();
		Iterator iter = moves.iterator();
		while(iter.hasNext())
		{
			Move temp = (Move)iter.next();
			if (isLegalMove(currentPlayer, temp, filterBoard))
			{			
				// This uses the same compulsory-capture rule as quickFilter: after the first legal
				// capture, only legal captures survive.
				if (temp.isCaptureMove())
				{//if a legal capture move is performed, you can only perform other legal capture moves
					legalMoves = new ArrayList();
					legalMoves.add(temp);
					while (iter.hasNext())
					{
						temp = (Move)iter.next();
						if (temp.isCaptureMove() && isLegalMove(currentPlayer, temp, filterBoard))
						{//other moves must also be legal capture moves
							legalMoves.add(temp);
						}				
					}
				}
				else
				{//not a capture move
					legalMoves.add(temp);
				}
			}			
		}
		return legalMoves;
	}
	
	/** Checks if a move does not put your king in check **/
	private boolean isSafeMove(PieceColor currentPlayer, Move move, GameState gs)
	{
		return isSafeMove(currentPlayer, move, gs.getBoard());
	}
	
	/** Checks if a move does not put your king in check **/
	private boolean isSafeMove(PieceColor currentPlayer, Move move, Board b)
	{
			// The move is played, tested and undone. The board is left in its prior state only if
			// undoMove reverses exactly this move.
			b.movePiece(move);
			boolean inCheck = inCheckFaster(currentPlayer, b);			
			b.undoMove(move);
			return !inCheck;
	}

	/** Checks that a promotion move does not leave the king in check **/
	private boolean isLegalPromotionMove(PieceColor currentPlayer, Move move, GameState gs)
	{
		return isLegalPromotionMove(currentPlayer, move, gs.getBoard());
	}
	
	/** Checks that a promotion move does not leave the king in check **/
	private boolean isLegalPromotionMove(PieceColor currentPlayer, Move move, Board b)
	{
		BoardLocation fEnd = move.getFirstEndPos();
		// The piece on the target square is read before movePiece replaces it, so it can be put
		// back after the undo.
		NortatraPiece endPiece = (NortatraPiece)b.getPieceAt(fEnd.getX(), fEnd.getY());
		
		b.movePiece(move);
		boolean inCheck = inCheckFaster(currentPlayer, b);
		b.undoMove(move);
		// Re-set board back to what it was
		if(endPiece != null)
			b.addPiece(endPiece, fEnd.getX(), fEnd.getY());		
		return !inCheck;
	}
	
	/** Checks if a castle move is legal: the king is not in check,
	 * does not move through check and does not end in check **/
	private boolean isLegalCastleMove(PieceColor currentPlayer, Move move, GameState gs)
	{
		return isLegalCastleMove(currentPlayer, move, gs.getBoard());
	}
	
	/** Checks if a castle move is legal: the king is not in check,
	 * does not move through check and does not end in check **/
	private boolean isLegalCastleMove(PieceColor currentPlayer, Move move, Board b)
	{
			// The king must not start in check.
			boolean inCheck = inCheckFaster(currentPlayer, b);
			b.movePiece(move);
			boolean inNextSpotCheck = inCheckFaster(currentPlayer, b);
			b.undoMove(move);
			// The king passes through the square midway between its start and end x. For example,
			// start x=4 and end x=6 give 5, and start x=4 and end x=2 give 3. All three check
			// tests always run, and each move is undone before the next.
			BoardLocation middlePos = new BoardLocation((move.getFirstEndPos().getX() + move.getFirstStartPos().getX())/2, move.getFirstStartPos().getY());
			Move midMove = new Move(move.getFirstPiece(), move.getFirstStartPos(), middlePos);
			b.movePiece(midMove);
			boolean midSpotCheck = inCheckFaster(currentPlayer, b);
			b.undoMove(midMove);
			return !inCheck && !midSpotCheck && !inNextSpotCheck;			
	}
	
	/** Checks if a swap move is safe and currentPlayer can legally swap the pieces **/
	private boolean isLegalSwapMove(PieceColor currentPlayer, Move move, GameState gs)
	{
		return isLegalSwapMove(currentPlayer, move, gs.getBoard());
	}
	
	/** Checks if a swap move is safe and currentPlayer can legally swap the pieces **/
	private boolean isLegalSwapMove(PieceColor currentPlayer, Move move, Board b)
	{
		NortatraPiece firstPiece = (NortatraPiece)move.getFirstPiece();
		NortatraPiece secondPiece = (NortatraPiece)move.getSecondPiece();
		
		boolean firstPiecePawn = false;
		boolean secondPiecePawn = false;
		
		if(currentPlayer.equals(ChessPieceColor.WHITE))
		{
			firstPiecePawn = firstPiece.equals(NortatraPiece.WHITE_PAWN);
			secondPiecePawn = secondPiece.equals(NortatraPiece.WHITE_PAWN);
		}
		else
		{
			firstPiecePawn = firstPiece.equals(NortatraPiece.BLACK_PAWN);
			secondPiecePawn = secondPiece.equals(NortatraPiece.BLACK_PAWN);
		}
		
		isSafeMove(currentPlayer, move, b);
		
		return !((inFirstOrLastRow(firstPiece, move.getFirstEndPos()) && firstPiecePawn) || 
				(inFirstOrLastRow(secondPiece, move.getSecondEndPos()) && secondPiecePawn) || 
				!isSafeMove(currentPlayer, move, b));
	}
	
	/** Checks if a swap move is safe and currentPlayer can legally swap the pieces **/
	private boolean isQuickLegalSwapMove(PieceColor currentPlayer, Move move, GameState gs)
	{
		return isQuickLegalSwapMove(currentPlayer, move, gs.getBoard());
	}
	
	/** Checks if a swap move is safe and currentPlayer can legally swap the pieces **/
	private boolean isQuickLegalSwapMove(PieceColor currentPlayer, Move move, Board b)
	{
		NortatraPiece firstPiece = (NortatraPiece)move.getFirstPiece();
		NortatraPiece secondPiece = (NortatraPiece)move.getSecondPiece();
		
		boolean firstPiecePawn = false;
		boolean secondPiecePawn = false;
		boolean isFirstKing = false;
		boolean isSecondKing = false;
		
		if(currentPlayer.equals(ChessPieceColor.WHITE))
		{
			firstPiecePawn = firstPiece.equals(NortatraPiece.WHITE_PAWN);
			secondPiecePawn = secondPiece.equals(NortatraPiece.WHITE_PAWN);
			isFirstKing = firstPiece.equals(NortatraPiece.WHITE_KING);
			isSecondKing = secondPiece.equals(NortatraPiece.WHITE_KING);
		}
		else
		{
			firstPiecePawn = firstPiece.equals(NortatraPiece.BLACK_PAWN);
			secondPiecePawn = secondPiece.equals(NortatraPiece.BLACK_PAWN);
			isFirstKing = firstPiece.equals(NortatraPiece.BLACK_KING);
			isSecondKing = secondPiece.equals(NortatraPiece.BLACK_KING);
		}
		
		// The && binds tighter than ||, so the board safety test runs only when one of the swapped
		// pieces is the king. In both swap checks, a pawn may not end on row 0 or row 7 whatever
		// its colour.
		return !((inFirstOrLastRow(firstPiece, move.getFirstEndPos()) && firstPiecePawn) || 
				(inFirstOrLastRow(secondPiece, move.getSecondEndPos()) && secondPiecePawn) || 
				(isFirstKing || isSecondKing) && !isSafeMove(currentPlayer, move, b));
	}
	
	/** Returns true if the current player is in check **/
	private boolean inCheckFaster(PieceColor currentPlayer, Board b)
	{
		BoardLocation startPos = null;
		// The default covers the black case. Only a white player swaps in the white king.
		NortatraPiece king = NortatraPiece.BLACK_KING;
		try
		{
			if (currentPlayer.equals(ChessPieceColor.WHITE))
			{
				startPos = b.getLocationOf(NortatraPiece.WHITE_KING);
				king = NortatraPiece.WHITE_KING;			
			}
			else
				startPos = b.getLocationOf(NortatraPiece.BLACK_KING);
		}
		catch (NoPieceFoundException e)
		{//White or Black king is taken, throw the exception
			System.out.println("Should never see this.");
			throw new NoPieceFoundException(e.getMessage());
		}
		// Check means the king's own square is attacked on this board.
		return king.underAttack(startPos, b);

	}
	
	
	/** Returns true if the current player is in check **/
	private boolean inCheck(PieceColor currentPlayer, Board b, History hist)
	{
		BoardLocation startPos = null;
		ChessPieceColor opposingColor = ChessPieceColor.WHITE;
		NortatraPiece king = NortatraPiece.BLACK_KING;

		try
		{
			if (currentPlayer.equals(ChessPieceColor.WHITE))
			{
				startPos = b.getLocationOf(NortatraPiece.WHITE_KING);
				opposingColor = ChessPieceColor.BLACK;
				king = NortatraPiece.WHITE_KING;			
			}
			else
				startPos = b.getLocationOf(NortatraPiece.BLACK_KING);
		}
		catch (NoPieceFoundException e)
		{//White or Black king is taken, throw the exception
			System.out.println("Should never see this.");
			throw new NoPieceFoundException(e.getMessage());
		}
		// The current player is in check if any opposing piece has a chess move whose second piece
		// is this player's king.
		Iterator iter = b.getPieces(opposingColor);
		while (iter.hasNext())
		{
			BoardLocation pos = (BoardLocation)iter.next();
			NortatraPiece p = (NortatraPiece)b.getPieceAt(pos.getX(), pos.getY());
			List moves = p.getLegalChessMoves(pos, b, hist);
			Iterator moveIter = moves.iterator();
			while (moveIter.hasNext())
			{
				Move m = (Move)moveIter.next();
				Piece temp = m.getSecondPiece();				
				if (temp != null && temp.equals(king))
					return true;
			}
		}
		return false;
	}
	
	/** Returns true if the current player is in check **/
	private boolean inCheck(PieceColor currentPlayer, GameState gs)
	{
		Board b = gs.getBoard();
		BoardLocation startPos = null;
		ChessPieceColor opposingColor = ChessPieceColor.WHITE;
		NortatraPiece king = NortatraPiece.BLACK_KING;

		try
		{
			if (currentPlayer.equals(ChessPieceColor.WHITE))
			{
				startPos = b.getLocationOf(NortatraPiece.WHITE_KING);
				opposingColor = ChessPieceColor.BLACK;
				king = NortatraPiece.WHITE_KING;			
			}
			else
				startPos = b.getLocationOf(NortatraPiece.BLACK_KING);
		}
		catch (NoPieceFoundException e)
		{//White or Black king is taken, throw the exception
			throw new NoPieceFoundException("Should never see this: There is no King on the board." + e.getMessage());
		}
		// This uses the same scan as the History version, with the opposing pieces' moves taken
		// from the GameState.
		Iterator iter = b.getPieces(opposingColor);
		while (iter.hasNext())
		{
			BoardLocation pos = (BoardLocation)iter.next();
			NortatraPiece p = (NortatraPiece)b.getPieceAt(pos.getX(), pos.getY());
			List moves = p.getLegalChessMoves(pos, gs);
			Iterator moveIter = moves.iterator();

			while (moveIter.hasNext())
			{
				Move m = (Move)moveIter.next();
				Piece temp = m.getSecondPiece();				
				if (temp != null && temp.equals(king))
					return true;
			}
		}
		return false;
	}
	
	public Board createBoard(String boardType)
	{
		Board b = null;
		if(boardType.equals(NortatraBoard.NAME))
		{
			b = new NortatraBoard(xdimension, ydimension);
		}
		else if(boardType.equals(CylindricalBoard.NAME))
		{
			b = new CylindricalBoard(xdimension, ydimension);
		}
		else{
			// Only "flat board" and "cylindrical board" are accepted. Any other name throws before
			// pieces are added.
			throw new 
			IllegalArgumentException("Can not create a board of type " +
					boardType);
		}
		
		//add the back row pieces
		int row = 0;
		int col = 0;
		// The post-increment places the back row from x=0 to x=7, so the king lands on x=4.
		b.addPiece(NortatraPiece.WHITE_ROOK, col++, row);
		b.addPiece(NortatraPiece.WHITE_KNIGHT, col++, row);
		b.addPiece(NortatraPiece.WHITE_BISHOP, col++, row);
		b.addPiece(NortatraPiece.WHITE_QUEEN, col++, row);
		b.addPiece(NortatraPiece.WHITE_KING, col++, row);
		b.addPiece(NortatraPiece.WHITE_BISHOP, col++, row);
		b.addPiece(NortatraPiece.WHITE_KNIGHT, col++, row);
		b.addPiece(NortatraPiece.WHITE_ROOK, col++, row);
		//add the pawns
		row = WHITE_PAWN_ROW;
		for(int c = 0; c < xdimension; c++)
			b.addPiece(NortatraPiece.WHITE_PAWN, c, row);

		col = 0;
		// Black's rows are taken from ydimension, giving row 7 for the back row and row 6 for the
		// pawns.
		row = ydimension - 1;
		b.addPiece(NortatraPiece.BLACK_ROOK, col++, row);
		b.addPiece(NortatraPiece.BLACK_KNIGHT, col++, row);
		b.addPiece(NortatraPiece.BLACK_BISHOP, col++, row);
		b.addPiece(NortatraPiece.BLACK_QUEEN, col++, row);
		b.addPiece(NortatraPiece.BLACK_KING, col++, row);
		b.addPiece(NortatraPiece.BLACK_BISHOP, col++, row);
		b.addPiece(NortatraPiece.BLACK_KNIGHT, col++, row);
		b.addPiece(NortatraPiece.BLACK_ROOK, col++, row);
		//add the pawns
		row = ydimension - 2;
		for(int c = 0; c < xdimension; c++)
			b.addPiece(NortatraPiece.BLACK_PAWN, c, row);
		
		return b;
	}
}
