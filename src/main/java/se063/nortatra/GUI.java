/*
 * Frame that shows a game's board, clock and history and also plays as the human Player. Menu
 * commands run on the Swing event thread; setupNewGame swaps in a game and points each view at it.
 * Start Clock runs the game on a new thread, which calls getMove and naps until a mouse gesture
 * stores a move or the interrupt flag is raised. The volatile fields game, move, interrupt and
 * running are the state these two threads share.
 */
package se063.nortatra;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/** 
 * This class creates a view for a nortatra game.  It also acts
 * as a Player, taking moves from the mouse.
 */
public class GUI extends JFrame
implements ActionListener, Player, MouseListener, MouseMotionListener,
                              GameListener {
  HistoryView history;
  BoardView board;
  ClockView clock;
  volatile Game game;
  NewGameDialog ngd;
  LoadGameDialog lgd;
  List legalMoves;
  /**
   * Set by the mouse handlers on the event thread and taken, then cleared, by getMove on the game
   * thread; while non-null it blocks further presses and releases.
   */
  volatile Move move;
  /**
   * Raised by setupNewGame and endGame so a waiting getMove returns null; cleared by startGame or
   * by getMove when it gives up.
   */
  volatile boolean interrupt;
  /**
   * Gates the mouse handlers and keeps startGame from starting a second game thread.
   */
  volatile boolean running;
  List emptyList = new ArrayList();

  /**
   * These labels are also the items' action commands; actionPerformed compares them with ==, so
   * menu items must be built from these same constants.
   */
  protected static final String M_FILE = "File";
  protected static final String M_GAME = "Game";
  protected static final String M_NEW = "New Game...";
  protected static final String M_LOAD = "Load Game...";
  protected static final String M_SAVE = "Save Game...";
  protected static final String M_START = "Start Clock";
  protected static final String M_END = "End game";
  protected static final String M_PAUSE = "Pause Game";
  protected static final String M_UNPAUSE = "Resume Game";
  protected static final String M_UNDO = "Undo Last Move";
  protected static final String M_REDO = "Redo Last Move";

  public GUI() {
    super();
    setTitle("Nortatra");
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    history = new HistoryView();
    clock = new ClockView();
    board = new BoardView();
    board.addMouseListener(this);
    board.addMouseMotionListener(this);
    // The frame listens too, so presses outside the board still reach board.mousePressed, with the
    // last argument false.
    this.addMouseListener(this);
    setupPanels();
    setupMenus();
  }

  protected void setupPanels() {
    Container c = getContentPane();
    ((JPanel)c).setBorder(BorderFactory.createEmptyBorder(0,8,8,8));
    c.setLayout(new BorderLayout());
    c.add(board, BorderLayout.CENTER);

    JPanel p = new JPanel();
    p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
    p.add(Box.createVerticalGlue());
    p.add(clock);
    p.add(Box.createVerticalGlue());
    p.add(history);
    p.add(Box.createVerticalGlue());

    c.add(p, BorderLayout.EAST);
  }

  protected void setupMenus() {
    JMenuBar bar = new JMenuBar();
    JMenu menu = new JMenu(M_FILE);
    addMenuItem(menu, new JMenuItem(M_NEW) );
    addMenuItem(menu, new JMenuItem(M_SAVE) );
    addMenuItem(menu, new JMenuItem(M_LOAD) );
    bar.add(menu);

    menu = new JMenu(M_GAME);
    addMenuItem(menu, new JMenuItem(M_START) );
    addMenuItem(menu, new JMenuItem(M_END) );
    bar.add(menu);

    setJMenuBar(bar);
  }

  protected void addMenuItem(JMenu menu, JMenuItem item) {
    menu.add(item);
    item.addActionListener(this);
  }

  public static void main(String[] args) {
    GUI w = new GUI();
    w.pack();
    w.show();
    w.setLocation(50,50);
  }

  public void actionPerformed(ActionEvent ae) {
    String command = ae.getActionCommand();
    if ( command == M_NEW ) {
      newGame();
    } else if ( command == M_LOAD ) {
      loadGame();
    } else if ( command == M_SAVE ) {
      saveGame();
    } else if ( command == M_START ) {
      startGame();
    } else if ( command == M_END ) {
      endGame();
    }
  }

  /**
   * The game is read once showDialog returns; a null result leaves the current game untouched,
   * since setupNewGame returns at once.
   */
  protected void newGame() {
    if ( ngd == null ) {
      ngd = new NewGameDialog(this);
    }
    ngd.showDialog();
    setupNewGame( ngd.getGame() );
    this.pack();
  }

  protected void loadGame() {
    if ( lgd == null ) {
      lgd = new LoadGameDialog(this);
    }
    lgd.showDialog();
    setupNewGame( lgd.getGame() );
    this.pack(); 	
  }

  /**
   * The old game is marked over and detached before the interrupt, so its waiting getMove returns
   * null. running is cleared, so the new game waits for Start Clock.
   */
  protected void setupNewGame(Game g) {
    if ( g == null ) return;

    // Kill existing game:
    if ( game != null ) { 
      game.setGameOver(); 
      game.removeListener(this);
    }
    // Kill player Threads: a getMove still waiting returns null. Start Clock clears the flag.
    interrupt = true;
    game = g;
    game.addListener(this);
   
    board.showBoard( game.getBoard() );
    clock.showClock( game.getClock() );
    history.showHistory( game );
    running = false;
    board.setLegalMoves(new ArrayList());
  }

  protected void saveGame() {
    if ( game == null ) {
      JOptionPane.showMessageDialog(this, "No game to save");
      return;
    }
    JFileChooser jfc = new JFileChooser();
    // Cancelling the chooser saves nothing; an IOException is reported in a dialog rather than
    // thrown.
    int value = jfc.showSaveDialog(this);
    if ( value == JFileChooser.APPROVE_OPTION ) {
      File file = jfc.getSelectedFile();
      try {
        game.saveGame(file);
      } catch (IOException e) {
        JOptionPane.showMessageDialog(this,
           "Could not save file: " + e.getMessage());
      }
    }
  }

  /**
   * interrupt is cleared before the thread starts, so the first getMove waits for input instead of
   * returning null at once.
   */
  protected void startGame() {
    if ( game == null || running ) return;
    running = true;
    interrupt = false;
    new Thread(game).start();
    repaint();
  }

  /**
   * Does nothing without a current game. A getMove still waiting returns null once it sees
   * interrupt.
   */
  protected void endGame()  {
    if ( game == null ) return;
    running = false;

    // Kill player Threads:
    game.setGameOver(); 
    interrupt = true;
    game.removeListener(this);
    // With game cleared, Start Clock does nothing and Save reports there is no game until another
    // is set up.
    game = null;
  }

/**
 * The GUI is only given legal moves to consider, and is expected to
 * return one of them.  The human player can also pass along an interrupt
 * message, and if so is expected to return null after one has been received.
 */
  public Move getMove(Move lastMove, List legalMoves, 
                         long clock, long opponentClock) {
    this.legalMoves = legalMoves;
    board.setLegalMoves( legalMoves );
    // Waits for input, checking interrupt before each nap; an interrupt clears itself and the
    // board's highlights and yields null.
    while ( move == null ) {
      if ( interrupt ) {
        interrupt = false;
        board.setLegalMoves(emptyList);
        return null;
      }
      Clock.nap();
    }
    // Uses List.contains, so a move counts as legal when equal to one in the list; an illegal one
    // is logged, discarded and waited out again.
    while ( !legalMoves.contains(move) ) {
      System.err.println("Illegal move: "+move);
      move = null;
      while ( move == null ) { 
        if ( interrupt ) {
          interrupt = false;
          return null;
        }
        Clock.nap();
      }
    }

    Move nextMove = move;
    move = null;
    this.legalMoves = null;
    board.setLegalMoves(emptyList);
    return nextMove;
  }
  
  // Player interface:
  public String getNextMove(String args) { return null; }
  public String makeNextMove(String args) { return null; }

  public void mousePressed(MouseEvent me) {
    // Records only while running and with no move pending; whatever board.mousePressed returns is
    // stored, and a null keeps the handlers listening.
    if ( move == null && running ) {
      move = board.mousePressed( me.getX(), me.getY(), 
                          me.getComponent() == board );
    }
  }

  public void mouseDragged(MouseEvent me) {
    if ( running ) {
      board.mouseDragged( me.getX(), me.getY(), 
                          me.getComponent() == board );
    }
  }

  public void mouseReleased(MouseEvent me) {
    if ( move == null && running ) {
      move = board.mouseReleased( me.getX(), me.getY(), 
                          me.getComponent() == board );
    }
  }

  public void mouseClicked(MouseEvent me) {}
  public void mouseEntered(MouseEvent me) {}
  public void mouseExited(MouseEvent me) {}
  public void mouseMoved(MouseEvent me) {}

  /**
   * Stops mouse input, detaches from the finished game and shows the given reason.
   */
  public void gameOver( String reason ) {
    running = false;
    // Clearing game keeps Start Clock from restarting a finished game.
    game.removeListener(this);
    game = null;
    JOptionPane.showMessageDialog(this, reason);
  }

}
