package se063.ai;

/** 
* Checked Exception used by Minimax to signal failure to find a move 
* Contains information about at what depth it stopped 
*/
public class NoMove extends Exception
{
    /**
     * Depth the search had reached when no move was found. MachinePlayer includes it in its error
     * text.
     */
    private int depth; 
   
    
    public NoMove(int depth)
    {
        super();
        this.depth = depth;
    }
    
    public NoMove(int depth, String m)
    {
        super(m);
        this.depth = depth;
    }

    public int getDepth()
    { 
        return depth;
    }
}
