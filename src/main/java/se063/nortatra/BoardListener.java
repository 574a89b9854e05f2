/*
 * Callback a board invokes, with no arguments, after its pieces change.
 */
package se063.nortatra;

public interface BoardListener
{
    void updateBoard();
}
