/*
 * A node of the engine's game tree: it holds one position, the legal moves from it each scored by
 * the static evaluator one ply ahead, and a cache of the child nodes those moves lead to.
 * generateChildMoves builds the scored list on first use, alphaBetaSearch walks it and recurses
 * through child, and each search writes back the node's score, best move and the depth it searched
 * to. A later search asking for no greater horizon then returns the stored score instead of
 * searching again. Every node of a tree carries the same playerColor, so all scores favour that
 * one side.
 */
package se063.ai;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import se063.nortatra.NortatraRules;
import se063.nortatra.Board;
import se063.nortatra.BoardLocation;
import se063.nortatra.ChessPieceColor;
import se063.nortatra.GameState;
import se063.nortatra.Move;
import se063.nortatra.Piece;
import se063.nortatra.PieceColor;
import se063.nortatra.Rules;

public class Node 
{
    
    /**
     * One rules object is shared by all nodes to list legal moves.
     */
    private static final Rules rules = new NortatraRules();
    
    public static final int UNSCORED = -1;
    
    /**
     * The side the scores favour; child copies it unchanged, so it is the same across the whole
     * tree and is not the side to move.
     */
    private PieceColor playerColor;
    private GameState gameState;  
    /**
     * Static score until searched, then the value alphaBetaSearch last returned, which after a
     * cutoff is the bound rather than the exact value.
     */
    private int score;
    /**
     * Null until generateChildMoves first runs; the search overwrites the entries' scores, and the
     * max branch reverses the list in place.
     */
    private List scoredMoves;
    private ScoredMove bestMove;
    private boolean isMax;
    /**
     * -1 means neither evaluated nor searched, 0 means statically evaluated only, and higher
     * values are the horizon of the last search from here.
     */
    private int maxDepth; 
    /**
     * Children keyed by move, so playing the same move again reuses the subtree with its stored
     * scores and depths.
     */
    private Map childrenNodes;
    
    
    /**
     * Called from the constructor, child and alphaBetaSearch, so a node built without a colour
     * fails at once.
     */
    private void checkRep()
    {
        if(playerColor == null)
        {
            throw new RuntimeException("Node checkRep: playerColor == null");
        }
    }
    
    public static Node newNode(PieceColor color, 
                               GameState g)
    {
        return (new Node(color, g));
    }
    
    private Node(PieceColor playerColor, GameState g)
    {
        this.playerColor = playerColor;
        this.gameState = g;
        this.score = 0;
        this.bestMove = null;
        this.maxDepth = -1; 
         
        childrenNodes = new HashMap();
        checkRep();
    }
    
    
    /**
     * @return the GameState at this Node
     */
    public GameState gameState()
    {
        return this.gameState;
    }
    
    
    /**
     * @return whether or not this Node has been searched. 
     */
    public boolean isLeaf()
    {
        // True before generateChildMoves runs and also when the list is empty; both end the
        // recursion in alphaBetaSearch.
        return ((scoredMoves == null) || (scoredMoves.isEmpty())); 
    }
    
    /**
     * @return the best move found so far, or null if the node has not been searched
     */
    public ScoredMove bestMove()
    {
        return bestMove;
    }
    
    
    /**
     * @return The maximum depth below this node that we have searched
     */
    public int maxDepth() 
    {
        return maxDepth; 
    }
    
    
    
    /**
     * Applies a static evaluator to the GameState at this node
     */
    public int evaluate()
    {
        // The static score is computed only for a node never scored before; after that, including
        // after a search, the stored score is returned and maxDepth is left as is.
        if(maxDepth == -1)
        {
            maxDepth = 0;
            score = StaticEvaluator.evaluate(gameState.getBoard(), playerColor);
        }
        
        return score;
    } 
    

    /**
     * Returns the cached child for m, or plays m on gameState.copy() rather than on this node's
     * own state and caches the new node.
     */
    public Node child(Move m)
    {
        checkRep();
        Node child = (Node) childrenNodes.get(m); 
        
        if(child != null)
        {
            return child;
        }
           
        GameState gs2 = this.gameState.copy();
        gs2.doMove(m);
        child = new Node(this.playerColor, gs2);
        childrenNodes.put(m, child); 
 
        return child;
    }
    
    
    /** 
     * Move Ordering is important
     * 
     * @Return: The value of this node
     */
    public int alphaBetaSearch(int playHorizon, int alpha, int beta, 
                               boolean isMax)
    {
        checkRep();
        // Scores the one-ply moves on the first visit and only re-sorts them on later ones, since
        // earlier searches rewrote their scores.
        generateChildMoves(); 
        
        //Use static evaluator to set our score and mark as deep enough 
        if(maxDepth == -1 && !isLeaf())
        {
            ScoredMove tmp; 
           
            // On a first visit the sorted one-ply list gives a depth-1 answer at once: the last
            // entry in sort order for the max side, the first for the min side.
            if(isMax)
            {
                tmp = (ScoredMove) 
                        scoredMoves.get(scoredMoves.size() - 1); 
            }
            else // isMin 
            {
                tmp = (ScoredMove) 
                        scoredMoves.get(0); 
            }
           
            this.score = tmp.getScore(); 
            bestMove = tmp; 
            maxDepth = 1;
        }

        // Stops at a leaf, at horizon 0, or when this node was already searched at least as deep
        // as asked; a horizon of -1 skips only that last test. Example: maxDepth 3 and horizon 2
        // return the stored score with no recursion.
        if((isLeaf()) || 
           (playHorizon == 0) ||
           ((playHorizon != -1) &&
            (playHorizon <= this.maxDepth))) 
        {
            return evaluate(); 
        }
        
        
        // Shadows the field and stays null when no move beats the starting bound, in which case
        // the field is set to null too.
        ScoredMove bestMove = null;
        int v; 

        //Alpha-beta algorithm
        if(isMax) 
        {
            // The max side starts from alpha and raises it; each child receives the running v as
            // its alpha, narrowing its window.
            v = alpha;
            // Reversed in place so the max side tries moves from the other end of the sort order
            // first; the next generateChildMoves call sorts the list again.
            Collections.reverse(scoredMoves);
            
            for(Iterator i = scoredMoves.iterator();
                i.hasNext();)
            {
                ScoredMove m = (ScoredMove) i.next();
                Move tmpMove = m.getMove();
                int tmpValue;
                
                // At horizon 1 a move's stored score already is the value after that move, so no
                // child node is built.
                if(playHorizon < 2)
                {
                    tmpValue = m.getScore();
                }
                else 
                {
                    tmpValue = child(tmpMove).alphaBetaSearch(playHorizon - 1, 
                                                              v, 
                                                              beta,
                                                              !isMax);
                }
                
                // The backed-up value replaces the move's score, so the next sort orders moves by
                // the deeper result.
                m.setScore(tmpValue); 

                if(tmpValue > v)
                {
                    v = tmpValue; 
                    bestMove = m;
                }
           
                // Beta cutoff: the remaining moves are skipped and beta, not v, is stored, along
                // with the horizon as the depth searched.
                if (v >= beta)
                {
                    this.score = beta;
                    this.bestMove = bestMove;
                    this.maxDepth = playHorizon;
                    return this.score; 
                }
            }
            
            this.score = v;
            this.bestMove = bestMove;
            this.maxDepth = playHorizon;
            return this.score;
        }
        else //is Min
        {
            // The min side starts from beta and lowers it; each child receives the running v as
            // its beta.
            v = beta;
            
            for(Iterator i = scoredMoves.iterator();
                i.hasNext();)
            {
                ScoredMove m = (ScoredMove) i.next();
                Move tmpMove = m.getMove();
                int tmpValue;
                
                if(playHorizon < 2)
                {
                    tmpValue = m.getScore();
                }
                else
                {
                    tmpValue = child(tmpMove).alphaBetaSearch(playHorizon - 1, 
                                                              alpha, 
                                                              v,
                                                              !isMax);
                }
                
                m.setScore(tmpValue); 
                
                if(tmpValue < v)
                {
                    v = tmpValue;
                    bestMove = m;
                }
                
                // Alpha cutoff, mirroring the max side: alpha is stored as the score.
                if (v <= alpha)
                {
                    this.score = alpha;
                    this.maxDepth = playHorizon;
                    this.bestMove = bestMove;
                    return this.score; 
                }
            }
            
            this.score = v;
            this.bestMove = bestMove;
            this.maxDepth = playHorizon;
            return this.score; 
        }
    }
    
 
    /**
     * @return A list of one ply moves sorted by the evaluation after that move
     */
    private List scoreAndSort(List moves)
    {
        List scoredMoves = new ArrayList();
        
        // One board copy serves every move: each is played, scored and undone in turn.
        Board board = gameState.getBoard().copy(); 

        Piece pAtEndPos;
       
        for(Iterator i = moves.iterator(); i.hasNext(); )
        {
            Move m = (Move) i.next();
            // Read before the move, since the promotion case below must restore the piece that
            // stood on the target square.
            pAtEndPos = board.getPieceAt(m.getFirstEndPos());
            
            board.movePiece(m);
            
            int moveValue = StaticEvaluator.evaluate(board, playerColor);
            
            board.undoMove(m);
            
            //Put back the piece captured by a pawn promotion after undoing it
            if((m.isSpecialMove()) && 
                (m.getFirstPiece().getName().equals("pawn")) &&
                (m.getSecondPiece().getName().equals("queen")) && 
                (m.getSecondStartPos().equals(BoardLocation.EMPTY_LOCATION)) && 
                ((m.getFirstEndPos().getY() == 0)||
                 (m.getFirstEndPos().getY() == 7)) &&
                (m.getFirstEndPos().equals(m.getSecondEndPos())) &&
                (null != pAtEndPos))
            { 
                board.addPiece(pAtEndPos, 
                                m.getFirstEndPos().getX(),  
                                m.getFirstEndPos().getY()); 
            }
            
            //With 10 or more moves, leave out swaps scoring 50 or less
            if(!(moves.size() >= 10 && 
                    (m.isSwapMove() && moveValue <= 50)))
            {
                // Example: among 12 moves a swap scoring 50 is dropped and one scoring 51 is kept;
                // with 9 moves every swap is kept.
                scoredMoves.add(new ScoredMove(m, moveValue));
            }
        }

        // Sorted by ScoredMove's natural order, which alphaBetaSearch relies on when it takes the
        // first or last entry.
        Collections.sort(scoredMoves); 
        
        return scoredMoves; 
    }
    
    /**
     * Fills in the list scoredMoves with the legal moves from this node 
     * sorted by the evaluator function
     */
    public void generateChildMoves()
    {
        if(scoredMoves == null)
        {
            // Moves are generated once per node, for the side to move in this position, whatever
            // colour the node scores for.
            ChessPieceColor nextSide = (gameState.whiteNext() ? 
                                        ChessPieceColor.WHITE : 
                                        ChessPieceColor.BLACK);
            
            List moves = rules.getLegalMoves(nextSide, 
                                             this.gameState);
        
            scoredMoves = scoreAndSort(moves);
        }
        else
        {
            // Later calls only re-sort, picking up the scores the search wrote back.
            Collections.sort(scoredMoves);
        }
    }
    
    /**
     * Returns the node's own list, which is null until generateChildMoves has run.
     */
    public List scoredMoves()
    {
        return scoredMoves; 
    }
    
}
