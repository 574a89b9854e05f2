/*
 * Scores a board for one side by summing a fixed value for each piece on an 8 by 8 grid, with
 * pawns valued by row and column. evaluate picks the table by the board's runtime type: one for
 * the standard board, and one with other piece values and a row-dependent knight for the
 * cylindrical board. Both tables throw on a piece name they do not know, and evaluate throws on
 * any other board type. Node calls it for each one-ply move and each node not yet scored.
 */
package se063.ai;

import se063.nortatra.NortatraBoard;
import se063.nortatra.Board;
import se063.nortatra.ChessPieceColor;
import se063.nortatra.CylindricalBoard;
import se063.nortatra.Piece;
import se063.nortatra.PieceColor;

/**
 * The other side's pieces add to the score and maxColor's own pieces subtract from it, since in
 * nortatra shedding pieces is the goal.
 */
public class StaticEvaluator
{

    /**
     * Equal to Integer.MIN_VALUE, the same value as MIN_SCORE, so the two cannot be told apart by
     * value.
     */
    public static final int IGNORE_SCORE = Integer.MIN_VALUE;
    /**
     * MAX_SCORE and MIN_SCORE are the int extremes, the same values Minimax passes as the starting
     * alpha-beta window.
     */
    public static final int MAX_SCORE = Integer.MAX_VALUE;
    public static final int MIN_SCORE = Integer.MIN_VALUE;
    
    /**
     * Both loops read rows 0 to 7 and columns 0 to 7 only.
     */
    private static final int ROWMAX = 8; 
    private static final int COLMAX = 8;  
    
    /**
     * Node passes its playerColor here, so the same side is maxColor for every call within one
     * tree.
     */
    public static int evaluate(Board b, PieceColor maxColor)
    {
        if(b instanceof NortatraBoard) 
        {
            return lameEvaluate((NortatraBoard) b, maxColor);
        }
        else if(b instanceof CylindricalBoard)
        {
            return lameCylinderEvaluate((CylindricalBoard) b, maxColor);
        }
        
        // A board of neither type gets an unchecked exception rather than a score.
        throw new RuntimeException("I don't know what kind of board this is");
    }
    
    //Lame scoring function to get something going
    public static int lameEvaluate(NortatraBoard b, PieceColor maxColor)
    {
        // The result is a plain total with no bound. Example with maxColor white: a black queen
        // and rook add 100 + 60 and white's own king takes 1500 away, giving -1340.
        int score = 0;
        
        for(int r = 0; r < ROWMAX; r++)
        {
            for(int c = 0; c < COLMAX; c++)
            {
                // A null square adds nothing.
                Piece p = b.getPieceAt(r, c);
                
                if(p != null)
                {
                    PieceColor side = p.getSide();
  
                    // The king is worth 1500 either way, fifteen times a queen.
                    if(p.getName().equals("king"))
                    {
                        if(!side.equals(maxColor))
                        {
                            score += 1500;
                        }
                        else
                        {
                            score -= 1500;
                        }
                    }
                    else if(p.getName().equals("pawn"))
                    {
                        // Pawn base value 27, raised to 35 on some rows; 17 is the column
                        // adjustment, applied against the row value on columns 1, 2, 5 and 6.
                        int rowVal = 27;
                        int colVal = 17;
                        
                        // The row tests depend on maxColor as well as on the pawn's side, giving
                        // four cases; a pawn that is not the colour tested for counts as the other
                        // colour.
                        if(maxColor.equals(ChessPieceColor.WHITE))
                        {
                            if(side.equals(ChessPieceColor.BLACK))
                            {
                                // Opponent pawn with white as maxColor: 35 on rows 1, 2, 4 and 5,
                                // else 27. Example: row 2, column 5 gives 35 - 17 = 18; row 0,
                                // column 0 gives 27.
                                if((r == 1)||(r == 2)||
                                   (r == 4)||(r == 5))
                                {
                                    score += rowVal + 8;
                                }
                                else
                                {
                                    score += rowVal;
                                }
                                
                                // The column penalty follows the row value, so a pawn on column 1
                                // or 6 adds 17 less than one on column 0, 3, 4 or 7.
                                if((c == 1)||(c == 2)||
                                   (c == 5)||(c == 6))
                                {
                                    score -= colVal;
                                }

                            }
                            else  
                            {
                                // White's own pawn: 35 taken away on rows 3, 5 and 6, else 27.
                                // Example: row 3, column 2 gives -35 + 17 = -18.
                                if((r == 3)||(r == 5)||(r == 6))
                                {
                                    score -= (rowVal + 8);
                                }
                                else
                                {
                                    score -= rowVal;
                                }
                                
                                // On columns 1, 2, 5 and 6 the own pawn's cost shrinks by 17.
                                if((c == 1)||(c == 2)||
                                   (c == 5)||(c == 6))
                                {
                                    score += colVal;
                                }

                            }
                        }
                        else  
                        {
                            // With black as maxColor, a white pawn adds 35 on rows 3 to 6, else
                            // 27. Example: row 4, column 0 gives 35.
                            if(side.equals(ChessPieceColor.WHITE))
                            {
                                if((r == 3)||(r == 4)||
                                   (r == 5)||(r == 6))
                                {
                                    score += rowVal + 8;
                                }
                                else
                                {
                                    score += rowVal;
                                }
                                
                                if((c == 1)||(c == 2)||
                                   (c == 5)||(c == 6))
                                {
                                    score -= colVal;
                                }

                            }
                            else  
                            {
                                // Black's own pawn: 35 taken away on rows 1, 2 and 4, else 27.
                                // Example: row 7, column 6 gives -27 + 17 = -10.
                                if((r == 1)||(r == 2)||
                                   (r == 4))
                                {
                                    score -= (rowVal + 8);
                                }
                                else
                                {
                                    score -= rowVal;
                                }
                                
                                if((c == 1)||(c == 2)||
                                   (c == 5)||(c == 6))
                                {
                                    score += colVal;
                                }
                            }
                        }
                    }
                    else if(p.getName().equals("rook"))
                    {
                        // Rook 60, knight 25, bishop 30 and queen 100, each counted the same on
                        // any square.
                        if(!side.equals(maxColor))
                        {
                            score += 60;
                        }
                        else
                        {
                            score -= 60;
                        }
                    }
                    else if(p.getName().equals("knight"))
                    {
                        if(!side.equals(maxColor))
                        {
                            score += 25;
                        }
                        else
                        {
                            score -= 25;
                        }
                    }
                    else if(p.getName().equals("bishop"))
                    {
                        if(!side.equals(maxColor))
                        {
                            score += 30;
                        }
                        else
                        {
                            score -= 30;
                        }
                    }
                    else if(p.getName().equals("queen"))
                    {
                        if(!side.equals(maxColor))
                        {
                            score += 100;
                        }
                        else
                        {
                            score -= 100;
                        }
                    }
                    else
                    {
                        // Names are compared exactly, case included, and any other name aborts the
                        // evaluation.
                        throw 
                            new RuntimeException("Don't know this kind of Piece: " +
                                                 p.toString());
                    }
                }
            }
        }
        
        return score;
    }
    
    
    //Lame scoring function to get something going
    public static int lameCylinderEvaluate(CylindricalBoard b, PieceColor color)
    {
        // Same scan and pawn table as lameEvaluate, with its own values: king 1000, rook 50,
        // bishop 40, queen 75 and knight by row. Example with color black: a white king and bishop
        // add 1000 + 40 and black's queen takes 75 away, giving 965.
        int score = 0;
        
        for(int r = 0; r < ROWMAX; r++)
        {
            for(int c = 0; c < COLMAX; c++)
            {
                Piece p = b.getPieceAt(r, c);

                if(p != null)
                {
                    PieceColor side = p.getSide();
  
                    // The king is worth 1000 here, against 1500 on the standard board.
                    if(p.getName().equals("king"))
                    {
                        if(!side.equals(color))
                        {
                            score += 1000;
                        }
                        else
                        {
                            score -= 1000;
                        }
                    }
                    else if(p.getName().equals("pawn"))
                    {
                        // The pawn rows, columns and values match the standard board's, so the two
                        // tables differ only in the other pieces.
                        int rowVal = 27;
                        int colVal = 17;
                        
                        if(color.equals(ChessPieceColor.WHITE))
                        {
                            if(side.equals(ChessPieceColor.BLACK))
                            {
                                if((r == 1)||(r == 2)||
                                   (r == 4)||(r == 5))
                                {
                                    score += rowVal + 8;
                                }
                                else
                                {
                                    score += rowVal;
                                }
                                
                                if((c == 1)||(c == 2)||
                                   (c == 5)||(c == 6))
                                {
                                    score -= colVal;
                                }

                            }
                            else  
                            {
                                if((r == 3)||(r == 5)||(r == 6))
                                {
                                    score -= (rowVal + 8);
                                }
                                else
                                {
                                    score -= rowVal;
                                }
                                
                                if((c == 1)||(c == 2)||
                                   (c == 5)||(c == 6))
                                {
                                    score += colVal;
                                }

                            }
                        }
                        else  
                        {
                            if(side.equals(ChessPieceColor.WHITE))
                            {
                                if((r == 3)||(r == 4)||
                                   (r == 5)||(r == 6))
                                {
                                    score += rowVal + 8;
                                }
                                else
                                {
                                    score += rowVal;
                                }
                                
                                if((c == 1)||(c == 2)||
                                   (c == 5)||(c == 6))
                                {
                                    score -= colVal;
                                }

                            }
                            else  
                            {
                                if((r == 1)||(r == 2)||
                                   (r == 4))
                                {
                                    score -= (rowVal + 8);
                                }
                                else
                                {
                                    score -= rowVal;
                                }
                                
                                if((c == 1)||(c == 2)||
                                   (c == 5)||(c == 6))
                                {
                                    score += colVal;
                                }
                            }
                        }
                    }
                    else if(p.getName().equals("rook"))
                    {
                        if(!side.equals(color))
                        {
                            score += 50;
                        }
                        else
                        {
                            score -= 50;
                        }
                    }
                    else if(p.getName().equals("knight"))
                    {
                        // Knights on rows 3 to 6 count 30, elsewhere 15. Example: an opponent
                        // knight on row 2 adds 15, on row 3 adds 30.
                        if((r >= 3) && (r <= 6)) 
                        {
                            if(!side.equals(color))
                            {
                                score += 30;
                            }
                            else
                            {
                                score -= 30;
                            }
                        }
                        else 
                        {
                            if(!side.equals(color))
                            {
                                score += 15;
                            }
                            else
                            {
                                score -= 15;
                            }
                        }
                    }
                    else if(p.getName().equals("bishop"))
                    {
                        if(!side.equals(color))
                        {
                            score += 40;
                        }
                        else
                        {
                            score -= 40;
                        }
                    }
                    else if(p.getName().equals("queen"))
                    {
                        if(!side.equals(color))
                        {
                            score += 75;
                        }
                        else
                        {
                            score -= 75;
                        }
                    }
                    else
                    {
                        // As on the standard board, an unknown name throws instead of scoring
                        // zero.
                        throw 
                        new RuntimeException("Don't know this kind of Piece: " +
                                             p.toString());
                    }
                }
            }
        }
        
        // As with lameEvaluate, the total can have either sign and is zero for an empty board.
        return score;
    }
}
