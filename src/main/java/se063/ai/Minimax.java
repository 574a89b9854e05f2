package se063.ai;

import se063.nortatra.ChessPieceColor;
import se063.nortatra.GameState;
import se063.nortatra.Move;
import se063.nortatra.PieceColor;

/**
 * Search tree over the current position, also run as a thread that deepens the root between moves.
 * The tree is searched and moved on under this object's lock, by one thread at a time.
 */
public class Minimax 
    extends Thread
{
    private Node root;
    private PieceColor myColor; 
    private int moveCount; 
    private volatile boolean search;
    private volatile boolean clean; 
    private volatile boolean threadRunning; 

   
    public Minimax(GameState gs, PieceColor myColor)
    {    
        this.root = Node.newNode(myColor, gs);
        this.myColor = myColor;
        this.moveCount = 0;
        
        search = false;
        clean = false;
        threadRunning = false; 
        // The search thread never ends, so it must not keep the program running.
        setDaemon(true);
    }
    

    public synchronized ScoredMove bestMove(int thinkingTime, int playHorizon)
        throws NoMove, TimeRanOut
    {
        long startTime = System.currentTimeMillis();
        
        // Pauses background deepening while this search runs.
        search = false;
        root.generateChildMoves(); 
        
        // A single legal move is returned without any search.
        if(root.scoredMoves().size()  == 1)
        { 
            return (ScoredMove)root.scoredMoves().get(0); 
        }
        else if((root.maxDepth() != -1) &&
                (root.maxDepth() >= playHorizon))
        {
            // Reached when the root already holds a search at least playHorizon deep, e.g. one
            // left by the background thread.
            return root.bestMove();
        }

        try 
        {
            long time = 0;
            int depth = 2;
            ScoredMove result = null;
            
            // While the background thread is inside its pass, do one depth-3 search and skip
            // iterative deepening.
            if(threadRunning) 
            {
                result = alphabeta(3); 
                return result;  
            }
                
            // With playHorizon below 2 the loop never runs, so this stored best move is the
            // answer.
            result = root.bestMove();

            // Iterative deepening from depth 2 stops at playHorizon or after 30% of thinkingTime,
            // compared in milliseconds. Example: a budget of 1001 stops new depths after about 300
            // ms.
            while((depth <= playHorizon) && (time < (.30 * thinkingTime)))
            {
                result = alphabeta(depth); 
                depth = depth + 1;
                time = System.currentTimeMillis() - startTime; 
                
                // depth has already been incremented, so this exit follows a completed search at
                // playHorizon - 2 or deeper.
                if((time > .25 * thinkingTime) &&
                   (depth >= (playHorizon - 1)))
                {
                    return result; 
                }
            }

            return result;
        }
        catch(NoMove e)
        {
            // No search finds a move where there is none
            throw e;
        }
        catch(Exception e) 
        {
            //Fall back to a one-ply search
            return bestMove(thinkingTime, 1);
        }
    }

    
    /**
     * Hidden method we call because it could throw a NoMove exception
     */
    private synchronized ScoredMove alphabeta(int playHorizon)
        throws NoMove
    {
        // The root maximizes when the side to move is myColor, since Node scores are from
        // myColor's view.
        boolean whiteToMove = root.gameState().whiteNext();
        boolean gsIsMax = 
            (((myColor.equals(ChessPieceColor.WHITE)) && whiteToMove) || 
             ((!myColor.equals(ChessPieceColor.WHITE) && !whiteToMove)));

        // The root is searched with the full integer window.
        root.alphaBetaSearch(playHorizon, Integer.MIN_VALUE, Integer.MAX_VALUE, gsIsMax);

        if(root.bestMove() == null)
        {
            throw new NoMove(root.maxDepth(), 
                             "Didn't find a move." +
                             "\nSearched to depth: " + 
                             root.maxDepth());
        }

        // maxDepth is no longer -1 here, so evaluate returns the score the search stored.
        return new ScoredMove(root.bestMove().getMove(), root.evaluate());
    }
    
    /**
     * Nummber of moves that have been made.
     */ 
    public int moveCount()
    {
        return moveCount;
    }
    

    /**
     * Alter the current root to force it to move
     */
    public synchronized void updateGameState(Move m, int ourTime, int theirTime) 
    {
        // Counts every applied move, both ours and the opponent's.
        moveCount++;
        // child reuses a cached subtree, so earlier search results carry over to the new root.
        this.root = this.root.child(m);
        // Asks the background thread to run a garbage collection on its next pass, after the old
        // root is dropped.
        clean = true;
    }    
    
    
    /**
     * @return the current GameState at which the root stands.
     */
    public synchronized GameState getCurrentGameState()
    {
        return root.gameState();
    }

    
    /**
     * @param b If true, we will be actively re-calculating from a fixed 
     * horizon while we wait for the user to move.  If false, we will 
     * not expend any more effort and wait for calls from makeMove.
     */
    public void setBackgroundSearch(boolean b)
    {
        search = b;
    }
    
    
    /**
     * Computes one-ply moves to a fixed search horizon between user moves.
     */
    public void run()
    {
        // Each pass searches one horizon. Horizons go 2, 3, 4, 5, 0, 1 and repeat, with 2000 ms
        // sleeps between passes.
        int playHorizon = 2;
        
        while(true)
        {
            if(clean)
            {
                try 
                {
                    System.gc(); 
                    clean = false;
                }
                catch(Exception ex) 
                {
                    threadRunning = false; 
                }
            }

            // Set before searching so bestMove can tell that a background pass may be in progress,
            // though it waits for the pass to end before it searches.
            threadRunning = true;
            if((search) && (playHorizon < 6))
            {
                try
                {
                    alphabeta(playHorizon);
                }
                catch(Exception ex)
                {
                    threadRunning = false; 
                    System.err.println(ex.getMessage());
                    System.err.println("Exception finding move\n" +
                                       "Exiting Background thread");
                }
                
                // The value wraps from 5 to 0, then 1, then back to 2.
                playHorizon = (playHorizon + 1)%6;
                
                if(playHorizon < 0)
                {
                    playHorizon = 1; 
                }
            }
            
            threadRunning = false;
            try
            {
                // Sleeps even when search is off, so the flags are polled every 2000 ms.
                Thread.sleep(2000);            
            }
            catch(Exception ex)
            {}
        } 
    }
}
