/*
 * Drives a real window through its menus, dialogs and mouse, as a user would, checking what the
 * game and the window show afterwards. Each test builds a fresh GUI on the Swing event thread and
 * disposes it afterwards. Items that open a modal dialog are clicked with invokeLater, so the test
 * thread stays free to find the showing dialog and press its buttons. Moves, clock ticks and saves
 * are checked through waitFor, which polls until the condition holds, because they are not done
 * yet when the click returns.
 */
package se063.nortatra;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/**
 * Jobs 1-7: the window, driven through its menus, dialogs and mouse as a user would. Needs a
 * display (xvfb-run).
 */
public class GUITest {

	/**
	 * waitFor gives up after 30 seconds and dialog() after 10, so those failures come first; this
	 * limit catches a test stuck in some other way.
	 */
	@Rule
	public Timeout timeout = Timeout.seconds(60);

	private GUI gui;

	@Before
	public void open() throws Exception {
		// invokeAndWait returns only after the window is built and shown, so gui is set before any
		// test body reads it.
		SwingUtilities.invokeAndWait(() -> {
			gui = new GUI();
			gui.pack();
			gui.setVisible(true);
		});
	}

	@After
	public void close() throws Exception {
		// Each test gets a new window, so a game or dialog left over from one test cannot reach
		// the next.
		SwingUtilities.invokeAndWait(() -> gui.dispose());
	}

	@Test
	public void windowShowsBoardClockSwapStatusAndMenus() throws Exception {
		// isShowing is true only for components in a visible frame, which open made visible.
		assertTrue(gui.board.isShowing() && gui.clock.isShowing() && gui.history.isShowing());
		assertNotNull("piece sheet loaded", gui.board.getPiecePicture(NortatraPiece.BLACK_KING));
		assertEquals("File", gui.getJMenuBar().getMenu(0).getText());
		assertEquals("Game", gui.getJMenuBar().getMenu(1).getText());
		// a view made with a board draws it, and one without takes a click
		onEdt(() -> {
			new BoardView(new NortatraRules().createBoard(NortatraBoard.NAME));
			// A view built without a board is given a press at pixel (10, 10); the test passes as
			// long as the call does not throw.
			new BoardView().mousePressed(10, 10, false);
		});
	}

	@Test
	public void withoutAGameEndGameDoesNothingAndSaveGameSaysSo() throws Exception {
		// With no game, End game must not throw or open a dialog.
		menu("End game");
		// Save Game shows a modal message here, and invokeAndWait would not return until it
		// closed.
		menuLater("Save Game...");
		JOptionPane message = (JOptionPane) find(dialog(), JOptionPane.class);
		assertEquals("No game to save", message.getMessage());
		// Setting the pane's value closes the dialog it sits in.
		onEdt(() -> message.setValue(JOptionPane.OK_OPTION));
		// nor is a file that is not a save loaded
		File file = File.createTempFile("nortatra", ".txt");
		file.deleteOnExit();
		Files.write(file.toPath(), "hello\n".getBytes());
		onEdt(() -> {
			// A fresh dialog with its path field already filled, so pressing OK submits this file,
			// which is not a save.
			gui.lgd = new LoadGameDialog(gui);
			gui.lgd.fileNameField.setText(file.getPath());
		});
		menuLater("Load Game...");
		ok(dialog());
		JOptionPane error = (JOptionPane) find(dialog(), JOptionPane.class);
		assertTrue(String.valueOf(error.getMessage()).startsWith("Could not load file"));
		onEdt(() -> error.setValue(JOptionPane.OK_OPTION));
		// The failed load must leave the window without a game.
		assertNull(gui.game);
	}

	@Test
	public void newGameDialogHandsTheChosenGameToTheWindow() throws Exception {
		Game g = newGame("Human", "AI player", CylindricalBoard.NAME);
		assertTrue(g.getBoard() instanceof CylindricalBoard);
		// 300000 ms is the five minutes that NewGameDialog puts on each clock.
		assertEquals(300000, g.getClock().getTime(ChessPieceColor.BLACK));
		// The board view must show the very board object of the new game, not a copy.
		assertSame(g.getBoard(), gui.board.board);
	}

	@Test
	public void humanMovesByMouseAndTheMachineAnswers() throws Exception {
		Game g = newGame("Human", "AI player", NortatraBoard.NAME);
		menu("Start Clock");
		assertEquals("white can swap", gui.history.whiteSwap.getText());
		// a swap of the two knights, by mouse
		drag("b1", "g1");
		// Two moves: white's swap and the machine's answer as black.
		waitFor(() -> size(g) == 2);
		assertEquals("white can't swap", gui.history.whiteSwap.getText());
		// the clock then counts down for white, the side to move
		long white = g.getClock().getTime(ChessPieceColor.WHITE);
		// A clock reading of white below the one taken after the answer shows that the clock now
		// runs for white.
		waitFor(() -> g.getClock().getActiveColor() == ChessPieceColor.WHITE
				&& g.getClock().getTime(ChessPieceColor.WHITE) < white);
	}

	@Test
	public void endGameThenNewGameLeavesTheWindowResponsive() throws Exception {
		// the machine is to move when the game ends
		newGame("AI player", "Human", NortatraBoard.NAME);
		menu("Start Clock");
		menu("End game");
		Game second = newGame("Human", "Random", NortatraBoard.NAME);
		// a second New Game before the clock is started
		Game third = newGame("Human", "Random", NortatraBoard.NAME);
		menu("Start Clock");
		drag("e2", "e4");
		waitFor(() -> size(third) == 2);
		// (4, 3) is e4: 'e' - 'a' gives 4 and '4' - '1' gives 3.
		assertEquals(NortatraPiece.WHITE_PAWN, third.getBoard().getPieceAt(4, 3));
		// The second game was replaced before its clock started, so it must have no moves.
		assertEquals(0, size(second));
	}

	@Test
	public void saveGameWritesTheSaveFormatThatLoadGameShowsAgain() throws Exception {
		Game g = newGame("Human", "Human", CylindricalBoard.NAME);
		menu("Start Clock");
		drag("e2", "e4");
		// Both players are human, so nothing answers and the history stays at one move.
		waitFor(() -> size(g) == 1);
		File file = File.createTempFile("nortatra", ".txt");
		file.deleteOnExit();
		menuLater("Save Game...");
		JFileChooser chooser = (JFileChooser) find(dialog(), JFileChooser.class);
		onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		// Polled, since the file is written after approveSelection returns.
		waitFor(() -> file.length() > 0);
		String saved = new String(Files.readAllBytes(file.toPath()));
		// The save starts with the board line, then the side to move: black, after white's e2-e4.
		assertTrue(saved.startsWith("Cylinder Board\nblack\n"));
		// The pawn's line: piece, square, previous square, moved flag, last-moved flag.
		assertTrue(saved.contains("\nP\te4\te2\t1\t1\n"));

		Game loaded = loadGame(file);
		assertSame(loaded.getBoard(), gui.board.board);
		assertEquals(g.getBoard().toString(), loaded.getBoard().toString());
		assertEquals(ChessPieceColor.BLACK, loaded.getActiveColor());
		// its clock counts for black and says so
		menu("Start Clock");
		// Below 299000 means at least one second has run off black's five minutes.
		waitFor(() -> loaded.getClock().getTime(ChessPieceColor.BLACK) < 299000);
		java.util.List<String> labels = new java.util.ArrayList<>();
		onEdt(() -> {
			// Every component in the clock panel is cast to JLabel, so this line relies on the
			// panel holding only labels.
			for (Component c : all(gui.clock))
				labels.add(((JLabel) c).getText());
		});
		assertTrue(labels.toString(), labels.contains("black's turn"));
	}

	@Test
	public void theEndOfALoadedGameIsShownInAMessage() throws Exception {
		File file = File.createTempFile("nortatra", ".txt");
		file.deleteOnExit();
		// White has only 300 ms, so once the clock starts white runs out of time almost at once.
		new Game(gui, gui, new Clock(300, 300000), NortatraBoard.NAME).saveGame(file);
		loadGame(file);
		menu("Start Clock");
		JOptionPane message = (JOptionPane) find(dialog(), JOptionPane.class);
		assertEquals("Time over for white - black wins!", message.getMessage());
		onEdt(() -> message.setValue(JOptionPane.OK_OPTION));
	}

	// File > Load Game... with two human players, then OK.
	private Game loadGame(File file) throws Exception {
		// Kept so waitFor can tell the loaded game apart from a game already open.
		Game old = gui.game;
		onEdt(() -> {
			gui.lgd = new LoadGameDialog(gui);
			gui.lgd.fileNameField.setText(file.getPath());
		});
		menuLater("Load Game...");
		ok(dialog());
		waitFor(() -> gui.game != null && gui.game != old);
		return gui.game;
	}

	// File > New Game... with the given choices, then OK.
	private Game newGame(String white, String black, String board) throws Exception {
		Game old = gui.game;
		onEdt(() -> {
			gui.ngd = new NewGameDialog(gui);
			gui.ngd.whitePlayer.setSelectedItem(white);
			gui.ngd.blackPlayer.setSelectedItem(black);
			gui.ngd.boardType.setSelectedItem(board);
		});
		menuLater("New Game...");
		ok(dialog());
		waitFor(() -> gui.game != null && gui.game != old);
		return gui.game;
	}

	/**
	 * The for update calls i.next(), so n counts each move in the history.
	 */
	private static int size(Game g) {
		int n = 0;
		for (java.util.Iterator i = g.getHistory().getMoves(); i.hasNext(); i.next())
			n++;
		return n;
	}

	private void menu(String item) throws Exception {
		onEdt(() -> menuItem(item).doClick());
	}

	// For items that open a modal dialog.
	private void menuLater(String item) {
		SwingUtilities.invokeLater(() -> menuItem(item).doClick());
	}

	/**
	 * Searches the items of each top-level menu in menu-bar order and returns the first whose text
	 * matches.
	 */
	private AbstractButton menuItem(String text) {
		for (int m = 0; m < gui.getJMenuBar().getMenuCount(); m++) {
			JMenu menu = gui.getJMenuBar().getMenu(m);
			for (int i = 0; i < menu.getItemCount(); i++)
				if (menu.getItem(i).getText().equals(text))
					return menu.getItem(i);
		}
		throw new AssertionError("no menu item " + text);
	}

	// Presses on one square of the board and releases on another.
	private void drag(String from, String to) throws Exception {
		// Press, drag, release, in that order; only the drag carries BUTTON1_DOWN_MASK, as a real
		// drag does.
		mouse(MouseEvent.MOUSE_PRESSED, from);
		mouse(MouseEvent.MOUSE_DRAGGED, to);
		mouse(MouseEvent.MOUSE_RELEASED, to);
	}

	private void mouse(int id, String square) throws Exception {
		// Squares are 75 px wide and 37 px is about half of that, so the point is near the
		// square's centre; rank 8 is the top row. For "e2": x = 4 * 75 + 37 = 337, y = (8 - 2) *
		// 75 + 37 = 487.
		int x = (square.charAt(0) - 'a') * 75 + 37;
		int y = (8 - (square.charAt(1) - '0')) * 75 + 37;
		// the board takes a press once it has filled its move map from this turn's legal moves
		waitFor(() -> !gui.board.moveMap.keySet().isEmpty());
		// Dispatched on the event thread, like any real mouse event.
		onEdt(() -> gui.board.dispatchEvent(new MouseEvent(gui.board, id, System.currentTimeMillis(),
				id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.BUTTON1_DOWN_MASK : 0, x, y, 1, false, MouseEvent.BUTTON1)));
	}

	private static void ok(JDialog dialog) throws Exception {
		// Searches the whole component tree of the dialog, since the OK button sits in nested
		// panels.
		for (Component c : all(dialog))
			if (c instanceof AbstractButton && "OK".equals(((AbstractButton) c).getText())) {
				onEdt(() -> ((AbstractButton) c).doClick());
				return;
			}
		fail("no OK button");
	}

	private static JDialog dialog() throws Exception {
		// Polls every 20 ms for up to 10 seconds and returns the first showing JDialog, in
		// Window.getWindows order.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					return (JDialog) w;
			Thread.sleep(20);
		}
		throw new AssertionError("no dialog shown");
	}

	private static Component find(Container c, Class type) {
		for (Component child : all(c))
			if (type.isInstance(child))
				return child;
		throw new AssertionError("no " + type.getSimpleName());
	}

	/**
	 * Depth first, each parent before its children, so find returns the outermost match first.
	 */
	private static java.util.List<Component> all(Container c) {
		java.util.List<Component> list = new java.util.ArrayList<>();
		for (Component child : c.getComponents()) {
			list.add(child);
			if (child instanceof Container)
				list.addAll(all((Container) child));
		}
		return list;
	}

	private static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		// Polls every 20 ms; an exception thrown by the condition ends the wait and fails the
		// test.
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			Thread.sleep(20);
		}
	}
}
