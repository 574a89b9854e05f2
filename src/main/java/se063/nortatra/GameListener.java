/*
 * Callback a Game uses to report how it ended as text.
 */
package se063.nortatra;

public interface GameListener
{
    public void gameOver (String s);
}
