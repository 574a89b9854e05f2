/*
 * Describes a rectangular board of pieces addressed by x and y. It offers queries about squares
 * and lines, lookup from piece to location and back, placement and removal, applying and reverting
 * moves, rebuilding from a history, copying, and listener registration.
 */
package se063.nortatra;

import java.util.Iterator;

public interface Board 
{
    int getXDimension();
    int getYDimension();
    int numberOfPieces();
    
    boolean inSameRow(int x1, int y1, int x2, int y2);
    boolean inSameColumn(int x1, int y1, int x2, int y2);
    boolean inSameDiagonal(int x1, int y1, int x2, int y2);
    
    boolean contains(int x, int y);
    
    Piece getPieceAt(int x, int y);
    Piece getPieceAt(BoardLocation location);
    BoardLocation getLocationOf(Piece piece);
    
    Iterator getPieces();
    Iterator getPieces(PieceColor col);
    
    void addPiece(Piece piece, int x, int y);
    void removePiece(int x, int y);
    
    void movePiece(Move move);
    void undoMove(Move move);
    
    Board createBoard(History history);
    
    String toString();
    
    void addBoardListener(BoardListener listener);
    Board copy();
    String getDescription();
}
