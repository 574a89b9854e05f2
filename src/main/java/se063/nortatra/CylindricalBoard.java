/*
 * Keeps a board whose x axis wraps around, so column maxX is column 0 again, while y stays
 * bounded. Squares live in an array indexed by x then y, and incoming x values are wrapped by
 * convert. Locations handed out come from one static table shared by all boards. movePiece and
 * undoMove check the move's pieces against the board, clear both source squares, fill both
 * destinations and then notify listeners.
 */
package se063.nortatra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CylindricalBoard implements Board {

  /**
   * Indexed [x][y] with x already wrapped into 0..maxX-1; numberOfPieces and getPieces count a
   * square as occupied when its entry is not null.
   */
  private Piece gameState[][];
  /**
   * This table is static and built by the first board constructed, with that board's dimensions.
   * Every later board, including copies, indexes this same table; a board larger than it in either
   * dimension rebuilds it at the larger size.
   */
  private static volatile BoardLocation[][] locations;
  public static final String NAME = "cylindrical board";

  private final int maxX, maxY; 
  /**
   * Raw list of BoardListener objects, notified in the order added after each move or undo; copies
   * start with none.
   */
  private List listeners;

  public CylindricalBoard(int maxX, int maxY) {
    this.maxX = maxX;
    this.maxY = maxY;
    gameState = new Piece[maxX][maxY];
    // Grows the shared table if this board is bigger than any seen before; boards made by copy
    // skip this, as their size already passed through here.
    makeLocations();
    listeners = new ArrayList();
  }

  /**
   * Each dimension grows to the larger of the old table and this board. Example: an 8x8 table and
   * a new 10x6 board give sizeX 10 and sizeY 8, so a 10x8 table replaces the old one; a 6x6 board
   * returns at once.
   */
  protected void makeLocations() {
    if ( locations != null && locations.length >= maxX && locations[0].length >= maxY ) return;

    int sizeX = ( locations == null ) ? maxX : Math.max(maxX, locations.length);
    int sizeY = ( locations == null ) ? maxY : Math.max(maxY, locations[0].length);
    // Filled before it is shared, since boards on other threads may be reading the old one
    BoardLocation[][] table = new BoardLocation[sizeX][sizeY];
    for ( int x=0; x<sizeX; x++ ) {
      for ( int y=0; y<sizeY; y++ ) {
        table[x][y] = new BoardLocation(x,y);
      }
    }
    // Writing the volatile field publishes the finished table in one step, so readers see either
    // the old table or the full new one.
    locations = table;
  }

  private CylindricalBoard(int maxX, int maxY, Piece[][] gameState) {
    this.maxX = maxX;
    this.maxY = maxY;
    this.gameState = gameState;
    listeners = new ArrayList();
  }

  public int getXDimension() { return maxX; }
  public int getYDimension() { return maxY; }

  
  // Convert x such that it is always between 0 and (maxX-1)
  private int convert(int x) {
    // Large values are reduced with %, negatives are raised by adding maxX until non-negative.
    // With maxX 8: 10 becomes 2, -3 becomes 5, and -11 becomes -3 and then 5.
    int n = x;
    if ( n > maxX - 1 ) {
      n = n % maxX;
    } else if ( n < 0 ) {
      for ( ; n<0; n+=maxX ) { }
    }
    return n;
  }

  // The x coordinate wraps around; y must lie on the board.
  public boolean contains(int x, int y) {
    // After wrapping, x lies in range on any board with columns, so goodX always holds and only y
    // decides the result.
    x = convert(x);
    boolean goodX = x < maxX && x >= 0;
    boolean goodY = y < maxY && y >= 0;

    if ( goodX && goodY ) { return true; }
    return false;
  }

  // Same check as contains(int, int) for a BoardLocation
  public boolean contains(BoardLocation location) {
    if ( location == null ) throw new NullPointerException("Location argument was null");

    int x = location.getX();
    x = convert(x);
    boolean goodX = x < maxX  && x >= 0;
    boolean goodY = location.getY() < maxY && location.getY() >= 0;

    if (  goodX && goodY ) { return true; }
    return false;
  }

  /**
   * x is not compared, so any two on-board squares sharing a y count as the same row.
   */
  public boolean inSameRow(int x1, int y1, int x2, int y2) {
    return y1 == y2 && contains(x1,y1) && contains(x2,y2);
  }
 
  public boolean inSameColumn(int x1, int y1, int x2, int y2) {
    // Compares x after wrapping, as contains does.
    return convert(x1) == convert(x2) && contains(x1,y1) && contains(x2,y2);
  }

  /**
   * Tests only the diagonal along which x+y is constant modulo maxX. Example with maxX 8: (1,2)
   * and (3,0) both give (3+8)%8 = 3, so they match.
   */
  public boolean inSameDiagonal(int x1, int y1, int x2, int y2) {
    boolean same = (x1 + y1 + maxX)%maxX == (x2 + y2 + maxX)%maxX;
    return same && contains(x1,y1) && contains(x2,y2);
  }

  public int numberOfPieces() {
    int pieces = 0;
    for ( int x=0; x<maxX; x++ ) {
      for ( int y=0; y<maxY; y++ ) {
        if ( gameState[x][y] != null ) {
         pieces++;
        }
      }
    }
    return pieces;
  }

  /**
   * Throws NoSuchLocationException when y is off the board; x is wrapped before indexing, so
   * getPieceAt(-1, y) reads the last column.
   */
  public Piece getPieceAt(int x, int y) {
    if ( !contains(x, y) ) {
      throw new NoSuchLocationException("Location ("+x+","+y+") does not exist on this board.");
    }

    x = convert(x);
    return gameState[x][y];
  }

  public Piece getPieceAt(BoardLocation location) {
    if ( !contains(location) ) {
      throw new NoSuchLocationException("Location " + location + " does not exist on this board.");
    }

    int x = location.getX(); int y = location.getY();
    x = convert(x);
    return gameState[x][y];
  }
  
  /**
   * Scans only the piece's own side in x-then-y order and returns the first location whose piece
   * is equal by equals; throws NoPieceFoundException when none matches.
   */
  public BoardLocation getLocationOf( Piece piece ) {
    if ( piece == null ) throw new NullPointerException("Piece is null.");
    
    PieceColor side = piece.getSide();
    Iterator iter = getPieces( side );
    while ( iter.hasNext() ) {
      BoardLocation location = (BoardLocation)(iter.next());
      if ( getPieceAt(location).equals(piece) ) {
        return location;
      }
    }
    throw new NoPieceFoundException("Piece " + piece + 
                                    " was not found on this board.");
  }

  /**
   * Returns locations, not pieces, from the shared static table in x-major order; the iterator's
   * remove throws UnsupportedOperationException because the list is unmodifiable.
   */
  public Iterator getPieces() {
    ArrayList list = new ArrayList();
    for ( int x=0; x<maxX; x++ ) {
      for ( int y=0; y<maxY; y++ ) {
        if ( gameState[x][y] != null ) {
          list.add( locations[x][y] );
        }
      }
    }
    return Collections.unmodifiableList(list).iterator();
  }

  public Iterator getPieces(PieceColor color) {
    if ( color == null ) throw new NullPointerException("Piece Color object was null.");

    ArrayList list = new ArrayList();
    for ( int x=0; x<maxX; x++ ) {
      for ( int y=0; y<maxY; y++ ) {
        Piece gamePiece = gameState[x][y];
        if ( gamePiece != null && gamePiece.getSide().equals(color) ) {
          list.add( locations[x][y] );
        }
      }
    }
    return Collections.unmodifiableList(list).iterator();
  }

  public void addPiece(Piece piece, int x, int y) {
    addPiece(piece, locations[convert(x)][y]);
  }

  /**
   * Silently ignores the EMPTY_LOCATION marker, compared by identity, and off-board locations; any
   * piece already on the square is overwritten.
   */
  public void addPiece(Piece piece, BoardLocation location) {
    if ( location == BoardLocation.EMPTY_LOCATION ) return;
    if ( !contains(location) ) return;

    int x = location.getX(); int y = location.getY();
    x = convert(x);
    gameState[x][y] = piece;
  }

  public void removePiece(int x, int y) {
    removePiece(locations[convert(x)][y]);
  }

  public void removePiece(BoardLocation location) {
    if ( location == BoardLocation.EMPTY_LOCATION ) return;
    if ( !contains(location) ) return;

    int x = location.getX(); int y = location.getY();
    x = convert(x);
    gameState[x][y] = NortatraPiece.NULL_PIECE;
  }

  /**
   * Either half of a move may be absent, marked by EMPTY_LOCATION. Both starting squares must hold
   * pieces equal to the move's pieces, otherwise InvalidMoveException is thrown before the board
   * changes.
   */
  public void movePiece(Move move) {
    if ( move == null ) throw new NullPointerException("Move object was null.");

    Piece firstPiece, secondPiece;
    BoardLocation firstStartPos, firstEndPos, 
                  secondStartPos, secondEndPos;
    
    firstPiece = move.getFirstPiece();
    firstStartPos = move.getFirstStartPos();
    firstEndPos = move.getFirstEndPos();
    secondPiece = move.getSecondPiece();
    secondStartPos = move.getSecondStartPos();
    secondEndPos = move.getSecondEndPos();

    // Check that pieces match on board to verify move
    Piece firstOnBoard = null;
    try {
     firstOnBoard = getPieceAt(firstStartPos);
    } catch (NoSuchLocationException e) {
     // An off-board start is allowed only for the EMPTY_LOCATION marker, whose board piece then
     // stays null and skips the match checks below.
     if ( firstStartPos != BoardLocation.EMPTY_LOCATION )
         throw new InvalidMoveException("No piece to move at " + firstStartPos);
    }
    
    Piece secondOnBoard = null;
    try {
    secondOnBoard = getPieceAt(secondStartPos);
    } catch (NoSuchLocationException e) {
      if ( secondStartPos != BoardLocation.EMPTY_LOCATION ) 
         throw new InvalidMoveException("No piece to move at " + secondStartPos);
    }
    
    if ( firstOnBoard == null && firstPiece != null 
                && firstStartPos != BoardLocation.EMPTY_LOCATION )
         throw new InvalidMoveException("Piece on board is null-- to move at " + firstStartPos);
    if ( firstOnBoard != null && !firstOnBoard.equals(firstPiece) )
         throw new InvalidMoveException("Piece types do not match at " + firstStartPos
                                         + " " + firstOnBoard + "," + firstPiece);
    if ( secondOnBoard == null && secondPiece != null 
                && secondStartPos != BoardLocation.EMPTY_LOCATION )
         throw new InvalidMoveException("Piece on board is null-- to move at " + secondStartPos
                                         + " " + move);
    if ( secondOnBoard != null && !secondOnBoard.equals(secondPiece) )
         throw new InvalidMoveException("Piece types do not match at " + secondStartPos
                                         + " " + secondOnBoard + "," + secondPiece );

    // Move the pieces:
    removePiece( firstStartPos );
    // Both starts are cleared before either end is filled: if the first piece ends where the
    // second started, clearing afterwards would erase the piece just placed.
    removePiece( secondStartPos );
    addPiece( firstPiece, firstEndPos );
    addPiece( secondPiece, secondEndPos );
    notifyListeners();
  }

  /**
   * Reverses movePiece: checks the move's pieces against their end squares, clears both ends, then
   * puts each piece back on its start, so a piece returning to the other's end square is not
   * erased.
   */
  public void undoMove(Move move) {
    if ( move == null ) throw new NullPointerException("Move object was null.");

    Piece secondPiece, firstPiece;
    BoardLocation secondStartPos, secondEndPos,
                  firstStartPos, firstEndPos;
    firstPiece = move.getFirstPiece();
    firstEndPos = move.getFirstEndPos();
    firstStartPos = move.getFirstStartPos();
    secondPiece = move.getSecondPiece();
    secondEndPos = move.getSecondEndPos();
    secondStartPos = move.getSecondStartPos();

    // Check that pieces match on board to verify move
    Piece firstOnBoard = null;
    try {
     firstOnBoard = getPieceAt(firstEndPos);
    } catch (NoSuchLocationException e) {
     if ( firstEndPos != BoardLocation.EMPTY_LOCATION )
         throw new InvalidMoveException("No piece to move at " + firstEndPos);
    }

    Piece secondOnBoard = null;
    try {
    secondOnBoard = getPieceAt(secondEndPos);
    } catch (NoSuchLocationException e) {
      if ( secondEndPos != BoardLocation.EMPTY_LOCATION )
         throw new InvalidMoveException("No piece to move at " + secondEndPos);
    }
      
    if ( firstOnBoard == null && firstPiece != null && firstEndPos != BoardLocation.EMPTY_LOCATION )
         throw new InvalidMoveException("Piece on board is null-- to move at " + firstEndPos);
    // A promotion leaves its second piece, not the pawn, on the first end square.
    if ( firstOnBoard != null && !firstOnBoard.equals(firstPiece) && !firstEndPos.equals(secondEndPos) )
         throw new InvalidMoveException("Piece types do not match at " + firstEndPos
                                         + " " + firstOnBoard + "," + firstPiece);
    if ( secondOnBoard == null && secondPiece != null && secondEndPos != BoardLocation.EMPTY_LOCATION )
         throw new InvalidMoveException("Piece on board is null-- to move at " + secondEndPos
                                         + " " + move);
    if ( secondOnBoard != null && !secondOnBoard.equals(secondPiece) )
         throw new InvalidMoveException("Piece types do not match at " + secondEndPos
                                         + " " + secondOnBoard + "," + secondPiece );

    // Undo the move:
    removePiece(firstEndPos);
    removePiece(secondEndPos);
    addPiece(firstPiece, firstStartPos);
    addPiece(secondPiece, secondStartPos);
    notifyListeners();
  }

  protected void notifyListeners() {
    for ( int index = 0; index < listeners.size(); index++ ) {
      BoardListener listener = (BoardListener)( listeners.get(index) );
      listener.updateBoard();
    }
  }

  /**
   * The same listener added twice is kept twice and notified twice per change.
   */
  public void addBoardListener( BoardListener listener ) {
    listeners.add(listener);
  }

  /**
   * Ignores this board's squares: asks the history's rules for a new board named NAME, which must
   * be a CylindricalBoard or the cast fails, then replays each move in order, so an
   * InvalidMoveException stops the rebuild.
   */
  public Board createBoard( History hist ) {
    if ( hist == null ) throw new NullPointerException("History object was null.");

    CylindricalBoard board = (CylindricalBoard)
          hist.getRules().createBoard(NAME);
    Iterator moves = hist.getMoves();
    while (moves.hasNext()) {
      board.movePiece( (Move)(moves.next()) );
      System.out.println(board);
    }

    System.out.println(board);
    return board;
  }

  /**
   * Copies the array but not the pieces in it, so both boards share Piece objects; the copy has
   * its own empty listener list.
   */
  public Board copy() {
    int maxX = this.maxX;
    int maxY = this.maxY;
    Piece[][] newGame = new Piece[maxX][maxY];

    for ( int x = 0; x < maxX; x++ ) {
      for ( int y = 0; y < maxY; y++ ) {
        newGame[x][y] = this.gameState[x][y];
      }
    }

    return new CylindricalBoard(maxX, maxY, newGame);
  }

  public String toString() {
    StringBuffer s = new StringBuffer();
    for ( int y=0; y<maxY; y++ ) {
      for ( int x=0; x<maxX; x++ ) {
        s.append( gameState[x][y] + "*" );
      }
      s.append("\n");
    }

    return s.toString();
  }
  
  public String getDescription() {
    return NAME;
  }
  
  /**
   * Squares are compared by reference, not equals, so boards holding equal but distinct Piece
   * objects are unequal.
   */
  public boolean equals(Object o) {
    if ( o == null || !(o instanceof CylindricalBoard) ) return false;
    CylindricalBoard board = (CylindricalBoard)o;
    
    if ( this.maxX != board.maxX || this.maxY != board.maxY )
      return false;

    for ( int x = 0; x < maxX; x++ ) {
      for ( int y = 0; y < maxY; y++ ) {
        if ( this.gameState[x][y] != board.gameState[x][y] )
          return false;
      }
    }
    
    return true;
  }

  public int hashCode() {
    return Arrays.deepHashCode(gameState);
  }
}
