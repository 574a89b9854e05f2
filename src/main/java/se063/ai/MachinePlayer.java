package se063.ai;

import se063.nortatra.ChessPieceColor;
import se063.nortatra.GameState;
import se063.nortatra.Move;
import se063.nortatra.PieceColor;
import se063.util.Parser;

/** 
* Wrapper class for minimax  
*/ 
public class MachinePlayer 
{
    private static final String NAME = "Earl the Piece Eater"; 
    private int level; 
    private PieceColor myColor; 
    private Minimax minimaxTree; 
    private boolean isCylinderBoard;
    private int playDepth;
   
    /**
     * Starts the search thread at once, so background thinking begins before the first move is
     * requested.
     */
    public MachinePlayer(boolean isWhite, int level, boolean isCylinderBoard)
    {
        if(isWhite)
        {
            myColor = ChessPieceColor.WHITE;
        }
        else
        {
            myColor = ChessPieceColor.BLACK;
        }
        
        this.level = level; 
        this.isCylinderBoard = isCylinderBoard;
        // Cylinder boards get a default depth one ply deeper: 4 instead of 3.
        this.playDepth = (isCylinderBoard ? 4 : 3);

        
        GameState gs = new GameState(isCylinderBoard);
        minimaxTree = new Minimax(gs, myColor);
        minimaxTree.setBackgroundSearch(true);  
        minimaxTree.start();
    }
    
    /**
     * Background search is not switched on here. It starts only after the first commitMove.
     */
    public MachinePlayer(boolean isWhite, int level, String initialState,  
                         boolean isCylinderBoard)
    {
        if(isWhite)
        {
            myColor = ChessPieceColor.WHITE;
        }
        else
        {
            myColor = ChessPieceColor.BLACK;
        }
        
        this.level = level; 
        this.isCylinderBoard = isCylinderBoard;
        this.playDepth = (isCylinderBoard ? 4 : 3);
        
        GameState gs = new GameState(initialState, isCylinderBoard);
        minimaxTree = new Minimax(gs, myColor);
        minimaxTree.start();
    }
    
    /**
     * @return the current GameState of the machine backend
     */
    GameState gameState()
    {
        return minimaxTree.getCurrentGameState();
    }
    
    public String getName()
    {
        return NAME;   
    }

    
    /**
     * @return String representtion of the best move.
     */
    public String makeMove(String opponentMove, int ourTime, int theirTime)
    {
        // Stops background deepening while this move is chosen. commitMove turns it back on.
        minimaxTree.setBackgroundSearch(false); 
        Move opponentMoveObj;
        
        // An empty string means there is no opponent move to apply, as on the retry below.
        if(!opponentMove.equals(""))
        {
            opponentMoveObj =
                Parser.string2Move(opponentMove,
                                   minimaxTree.getCurrentGameState().getBoard());
            minimaxTree.updateGameState(opponentMoveObj, ourTime, theirTime); 
        }
        
        // moveCount counts both sides' applied moves, so the opening branches cover each side's
        // first few moves.
        int moveCount = minimaxTree.moveCount(); 
        ScoredMove result = null;
        try
        {
            if((moveCount < 4))
            {
                // Example: ourTime 35000 gives a budget of 35000/35 + 1 = 1001. The +1 keeps the
                // budget positive for small clocks.
                result = minimaxTree.bestMove(1 + (ourTime/35), playDepth);
            }
            else if((moveCount < 8))
            {
                result = minimaxTree.bestMove(1 + (ourTime/20), playDepth + 1);
            }
            else 
            {
                // If either clock is below 10000, search one ply shallower than the default.
                if((theirTime >= 10000) && (ourTime >= 10000)) 
                {
                    // If the opponent leads by more than 20000, keep the default depth with a
                    // budget of ourTime/20.
                    if((theirTime - ourTime) > 20000) 
                    {
                        result = minimaxTree.bestMove(1 + (ourTime/20), playDepth);
                    }
                    else if (theirTime > 1.45*ourTime) 
                    {
                        result = minimaxTree.bestMove(1 + (ourTime/23), playDepth);
                    }
                    else 
                    {
                        // When the clocks are close, search two plies deeper than the default with
                        // a budget of ourTime/15.
                        result = minimaxTree.bestMove(1 + (ourTime/15), playDepth + 2);
                    }
                }
                else 
                {
                    result = minimaxTree.bestMove(1 + (ourTime/20), playDepth - 1);
                }
            }
        }
        catch(NoMove ex)
        {
            throw new RuntimeException(ex.getMessage() + 
                                       "\nAt Depth: " +
                                       ex.getDepth());

        }
        catch(TimeRanOut ex)
        {
            throw new RuntimeException("This isn't supported yet");
        }

        // The retry passes an empty move so the opponent's move is not applied a second time. Each
        // retry halves ourTime.
        if(result == null)
        { 
            //No move found yet: try again with half the time
            return makeMove("", ourTime/2, theirTime);
        } 
        else
        {
            // Committing moves the root past our own move and counts it in moveCount.
            commitMove(result.getMove(), ourTime, theirTime); 
        }

        return Parser.move2String(result.getMove()); 
    }
    
    
    /**
     * Update minimax tree to reflect new move. 
     */
    private void commitMove(Move newMove, int ourTime, int theirTime)
    {
        // Reuses the subtree already searched for this move.
        minimaxTree.updateGameState(newMove, ourTime, theirTime);
        minimaxTree.setBackgroundSearch(true); 
    }
    
    
    /**
     * Like makeMove except it does not commit to that move
     * (update game state etc.)
     */
    public Move getNextMove(String opponentMove)
        throws NoMove
    {
        try 
        {
            // Searched on a tree of its own, with a fixed budget of 1000 whatever the clocks show,
            // so the engine's tree is left as it is. The opponent's move is played on a copy of
            // the engine's position when the engine has not had it yet.
            GameState gs = gameState();
            Move m = opponentMove(opponentMove);
            if(m != null)
            {
                gs = gs.copy();
                gs.doMove(m);
            }
            ScoredMove myMove = new Minimax(gs, myColor).bestMove(1000, playDepth);
            return myMove.getMove();
        }
        catch (Exception ex)
        {
            // Any failure, including a search NoMove, is reported as NoMove at depth 1.
            throw new NoMove(1, "We need more time!");
        }
    }
        
    /** 
     * As with getNextMove except that it commits to that move
     */    
    public Move makeNextMove(String opponentMove)
        throws NoMove
    {
        try
        {
            // The opponent's move is committed first, when the engine has not had it yet.
            Move m = opponentMove(opponentMove);
            if(m != null)
            {
                minimaxTree.updateGameState(m, 100, 100);
            }
            Move myMove = getNextMove("");
            // Commits with both clocks set to 100.
            commitMove(myMove, 100, 100);
            return myMove;
        }
        catch (Exception ex)
        {
            throw new NoMove(1, "More time dude!");
        }
    }

    /**
     * @return the opponent's move read on the engine's board, or null when there is none or the
     * engine has had it already, that is when the engine is to move.
     */
    private Move opponentMove(String opponentMove)
    {
        GameState gs = gameState();
        if(opponentMove.equals("") || 
           gs.whiteNext() == myColor.equals(ChessPieceColor.WHITE))
        {
            return null;
        }
        return Parser.string2Move(opponentMove, gs.getBoard());
    }
}
