/*
 * Builds a Swing form with a white player choice, a black player choice and a board choice, shows
 * it in an OK/Cancel dialog, and on OK turns the selections into Player objects and a new Game.
 * Callers call showDialog and then getGame. The form is built once in the constructor and reused
 * on every call.
 */
package se063.nortatra;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import se063.ai.ComputerPlayer;
import se063.ai.RandomPlayer;

/**
 * File > New Game...: asks for the white and black player and the board, and builds the game.
 */
class NewGameDialog {

	/**
	 * The boxes hold the very String objects of players and boards, which lets string2Player match
	 * selections with ==.
	 */
	JComboBox whitePlayer, blackPlayer, boardType;
	JPanel panel = new JPanel();
	
	GUI gui;
	Game game;
	
	/**
	 * The same choices, in the same order, as LoadGameDialog.
	 */
	static String[] players = LoadGameDialog.players;
	static String[] boards = new String[] { NortatraBoard.NAME, CylindricalBoard.NAME };
	
	public NewGameDialog(GUI gui) {
		super();
		whitePlayer = new JComboBox(players);
		blackPlayer = new JComboBox(players);
		boardType = new JComboBox(boards);
		this.gui = gui;
		setupPanel();
	}

	protected void setupPanel() {
		JPanel whiteBlack = new JPanel();
		JPanel boardPanel = new JPanel();
		
		whiteBlack.setLayout(new BoxLayout(whiteBlack, BoxLayout.X_AXIS));
		whiteBlack.add(new JLabel("White player:"));
		whiteBlack.add(whitePlayer);
		whiteBlack.add(new JLabel("Black player:"));
		whiteBlack.add(blackPlayer);
		
		boardPanel.setLayout(new BoxLayout(boardPanel, BoxLayout.X_AXIS));
		boardPanel.add(new JLabel("Board:"));
		boardPanel.add(boardType);
		
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(whiteBlack);
		panel.add(boardPanel);
	}
	
	public void showDialog() {
		// Cleared first so that a cancelled dialog leaves getGame returning null rather than an
		// earlier game.
		game = null;
		if (JOptionPane.showConfirmDialog(gui, panel, "New Game", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
			String board = (String)boardType.getSelectedItem();
			boolean isCylindrical = board.equals(CylindricalBoard.NAME);
			Player w = string2Player(true, (String)whitePlayer.getSelectedItem(), isCylindrical);
			Player b = string2Player(false, (String)blackPlayer.getSelectedItem(), isCylindrical);
			// Five minutes on each clock.
			game = new Game(w, b, new Clock(300000, 300000), board);
		}
	}

	// Maps a combo box selection to a Player
	protected Player string2Player(boolean white, String player, boolean isCylindrical) {
		// Identity comparison against the shared array entries; the first choice returns the GUI
		// itself as the player, and a string not in the array throws.
		if(player == players[0]) 
			return gui;
		else if(player == players[1]) 
			return new RandomPlayer();
		else if(player == players[2]) 
			return new ComputerPlayer(white, 1, isCylindrical);
		else
			throw new RuntimeException("Bad player selection!");
	}
	
	/**
	 * Null until showDialog has ended with OK.
	 */
	public Game getGame() {
		return game;
	}
	
}
