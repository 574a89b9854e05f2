package nortatra;

/**
* just loads the compiled TextUI class<br>
*<br>
*/
public class TextUI 
{
	/**
	* just loads the compiled TextUI class<br>
	* @param args unused common argv<br>
	*/
    public static void main(String[] args) 
    {
    	// Fully qualified because this class has the same simple name, TextUI.
    	se063.nortatra.TextUI.main(args);
    }
}
