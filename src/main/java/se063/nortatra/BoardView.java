package se063.nortatra;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import se063.util.MultiHashMap;

/**
 * 
 * 
 * This class implements a standard chess board view. It draws the board and allows the user to drag 
 * pieces around the board. listeners: BoardListener
 * 
 */
public class BoardView extends JPanel implements BoardListener {

	// This is the underlying board to use
	protected Board board;

	// A blank board, used to paint the board
	protected BufferedImage blankBoard;

	// A board filled with all the appropriate pieces. This is drawn as a 2d image,
	// which the 2d g machine then plops onto the screen - it is much easier to work
	// with on a large scale.
	protected BufferedImage filledBoard;

	// This is the graphics context for the filledBoard image.
	// It is kept for ease-of-painting.
	protected Graphics2D filledBoardG;

	// How many rows and columns, standard 8x8 chess board
	protected static final int ROWS = 8;

	protected static final int COLS = 8;

	// The size of each individual square
	protected static final int SQUARE_EDGE = 75;

	protected Color darkSquareColor = new Color(127, 55, 0);

	protected Color lightSquareColor = new Color(0xff, 0xcc, 0xa5);

	// Outline colour for squares holding a movable piece
	protected Color moveablePieceColor = new Color(226, 27, 226);

	/**
	 * Outline colour for the destination squares of the selected piece.
	 */
	protected Color moveToColor = new Color(0, 144, 255);

	// The list of images in our pieces. There should be enough images for all pieces.
	// The images will be split from a single 2 dimensional array.
	protected Image[] PIECES = new Image[12];

	// What stroke detail to draw with
	protected Stroke thinStroke = new BasicStroke(2);
	protected Stroke thickStroke = new BasicStroke(4);

	// If non-null, an active square
	// Unlike Move the BoardLocation is X=0-7, Y=0-7
	protected BoardLocation selectedSquare;

	// The X and Y of the mouse pointer when dragging
	protected int mouseX;
	protected int mouseY;

	// Half the picture sizes, handy when trying to center things.
	protected int halfPicWidth;
	protected int halfPicHeight;

	protected List legalMoves;

	// {BoardLocation->Set(Move)}
	// The game thread (setLegalMoves, updateBoard) and the event thread both use these maps, so
	// the methods that touch them hold the view's lock.
	protected MultiHashMap moveMap = new MultiHashMap();
	protected MultiHashMap swapMap = new MultiHashMap();
	protected Map moveToMap = new HashMap();

	/**
	 * Set while the board image is being redrawn, so repaint requests are ignored.
	 */
	protected boolean drawing;

	/**
	 * Default constructor; no board is shown.
	 */
	public BoardView() {
		this(null);
	}

	/**
	 * Constructor varient which allows control of underlying board
	 */
	public BoardView(Board board) {
		// Let's decide how large we are.
		setPreferredSize(new Dimension(SQUARE_EDGE * COLS + 37, SQUARE_EDGE * ROWS + 37));

		// Create the initial canvas image that we shall paint over
		createBlankBoard();

		// Load in the tiny little pieces
		// Since we do rely on having loaded images we can't proceed.
		loadImages();

		// The board is drawn on the canvas, so it is shown only once the canvas exists
		showBoard(board);

		// Now we're all ready for the world
		revalidate();
	}

	/**
	 * Displays the given board on screen
	 *
	 * @param board BOARD to dislay, nulls accepted
	 */
	public synchronized void showBoard(Board board) {
		this.board = board;
		if (this.board != null) {
			board.addBoardListener(this);
			drawBoard();
		}
		/*
		 * Could have invalid moves to clean up.
		 */
		legalMoves = null;
		// Move maps from the previous board would mark stale squares, so they are emptied.
		moveMap.clear();
		swapMap.clear();
		moveToMap.clear();
		selectedSquare = null;
		repaint();
	}

	/**
	 * Create the blank board image which we shall repaint over
	 */
	protected void createBlankBoard() {
		// The extra 37 pixels on the right and bottom hold the rank numbers and file letters, so
		// the image is 8 * 75 + 37 = 637 pixels square, the same size the constructor sets as the
		// preferred size.
		blankBoard = new BufferedImage(SQUARE_EDGE * COLS + 37, SQUARE_EDGE * ROWS + 37, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = blankBoard.createGraphics();
		// Fill the board with a pretty color
		for (int x = 0; x < ROWS; x++) {
			for (int y = 0; y < COLS; y++) {
				clearSquare(x, y, g, null);
			}
		}
		g.setColor(Color.white);
		g.fillRect((COLS * SQUARE_EDGE), 0, 37, (ROWS * SQUARE_EDGE));
		g.fillRect(0, (ROWS * SQUARE_EDGE), (COLS * SQUARE_EDGE) + 37, 37);
		g.setColor(Color.black);
		char s[] = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h' };

		for (int i = 0; i < ROWS; i++) {
			// The baseline for rank i + 1 is (7.5 - i) * 75: rank 1 sits at 562, in the bottom
			// row.
			g.drawString((i + 1) + "", (COLS * SQUARE_EDGE) + 15, (int) ((ROWS - 0.5 - i) * SQUARE_EDGE));
		}

		for (int i = 0; i < COLS; i++) {
			// File letters sit at (i + 0.4) * 75, so 'a' is at x = 30.
			g.drawString(s[i] + "", (int) ((i + 0.4) * SQUARE_EDGE), (ROWS * SQUARE_EDGE) + 30);
		}
		// Now we have a blank drawn board for reference
		filledBoard = new BufferedImage(blankBoard.getWidth(), blankBoard.getHeight(), BufferedImage.TYPE_INT_RGB);
		filledBoardG = filledBoard.createGraphics();
		filledBoardG.drawImage(blankBoard, 0, 0, null);
	}

	/**
	 * Draw the board itself
	 */
	protected synchronized void drawBoard() {
		// Without a board there is nothing to draw
		if (board == null) {
			return;
		}
		// While this flag is set, the overridden repaint drops requests, so a half-redrawn image
		// is never shown; callers repaint after this method returns.
		drawing = true;
		filledBoardG.drawImage(blankBoard, 0, 0, null);

		// With nothing selected, every start square of a non-swap move is outlined; with a
		// selection, the destinations of its moves are outlined instead.
		if (selectedSquare == null) {
			BoardLocation bl;
			Set square = moveMap.keySet();
			for (Iterator i = square.iterator(); i.hasNext();) {
				bl = (BoardLocation) i.next();
				clearSquare(bl.getX(), bl.getY(), filledBoardG, moveablePieceColor);
			}
		} else {
			// Only moveMap is read here, so swap destinations are not outlined.
			Collection col = (Collection) moveMap.get(selectedSquare);
			for (Iterator i = col.iterator(); i.hasNext();) {
				Move m = (Move) i.next();
				clearSquare(m.getFirstEndPos().getX(), m.getFirstEndPos().getY(), filledBoardG, moveToColor);
			}
		}
		if (selectedSquare != null) {
			outlineSquare(selectedSquare.getX(), selectedSquare.getY(), filledBoardG);
		}
		// Don't draw the thing we're in the middle of dragging, or the source of our beloved move.
		for (Iterator i = board.getPieces(); i.hasNext();) {
			BoardLocation bl = (BoardLocation) i.next();
			// The selected piece is left out because paint draws it at the mouse position.
			if (bl.equals(selectedSquare) == false) {
				drawPiece(bl.getX(), bl.getY(), filledBoardG);
			}
		}
		drawing = false;
	}

	/**
	 * Get the image we need to paint our pieces
	 */
	protected void loadImages() {
		URL url = ClassLoader.getSystemResource("se063/nortatra/images/pieces.gif");
		// A resource that is not there gives no URL, and no icon can be made from that
		Image img = (url == null) ? null : new ImageIcon(url).getImage();
		// Did we load it ok?
		if (img == null || img.getWidth(null) < 0) {
			// Try other means - fetch as resource from root.
			url = ClassLoader.getSystemResource("images/pieces.gif");
			img = (url == null) ? null : new ImageIcon(url).getImage();
		}
		// Have we managed to find it now?
		if (img == null || img.getWidth(null) < 0) {
			System.err.println("images/pieces.gif and se063/nortatra/images/pieces.gif not found.");
			// This exits the whole program, since the view cannot draw any pieces without the
			// sheet.
			System.exit(1);
		}

		// Copy the image onto a buffered image 
		BufferedImage bim = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_ARGB);
		Graphics bg = bim.getGraphics();
		bg.drawImage(img, 0, 0, null);
		// The sheet is read as 6 columns by 2 rows. Index i takes column i % 6 and row i / 6, so
		// white pieces come from the top row and black from the bottom, in the order
		// getPiecePicture uses; for example i = 8 gives column 2, row 1.
		int width = bim.getWidth() / 6;
		int height = bim.getHeight() / 2;
		for (int i = 0; i < PIECES.length; i++) {
			PIECES[i] = bim.getSubimage((i % 6) * width, (i / 6) * height, width, height);
		}
		halfPicHeight = height / 2;
		halfPicWidth = width / 2;
	}

	/**
	 * Return a picture to display
	 */
	protected Image getPiecePicture(Piece piece) {
		// Pieces are matched by identity against the constants; any other piece gives null.
		if (piece == NortatraPiece.WHITE_PAWN) {
			return PIECES[0];
		} else if (piece == NortatraPiece.WHITE_ROOK) {
			return PIECES[1];
		} else if (piece == NortatraPiece.WHITE_KNIGHT) {
			return PIECES[2];
		} else if (piece == NortatraPiece.WHITE_BISHOP) {
			return PIECES[3];
		} else if (piece == NortatraPiece.WHITE_QUEEN) {
			return PIECES[4];
		} else if (piece == NortatraPiece.WHITE_KING) {
			return PIECES[5];
		} else if (piece == NortatraPiece.BLACK_PAWN) {
			return PIECES[6];
		} else if (piece == NortatraPiece.BLACK_ROOK) {
			return PIECES[7];
		} else if (piece == NortatraPiece.BLACK_KNIGHT) {
			return PIECES[8];
		} else if (piece == NortatraPiece.BLACK_BISHOP) {
			return PIECES[9];
		} else if (piece == NortatraPiece.BLACK_QUEEN) {
			return PIECES[10];
		} else if (piece == NortatraPiece.BLACK_KING) {
			return PIECES[11];
		} else {
			return null;
		}
	}

	/**
	 * Paint
	 */
	public void paint(Graphics g) {
		// Draw the background board
		g.drawImage(filledBoard, 0, 0, null);
		// Finally paint a dragged piece on top of the others, if relevant
		if (selectedSquare != null) {
			// Draw the piece we're dragging only if needed	
			// A note regarding image centering; Java draws images from te top-left,
			// essentially the mouseX and mouseY values specified indicate the top-left of the
			// image. However, since we want the 'picture' to be centered on mouse point, we
			// position it accordingly.
			// Can't paint a piece that isn't there? For NULLs.
			if (board.getPieceAt(selectedSquare) != null) {
				// The top-left corner is shifted by half the image size so the piece is centred on
				// the pointer.
				g.drawImage(getPiecePicture(board.getPieceAt(selectedSquare)), mouseX - halfPicWidth, mouseY
						- halfPicHeight, null);
			}
		}
	}

	/**
	 * Handy way of overriding screen updating, specifically for user interaction.
	 */
	public void repaint() {
		if (drawing == false) {
			super.repaint();
		}
	}

	/**
	 * Specified list of 'legal' moves.
	 */
	public synchronized void setLegalMoves(List legalMoves) {
		this.legalMoves = legalMoves;
		populateMoveMap(legalMoves);
		drawBoard();
		repaint();
	}

	/**
	 * Attempts to simulate user selection of square.
	 */
	public synchronized Move selectSquare(int x, int y, boolean pieceSelected) {
		// Special case early out
		if (board == null) {
			return null;
		}
		// A false pieceSelected forces both coordinates to -1, so the click falls into the
		// out-of-bounds branch and only drops any selection.
		if (!pieceSelected) {
			// Invalidate this point
			x = -1;
			y = -1;
		}
		// Work out the matrix x/y from the display x/y; note that
		// Y is inverted and 0..ROWS, 0..COLS; whilst X,Y is 0..ROWS*SQUARE_EDGE, 0..COLS*SQUARE_EDGE
		y = (ROWS * SQUARE_EDGE) - y;
		BoardLocation bl = new BoardLocation(x / SQUARE_EDGE, y / SQUARE_EDGE);
		if (x < 0 || x > (ROWS * SQUARE_EDGE) || y < 0 || y > (COLS * SQUARE_EDGE)) {
			// Reset if this click was invalid
			if (selectedSquare != null) {
				selectedSquare = null;
				drawBoard();
				repaint();
			}
			return null;
		}
		// So we can 'select' a piece, move if we can, drawing things as we go.
		if (selectedSquare != null) {
			// To make sure we actually move to an allowed square
			// Note that this will be set if we find a legal move.
			Move foundMove = null;
			// Is this a legal destination?
			if (legalMoves != null) {
				// The loop does not stop at a match, so if several moves share the same start and
				// end, the last one is returned.
				for (int i = 0; i < legalMoves.size(); i++) {
					Move m = (Move) legalMoves.get(i);
					// If the from matches the selected square and the destination matches the where square, we is good
					if (m.getFirstStartPos().equals(selectedSquare) && m.getFirstEndPos().equals(bl)) {
						foundMove = m;
					}
				}
			}
			// The selection is dropped whether or not the destination was legal, so an illegal
			// second click just deselects.
			selectedSquare = null;
			if (foundMove != null) {
				// Yep, moved to a legal square
				// Wipe the move set as we have done our thing
				moveMap.clear();
				swapMap.clear();
				drawBoard();
				repaint();
				return foundMove;
			}
		} else if (moveMap.containsKey(bl) || swapMap.containsKey(bl)) {
			// Select but only IF we actually have a piece here
			selectedSquare = bl;
		}
		drawBoard();
		repaint();
		return null;
	}

	/**
	 * Start of a selection, or more mouse pressing.
	 */
	public synchronized Move mousePressed(int x, int y, boolean pieceSelected) {
		// Only stop clicking if we have an active selection, or we have exceeded boundaries.
		if (pieceSelected == false || (x < 0 || x > (ROWS * SQUARE_EDGE) || y < 0 || y > (COLS * SQUARE_EDGE))) {
			// Reset if this click was invalid
			clearMove();
			return null;
		}
		// Work out the matrix x/y from the display x/y; note that
		// Y is inverted and 0..ROWS, 0..COLS; whilst X,Y is 0..ROWS*SQUARE_EDGE, 0..COLS*SQUARE_EDGE
		BoardLocation bl = new BoardLocation(x / SQUARE_EDGE, (ROWS - 1 - y / SQUARE_EDGE));
		// If we are clicking on a piece of interest...
		if (selectedSquare == null && (moveMap.containsKey(bl) || swapMap.containsKey(bl))) {
			selectedSquare = bl;
			mouseX = x;
			mouseY = y;
			// Having selected a 'piece' update the target squares of interest
			Iterator i;
			// Each destination of the selected piece maps to its move. Swap moves go in after
			// normal ones, so a swap move replaces a normal move with the same destination.
			for (i = ((Set) moveMap.get(selectedSquare)).iterator(); i.hasNext();) {
				Move m = (Move) i.next();
				moveToMap.put(m.getFirstEndPos(), m);
			}
			for (i = ((Set) swapMap.get(selectedSquare)).iterator(); i.hasNext();) {
				Move m = (Move) i.next();
				moveToMap.put(m.getFirstEndPos(), m);
			}
			drawBoard();
			repaint();
		} else if (selectedSquare != null && moveToMap.containsKey(bl) == false) {
			clearMove();
		} else if (selectedSquare != null && moveToMap.containsKey(bl)) {
			// Piece selected and move was valid.
			selectedSquare = null;
			Move m = (Move) moveToMap.get(bl);
			moveToMap.clear();
			return m;
		}
		return null;
	}

	/**
	 * Monitor mouse dragging.
	 */
	public void mouseDragged(int x, int y, boolean pieceSelected) {
		if (pieceSelected) {
			mouseX = x;
			mouseY = y;
		} else {
			System.out.println("Not moving!!!");
		}
		repaint();
	}

	/**
	 * Mouse released, contrained within selected region.
	 */
	public synchronized Move mouseReleased(int x, int y, boolean pieceSelected) {
		if (pieceSelected == false || (x < 0 || x > (ROWS * SQUARE_EDGE) || y < 0 || y > (COLS * SQUARE_EDGE))) {
			// Reset if this click was invalid
			clearMove();
			return null;
		}

		// Do we have a piece to work with?
		if (selectedSquare == null) {
			return null;
		}

		// Work out the matrix x/y from the display x/y; note that
		// Y is inverted and 0..ROWS, 0..COLS; whilst X,Y is 0..ROWS*SQUARE_EDGE, 0..COLS*SQUARE_EDGE
		BoardLocation bl = new BoardLocation(x / SQUARE_EDGE, (ROWS - 1 - y / SQUARE_EDGE));
		// Release from where we came from!
		if (bl.equals(selectedSquare)) {
			return null;
		}

		// Speical handling for moving 
		if (moveToMap.containsKey(bl)) {
			// Piece selected and move was valid.
			selectedSquare = null;
			Move m = (Move) moveToMap.get(bl);
			moveToMap.clear();
			return m;
		} else {
			// Reset if this click was invalid
			clearMove();
		}
		return null;
	}

	/**
	 * Drops the current selection and redraws the board.
	 */
	protected void clearMove() {
		selectedSquare = null;
		// If previously a piece had been selected, this will allow for its deselection.
		moveToMap.clear();
		drawBoard();
		repaint();
	}

	/**
	 * Updates the origin square -> move map, used for subsequent determination of which source square 
	 * pieces can be moved.
	 */
	protected void populateMoveMap(List legalMoves) {
		moveMap.clear();
		swapMap.clear();
		moveToMap.clear();
		for (int i = 0; i < legalMoves.size(); i++) {
			Move m = (Move) legalMoves.get(i);
			// Swap moves are kept apart: their start squares are selectable but are not outlined
			// by drawBoard.
			if (m.isSwapMove() == false) {
				moveMap.put(m.getFirstStartPos(), m);
			} else {
				swapMap.put(m.getFirstStartPos(), m);
			}
		}
	}

	/**
	 * Draw the actual piece at x/y
	 */
	protected void drawPiece(int x, int y, Graphics2D g) {
		Piece p = board.getPieceAt(x, y);
		if (p != null) {
			// X positions are offset so the piece aligns within the square.
			g.drawImage(getPiecePicture(p), (int) ((x + 0.22) * SQUARE_EDGE), (ROWS - 1 - y) * SQUARE_EDGE, null);
		}
	}

	/**
	 * Clear a square - rather than redrawing the entire board
	 */
	protected void clearSquare(int x, int y, Graphics2D g, Color moveColor) {
		// Squares where x + y is even use the dark colour, so (0, 0) is dark.
		if ((x + y) % 2 == 0) {
			g.setColor(darkSquareColor);
		} else {
			g.setColor(lightSquareColor);
		}
		g.fillRect(x * SQUARE_EDGE, (ROWS - 1 - y) * SQUARE_EDGE, SQUARE_EDGE, SQUARE_EDGE);

		if (moveColor != null) {
			g.setColor(moveColor);
			g.setStroke(thinStroke);
			// The outline is inset by 2 pixels and shrunk by 4, so the 2-pixel stroke stays inside
			// the square.
			g.drawRect(x * SQUARE_EDGE + 2, (ROWS - 1 - y) * SQUARE_EDGE + 2, SQUARE_EDGE - 4, SQUARE_EDGE - 4);
		}
	}

	protected void outlineSquare(int x, int y, Graphics2D g) {
		g.setColor(Color.white);
		g.setStroke(thickStroke);
		// This is drawn after the square highlights, so the white outline sits on top of them.
		g.drawRect(x * SQUARE_EDGE + 2, (ROWS - 1 - y) * SQUARE_EDGE + 2, SQUARE_EDGE - 4, SQUARE_EDGE - 4);
	}

	/**
	 * BoardListener invoce method
	 */
	public synchronized void updateBoard() {
		drawBoard();
		repaint();
	}

}
