/*
 * Holds a pair of integer coordinates with value equality, hashing and an ordering, plus helpers
 * that wrap x into a given width.
 */
package se063.nortatra;

public class BoardLocation implements Comparable
{
    /**
     * Sentinel for an unused square; NortatraBoard mostly compares against this exact instance, so
     * a separately built (-1,-1) is not treated alike.
     */
    public static final BoardLocation EMPTY_LOCATION = new BoardLocation(-1,-1);
    
    private int x;
    private int y;
    
    public BoardLocation(int x, int y)
    {
        this.x = x;
        this.y = y;
    }
    
    public int getX()
    {
        return x;
    }
    
    public int getY()
    {
        return y;
    }
    
    public boolean equals(Object o)
    {
        if(o == null || !(o instanceof BoardLocation))
            return false;
        
        return equals( (BoardLocation)o );
    }
    
    public boolean equals(BoardLocation otherloc)
    {
        if( otherloc != null && otherloc.x == x && otherloc.y == y)
            return true;
        else
            return false;
    }
    
    public int hashCode()
    {
        return 191119*x  + 1305797*y;
    }
    
    public int compareTo(Object o)
        throws ClassCastException
    {
        if(!(o instanceof BoardLocation))
            throw new ClassCastException("Can't compare to "+o.getClass().getName());
        
        BoardLocation loc = (BoardLocation) o;
        if(loc.x != x)
        {
            // Orders by descending x, then descending y: comparing (2,5) to (4,0) gives 4-2 = 2,
            // so (2,5) sorts after.
            return loc.x - x;
        }
        
        return loc.y - y;
    }
    /**
     * Wraps only x into 0 to size-1 and leaves y alone; with size 8, x = 9 becomes 1 and x = -3
     * becomes 5.
     */
    public static BoardLocation convertTo(BoardLocation loc, int size)
    {
        int x = loc.x;
        int y = loc.y;
        if(x > size-1)
            x = x%size;
        else if(x<0)
        {
            while(x<0)
                x+=size;
        }
        return new BoardLocation(x,y);
    }
    
    public static BoardLocation convertTo(int x, int y, int size)
    {
        if(x > size-1)
            x = x%size;
        else if(x<0)
        {
            while(x<0)
                x+=size;
        }
        return new BoardLocation(x,y);
    }
    
    public String toString()
    {
        return "("+x+","+y+")";
    }
}
