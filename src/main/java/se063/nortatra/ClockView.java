/*
 * Shows both players' remaining times and whose turn it is, black's time above white's, with the
 * side to move in bold. showClock builds fresh labels from a clock's current state, or placeholder
 * zeros when given null, moves the listener registration from the previous clock to the new one,
 * and re-lays out the panel. The clock then drives updates through tick and controlChange, which
 * hand their label changes to the Swing event thread.
 */
package se063.nortatra;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ClockView extends JPanel implements ClockListener {
  private JLabel whiteTime;
  private JLabel blackTime;
  private JLabel whoseTurn;
  private Clock clock;
  private final Font bold = new Font("Dialog", Font.BOLD, 22);
  private final Font normal = new Font("Dialog", Font.PLAIN, 22);

  public ClockView() {
    showClock(null);
  }
  
  public ClockView(Clock clock) {
    showClock(clock);
  }

  public void showClock(Clock clock) {
    if ( clock != null ) {
      clock.addClockListener(this);
      whiteTime = new JLabel( parseTime( clock.getTime(ChessPieceColor.WHITE) ) );
      blackTime = new JLabel( parseTime( clock.getTime(ChessPieceColor.BLACK) ) );
      // Any active color other than WHITE is shown as black's turn.
      if ( clock.getActiveColor() == ChessPieceColor.WHITE ) {
        whiteTime.setFont(bold); blackTime.setFont(normal);
        whoseTurn = new JLabel("white's turn");
      } else {
        blackTime.setFont(bold); whiteTime.setFont(normal);
        whoseTurn = new JLabel("black's turn");
      }
    } else {
      whiteTime = new JLabel(" 00:00");
      blackTime = new JLabel(" 00:00");
      whoseTurn = new JLabel();
      whiteTime.setFont(normal); blackTime.setFont(normal);
    }
    
    // Drops the registration with the previous clock, whose times these labels no longer show.
    if ( this.clock != null ) this.clock.removeClockListener(this);
    this.clock = clock;
    
    // Each call makes new label objects, so the old ones are removed before the new ones are
    // added, and revalidate recomputes the layout.
    removeAll();
    setBorder(BorderFactory.createEmptyBorder(6,6,6,6));
   
    this.setLayout(
          new BoxLayout(this, BoxLayout.Y_AXIS));
    this.add(blackTime);
    this.add(whiteTime);
    this.add(whoseTurn);
    revalidate();
  }
  
  /**
   * Converts milliseconds to H:MM:SS, or MM:SS under an hour, dropping leftover milliseconds;
   * negatives show as 00:00. Example: 3,725,000 gives hours 1, remainder 125,000, minutes 2,
   * seconds 5, so 1:02:05; 65,500 gives 01:05.
   */
  protected String parseTime( long time ) {
    if ( time < 0 ) {
      return "00:00";
    }
    
    int hours = (int)(time / (60 * 60 * 1000));
    long remainder = time - hours*60*60*1000;
    int minutes = (int)(remainder / (60 * 1000));
    remainder -= minutes*60*1000;
    int seconds = (int)(remainder / 1000);

    String h = hours+"";
    String m = 
      minutes >= 10 ? minutes+"" : "0"+minutes;
    String s = 
      seconds >= 10 ? seconds+"" : "0"+seconds;
    
    if ( hours != 0 ) {
      return ( h + ":" + m + ":" + s );
    } else {
      return ( m + ":" + s );
    }
  }
  
  // ClockListener interface, called on the clock's thread: the labels change on the event thread.
  public void tick( final PieceColor color, final long time ) {
    SwingUtilities.invokeLater(() -> {
      if ( color == ChessPieceColor.WHITE ) {
        whiteTime.setText( parseTime(time) );
      } else {
        blackTime.setText( parseTime(time) );
      }
    });
  }
  
  public void timeUp( PieceColor color ) { }
  
  /**
   * Reads both times from the clock field as it stands when the queued update runs, then moves the
   * bold font to the side now in control.
   */
  public void controlChange( final PieceColor color ) {
    SwingUtilities.invokeLater(() -> {
      whiteTime.setText( parseTime( clock.getTime(ChessPieceColor.WHITE) ) );
      blackTime.setText( parseTime( clock.getTime(ChessPieceColor.BLACK) ) );

      if ( color == ChessPieceColor.WHITE ) {
        whiteTime.setFont(bold); blackTime.setFont(normal);
      } else {
        whiteTime.setFont(normal); blackTime.setFont(bold);
      }
      whoseTurn.setText( color + "'s turn" );
    });
  }
}
