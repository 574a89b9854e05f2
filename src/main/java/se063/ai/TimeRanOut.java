package se063.ai;

/**
 * Checked exception signalling that a search ran out of time.
 * */
public class TimeRanOut extends Exception
{

    /**
     * Declared by Minimax.bestMove. MachinePlayer rethrows it as a RuntimeException.
     */
    public TimeRanOut()
    {
        super();
    }
    
    public TimeRanOut(String message)
    {
        super(message);
    }
}
