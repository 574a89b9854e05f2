package nortatra;

/* 
 * Wrapper for se063.ai.MachinePlayer.  
 */
public class MachinePlayer extends se063.ai.MachinePlayer 
{
    /**
     * constructor<br>
     * @param playAsWhite copy from se063.ai.MachinePlayer<br>
     * @param level copy from se063.ai.MachinePlayer<br>
     * @param isCylinderBoard copy from se063.ai.MachinePlayer<br>
    */
    public MachinePlayer(boolean playAsWhite, int level, boolean isCylinderBoard)
    {
        // Adds no behavior; it makes the se063 engine reachable under the nortatra package.
        super(playAsWhite, level, isCylinderBoard);
    }
    /**
     * constructor<br>
     * @param playAsWhite copy from se063.ai.MachinePlayer<br>
     * @param level copy from se063.ai.MachinePlayer<br>
     * @param state copy from se063.ai.MachinePlayer<br>
     * @param isCylinderBoard copy from se063.ai.MachinePlayer<br>
    */
    public MachinePlayer(boolean playAsWhite, int level, String state,
                         boolean isCylinderBoard)
    {
        // The state string is handed on as is to the se063 engine constructor.
        super(playAsWhite,level,state,isCylinderBoard);
    }
}
