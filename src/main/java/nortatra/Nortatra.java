package nortatra;

import se063.nortatra.GUI;

/**
* just loads the compiled GUI class<br>
*<br>
*/
public class Nortatra
{
    /**
    * just loads the compiled GUI class<br>
     * @param args unused common argv<br>
    */
    public static void main(String[] args)
    {
        // Passes the arguments through unchanged; all behavior lives in se063.nortatra.GUI.
        GUI.main(args);
    }
}
