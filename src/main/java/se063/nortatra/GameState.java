package se063.nortatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.StringTokenizer;

import se063.util.Parser;

/**
 * Mutable snapshot of one game: board, side to move, both clocks, both swap flags and one
 * PieceState per piece on the board. doMove changes it in place; the copy methods make a new board
 * and a new list, but the list holds the same PieceState objects.
 */
public class GameState {

	/* Representation invariant:
	 * isCylinderBoard = true implies board is CylindricalBoard
	 */
	
 	private Board board;
  
    // are we using a cilindrical chessboard or a normal one
    private boolean isCylinderBoard;
    
	private boolean whiteNext;
	private long whiteTime, blackTime;
	private boolean whiteSwapped, blackSwapped;
	/**
	 * Kept in the order the piece rows were parsed. doMove keeps that order by replacing entries
	 * in place.
	 */
	private List pieceStates; // list of PieceStates
    private Move lastMove;
	
    // Representation invariant check (currently disabled)
	private void checkRep() throws RuntimeException {
	}
    
	/**
	 * Used only by the copy methods. It takes the given board and list as they are, without
	 * copying them, and leaves lastMove null.
	 */
	private GameState(Board board,
                      boolean isCylinderBoard,
					  boolean whiteNext,
					  long whiteTime,
					  long blackTime,
					  boolean whiteSwapped,
					  boolean blackSwapped,
					  List pieceStates) {
		this.board = board;
        this.isCylinderBoard = isCylinderBoard;
		this.whiteNext = whiteNext;
		this.whiteTime = whiteTime;
		this.blackTime = blackTime;
		this.whiteSwapped = whiteSwapped;
		this.blackSwapped = blackSwapped;
		this.pieceStates = pieceStates;
	}
	
	/**
	 * The standard opening position with white to move, 300000 on each clock and no swaps. Each
	 * piece row holds a symbol, the current square, the previous square and two flags. The closing
	 * ';' is a separator, so the last flag reads like the others.
	 */
	public GameState(boolean isCylindricalBoard){
		this("white\n 300000\t300000\n 0\t0\n B\tc1\tc1\t0\t0\n B\tf1\tf1\t0\t0\n K\te1\te1\t0\t0\n N\tb1\tb1\t0\t0\n N\tg1\tg1\t0\t0\n"+
				" P\ta2\ta2\t0\t0\n P\tb2\tb2\t0\t0\n P\tc2\tc2\t0\t0\n P\td2\td2\t0\t0\n P\te2\te2\t0\t0\n P\tf2\tf2\t0\t0\n P\tg2\tg2\t0\t0\n P\th2\th2\t0\t0\n"+
				" Q\td1\td1\t0\t0\n R\ta1\ta1\t0\t0\n R\th1\th1\t0\t0\n b\tc8\tc8\t0\t0\n b\tf8\tf8\t0\t0\n k\te8\te8\t0\t0\n n\tb8\tb8\t0\t0\n n\tg8\tg8\t0\t0\n"+
				" p\ta7\ta7\t0\t0\n p\tb7\tb7\t0\t0\n p\tc7\tc7\t0\t0\n p\td7\td7\t0\t0\n p\te7\te7\t0\t0\n p\tf7\tf7\t0\t0\n p\tg7\tg7\t0\t0\n p\th7\th7\t0\t0\n"+
				" q\td8\td8\t0\t0\n r\ta8\ta8\t0\t0\n r\th8\th8\t0\t0;", isCylindricalBoard);
	}

    
    
    /**
     * Constructs a GameState by parsing a string.
     * @param descr is a multi-line string with one state encoded and an optional
     * first line "Cylinder Board" which means we're playing nortatra with a cilindrical 
     * board.
     * Throws RuntimeException if the board is ill-formed.
     */
	public GameState(String descr, boolean isCylinderBoard) {
        this.pieceStates = new ArrayList();
        this.isCylinderBoard = isCylinderBoard;
        
        if (isCylinderBoard) {
            this.board = new CylindricalBoard(8,8);
            // The header is needed because buildStates picks the board from the first line and
            // would otherwise replace the cylindrical board with a plain one. So with this flag
            // set, descr must not already start with the header, or the header line gets read as
            // the side to move.
            descr = "Cylinder Board\n" + descr;
        } else {
            this.board = new NortatraBoard(8,8);
        }
		
		buildStates(descr);
		this.lastMove = null;
		checkRep();
	}

    
	/**
	 * Initializes this GameState and its instance variables
	 * by parsing the board description for a game state.
	 * @param descr is a multi-line string with one state encoded
	 */
	private void buildStates(String descr) {
		// Any failure, such as a missing token or a bad number, becomes one RuntimeException
		// carrying the whole text. Pieces already added to the board stay there.
		try {
			// StringTokenizer returns no empty tokens, so blank lines are skipped.
			StringTokenizer rows = new StringTokenizer(descr, "\n");
            
            String descRow = rows.nextToken();
            
            // check if we're using a cylinder board and create the correct Board
            if (descRow.trim().equals("Cylinder Board")) {
                this.board = new CylindricalBoard(8,8);
                this.isCylinderBoard = true;
                descRow = rows.nextToken();
            } else {
                this.board = new NortatraBoard(8,8);
                this.isCylinderBoard = false;
            }
            
			// Any text other than "white" means black moves next.
			this.whiteNext = descRow.trim().equals("white");
			// read in timings
			descRow = rows.nextToken().trim();
			StringTokenizer st = new StringTokenizer(descRow, "\t");
			this.whiteTime = Long.parseLong(st.nextToken());
			this.blackTime = Long.parseLong(st.nextToken());
			// read in swap status
			descRow = rows.nextToken().trim();
			st = new StringTokenizer(descRow, "\t");
			// Only an exact "1" counts as swapped.
			this.whiteSwapped = st.nextToken().equals("1");
			this.blackSwapped = st.nextToken().equals("1");
			// read in pieces and previous moves
			PieceState pieceState;
			while (rows.hasMoreTokens()) {
			    descRow = rows.nextToken();
				st = new StringTokenizer(descRow.trim(), "\t;");
				NortatraPiece piece = Parser.string2Piece(st.nextToken());
				
                descRow = st.nextToken();

                // A square like "e4" splits into its first character, converted by Parser, and a
                // rank that becomes zero-based, so "4" gives row 3.
                int col = Parser.convertStringToInt(descRow.substring(0,1));
                int row = Integer.parseInt(descRow.substring(1))-1;
				
				// The piece goes on the board before its PieceState is built, so a row that fails
				// later still leaves the piece placed.
				this.board.addPiece(piece,col,row);
				descRow = st.nextToken();
				
                int prevCol = Parser.convertStringToInt(descRow.substring(0,1));
                int prevRow = Integer.parseInt(descRow.substring(1))-1;
				
				pieceState = new PieceState(piece, new BoardLocation(col,row), new BoardLocation(prevCol,prevRow), st.nextToken().trim().equals("1"), st.nextToken().trim().equals("1"));
				this.pieceStates.add(pieceState);
			}

		} catch (Exception e) {
			throw new RuntimeException("Error parsing board string: "+descr);
		}
	}

    
	/**Mutates this by performing a move.
	 * @param move is a Move to be performed. The Move must be
	 * valid, and it must be the correct color.
	 * Throws RuntimeException if the move's first piece is not
	 * of the color to play.
	 */
	public void doMove(Move move) {
        // sanity check
        if (whiteNext && move.getFirstPiece().getSide().equals(ChessPieceColor.BLACK)) {
            // Only the first piece's colour is checked.
            throw new RuntimeException("Moving for wrong color: white to play but its a black move");
        } else if (!whiteNext && move.getFirstPiece().getSide().equals(ChessPieceColor.WHITE)) {
            throw new RuntimeException("Moving for wrong color: black to play but its a white move");
        }
        
		this.lastMove = move;
		
		// The board and the piece list are updated from the same move, board first.
		this.board.movePiece(move);
		
		// move pieces
		ListIterator iter = this.pieceStates.listIterator();
		PieceState ps, newState;
		while (iter.hasNext()) {
			ps = (PieceState)iter.next();
			// Every PieceState sees the move. A null result means the piece was captured, and a
			// different object replaces the entry at the same position.
			newState = ps.movePiece(move);
			if (newState == null) iter.remove(); // the piece was taken off the board
			else if (newState != ps) iter.set(newState);
		}
		
		// set new swaps
		if (this.whiteNext) {
            // The swap flag is read before whiteNext flips, so it is credited to the side that
            // just moved. Once set, it stays set.
            this.whiteSwapped = this.whiteSwapped || move.isSwapMove();
        } else {
            this.blackSwapped = this.blackSwapped || move.isSwapMove();
        }
        
		
		// invert whiteNext
		this.whiteNext = ! this.whiteNext;
	}

    
	/**Finds the PieceState that matches the given Piece and Location.
	 * @param piece to be looked for (doesn't need to be the correct color)
	 * @param loc is the location to be looked for
	 * @return PieceState which matches the given Piece and the given Location 
	 * @throws NoPieceFoundException if the given PieceState was not found
	 */
	public PieceState getState(Piece piece, BoardLocation loc) throws NoPieceFoundException {
		PieceState ps;
		Iterator iter = this.pieceStates.iterator();
		
		while (iter.hasNext()) {
			ps = (PieceState)iter.next();
			// The first state whose piece and current location both match is returned.
			if (ps.getPiece().equals(piece) && ps.getCurrentLocation().equals(loc)) return ps;
		}
		throw new NoPieceFoundException("Didn't find such a piece: "+piece+"\n"+loc);
	}
	
    
	/**
     * @return a list of all the PieceState's in the current GameState.
	 */
	public List getAllStates() {
		// A new list, so callers cannot add or remove states here, but the PieceState objects are
		// shared.
		return new ArrayList(this.pieceStates);
	}
	
    
	/**
     * @return the Board for this GameState
	 */
	public Board getBoard() {
		// This is the live board, so changes to it show up in this state.
		return this.board;
	}
	
    
	/**
     * @return number of pieces on the board now
	 */
	public int numberOfPieces() {
		return this.pieceStates.size();
	}
	
    
	/**
     * @return true if it's white's turn to move now
	 */
	public boolean whiteNext()  {
		return this.whiteNext;
	}
	
    
	/**
     * @param color is black or white
     * @return true if that color has swapped, false otherwise
	 */
	public boolean hasSwapped(PieceColor color)  {
		// Any colour other than WHITE or BLACK gives false.
		return color.equals(ChessPieceColor.WHITE) && this.whiteSwapped ||
			   color.equals(ChessPieceColor.BLACK) && this.blackSwapped;
	}

    
	/**
     * @param piece is a Piece (needn't be correct color)
     * @param loc is a location to look for this piece
     * @return true if the given piece has already moved to this spot,
	 * false if it's never moved.
	 * @throws NoPieceFoundException if the piece is not at this spot
	 */
	public boolean hasMoved(Piece piece, BoardLocation loc) throws NoPieceFoundException
    {
		PieceState ps;
		Iterator iter = this.pieceStates.iterator();
		
		while (iter.hasNext()) {
			ps = (PieceState)iter.next();
			if (ps.isPiece(piece, loc)) return ps.hasMoved();
		}
		throw new NoPieceFoundException("Couldn't find Piece: "+piece+"\nAt location: "+loc);
	}
	
    
	/**
     * @return the previous move made to get to this state
	 * or null if no previous (this is the state of a new game)
	 */
	public Move getLastMove() {
		return this.lastMove;
	}
	
    
    /**
     * @return a copy of this GameState with
     * just one modification - the remaining game time is updated
     * to the given values.
     */
	public GameState copy(int whiteTime, int blackTime) {
	    // The int times are widened to long. lastMove is not carried over, so the copy returns
	    // null from getLastMove.
	    return new GameState(this.board.copy(), 
                             this.isCylinderBoard,
                             this.whiteNext,
                             whiteTime,
                             blackTime,
                             this.whiteSwapped,
                             this.blackSwapped,
                             new ArrayList(this.pieceStates));
	}

    
	/**
     * @return a copy of this GameState
	 */
	public GameState copy() {
		return new GameState(this.board.copy(), 
                             this.isCylinderBoard,
                             this.whiteNext,
                             this.whiteTime,
                             this.blackTime,
                             this.whiteSwapped,
                             this.blackSwapped,
                             new ArrayList(this.pieceStates));
	}
    
	
    /**
     * Check if the states of the board on this and the GameState o match.
     * @param o the GameState being checked.
     * @return true if o is equal to this GameState in terms of
     * pieces being set up the same.
     */
	public boolean samePositions(Object o) {
		// Only the boards are compared. Side to move, clocks and swap flags are ignored.
		if (o != null && o instanceof GameState) {
			GameState g = (GameState)o;
			if(board.equals(g.board))
				return true;
			else
				return false;
		}
		return false;
	}
	
    
    /**
     * Check if o is a GameState matching this GameState in terms of values.
     * @param o the Object being compared
     * @return true if o is a GameState having the same remaining times
     * and the same positions as this GameState
     */
	public boolean equals(Object o) {
		if (o != null && o instanceof GameState) {
			GameState gs = (GameState) o;
			// Side to move and swap flags play no part in this comparison.
			if (this.whiteTime == gs.whiteTime && this.blackTime == gs.blackTime && this.samePositions(gs))
				return true;
		}
		return false;
	}
	
    
	/**
     * Transforms this state into a string in the same format usually used
     * to create a state
     * @return a multi-line string representing this state
	 */
	public String toString() {
		// Writes the format buildStates reads. Pass the result back with the flag false, since the
		// header line here already selects the cylindrical board.
		StringBuffer buf = new StringBuffer();
        
        // if using a cilindrical board, indicate this in the first row
        if (this.isCylinderBoard) {
            buf.append("Cylinder Board\n");
        }
        
		// next player
		if (this.whiteNext) buf.append("white\n");
		else buf.append("black\n");
		
		// times
		buf.append(this.whiteTime+"\t"+this.blackTime+"\n");
		
		// swap info
		if (this.whiteSwapped) buf.append("1\t");
		else buf.append("0\t");
		// No tab follows the black flag.
		if (this.blackSwapped) buf.append("1");
		else buf.append("0");
		
		// pieces
		Iterator iter = this.pieceStates.iterator();
		while (iter.hasNext()) buf.append("\n"+iter.next().toString());
        
		buf.append(";"); 
		return buf.toString();
	}
	
}
