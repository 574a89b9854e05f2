/*
 * Keeps a rectangular grid of pieces indexed [x][y] and applies moves of up to two pieces,
 * checking that the board holds the expected pieces before changing anything. Locations handed out
 * by the piece iterators come from a static table shared by all instances, so the same coordinates
 * yield the same BoardLocation object. movePiece and undoMove each validate, then clear both
 * source squares, then place both pieces, then notify listeners in registration order.
 * BoardLocation.EMPTY_LOCATION marks an unused half of a move.
 */
package se063.nortatra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class NortatraBoard implements Board
{
    /**
     * A null entry is an empty square for counting, iteration and equality.
     */
    private Piece[][] gameState;
    /**
     * Shared by every board in the process. It is filled by the first board constructed and later
     * boards reuse it; a board larger than the table in either dimension refills it at the larger
     * size.
     */
    private static volatile BoardLocation[][] locations;
    public static final String NAME = "flat board";
    private final int maxX;
    private final int maxY;
    /**
     * Called in insertion order after each move or undo; copies start with their own empty list.
     */
    private List listeners;
    
    public NortatraBoard(int maxX, int maxY)
    {
        this.maxX = maxX;
        this.maxY = maxY;
        gameState = new Piece[maxX][maxY];
        makeLocations();
        
        listeners = new ArrayList();
    }
    
    /**
     * Grows the shared table to cover this board, keeping the larger size in each dimension: an
     * existing 8x8 table and a new 10x6 board give a 10x8 table, while a board that already fits
     * returns at once.
     */
    protected void makeLocations()
    {
        if(locations != null && locations.length >= maxX && locations[0].length >= maxY)
            return;
        
        int sizeX = (locations == null) ? maxX : Math.max(maxX, locations.length);
        int sizeY = (locations == null) ? maxY : Math.max(maxY, locations[0].length);
        // Filled before it is shared, since boards on other threads may be reading the old one
        BoardLocation[][] table = new BoardLocation[sizeX][sizeY];
        for(int i=0; i<sizeX; i++)
        {
            for(int j=0; j<sizeY; j++)
            {
                table[i][j] = new BoardLocation(i,j);
            }
        }
        locations = table;
    }
    
    // for creating copies of the board
    private NortatraBoard(int maxX, int maxY, Piece[][] gameState)
    {
        // Skips makeLocations because only copy calls this, on a board of the same size that
        // already sized the shared table; the array is adopted as given.
        this.maxX = maxX;
        this.maxY = maxY;
        this.gameState = gameState;
        
        listeners = new ArrayList();
    }
    
    public int getXDimension()
    {
        return maxX;
    }
    
    public int getYDimension()
    {
        return maxY;
    }
    
    /**
     * Valid coordinates run from 0 to maxX-1 and 0 to maxY-1, so an 8x8 board rejects (8,0) and
     * (-1,3).
     */
    public boolean contains(int x, int y)
    {
        boolean containsX = (x < maxX) && (x >= 0);
        boolean containsY = (y < maxY) && (y >= 0);
        
        if(containsX && containsY)
            return true;
        else
            return false;
    }
    
    /**
     * Only y is compared, so same-row squares may be any distance apart, but both must lie on the
     * board.
     */
    public boolean inSameRow(int x1, int y1, int x2, int y2)
    {
        boolean inSameRow = y1==y2;
        return inSameRow && contains(x1,y1) && contains(x2,y2);
    }
    
    public boolean inSameColumn(int x1, int y1, int x2, int y2)
    {
        boolean inSameCol = x1==x2;
        return inSameCol && contains(x1,y1) && contains(x2,y2);
    }
    
    public boolean inSameDiagonal(int x1, int y1, int x2, int y2)
    {
        // Squares share a diagonal when their x and y distances match, e.g. (1,2) and (4,5) differ
        // by 3 in both; a square paired with itself also qualifies.
        boolean inSameDiag = ( Math.abs(x1-x2) == Math.abs(y1-y2) );
        return inSameDiag && contains(x1,y1) && contains(x2,y2);
    }
    
    /**
     * Same bounds test as the int overload; EMPTY_LOCATION fails it, which getPieceAt turns into
     * the exception the move methods catch.
     */
    public boolean contains(BoardLocation location)
    {
        if(location == null)
            throw new NullPointerException("Location argument was null");
        
        int x = location.getX();
        int y = location.getY();
        
        boolean containsX = (x < maxX) && (x >= 0);
        boolean containsY = (y < maxY) && (y >= 0);
        
        if(containsX && containsY)
            return true;
        else
            return false;
    }
    
    public Piece getPieceAt(int x, int y)
    {
        if(!contains(x,y))
        {
            throw new NoSuchLocationException("Location ("+x+","+y
                                              +") does not exist on this board.");
        }
        
        return gameState[x][y];
    }
    
    public Piece getPieceAt(BoardLocation location)
    {
        // Off-board locations, including the sentinel, raise NoSuchLocationException rather than
        // returning null.
        if(!contains(location))
        {
            throw new NoSuchLocationException("Location "+location
                                              +" does not exist on this board.");
        }
        int x = location.getX();
        int y = location.getY();
        return gameState[x][y];
    }
    
    public BoardLocation getLocationOf(Piece piece)
    {
        if(piece == null)
        {
            throw new NullPointerException("Piece is null.");
        }
        
        // Searches only squares of the piece's own side, scanning x then y, and returns the first
        // location whose piece equals the argument; when none matches it throws instead of
        // returning the sentinel.
        Iterator pieces = getPieces(piece.getSide());
        
        while(pieces.hasNext())
        {
            BoardLocation location = (BoardLocation)pieces.next();
            if(getPieceAt(location).equals(piece))
                return location;
        }
        throw new NoPieceFoundException("Piece "+piece+" was not found on this board.");
    }
    
    /**
     * Yields shared locations from the static table, not pieces, so callers fetch pieces with
     * getPieceAt; the list is built fresh on each call, so later board changes do not alter it.
     */
    public Iterator getPieces()
    {
        ArrayList list = new ArrayList();
        for(int x=0; x<maxX; x++)
        {
            for(int y=0; y<maxY; y++)
            {
                if(gameState[x][y] != null)
                    list.add(locations[x][y]);
            }
        }
        return Collections.unmodifiableList(list).iterator();
    }
    
    /**
     * Counts non-null squares by a full scan on every call.
     */
    public int numberOfPieces()
    {
        int num = 0;
        for(int x=0; x<maxX; x++)
        {
            for(int y=0; y<maxY; y++)
            {
                if(gameState[x][y] != null)
                    num++;
            }
        }
        return num;
    }
    
    public Iterator getPieces(PieceColor col)
    {
        if(col == null)
            throw new NullPointerException("Piece Color object was null.");
        
        ArrayList list = new ArrayList();
        for(int x=0; x<maxX; x++)
        {
            for(int y=0; y<maxY; y++)
            {
                Piece piece = gameState[x][y];
                if(piece == null)
                    continue;
                if(piece.getSide().equals(col))
                {
                    list.add(locations[x][y]);
                }
            }
        }
        return Collections.unmodifiableList(list).iterator();
    }
    
    public void addPiece(Piece piece, int x, int y)
    {
        // The location is taken from the shared table, so x and y must lie within that table;
        // coordinates inside it but off this board are then ignored.
        addPiece(piece, locations[x][y]);
    }
     
    public void addPiece(Piece piece, BoardLocation location)
    {
        // The sentinel and off-board locations are ignored without error; a null piece is stored
        // as given and empties the square.
        if(location == BoardLocation.EMPTY_LOCATION)
            return;
        
        if(!contains(location))
        {
            return;
        }
        int x = location.getX();
        int y = location.getY();
        gameState[x][y] = piece;
    }
    
    public void removePiece(int x, int y)
    {
        // Like addPiece, the coordinates index the shared table before any bounds check.
        removePiece(locations[x][y]);
    }
    
    public void removePiece(BoardLocation location)
    {
        if(location == BoardLocation.EMPTY_LOCATION)
            return;
        
        if(!contains(location))
        {
            return;
        }
        int x = location.getX();
        int y = location.getY();
        // The square is marked with NortatraPiece.NULL_PIECE instead of being set to null here.
        gameState[x][y] = NortatraPiece.NULL_PIECE;
    }
    
    /**
     * Every check runs before any square changes, so a rejected move leaves the board and
     * listeners untouched.
     */
    public void movePiece(Move move)
    {
        Piece firstPiece = move.getFirstPiece();
        BoardLocation firstStartPos = move.getFirstStartPos();
        BoardLocation firstEndPos = move.getFirstEndPos();
        
        Piece secondPiece = move.getSecondPiece();
        BoardLocation secondStartPos = move.getSecondStartPos();
        BoardLocation secondEndPos = move.getSecondEndPos();
        
        Piece firstBoardPiece = null;
        // An off-board start is tolerated only when it is the EMPTY_LOCATION instance, meaning
        // this half of the move is unused; any other off-board start is an invalid move.
        try
        {
            firstBoardPiece = getPieceAt(firstStartPos);
        }
        catch(NoSuchLocationException e)
        {
            if(firstStartPos != BoardLocation.EMPTY_LOCATION)
            {
                throw new InvalidMoveException("No piece to move at "+firstStartPos);
            }
        }
        
        Piece secondBoardPiece = null;
        try
        {
            secondBoardPiece = getPieceAt(secondStartPos);
        }
        catch(NoSuchLocationException e)
        {
            if(secondStartPos != BoardLocation.EMPTY_LOCATION)
            {
                throw new InvalidMoveException("No piece to move at "+secondStartPos);
            }
        }
        // An empty start square is an error only when the move names a piece to take from a real
        // square.
        if(firstBoardPiece == null && firstPiece != null && firstStartPos != BoardLocation.EMPTY_LOCATION)
        {
                throw new InvalidMoveException("Piece on board is null-- to move at "+firstStartPos);
        }
        // The piece found must equal the one the move expects, so a move replayed on the wrong
        // position is rejected.
        if(firstBoardPiece != null && !firstBoardPiece.equals(firstPiece))
        {
            throw new InvalidMoveException("Piece types do not match at "+firstStartPos+
                                           " "+firstBoardPiece+","+firstPiece);
        }
        if(secondBoardPiece == null && secondPiece != null && secondStartPos != BoardLocation.EMPTY_LOCATION)
        {
                throw new InvalidMoveException("Piece on board is null-- to move at "+secondStartPos+
                                               " "+move);
        }
        if(secondBoardPiece != null && !secondBoardPiece.equals(secondPiece))
        {
            throw new InvalidMoveException("Piece types do not match at "+secondStartPos+
                                           " "+secondBoardPiece+","+secondPiece);
        }
        
        // Both start squares are cleared before either piece is placed, so a piece landing where
        // the other started is not erased; placements on the sentinel are skipped inside addPiece.
        removePiece(firstStartPos);
        removePiece(secondStartPos);
        addPiece(firstPiece, firstEndPos);
        addPiece(secondPiece, secondEndPos);
        
        notifyListeners();
    }
    
    /**
     * Mirrors movePiece with start and end swapped: it checks the end squares, clears both, then
     * puts each piece back on its start square.
     */
    public void undoMove(Move move)
    {
        Piece firstPiece = move.getFirstPiece();
        BoardLocation firstEndPos = move.getFirstEndPos();
        BoardLocation firstStartPos = move.getFirstStartPos();
        
        Piece secondPiece = move.getSecondPiece();
        BoardLocation secondEndPos = move.getSecondEndPos();
        BoardLocation secondStartPos = move.getSecondStartPos();
        
        Piece firstBoardPiece = null;
        try
        {
            // As in movePiece, an off-board end is accepted only when it is the sentinel instance.
            firstBoardPiece = getPieceAt(firstEndPos);
        }
        catch(NoSuchLocationException e)
        {
            if(firstEndPos != BoardLocation.EMPTY_LOCATION)
            {
                throw new InvalidMoveException("No piece to move at "+firstEndPos);
            }
        }
        
        Piece secondBoardPiece = null;
        try
        {
            secondBoardPiece = getPieceAt(secondEndPos);
        }
        catch(NoSuchLocationException e)
        {
            if(secondEndPos != BoardLocation.EMPTY_LOCATION)
            {
                throw new InvalidMoveException("No piece to move at "+secondEndPos);
            }
        }
        
        if(firstBoardPiece == null && firstPiece != null && firstEndPos != BoardLocation.EMPTY_LOCATION)
        {
                throw new InvalidMoveException("Piece on board is null-- to move at "+firstEndPos);
        }
        // A promotion leaves its second piece, not the pawn, on the first end square.
        if(firstBoardPiece != null && !firstBoardPiece.equals(firstPiece) && !firstEndPos.equals(secondEndPos))
        {
            throw new InvalidMoveException("Piece types do not match at "+firstEndPos+
                                           " "+firstBoardPiece+","+firstPiece);
        }
        if(secondBoardPiece == null && secondPiece != null && secondEndPos != BoardLocation.EMPTY_LOCATION)
        {
                throw new InvalidMoveException("Piece on board is null-- to move at "+secondEndPos+
                                               " "+move);
        }
        if(secondBoardPiece != null && !secondBoardPiece.equals(secondPiece))
        {
            throw new InvalidMoveException("Piece types do not match at "+secondEndPos+
                                           " "+secondBoardPiece+","+secondPiece);
        }
        
        // When both ends coincide, as in the promotion case above, the square is simply cleared
        // twice before the first piece returns to its start.
        removePiece(firstEndPos);
        removePiece(secondEndPos);
        addPiece(firstPiece, firstStartPos);
        // Uses equals rather than identity, so any (-1,-1) start leaves the second piece off the
        // board.
        if(!secondStartPos.equals(BoardLocation.EMPTY_LOCATION))
            addPiece(secondPiece, secondStartPos);
        notifyListeners();
    }

    protected void notifyListeners()
    {
        // Iterates by index over the live list, so a listener added during notification is also
        // called in this pass.
        for(int i=0; i<listeners.size(); i++)
        {
            BoardListener listener = (BoardListener) listeners.get(i);
            listener.updateBoard();
        }
    }
    
    public void addBoardListener(BoardListener listener)
    {
        listeners.add(listener);
    }
    
    /**
     * Ignores this board's contents: asks the history's rules for a fresh board by NAME, which the
     * cast requires to be a NortatraBoard, and replays every move in order, so an invalid move
     * stops the rebuild with InvalidMoveException.
     */
    public Board createBoard(History history)
    {
        if(history == null)
            throw new NullPointerException("History object was null.");
        
        NortatraBoard board = (NortatraBoard) history.getRules().createBoard(NAME);
        
        Iterator moves = history.getMoves();
        while(moves.hasNext())
        {
            Move move = (Move) moves.next();
            board.movePiece(move);
            // Writes the board to standard output after each move and once more at the end.
            System.out.println(board);
        }
        System.out.println(board);
        
        return board;
    }
    
    /**
     * Builds a new grid but shares the Piece objects themselves; the copy has no listeners.
     */
    public Board copy()
    {
        int maxX = this.maxX;
        int maxY = this.maxY;
        
        Piece[][] pieces = new Piece[maxX][maxY];
        for(int x=0; x<maxX; x++)
        {
            for(int y=0; y<maxY; y++)
            {
                pieces[x][y] = this.gameState[x][y];
            }
        }
        return new NortatraBoard(maxX, maxY, pieces);
    }
    /**
     * Emits one line per y starting at y = 0, each cell followed by '*', with empty squares
     * printed as null.
     */
    public String toString()
    { 
        StringBuffer buffer = new StringBuffer();
        for(int y=0; y<maxY; y++)
        {
            for(int x=0; x<maxX; x++)
            {
                buffer.append(gameState[x][y]+"*");
            }
            buffer.append("\n");
        }
        return buffer.toString();
    }
    
    public String getDescription()
    {
        return NAME;
    }
    
    /**
     * Boards are equal when sizes match and every square holds the same Piece object, compared by
     * reference rather than with equals.
     */
    public boolean equals(Object obj)
    {
        if(obj == null || !(obj instanceof NortatraBoard))
            return false;
        
        NortatraBoard board = (NortatraBoard) obj;
        if( maxX != board.maxX ||
            maxY != board.maxY )
            return false;
        
        Piece[][] otherGameState = board.gameState;
        for(int x=0; x<maxX; x++)
        {
            for(int y=0; y<maxY; y++)
            {
                if(gameState[x][y] != otherGameState[x][y])
                    return false;
            }
        }
        return true;
    }
    
    public int hashCode()
    {
        // Boards equal by reference comparison hold identical pieces, so this hash agrees for
        // them.
        return Arrays.deepHashCode(gameState);
    }
}
