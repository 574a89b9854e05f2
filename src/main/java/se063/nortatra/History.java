package se063.nortatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This class uses immutable objects
 * This class has the following abstraction function:
 * 
 * AF(lastMove, prevHistory) =  a list of moves represented by the first object on the 
 * 								left for the last move and either next move to the right
 *								or null  ([A, B, C, ... null]) if the history is the 
 *								length of a single move. 
 *
 * AF(null, null) = empty list
 *
 *It has the following representation invariant:
 * 
 * lastMove = null if there are no moves
 * prevHistory = null if there are no moves
 *
 *
 */
public class History {

	/*
	 * Is null when there is a history size of 0;
	 */

	private Move lastMove;
	/**
	 * Older moves. Nodes are never changed after construction, so many histories can share one
	 * tail.
	 */
	private History prevHistory;
	private Rules gameRules;
	/**
	 * Number of moves in this chain. The four-argument constructor starts counting again from 1.
	 */
	private int size = 0;
	private boolean blackSwap = false;
	private boolean whiteSwap = false;

	private void checkRep() throws RuntimeException {
	}

	

	/**
	 * An empty history
	 * @param gameRules
	 */
	public History(Rules gameRules) {
		this.gameRules = gameRules;
		this.lastMove = null;
		this.prevHistory = null;
	}

	/**
	 * A history of size one
	 * @param move
	 * @param gameRules
	 */
	public History(Move move, Rules gameRules) {
		this.gameRules = gameRules;
		this.lastMove = move;
		this.prevHistory = null;
		this.size = 1;
		PieceColor side = move.getFirstPiece().getSide();
		this.whiteSwap = (move.isSwapMove() && side.equals(ChessPieceColor.WHITE));
		this.blackSwap = (move.isSwapMove() && side.equals(ChessPieceColor.BLACK));
		checkRep();

	}

	/**
	 * @param move goes to the front of the history
	 * @param prevHistory comes after the move in the history
	 */
	private History(Move move, History prevHistory) {
		this.lastMove = move;
		this.prevHistory = prevHistory;
		// The rules always come from the older node.
		this.gameRules = this.prevHistory.gameRules;
		this.size = 1 + prevHistory.size;
		PieceColor side = move.getFirstPiece().getSide();
		// Swap flags are ORed with the older node's, so once a side has swapped it stays swapped
		// along the whole chain.
		this.whiteSwap = (move.isSwapMove() && side.equals(ChessPieceColor.WHITE) || prevHistory.whiteSwap);
		this.blackSwap = (move.isSwapMove() && side.equals(ChessPieceColor.BLACK) || prevHistory.blackSwap);
		checkRep();
	}

	/**
	 * Allows the History to be built faster by constructing with a pre-reduced swap
	 * This history is still being built by modifying the previous history so no 
	 * O(n) operations need to be done.
	 * 
	 * @param whiteSwap = true if the white player has already used his swap
	 * @param blackSwap = true if the black player has already used his swap
	 * @param move goes to the front of the history
	 * @param gameRules = the gameRules and prevHistory is assumed to be null since it is being
	 * 		   generated
	 */
	public History(boolean whiteSwap, boolean blackSwap, Move move, Rules gameRules) {
		// This starts a new chain, so size and getLastPlayer count only from this move, while the
		// swap flags are taken as given.
		this.lastMove = move;
		this.gameRules = gameRules;
		this.prevHistory = null;
		this.size = 1;
		this.whiteSwap = whiteSwap;
		this.blackSwap = blackSwap;
	}

	/**
	 * This function gets the player that last moved (or who is next to move)
	 * 
	 * @return = 2 after an odd number of moves;
			   = 1 after an even number of moves
	 */
	public int getLastPlayer() {
		// For example, size 0 gives 1 and size 3 gives 2.
		return (size % 2 + 1);
	}

	/**
	 * @param color
	 * @return true if a piece of that color has used their swaps
	 */
	public boolean hasSwapped(PieceColor color) {
		if (color.equals(ChessPieceColor.WHITE)) {
			return whiteSwap;
		} else {
			return blackSwap;
		}
	}
	

	/**
	 * @return true if piece was moved to loc by one of the last two moves
	 */
	public boolean lastPieceMoved(Piece piece, BoardLocation loc) {
		// Only the newest move and the one before it are checked. For a special move, the second
		// piece counts only if its name is "rook" or "queen".
		if (lastMove == null) {
			return false;
		}
		if (lastMove.getFirstPiece().equals(piece) && lastMove.getFirstEndPos().equals(loc)) {
			return true;
		}
		if (lastMove.isSwapMove() && lastMove.getSecondPiece().equals(piece)
				&& lastMove.getSecondEndPos().equals(loc)) {
			return true;
		}
		if (lastMove.isSpecialMove() && lastMove.getSecondPiece().equals(piece) && piece.getName().equals("rook") && lastMove.getSecondEndPos().equals(loc)) {
			return true;
		}
		if (lastMove.isSpecialMove() && lastMove.getSecondPiece().equals(piece) && piece.getName().equals("queen") && lastMove.getSecondEndPos().equals(loc)) {
			return true;
		}

		if (prevHistory == null) {
			return false;
		}
		
		if(prevHistory.lastMove.getFirstPiece().equals(piece) && prevHistory.lastMove.getFirstEndPos().equals(loc)) {
			return true;
		}
		if (prevHistory.lastMove.isSwapMove() && prevHistory.lastMove.getSecondPiece().equals(piece)
				&& prevHistory.lastMove.getSecondEndPos().equals(loc)) {
			return true;
		}
		if (prevHistory.lastMove.isSpecialMove() && prevHistory.lastMove.getSecondPiece().equals(piece) && piece.getName().equals("rook") && prevHistory.lastMove.getSecondEndPos().equals(loc)) {
			return true;
		}
		if (prevHistory.lastMove.isSpecialMove() && prevHistory.lastMove.getSecondPiece().equals(piece) && piece.getName().equals("queen") && prevHistory.lastMove.getSecondEndPos().equals(loc)) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * 
	 * @return the lastMove
	 */
	public Move getLastMove() {
		return lastMove;
	}

	/**
	 * @return the last location for the piece if it is at the end pos
	 * 		   otherwise return the end pos (current location)
	 */
	public BoardLocation lastLocation(Piece piece, BoardLocation currentLocation) {
		// Walks from the newest move to the oldest and returns the start of the first move that
		// left this piece on currentLocation. The recursion depth grows with the history length.
		if (lastMove == null) 
			return currentLocation;
		if (lastMove.getFirstPiece().equals(piece) && lastMove.getFirstEndPos().equals(currentLocation))
			return lastMove.getFirstStartPos();
		if (lastMove.getSecondPiece() != null && lastMove.getSecondPiece().equals(piece) && lastMove.getSecondEndPos().equals(currentLocation))
			return lastMove.getSecondStartPos();

		if (prevHistory == null)
			return currentLocation;

		return prevHistory.lastLocation(piece, currentLocation);
	}
	
	/**
	 *
	 * @param piece
	 * @param loc
	 *
	 * @return true if the piece has moved to this spot
	 * 			in this history
	 *
	 *	False if there has been no moves
	 *
	 */
	public boolean hasMoved(Piece piece, BoardLocation loc) {
		// True if any move in the chain ended with this piece on loc, either as its first or its
		// second piece.
		if (lastMove == null)
			return false;
		if( (lastMove.getFirstPiece().equals(piece) && lastMove.getFirstEndPos().equals(loc)) 
			 || (lastMove.getSecondPiece() != null
			 && lastMove.getSecondPiece().equals(piece) && lastMove
					.getSecondEndPos().equals(loc))) 
		{
			return true;
		}

		if (prevHistory == null)
			return false;
			
		return prevHistory.hasMoved(piece, loc);
	}

	/**
	 * This function traverses the history and produces a list
	 * ordered by the first move first (front)
	 *
	 * @return a list ordered by first move first (front)
	 * 		   return null if there are no moves
	 */
	private List makeList() {
		// Returns null for an empty history, so callers must check. The list is built oldest first
		// by appending on the way back out of the recursion.
		if (lastMove == null)
			return null;

		checkRep();

		if (prevHistory == null) {

			List list = new LinkedList();
			list.add(lastMove);
			return list;

		} else {
			List list = prevHistory.makeList();
			list.add(lastMove);
			return list;
		}
	}

	/**
	 * @return an iterator of the moves in the order they were played
	 * 		   returns an empty iterator if there are no moves
	 */
	public Iterator getMoves() {
		if (lastMove == null)
			return new ArrayList().iterator();
		
		checkRep();
		
		// The iterator's remove throws UnsupportedOperationException.
		return Collections.unmodifiableList(makeList()).iterator();

	}
	

	public Rules getRules() {
		return gameRules;
	}

	/**
	 * Consider this immutable. This creates a new list by
	 * adding move onto the front of this list.
	 *
	 * @return A new history with move in front
	 * 		   of the original list
	 *
	 */
	public History addMove(Move move) {

		checkRep();


		// An empty history has no node to link to, so a one-move history is started with the same
		// rules.
		if (lastMove == null) {
			return new History(move, gameRules);
		}

		return new History(move, this);
	}

	/**
	 * Checks to make sure that the two histories are of same length
	 * and all the moves are the same in each position in the list.
	 * @return true if o is a History with the same moves
	 */
	public boolean equals(Object o)  {

		checkRep();

		if (o != null && o instanceof History) {
			List list1 = this.makeList();
			List list2 = ((History)o).makeList();

			// makeList returns null for an empty history
			if (list1 == null || list2 == null)
				return list1 == list2;

			// Moves are compared in order. The rules are not compared.
			if (list2.size() != list1.size()) 
				return false;
			
			Iterator temp1 = list2.iterator();
			Iterator temp2 = list1.iterator();

			while (temp1.hasNext()) {
				if (!((Move)temp1.next()).equals((Move)temp2.next())) {
					return false;
				}
			}
			
			return true;
		}
		return false;
	}
	
	public int hashCode() {
		// equals does not compare the rules, so every empty history hashes alike.
		if (lastMove == null) {
			return 0;
		}
		if (prevHistory == null) {
			return lastMove.hashCode();
		}
		// A sum of move hashes, so equal move lists give equal hashes.
		return lastMove.hashCode() + prevHistory.hashCode();
	}

	/**
	 * This function traverses the list and prints out the moves in reverse order
	 *
	 * @return the toString of the History
	 */
	public String toString() {
		

		if (lastMove == null) {
			return "No Moves!";
		} 

		if (prevHistory == null) {

			return lastMove.toString();

		} else {

			// Moves are joined newest first with no separator.
			return lastMove.toString() + prevHistory.toString();
		}
	}

}
