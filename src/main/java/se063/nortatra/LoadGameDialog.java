/*
 * Builds a confirm dialog where the user picks a player kind for each side and a saved game file,
 * either typed in or chosen through the Load File button, which fills the text field. On OK,
 * showDialog first loads the file with the GUI as both players only to read the board description.
 * It then maps each selection to a Player, telling the computer player whether the board is
 * cylindrical, and builds the real game. getGame returns that game, or null after a cancel or a
 * failed load.
 */
package se063.nortatra;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import se063.ai.ComputerPlayer;
import se063.ai.RandomPlayer;

class LoadGameDialog implements ActionListener {

	JComboBox whitePlayer, blackPlayer;
	JFileChooser chooser = new JFileChooser();
	JPanel panel = new JPanel();
	JButton openFileButton = new JButton("Load File...");
	JTextField fileNameField = new JTextField();
	
	GUI gui;
	Game game;
	
	static String[] players = new String[] { "Human", "Random", "AI player" };
	
	public LoadGameDialog(GUI gui) {
		super();
		whitePlayer = new JComboBox(players);
		blackPlayer = new JComboBox(players);
		this.gui = gui;
		setupPanel();
	}

	protected void setupPanel() {
		JPanel whiteBlack = new JPanel();
		JPanel fileHoldingPanel = new JPanel();
		
		whiteBlack.setLayout(new BoxLayout(whiteBlack, BoxLayout.X_AXIS));
		whiteBlack.add(new JLabel("White player:"));
		whiteBlack.add(whitePlayer);
		whiteBlack.add(new JLabel("Black player:"));
		whiteBlack.add(blackPlayer);
		
		fileHoldingPanel.setLayout(new BoxLayout(fileHoldingPanel, BoxLayout.X_AXIS));
		fileHoldingPanel.add(fileNameField);
		fileHoldingPanel.add(openFileButton);
		openFileButton.addActionListener(this);
		
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(whiteBlack);
		panel.add(fileHoldingPanel);
	}
	
	public void showDialog() {
		game = null;
		// Because game was reset to null just above, getGame reports null when the user cancels.
		if (JOptionPane.showConfirmDialog(gui, panel, "Load Game", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
			File file = new File(fileNameField.getText());
			try {
				game = new Game(gui, gui, file);
				
				String boardDescription = game.getBoard().getDescription();
				
				Player w = string2Player(true,  (String)this.whitePlayer.getSelectedItem(), file, boardDescription.equals(CylindricalBoard.NAME));
				Player b = string2Player(false, (String)this.blackPlayer.getSelectedItem(), file, boardDescription.equals(CylindricalBoard.NAME));
				
				// The file is read a second time, now with the chosen players.
				game = new Game(w, b, file);
			} catch (IOException | RuntimeException e) {
				// No half-made game is handed on
				game = null;
				JOptionPane.showMessageDialog(gui, "Could not load file: " + e.getMessage());
			}
		}
	}

	// Maps a combo box selection to a Player
	protected Player string2Player(boolean white, String player, File historyFile, boolean isCylindrical) throws IOException {
		// Identity comparison holds because both combo boxes were built from this same array, so a
		// selected item is one of its elements.
		if(player == players[0]) 
			return gui;
		else if(player == players[1]) 
			return new RandomPlayer();
		else if(player == players[2]) 
			return new ComputerPlayer(white, 1, historyFile, isCylindrical);
		else
			throw new RuntimeException("Bad player selection!");
	}

	
	public Game getGame() {
		return game;
	}

	public void actionPerformed(ActionEvent e) {
		// Only an approved choice changes the field; cancelling the chooser leaves any typed path
		// as it was.
		int returnVal = chooser.showOpenDialog(gui);
		if(returnVal == JFileChooser.APPROVE_OPTION) {
			File f = chooser.getSelectedFile();
			fileNameField.setText(f.getPath());
		}
	}
	
}
