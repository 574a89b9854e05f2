/*
 * Shows whether each side may still use its swap. showHistory stores the game, registers this
 * panel as a listener on the game's board and fills both labels at once; each later updateBoard
 * call reads the swap status from the game's history again, so showHistory must run before any
 * updateBoard call.
 */
package se063.nortatra;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class HistoryView extends JPanel implements BoardListener {
	
	Game game;
	JLabel whiteSwap;
	JLabel blackSwap;
	
	public HistoryView() {
		whiteSwap = makeJLabel();
		blackSwap = makeJLabel();
		
		setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(blackSwap);
        add(whiteSwap);
	}

	protected JLabel makeJLabel() {
		JLabel l = new JLabel();
		l.setMaximumSize(new Dimension(222,30));
		return l;
	}

	public void showHistory(Game game) {
		this.game = game;
		game.getBoard().addBoardListener(this);
		updateBoard();
	}
	
	protected String textForColor(PieceColor color) {
		// Once a side has swapped, its label reads "can't swap" for the rest of that history.
		return game.getHistory().hasSwapped(color) ? color + " can't swap" : color + " can swap";
	}

	public void updateBoard() {
		whiteSwap.setText(textForColor(ChessPieceColor.WHITE));
		blackSwap.setText(textForColor(ChessPieceColor.BLACK));
	}

}
