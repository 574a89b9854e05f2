package se063.ai;

import se063.nortatra.Move;

/**
 * A move with the score the search gave it. Ordered by score, lowest first.
 */
public class ScoredMove implements Comparable
{
    private Move move;
    private int score;
    
    public ScoredMove(Move move, int score)
    {
        this.move = move;
        this.score = score;
    }
    
    public Move getMove()
    {
        return move;
    }
    
    public int getScore()
    {
        return score;
    }
    
    public void setScore(int score)
    {
        this.score = score;
    }
    
    public int compareTo(Object o)
    {
        return Integer.compare(score, ((ScoredMove) o).score);
    }
}
