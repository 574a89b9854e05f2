package se063;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
* Test class for HelloWorld class..<br>
*<br>
*/
public class HelloWorldTest extends TestCase
{
    /**
     * initialize test environment<br>
    */
    public void setUp()
    {
        // JUnit calls setUp before each test method, so every test gets a fresh instance.
        mWorld = new HelloWorld();
    }
    /**
     * tests getMessage<br>
     */
    public void testGetMessage()
    {
        String msg = mWorld.getMessage();

        Assert.assertEquals("return value", "hello world", msg);
    }

    
    // members  
    /**
     * HelloWorld under test<br>
     */
    private HelloWorld mWorld;
}
