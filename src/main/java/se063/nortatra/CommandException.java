/*
 * Unchecked exception with an optional message, adding nothing to RuntimeException.
 */
package se063.nortatra;

class CommandException extends RuntimeException {

  public CommandException() { super(); }
  
  public CommandException(String s) { super(s); }
}
