package se063.ai;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import se063.nortatra.Board;
import se063.nortatra.Move;
import se063.nortatra.Player;
import se063.util.Parser;

/**
 * Adapts the string-based MachinePlayer engine to the Move-based Player interface.
 */
public class ComputerPlayer implements Player
{
    private MachinePlayer machine;

    private int swapCount = 0;

    /**
     * The opponent's move that getMove last had the engine answer, and the answer.
     */
    private String answered;
    private String answer;

    
    public ComputerPlayer(boolean isWhite, int level, boolean isCylinderBoard)
    {
        machine = new MachinePlayer(isWhite, level, isCylinderBoard);
    }
    
    /** 
    * Reads the whole file and uses it as the initial game state. 
    */
    public ComputerPlayer(boolean isWhite, int level, File f,  
                          boolean isCylinderBoard)
                            throws IOException
    {
        BufferedReader in = new BufferedReader(new FileReader(f));
        String buf = "";
        String line = null;
        
        while((line = in.readLine()) != null)
        {
            // The board line is left out: isCylinderBoard already tells the engine its board.
            if(!line.trim().equals("Cylinder Board"))
            {
                buf += (line + "\n");
            }
        }
        in.close();
        
        machine = new MachinePlayer(isWhite, level, buf, isCylinderBoard);
    }

    public synchronized Move getMove(Move m, List legalMoves, 
                                     long timeLeft, long opponentsTimeLeft)
    {
        // A copy, so applying the opponent's move here leaves the engine's own board untouched.
        // The reply is parsed against this post-move board.
        Board b = machine.gameState().getBoard().copy();
        
        if(m != null)
        {
            b.movePiece(m);
        }

        // The engine takes clock values as int, so the long times are narrowed here.
        String newMove = machine.
                            makeMove(Parser.move2String(m), 
                                     (int)timeLeft, 
                                     (int)opponentsTimeLeft);
        answered = Parser.move2String(m);
        answer = newMove;

        return Parser.string2Move(newMove, b);
    }

    /**
     * When the engine throws NoMove, this returns a message string in place of a move. Asked
     * while or after getMove has the engine answer s, it waits for and gives that answer, since
     * the engine has moved on from the position before it.
     */
    public synchronized String getNextMove(String s)
    {
        if(s.equals(answered))
        {
            return answer;
        }
        try
        {
            return Parser.move2String(machine.getNextMove(s));
        }
        catch (NoMove ex)
        {
            return "No moves avaiable";
        }
    }

    /**
     * Unlike getNextMove, this also commits the chosen move to the engine's state.
     */
    public String makeNextMove(String s)
    {
        try
        {
            return Parser.move2String(machine.makeNextMove(s));
        }
        catch (NoMove ex)
        {
            return "No moves available";
        }
    }


}
