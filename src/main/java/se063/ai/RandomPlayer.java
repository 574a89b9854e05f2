/*
 * Answers each move request with a legal move drawn uniformly at random from the list given,
 * ignoring the position, the opponent's move and both clocks.
 */
package se063.ai;

import java.util.List;
import java.util.Random;

import se063.nortatra.GameState;
import se063.nortatra.Move;
import se063.nortatra.Player;

/**
 * AI Player that selects a random legal move
 */
public class RandomPlayer implements Player
{
    private Random pseudoRandomGenerator = new Random();

    public Move getMove(Move opponentsMove, List legalMoves,
                        long timeLeft, long opponentsTimeLeft)
    {
        if (legalMoves.isEmpty())
            throw new RuntimeException("Empty list of moves");

        // nextInt gives an index from 0 to size - 1, so any entry can be drawn.
        int randomNumber = pseudoRandomGenerator.nextInt(legalMoves.size());

        return (Move) legalMoves.get(randomNumber);
    }

    public Move getMove(GameState position, List legalMoves, long
                        timeLeft, long opponentsTimeLeft)
    {
        if (legalMoves.isEmpty())
            throw new RuntimeException("Empty list of moves");

        int randomNumber = pseudoRandomGenerator.nextInt(legalMoves.size());

        return (Move) legalMoves.get(randomNumber);
    }

    /**
     * Both lookahead queries answer with an empty string.
     */
    public String getNextMove(String m)
    {
        return "";
    }
    public String makeNextMove(String m)
    {
        return "";
    }
}
