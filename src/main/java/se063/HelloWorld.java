package se063;

/**
* Hello World program<br>
*<br>
*/
public class HelloWorld
{
    /**
    * Hello World program<br>
     * @param argv unused common program argument array<br>
    */
    public static void main(String argv[])
    {
        HelloWorld mw;
        mw = new HelloWorld();
        System.out.println("message is: " + mw.getMessage());
    }
    /**
     * normal initializer<br>
     */
    public HelloWorld()
    {
        // HelloWorldTest expects exactly this text, so changing it breaks testGetMessage.
        mMessage = "hello world";
    }
    /**
     * get the message<br>
     * @return the message<br>
     */
    public String getMessage()
    {
        return mMessage;
    }

    
    // members 
    /**
     * the message<br>
     */
    String mMessage;
}
