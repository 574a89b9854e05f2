package se063.nortatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * A piece is an immutable pair of type and color. The private constructor limits instances to the
 * twelve constants below, so pieces can be shared freely between squares and moves.
 */
public class NortatraPiece implements Piece {
	private final ChessPieceType pieceType;
	private final ChessPieceColor pieceColor; // only two possible piece colors, so uses static constructors
	
	/**
	 * Empty squares are null, so this constant is null and comparing against it is a null check.
	 */
	public static final NortatraPiece NULL_PIECE = null;
	/**
	 * Only pawns have a separate type per color (WPAWN and BPAWN). Every other type is shared by
	 * both colors, so the side must always come from pieceColor, never from the type.
	 */
	public static final NortatraPiece WHITE_PAWN = new NortatraPiece(ChessPieceType.WPAWN, ChessPieceColor.WHITE);
	public static final NortatraPiece WHITE_ROOK = new NortatraPiece(ChessPieceType.ROOK, ChessPieceColor.WHITE);
	public static final NortatraPiece WHITE_KNIGHT = new NortatraPiece(ChessPieceType.KNIGHT, ChessPieceColor.WHITE);
	public static final NortatraPiece WHITE_BISHOP = new NortatraPiece(ChessPieceType.BISHOP, ChessPieceColor.WHITE);
	public static final NortatraPiece WHITE_KING = new NortatraPiece(ChessPieceType.KING, ChessPieceColor.WHITE);
	public static final NortatraPiece WHITE_QUEEN = new NortatraPiece(ChessPieceType.QUEEN, ChessPieceColor.WHITE);
	
	public static final NortatraPiece BLACK_PAWN = new NortatraPiece(ChessPieceType.BPAWN, ChessPieceColor.BLACK);
	public static final NortatraPiece BLACK_ROOK = new NortatraPiece(ChessPieceType.ROOK, ChessPieceColor.BLACK);
	public static final NortatraPiece BLACK_KNIGHT = new NortatraPiece(ChessPieceType.KNIGHT, ChessPieceColor.BLACK);
	public static final NortatraPiece BLACK_BISHOP = new NortatraPiece(ChessPieceType.BISHOP, ChessPieceColor.BLACK);
	public static final NortatraPiece BLACK_KING = new NortatraPiece(ChessPieceType.KING, ChessPieceColor.BLACK);
	public static final NortatraPiece BLACK_QUEEN = new NortatraPiece(ChessPieceType.QUEEN, ChessPieceColor.BLACK);

	// make constructor private
	private NortatraPiece(ChessPieceType pieceType, ChessPieceColor pieceColor) {
		this.pieceType = pieceType;
		this.pieceColor = pieceColor;
	}

	public PieceColor getSide() {
		return pieceColor;
	}

	/**
	 * Square checks such as checkLocation compare this boolean. Side lookups and equals use the
	 * PieceColor from getSide.
	 */
	@Override
	public boolean getColor() {
		return pieceColor.getColor();
	}

	/**
	 * Special rules throughout this class compare this name against the exact strings "king" and
	 * "pawn". A type named otherwise gets none of the king or pawn handling.
	 */
	public String getName() {
		return pieceType.getName();
	}

	/**
	 * The behavior list is raw; every element is cast to PieceMove when iterated, so anything else
	 * throws ClassCastException.
	 */
	public List getBehavior() {
		return pieceType.getBehavior();
	}

	// Obtains all of the possible, legal moves of the Piece that contained this method
	// and returns it as a List
	public List getLegalMoves(int x, int y, Board board, History history) {
		// check for null exceptions before doing anything
		if (board == null) {
			// Nulls are rejected before convertTo so the exception names the missing argument.
			throw new NullPointerException("Board object was null.");
		} else if (history == null) {
			throw new NullPointerException("History object was null.");
		}

		// convert to BoardLocation object for helper method
		BoardLocation location = BoardLocation.convertTo(x, y, board.getXDimension());
		return getLegalMoves(location, board, history);
	}

	/**
	 * There are no null checks here, so a null state throws on state.getBoard().
	 */
	public List getLegalMoves(int x, int y, GameState state) {
		// convert to BoardLocation object for helper method
		BoardLocation location = BoardLocation.convertTo(x, y, state.getBoard().getXDimension());
		return getLegalMoves(location, state);
	}
	
	/**
	 * Chess moves come before swap moves in the result. The list is unmodifiable, so callers must
	 * copy it before adding or removing.
	 */
	public List getLegalMoves(BoardLocation currentPos, GameState state) {
		List moves = new ArrayList();
		moves.addAll(getLegalChessMoves(currentPos, state));
		moves.addAll(getLegalSwapMoves(currentPos, state));
		return Collections.unmodifiableList(moves);
	}

	// Helper method: Obtains all of the possible, legal moves of the Piece that
	// contained this method
	// and returns it as a List based off of a BoardLocation object
	public List getLegalMoves(BoardLocation currentPos, Board board, History history) {
		// check for null exceptions
		if (board == null) {
			throw new NullPointerException("Board object was null.");
		} else if (history == null) {
			throw new NullPointerException("History object was null.");
		}
		
		// add chess moves and swap moves to one ArrayList and return it
		ArrayList moves = new ArrayList();
		moves.addAll(getLegalChessMoves(currentPos, board, history));
		moves.addAll(getLegalSwapMoves(currentPos, board, history));
		// The caller gets an unmodifiable view, so any attempt to change it throws
		// UnsupportedOperationException.
		return Collections.unmodifiableList(moves);
	}

	
	/**
	 * The result is the moves of every behavior plus the type moves, currently only castling.
	 * Duplicates are kept. history is not null-checked here and is first used by the pawn, en
	 * passant and castling paths.
	 */
	public List getLegalChessMoves(BoardLocation currentPos, Board board, History history) {
		// check for null exceptions
		if (currentPos == null) {
			throw new NullPointerException("Location object was null.");
		} else if (board == null) {
			throw new NullPointerException("Board object was null.");
		}

		// create a list that holds all moves
		ArrayList moves = new ArrayList();

		// check every move behavior listed in this piece's behavior list
		for (Iterator iterator = getBehavior().iterator(); iterator.hasNext();) {
			PieceMove pieceMove = (PieceMove) iterator.next();
			moves.addAll(checkPath(pieceMove, currentPos, board, history));
		}

		// check every type move listed for this piece
		moves.addAll(checkTypeMoves(currentPos, board, history));

		return moves;
	}

	
	/**
	 * Same as the Board/History version, but with no null checks.
	 */
	public List getLegalChessMoves(BoardLocation currentPos, GameState state) {
		// create a list that holds all moves
		List moves = new ArrayList();

		// check every move behavior listed in this piece's behavior list
		for (Iterator iterator = getBehavior().iterator(); iterator.hasNext();) {
			PieceMove pieceMove = (PieceMove) iterator.next();
			moves.addAll(checkPath(pieceMove, currentPos, state));
		}

		// check every type move listed for this piece
		moves.addAll(checkTypeMoves(currentPos, state));

		return moves;
	}

	
	public Move getLegalChessAttack(BoardLocation currentPos, GameState state, BoardLocation attackPos) {
		// TODO: not done
		return null;
	}

	// the following return true if the piece is under attack from an enemy piece
	private boolean canAttack(BoardLocation atkLoc, BoardLocation defLoc, Board board, char attackDirection) {
		// check that non of the input was null
		if (atkLoc == null) {
			throw new NullPointerException("Current position was null.");
		} else if (defLoc == null) {
			throw new NullPointerException("Destination was null.");
		} else if (board == null) {
			throw new NullPointerException("Board was null.");
		}

		// take x and y values from the two input BoardLocation objects
		int atkX = atkLoc.getX();
		int atkY = atkLoc.getY();
		int defX = defLoc.getX();
		int defY = defLoc.getY();

		// go through each enemy piece's moves, if any result to the defending piece
		// being in line, then return true
		for (Iterator behavior = getBehavior().iterator(); behavior.hasNext();) {
			PieceMove behave = (PieceMove) behavior.next();
			if (attackDirection == 'd' && canAttackDiagonal(atkX, atkY, defX, defY, behave, board)) {
				return true;
			} else if (attackDirection == 'v' && canAttackVertical(atkX, atkY, defX, defY, behave, board)) {
				return true;
			} else if (attackDirection == 'h' && canAttackHorizontal(atkX, atkY, defX, defY, behave, board)) {
				return true;
			} else if (attackDirection == 's' && canAttackSimple(atkX, atkY, defX, defY, behave, board)) {
				return true;
			}
		}
		return false; // if no successful check was made, return false
	}

	/**
	 * Enemy squares are gathered in four groups: the whole row, the whole column, the four
	 * diagonal rays to the board edge, and the eight knight offsets. Each enemy is then asked
	 * whether it can reach location, using the direction letter matching its group. Gathering
	 * looks through occupied squares, so any blocking is decided later by the enemy's own
	 * canAttack. Every occupied square must hold a NortatraPiece, or the casts throw
	 * ClassCastException. There is no null check, so a null location or board throws
	 * NullPointerException.
	 */
	@Override
	// user friendly version
	// compares the passed in NortatraPiece location with all enemy positions. If
	// they can be attacked, return true, else return false
	public boolean underAttack(BoardLocation location, Board board) {
		// create some initial values
		HashSet pieces;
		int x = location.getX();
		int y = location.getY();
		int xDimension = board.getXDimension();
		boolean pieceColor = getColor();

		// initialize holder values
		NortatraPiece holder = null;
		BoardLocation destination = null;

		// Checks through the Row and finds all enemy pieces and adds them to a list
		pieces = new HashSet();
		for (int i = 0; i < board.getXDimension(); i++) {
			try {
				// get the pieces everyfor loop iteration
				holder = (NortatraPiece) board.getPieceAt(i, y);
			} catch (NoSuchLocationException ex) {
				// A missing location ends the whole row scan rather than skipping one square.
				break;
			}
			destination = BoardLocation.convertTo(i, y, xDimension);
			if (holder != null) { // if holder is not null then it contains a piece
				if (pieceColor != holder.getColor()) { // if it's enemy piece, add it to list
					pieces.add(destination);
				}
			}
		}

		// go through each new found enemy pieces and see if it is in attack range with
		// defending pieces
		Iterator iterator = pieces.iterator();
		BoardLocation temp = null;
		while (iterator.hasNext()) {
			temp = (BoardLocation) iterator.next();
			// Only occupied enemy squares were added to the set, so enemy is never null here.
			NortatraPiece enemy = (NortatraPiece) board.getPieceAt(temp.getX(), temp.getY());
			if (enemy.canAttack(temp, location, board, 'h')) {
				return true;
			}
		}

		// Checks through the Y column and finds all enemy pieces and adds them to a
		// list
		pieces = new HashSet();
		for (int i = 0; i < board.getYDimension(); i++) {
			try {
				holder = (NortatraPiece) board.getPieceAt(x, i);
			} catch (NoSuchLocationException ex) {
				break;
			}
			destination = BoardLocation.convertTo(x, i, xDimension);
			if (holder != null) {
				if (pieceColor != holder.getColor()) {
					pieces.add(destination);
				}
			}
		}

		// go through each new found enemy pieces and see if it is in attack range with
		// defending pieces
		iterator = pieces.iterator();
		temp = null;
		while (iterator.hasNext()) {
			temp = (BoardLocation) iterator.next();
			NortatraPiece enemy = (NortatraPiece) board.getPieceAt(temp.getX(), temp.getY());
			if (enemy.canAttack(temp, location, board, 'v')) {
				return true;
			}
		}

		// Checks through the every diagonals and finds all enemy pieces and adds them
		// to a list
		pieces = new HashSet();
		// checks up right
		int tempX = x + 1;
		int tempY = y + 1;
		// board.contains ends the ray at the edge. The catch is a second way out if getPieceAt
		// still reports no such location.
		while (board.contains(tempX, tempY)) {
			try {
				holder = (NortatraPiece) board.getPieceAt(tempX, tempY);
			} catch (NoSuchLocationException ex) {
				break;
			}
			destination = BoardLocation.convertTo(tempX, tempY, xDimension);
			if (holder != null) {
				if (pieceColor != holder.getColor()) {
					pieces.add(destination);
				}
			}
			tempX++;
			tempY++;
		}
		// checks up left
		tempX = x - 1;
		tempY = y + 1;
		while (board.contains(tempX, tempY)) {
			try {
				holder = (NortatraPiece) board.getPieceAt(tempX, tempY);
			} catch (NoSuchLocationException ex) {
				break;
			}
			destination = BoardLocation.convertTo(tempX, tempY, xDimension);
			if (holder != null) {
				if (pieceColor != holder.getColor()) {
					pieces.add(destination);
				}
			}
			tempX--;
			tempY++;
		}
		// checks down right
		tempX = x + 1;
		tempY = y - 1;
		while (board.contains(tempX, tempY)) {
			try {
				holder = (NortatraPiece) board.getPieceAt(tempX, tempY);
			} catch (NoSuchLocationException ex) {
				break;
			}
			destination = BoardLocation.convertTo(tempX, tempY, xDimension);
			if (holder != null) {
				if (pieceColor != holder.getColor()) {
					pieces.add(destination);
				}
			}
			tempX++;
			tempY--;
		}
		// checks down left
		tempX = x - 1;
		tempY = y - 1;
		while (board.contains(tempX, tempY)) {
			try {
				holder = (NortatraPiece) board.getPieceAt(tempX, tempY);
			} catch (NoSuchLocationException ex) {
				break;
			}
			destination = BoardLocation.convertTo(tempX, tempY, xDimension);
			if (holder != null) {
				if (pieceColor != holder.getColor()) {
					pieces.add(destination);
				}
			}
			tempX--;
			tempY--;
		}

		// go through each new found enemy pieces and see if it is in attack range with
		// defending pieces
		iterator = pieces.iterator();
		temp = null;
		while (iterator.hasNext()) {
			temp = (BoardLocation) iterator.next();
			NortatraPiece enemy = (NortatraPiece) board.getPieceAt(temp.getX(), temp.getY());
			if (enemy.canAttack(temp, location, board, 'd')) {
				return true;
			}

		}

		// Checks every knight-move offset and adds the enemy pieces found there to the list
		pieces = new HashSet();
		// col[i] and row[i] pair up into the eight knight offsets (2,1), (2,-1), (-2,-1), (-2,1),
		// (1,2), (-1,2), (-1,-2) and (1,-2). For example, i = 0 looks at (x+2, y+1).
		int[] col = { 2, 2, -2, -2, 1, -1, -1, 1 }; // col of horse
		int[] row = { 1, -1, -1, 1, 2, 2, -2, -2 }; // row of horse base on col
		for (int i = 0; i < col.length; i++) {
			if (board.contains(x + col[i], y + row[i])) {
				// contains was checked first, so there is no try/catch around this getPieceAt.
				holder = (NortatraPiece) board.getPieceAt(x + col[i], y + row[i]);
				tempX = x + col[i];
				tempY = y + row[i];
				destination = BoardLocation.convertTo(tempX, tempY, xDimension);
				if (holder != null) {
					if (pieceColor != holder.getColor()) {
						pieces.add(destination);
					}
				}
			}
		}

		// go through each new found enemy pieces and see if it is in attack range with
		// defending pieces
		iterator = pieces.iterator();
		temp = null;
		while (iterator.hasNext()) {
			temp = (BoardLocation) iterator.next();
			NortatraPiece enemy = (NortatraPiece) board.getPieceAt(temp.getX(), temp.getY());
			// With 's', canAttackSimple tests only the fixed offset of each enemy behavior. A
			// piece with sliding behaviors only cannot match here.
			if (enemy.canAttack(temp, location, board, 's')) {
				return true;
			}
		}

		return false;
	}

	// helper method: see if there no obstruction along the horizontal
	// line. Returns true if there is none
	private boolean canAttackHorizontal(int atkx, int atky, int defx, int defy, PieceMove pMove, Board board) {
		// A board described as "flat board" builds squares with the BoardLocation constructor;
		// every other board builds them with convertTo. Each branch first walks right from the
		// attacker along its row, then left. A walk succeeds on reaching destination and fails on
		// the first square that is not empty, including 'n' off the board. Either side succeeding
		// returns true.
		if (board.getDescription().equals(NortatraBoard.NAME)) {
			BoardLocation destination = new BoardLocation(defx, defy);
			boolean horizontal = true;
			if (pMove.isHorizontalMove()) {
				// check right side of current x
				int travel = atkx + 1;
				char status;
				while (true) {
					status = checkLocation(travel, atky, board);
					BoardLocation temp = new BoardLocation(travel, atky);
					if (temp.equals(destination)) { // if current travel location is the same as
						// destination, it means there are no
						// obstruction between two points
						break;
					} else if (status == 'e') { // if location is empty we continue
						travel++;
					} else { //ANY obstruction means it's false
						horizontal = false;
						break;
					}
				}
				// if the right side passed, then it's true
				if (horizontal) {
					return horizontal;
				}
				// if false, then checks left side of current x
				horizontal = true;
				travel = atkx - 1;
				while (true) {
					status = checkLocation(travel, atky, board);
					BoardLocation temp = new BoardLocation(travel, atky);
					if (temp.equals(destination)) { // if current travel location is the same as
						// destination, it means there are no
						// obstruction between two points
						break;
					} else if (status == 'e') { // if location is empty we continue
						travel--;
					} else { // ANY obstruction means it's false
						horizontal = false;
						break;
					}
				}
				return horizontal;
			} else if (getName().equals("king")) { // if it's king, check the fist col instead
				// A king without horizontal sliding reaches one column either way. Only the column
				// gap is tested, so the defender must already be in the attacker's row.
				// underAttack meets this by passing only row enemies with 'h'.
				return Math.abs(defx - atkx) == 1;
			}

		} else {
			int xDimension = board.getXDimension();
			BoardLocation destination = new BoardLocation(defx, defy);
			boolean horizontal = true;
			if (pMove.isHorizontalMove()) {
				// check right side of current x
				int travel = atkx + 1;
				char status;
				while (true) {
					status = checkLocation(travel, atky, board);
					BoardLocation temp = BoardLocation.convertTo(travel, atky, xDimension);
					if (temp.equals(destination)) { // if current travel location is the same as
						// destination, it means there are no
						// obstruction between two points
						break;
					} else if (status == 'e') { // if location is empty we continue
						travel++;
					} else { // ANY obstruction means it's false
						horizontal = false;
						break;
					}
				}
				// if the right side passed, then it's true
				if (horizontal) {
					return horizontal;
				}
				// if false, then checks left side of current x
				horizontal = true;
				travel = atkx - 1;
				while (true) {
					status = checkLocation(travel, atky, board);
					BoardLocation temp = BoardLocation.convertTo(travel, atky, xDimension);
					if (temp.equals(destination)) { // if current travel location is the same as
						// destination, it means there are no
						// obstruction between two points
						break;
					} else if (status == 'e') { // if location is empty we continue
						travel--;
					} else { // ANY obstruction means it's false
						horizontal = false;
						break;
					}
				}
				return horizontal;
			} else if (getName().equals("king")) { // if it's king, check the fist col instead
				return Math.abs(defx - atkx) == 1 || Math.abs(defx - atkx) == 7;
			}
		}
		// Behaviors without the horizontal flag fall through to here, apart from the king case.
		return false;
	}

	// helper method: see if there no obstruction along the vertical
	// line. Returns true if there is none
	private boolean canAttackVertical(int atkx, int atky, int defx, int defy, PieceMove pMove, Board board) {
		// This is the column counterpart of canAttackHorizontal: it walks up and then down from
		// the attacker. The king case tests only the row gap, so the defender must already be in
		// the attacker's column, as underAttack ensures for 'v'.
		if (board.getDescription().equals(NortatraBoard.NAME)) {
			BoardLocation destination = new BoardLocation(defx, defy);
			boolean vertical = true;
			if (pMove.isVerticalMove()) {
				// check top side of current y
				int travel = atky + 1;
				char status;
				while (true) {
					status = checkLocation(atkx, travel, board);
					BoardLocation temp = new BoardLocation(atkx, travel);
					if (temp.equals(destination)) { // if current travel location is the same as
						// destination, it means there are no
						// obstruction between two points
						break;
					} else if (status == 'e') { // if location is empty we continue
						travel++;
					} else { // ANY obstruction means it's false
						vertical = false;
						break;
					}
				}
				// if the top side passed, then it's true
				if (vertical) {
					return vertical;
				}
				// if false, then checks bottom side of current y
				vertical = true;
				travel = atky - 1;
				while (true) {
					status = checkLocation(atkx, travel, board);
					BoardLocation temp = new BoardLocation(atkx, travel);
					if (temp.equals(destination)) { // if current travel location is the same as
						// destination, it means there are no
						// obstruction between two points
						break;
					} else if (status == 'e') { // if location is empty we continue
						travel--;
					} else { // ANY obstruction means it's false
						vertical = false;
						break;
					}
				}
				return vertical;
			} else if (getName().equals("king")) { // if it's king, check the fist col instead
				return Math.abs(defy - atky) == 1;
			}

		} else {
			int xDimension = board.getXDimension();
			BoardLocation destination = new BoardLocation(defx, defy);
			boolean vertical = true;
			if (pMove.isVerticalMove()) {
				// check top side of current y
				int travel = atky + 1;
				char status;
				while (true) {
					status = checkLocation(atkx, travel, board);
					BoardLocation temp = BoardLocation.convertTo(atkx, travel, xDimension);
					if (temp.equals(destination)) { // if current travel location is the same as
						// destination, it means there are no
						// obstruction between two points
						break;
					} else if (status == 'e') { // if location is empty we continue
						travel++;
					} else { // ANY obstruction means it's false
						vertical = false;
						break;
					}
				}
				// if the top side passed, then it's true
				if (vertical) {
					return vertical;
				}
				// if false, then checks bottom side of current y
				vertical = true;
				travel = atky - 1;
				while (true) {
					status = checkLocation(atkx, travel, board);
					BoardLocation temp = BoardLocation.convertTo(atkx, travel, xDimension);
					if (temp.equals(destination)) { // if current travel location is the same as
						// destination, it means there are no
						// obstruction between two points
						break;
					} else if (status == 'e') { // if location is empty we continue
						travel--;
					} else { // ANY obstruction means it's false
						vertical = false;
						break;
					}
				}
				return vertical;
			} else if (getName().equals("king")) { // if it's king, check the fist col instead
				return Math.abs(defy - atky) == 1;
			}

		}
		return false;

	}

	// helper method: see if there no obstruction along the diagonal
	// lines. Returns true if there is none
	private boolean canAttackDiagonal(int atkx, int atky, int defx, int defy, PieceMove pMove, Board board) {
		// Four rays are walked in a fixed order: up-right, up-left, down-left, down-right.
		// diagonal is reset before each ray, and the first ray to reach destination returns true.
		// A ray fails at the first square that is not empty, including off-board. For pieces named
		// "king" or "pawn" without diagonal sliding, only a one-step gap in both coordinates
		// counts, whatever the vertical direction.
		if (board.getDescription().equals(NortatraBoard.NAME)) {
			BoardLocation destination = new BoardLocation(defx, defy);
			boolean diagonal = true;
			if (pMove.isDiagonalMove()) {
				// check diagonal going up-right of the current x, y
				int travelX = atkx + 1;
				int travelY = atky + 1;
				char status;
				while (true) {
					status = checkLocation(travelX, travelY, board);
					BoardLocation temp = new BoardLocation(travelX, travelY);
					if (temp.equals(destination)) {// if current travelX, travelY is the same
						// as destination, it means there are no obstruction
						// between two points
						break;
					} else if (status == 'e') { // if location is empty we
						// continue
						travelX++;
						travelY++;
					} else { // ANY obstruction means it's false
						diagonal = false;
						break;
					}
				}
				// if the diagonle RIGHT side passed, then it's true
				if (diagonal) {
					return diagonal;
				}
				// if not, checks diagonal going up-left of the current x,y
				diagonal = true;
				travelX = atkx - 1;
				travelY = atky + 1;
				while (true) {
					status = checkLocation(travelX, travelY, board);
					BoardLocation temp = new BoardLocation(travelX, travelY);
					if (temp.equals(destination)) {// if current travelX, travelY is the same
						// as destination, it means there are no obstruction
						// between two points
						break;
					} else if (status == 'e') { // if location is empty we
						// continue
						travelX--;
						travelY++;
					} else { // ANY obstruction means it's false
						diagonal = false;
						break;
					}

				}
				// if the diagonal LEFT side passed, then it's true
				if (diagonal) {
					return diagonal;
				}
				// if not, checks diagonal going down-left of the current x, y
				diagonal = true;
				travelX = atkx - 1;
				travelY = atky - 1;
				while (true) {
					status = checkLocation(travelX, travelY, board);
					BoardLocation temp = new BoardLocation(travelX, travelY);
					if (temp.equals(destination)) {// if current travelX, travelY is the same
						// as destination, it means there are no obstruction
						// between two points
						break;
					} else if (status == 'e') { // if location is empty
						// continue
						travelX--;
						travelY--;
					} else { // ANY obstruction means it's false
						diagonal = false;
						break;
					}
				}
				// if the diagonal LEFT side passed, then it's true
				if (diagonal) {
					return diagonal;
				}
				// if not, checks diagonal going down-right of the current x, y
				diagonal = true;
				travelX = atkx + 1;
				travelY = atky - 1;
				while (true) {
					status = checkLocation(travelX, travelY, board);
					BoardLocation temp = new BoardLocation(travelX, travelY);
					if (temp.equals(destination)) {// if current travelX, travelY is the same
						// as destination, it means there are no obstruction
						// between two points
						break;
					} else if (status == 'e') { // if location is empty we
						// continue
						travelX++;
						travelY--;
					} else { // ANY obstruction means it's false
						diagonal = false;
						break;
					}
				}
				return diagonal;
			} else if (getName().equals("king") || getName().equals("pawn")) { // if it's king or pawn, check the
				// first diagonal section
				return Math.abs(defy - atky) == 1 && Math.abs(defx - atkx) == 1;
			}
		} else {
			int xDimension = board.getXDimension();
			BoardLocation destination = new BoardLocation(defx, defy);
			boolean diagonal = true;
			if (pMove.isDiagonalMove()) {
				// check diagonal going up-right of the current x, y
				int travelX = atkx + 1;
				int travelY = atky + 1;
				char status;
				while (true) {
					status = checkLocation(travelX, travelY, board);
					BoardLocation temp = BoardLocation.convertTo(travelX, travelY, xDimension);
					if (temp.equals(destination)) {// if current travelX, travelY is the same
						// as destination, it means there are no obstruction
						// between two points
						break;
					} else if (status == 'e') { // if location is empty we
						// continue
						travelX++;
						travelY++;
					} else { // ANY obstruction means it's false
						diagonal = false;
						break;
					}
				}
				// if the diagonle RIGHT side passed, then it's true
				if (diagonal) {
					return diagonal;
				}
				// if not, checks diagonal going up-left of the current x,y
				diagonal = true;
				travelX = atkx - 1;
				travelY = atky + 1;
				while (true) {
					status = checkLocation(travelX, travelY, board);
					BoardLocation temp = BoardLocation.convertTo(travelX, travelY, xDimension);
					if (temp.equals(destination)) {// if current travelX, travelY is the same
						// as destination, it means there are no obstruction
						// between two points
						break;
					} else if (status == 'e') { // if location is empty we
						// continue
						travelX--;
						travelY++;
					} else { // ANY obstruction means it's false
						diagonal = false;
						break;
					}

				}
				// if the diagonal LEFT side passed, then it's true
				if (diagonal) {
					return diagonal;
				}
				// if not, checks diagonal going down-left of the current x, y
				diagonal = true;
				travelX = atkx - 1;
				travelY = atky - 1;
				while (true) {
					status = checkLocation(travelX, travelY, board);
					BoardLocation temp = BoardLocation.convertTo(travelX, travelY, xDimension);
					if (temp.equals(destination)) {// if current travelX, travelY is the same
						// as destination, it means there are no obstruction
						// between two points
						break;
					} else if (status == 'e') { // if location is empty
						// continue
						travelX--;
						travelY--;
					} else { // ANY obstruction means it's false
						diagonal = false;
						break;
					}
				}
				// if the diagonal LEFT side passed, then it's true
				if (diagonal) {
					return diagonal;
				}
				// if not, checks diagonal going down-right of the current x, y
				diagonal = true;
				travelX = atkx + 1;
				travelY = atky - 1;
				while (true) {
					status = checkLocation(travelX, travelY, board);
					BoardLocation temp = BoardLocation.convertTo(travelX, travelY, xDimension);
					if (temp.equals(destination)) {// if current travelX, travelY is the same
						// as destination, it means there are no obstruction
						// between two points
						break;
					} else if (status == 'e') { // if location is empty we
						// continue
						travelX++;
						travelY--;
					} else { // ANY obstruction means it's false
						diagonal = false;
						break;
					}
				}
				return diagonal;
			} else if (getName().equals("king") || getName().equals("pawn")) { // if it's king or pawn, check the
				// first diagonal section
				return (Math.abs(defy - atky) == 1 && Math.abs(defx - atkx) == 1) || (Math.abs(defy - atky) == 1 && Math.abs(defx - atkx) == 7) ;
			}
			
		}
		return false;

	}

	// helper method: see if there no obstruction along the simple lines
	// (this is for horse). Returns true if there is none
	private boolean canAttackSimple(int atkx, int atky, int defx, int defy, PieceMove pMove, Board board) {

		// Only the single square at attacker plus (pMove.getX(), pMove.getY()) is tested, with no
		// path in between. Signs are fixed per behavior. Example: from (3,3), the behavior (1,2)
		// reaches only (4,5). A target off the board gives false.
		if (pMove.isSimpleMove()) {
			int xDimension = board.getXDimension();
			BoardLocation destination = BoardLocation.convertTo(defx, defy, xDimension);
			int travelX = pMove.getX();
			int travelY = pMove.getY();
			BoardLocation temp = new BoardLocation(atkx + travelX, atky + travelY);
			// if the location goes off the board, says false
			if (board.contains(temp.getX(), temp.getY())) {
				if ((BoardLocation.convertTo(atkx + travelX, atky + travelY, xDimension).equals(destination))) {
					// if the currentlocation of the temp is the same as destination, then the path
					// is open and thus is true
					return true;
				}
			}

		}
		return false;
	}

	// return 'e' if empty, 'c' if enemy, 'o' if friendly, 'n' if off the board
	private char checkLocation(BoardLocation end, Board board) {
		return checkLocation(end.getX(), end.getY(), board);
	}

	/**
	 * The result is relative to this piece's color. 'c' means a different color, 'o' means the
	 * same color, 'e' means empty, and 'n' means getPieceAt threw NoSuchLocationException. In the
	 * canAttack helpers this piece is the attacker, so 'o' there means one of the attacker's own
	 * pieces.
	 */
	private char checkLocation(int x, int y, Board board) {
		// check if the location is off the board
		NortatraPiece piece;
		try {
			piece = (NortatraPiece) board.getPieceAt(x, y);
		} catch (NoSuchLocationException ex) {
			return 'n';
		}

		if (piece == null) {
			return 'e'; // empty
		} else if (piece.getColor() != getColor()) {
			return 'c'; // capture
		} else {
			return 'o'; // obstructed
		}
	}

	// histroy is needed inorder to check first move of pawn
	private ArrayList checkPath(PieceMove pieceMove, BoardLocation currentPos, Board board, History history) {
		// create an empty list that contains valid moves a piece can make
		ArrayList moves = new ArrayList();

		// obtain the x and y values from the piece's move behavior and original location
		int tempX = pieceMove.getX();
		// A behavior may set several flags, and every matching generator runs, with the lists
		// joined in this order. The sliding generators ignore the behavior's offset and run to the
		// board edge. Two behaviors sliding the same way therefore produce the same moves twice.
		// En passant is tried once per behavior when the type allows it, using that behavior's
		// offset as the capture direction.
		int tempY = pieceMove.getY();
		int currentX = currentPos.getX();
		int currentY = currentPos.getY();

		// check to see if the move is allowed
		if (pieceMove.isSimpleMove()) {
			moves.addAll(checkSimple(tempX, tempY, currentX, currentY, board, history));
		}
		if (pieceMove.isDiagonalMove()) {
			moves.addAll(checkDiagonal(currentX, currentY, board, history));
		}
		if (pieceMove.isHorizontalMove()) {
			moves.addAll(checkHorizontal(currentX, currentY, board, history));
		}
		if (pieceMove.isVerticalMove()) {
			moves.addAll(checkVertical(currentX, currentY, board, history));
		}
		if (pieceType.getEnpassant()) {
			moves.addAll(checkEnpassant(tempX, tempY, currentPos, board, history));
		}

		return moves;
	}

	/**
	 * Same sequence as the Board/History version, answering history questions from state.
	 */
	private List checkPath(PieceMove pieceMove, BoardLocation currentPos, GameState state) {
		// pieceMove is the move behavior from the sets of moves in the piecetype

		// create an empty list that contains valid moves a piece can make
		List moves = new ArrayList();

		// obtain the x and y values from the piece's move behavior and original location
		int tempX = pieceMove.getX();
		int tempY = pieceMove.getY();
		int currentX = currentPos.getX();
		int currentY = currentPos.getY();

		// check for different move types
		if (pieceMove.isSimpleMove()) {
			moves.addAll(checkSimple(tempX, tempY, currentX, currentY, state));
		}
		if (pieceMove.isDiagonalMove()) {
			moves.addAll(checkDiagonal(currentX, currentY, state));
		}
		if (pieceMove.isHorizontalMove()) {
			moves.addAll(checkHorizontal(currentX, currentY, state));
		}
		if (pieceMove.isVerticalMove()) {
			moves.addAll(checkVertical(currentX, currentY, state));
		}
		if (pieceType.getEnpassant()) {
			moves.addAll(checkEnpassant(tempX, tempY, currentPos, state));
		}

		return moves;
	}

	// checks pieces that has simple move types
	private List checkSimple(int tempX, int tempY, int currentX, int currentY, GameState state) {
		// Same rules as the Board/History version.
		Board board = state.getBoard();
		List moves = new ArrayList();
		int xDimension = board.getXDimension();
		BoardLocation currentPos = BoardLocation.convertTo(currentX, currentY, xDimension); // used for capture and double pawn
		BoardLocation end = new BoardLocation((currentX + tempX), (currentY + tempY));

		// make pawns separate with pieces that uses simple move types
		if (getName().equals("pawn")) {
			// checkSimplePawn will add any legal moves it can find
			moves.addAll(checkSimplePawn(tempX, tempY, currentX, currentY, state));
		} else if (checkLocation(end, board) == 'c') {
			// check to make sure the location we are interested in still on the chessboard
			// if else then not, don't add it as a legal move
			Piece piecetype = board.getPieceAt(end.getX(), end.getY());

			BoardLocation newend = BoardLocation.convertTo(((currentX + tempX)), ((currentY + tempY)), xDimension);
			moves.add(new Move(this, currentPos, newend, piecetype, newend));
		} else if (checkLocation(end, board) == 'e') {
			BoardLocation newend = BoardLocation.convertTo(((currentX + tempX)), ((currentY + tempY)), xDimension);
			moves.add(new Move(this, currentPos, newend));
		}

		return moves;
	}

	// checks pieces that has simple move types
	private ArrayList checkSimple(int tempX, int tempY, int currentX, int currentY, Board board, History history) {
		// Pawns go to checkSimplePawn. For any other piece the single target square gives a
		// capture if it holds an enemy and a quiet move if it is empty. An own piece or off-board
		// square gives nothing. For a capture, the captured square equals the landing square.
		ArrayList moves = new ArrayList();
		int xDimension = board.getXDimension();
		BoardLocation currentPos = BoardLocation.convertTo(currentX, currentY, xDimension); // used for capture and double pawn
		BoardLocation end = new BoardLocation((currentX + tempX), (currentY + tempY));

		// make pawns separate with pieces that uses simple move types
		if (getName().equals("pawn")) {
			// checkSimplePawn will add any legal moves it can find
			moves.addAll(checkSimplePawn(tempX, tempY, currentX, currentY, board, history));
		} else if (checkLocation(end, board) == 'c') {
			// check to make sure the location we are interested in still on the chessboard
			// if else then not, don't add it as a legal move
			Piece piecetype = board.getPieceAt(end.getX(), end.getY());

			BoardLocation newend = BoardLocation.convertTo(((currentX + tempX)), ((currentY + tempY)), xDimension);
			moves.add(new Move(this, currentPos, newend, piecetype, newend));
		} else if (checkLocation(end, board) == 'e') {
			BoardLocation newend = BoardLocation.convertTo(((currentX + tempX)), ((currentY + tempY)), xDimension);
			moves.add(new Move(this, currentPos, newend));
		}

		return moves;
	}

	/**
	 * Forward pawn steps (tempX 0) are added only if every square from one step up to the full
	 * offset is empty, so a pawn never jumps over a piece. An offset of two or more rows is
	 * allowed only while state.hasMoved reports the pawn unmoved; after that only single steps
	 * pass. Example: a pawn at (1,1) with offset (0,2) checks (1,2) and (1,3). If both are empty,
	 * someEnd becomes (1,3), which equals end, so the move is added only on the first move.
	 */
	private List checkSimplePawn(int tempX, int tempY, int currentX, int currentY, GameState state) {
		Board board = state.getBoard();
		List moves = new ArrayList();
		int xDimension = board.getXDimension();
		BoardLocation currentPos = BoardLocation.convertTo(currentX, currentY, xDimension); // used for capture and double pawn
		BoardLocation end = new BoardLocation((currentX + tempX), (currentY + tempY)); // end of check, if this one is not used at all, then it's good

		// make sure that when white goes up, it doesn't jump over pieces and set end to
		// the last available spot
		BoardLocation someEnd = null;
		// this won't matter to black, cause these pawns go down and end would be set
		// to null and it will just fail the first if statement
		if (tempY > 0 && tempX == 0) {
			for (int i = 1; i <= tempY; i++) {
				// check if there is a piece on the way up, if there is one it should end there
				if (checkLocation(currentX, currentY + i, board) == 'e') {
					someEnd = new BoardLocation(currentX, (currentY + i));
				} else {
					break;
				}
			}

			// this is for when black is counting up
			if (someEnd != null) {
				if (someEnd.equals(end)) {
					if (!state.hasMoved(this, currentPos)) {
						end = BoardLocation.convertTo(((currentX + tempX)), ((currentY + tempY)), xDimension);
						moves.add(new Move(this, currentPos, end));
					} else {
						if (tempY < 2) {
							end = BoardLocation.convertTo(((currentX + tempX)), ((currentY + tempY)), xDimension);
							moves.add(new Move(this, currentPos, end));
						}
					}
				}
			}
		}

		if (tempY < 0 && tempX == 0) {
			for (int i = -1; i >= tempY; i--) {
				if (checkLocation(currentX, currentY + i, board) == 'e') {
					someEnd = new BoardLocation(currentX, (currentY + i));
				} else {
					break;
				}
			}

			// this is for when black is counting down
			if (someEnd != null) {
				if (someEnd.equals(end)) {
					if (!state.hasMoved(this, currentPos)) {
						end = BoardLocation.convertTo(((currentX + tempX)), ((currentY + tempY)), xDimension);
						moves.add(new Move(this, currentPos, end));
					} else {
						if (tempY > -2) {
							end = BoardLocation.convertTo(((currentX + tempX)), ((currentY + tempY)), xDimension);
							moves.add(new Move(this, currentPos, end));
						}
					}
				}
			}
		}
		// makes the moves for the diagonals pawn
		// usually when there is nothing diagonal, the end == currenPos
		if (tempX != 0) {
			if (checkLocation(end, board) == 'c') {
				Piece piecetype = board.getPieceAt(end.getX(), end.getY());
				BoardLocation newend = BoardLocation.convertTo(((currentX + tempX)), ((currentY + tempY)), xDimension);
				moves.add(new Move(this, currentPos, newend, piecetype, newend));
			}
		}
		return moves;
	}

	/**
	 * Same rules as the GameState version, with the unmoved test answered by history instead of
	 * state.
	 */
	private ArrayList checkSimplePawn(int tempX, int tempY, int currentX, int currentY, Board board, History history) {
		ArrayList moves = new ArrayList();
		int xDimension = board.getXDimension();
		BoardLocation currentPos = BoardLocation.convertTo(currentX, currentY, xDimension); // used for capture and double pawn
		BoardLocation end = new BoardLocation((currentX + tempX), (currentY + tempY));

		// make sure that when white goes up, it doesn't jump over pieces and set end to
		// the last available spot
		BoardLocation someEnd = null;
		// this won't matter to black, cause these pawns go down and end would be set
		// to null and it will just fail the first if statement
		if (tempY > 0 && tempX == 0) {
			for (int i = 1; i <= tempY; i++) {
				// check if there is a piece on the way up, if there is one it should end there
				if (checkLocation(currentX, currentY + i, board) == 'e') {
					someEnd = new BoardLocation(currentX, (currentY + i));
				} else {
					break;
				}
			}

			// this is for when black is counting up
			if (someEnd != null) {
				if (someEnd.equals(end)) {
					if (!history.hasMoved(this, currentPos)) {
						end = BoardLocation.convertTo(((currentX + tempX)), ((currentY + tempY)), xDimension);
						moves.add(new Move(this, currentPos, end));
					} else {
						if (tempY < 2) {
							end = BoardLocation.convertTo(((currentX + tempX)), ((currentY + tempY)), xDimension);
							moves.add(new Move(this, currentPos, end));
						}
					}
				}
			}
		}

		if (tempY < 0 && tempX == 0) {
			for (int i = -1; i >= tempY; i--) {
				if (checkLocation(currentX, currentY + i, board) == 'e') {
					someEnd = new BoardLocation(currentX, (currentY + i));
				} else {
					break;
				}
			}

			// this is for when black is counting down
			if (someEnd != null) {
				if (someEnd.equals(end)) {
					if (!history.hasMoved(this, currentPos)) {
						end = BoardLocation.convertTo(((currentX + tempX)), ((currentY + tempY)), xDimension);
						moves.add(new Move(this, currentPos, end));
					} else {
						if (tempY > -2) {
							end = BoardLocation.convertTo(((currentX + tempX)), ((currentY + tempY)), xDimension);
							moves.add(new Move(this, currentPos, end));
						}
					}
				}
			}
		}
		// makes the moves for the diagonals pawn
		// usually when there is nothing diagonal, the end == currenPos
		if (tempX != 0) {
			if (checkLocation(end, board) == 'c') {
				Piece piecetype = board.getPieceAt(end.getX(), end.getY());
				BoardLocation newend = BoardLocation.convertTo(((currentX + tempX)), ((currentY + tempY)), xDimension);
				moves.add(new Move(this, currentPos, newend, piecetype, newend));
			}
		}
		return moves;
	}

	// checks diagonal path of the piece
	private List checkDiagonal(int currentX, int currentY, GameState state) {
		// not a simple move check, this move checks how many diagonals the piece can
		// potentially go
		Board board = state.getBoard();
		// Each ray adds a quiet move per empty square and stops at the first square that is not
		// empty. If that stopping square holds an enemy, a capture there is added. An own piece or
		// the board edge adds nothing. Example: from (2,2), with an enemy on (5,5) and nothing
		// before it, the up-right ray gives (3,3) and (4,4), then a capture on (5,5).
		List moves = new ArrayList();
		int xDimension = board.getXDimension();
		BoardLocation currentPos = BoardLocation.convertTo(currentX, currentY, xDimension); // used for capture
		// Every loop sets status before it is read, so this starting value never decides a
		// capture.
		char status = 'e';
		BoardLocation end = null;

		// checks going diagonally up to the right, when it has no obstacle (empty)
		// this automatically checks if it's going off the board (null)
		int tempX = currentX + 1, tempY = currentY + 1;
		while (true) {
			status = checkLocation(tempX, tempY, board);
			if (!(status == 'e')) {
				break;
			}
			end = BoardLocation.convertTo(tempX, tempY, xDimension);
			moves.add(new Move(this, currentPos, end));
			tempX += 1;
			tempY += 1;
		}

		// check if last loop ended in capture
		if (status == 'c') {
			// tempX and tempY still point at the square that stopped the loop, which is the
			// enemy's square.
			Piece piecetype = board.getPieceAt(tempX, tempY);
			end = BoardLocation.convertTo(tempX, tempY, xDimension);
			moves.add(new Move(this, currentPos, end, piecetype, end));
		}

		// checks going diagonally up to the left, when it has no obstacle (empty)
		tempX = currentX - 1;
		tempY = currentY + 1;
		while (true) {
			status = checkLocation(tempX, tempY, board);
			if (!(status == 'e')) {
				break;
			}
			end = BoardLocation.convertTo(tempX, tempY, xDimension);
			moves.add(new Move(this, currentPos, end));
			tempX -= 1;
			tempY += 1;
		}

		// check if last loop ended in capture
		if (status == 'c') {
			Piece piecetype = board.getPieceAt(tempX, tempY);
			end = BoardLocation.convertTo(tempX, tempY, xDimension);
			moves.add(new Move(this, currentPos, end, piecetype, end));
		}

		// checks going diagonally down to the left, when it has no obstacle (empty)
		tempX = currentX - 1;
		tempY = currentY - 1;
		while (true) {
			status = checkLocation(tempX, tempY, board);
			if (!(status == 'e')) {
				break;
			}
			end = BoardLocation.convertTo(tempX, tempY, xDimension);
			moves.add(new Move(this, currentPos, end));
			tempX -= 1;
			tempY -= 1;
		}

		// check if last loop ended in capture
		if (status == 'c') {
			Piece piecetype = board.getPieceAt(tempX, tempY);
			end = BoardLocation.convertTo(tempX, tempY, xDimension);
			moves.add(new Move(this, currentPos, end, piecetype, end));
		}

		// checks going diagonally down to the right, when it has no obstacle (empty)
		tempX = currentX + 1;
		tempY = currentY - 1;
		while (true) {
			status = checkLocation(tempX, tempY, board);
			if (!(status == 'e')) {
				break;
			}
			end = BoardLocation.convertTo(tempX, tempY, xDimension);
			moves.add(new Move(this, currentPos, end));
			tempX += 1;
			tempY -= 1;
		}

		// check if last loop ended in capture
		if (status == 'c') {
			Piece piecetype = board.getPieceAt(tempX, tempY);
			end = BoardLocation.convertTo(tempX, tempY, xDimension);
			moves.add(new Move(this, currentPos, end, piecetype, end));
		}
		
		return moves;
	}

	private ArrayList checkDiagonal(int currentX, int currentY, Board board, History history) {
		// not a simple move check, this move checks how many diagonals the piece can
		// potentially go
		ArrayList moves = new ArrayList();
		// Same rays and capture rule as the GameState version.
		int xDimension = board.getXDimension();
		BoardLocation currentPos = BoardLocation.convertTo(currentX, currentY, xDimension); // used for capture
		char status = 'e';
		BoardLocation end = null;

		// checks going diagonally up to the right, when it has no obstacle (empty)
		// this automatically checks if it's going off the board (null)
		int tempX = currentX + 1, tempY = currentY + 1;
		while (true) {
			status = checkLocation(tempX, tempY, board);
			if (!(status == 'e')) {
				break;
			}
			end = BoardLocation.convertTo(tempX, tempY, xDimension);
			moves.add(new Move(this, currentPos, end));
			tempX += 1;
			tempY += 1;
		}

		// check if last loop ended in capture
		if (status == 'c') {
			Piece piecetype = board.getPieceAt(tempX, tempY);
			end = BoardLocation.convertTo(tempX, tempY, xDimension);
			moves.add(new Move(this, currentPos, end, piecetype, end));
		}

		// checks going diagonally up to the left, when it has no obstacle (empty)
		tempX = currentX - 1;
		tempY = currentY + 1;
		while (true) {
			status = checkLocation(tempX, tempY, board);
			if (!(status == 'e')) {
				break;
			}
			end = BoardLocation.convertTo(tempX, tempY, xDimension);
			moves.add(new Move(this, currentPos, end));
			tempX -= 1;
			tempY += 1;
		}

		// check if last loop ended in capture
		if (status == 'c') {
			Piece piecetype = board.getPieceAt(tempX, tempY);
			end = BoardLocation.convertTo(tempX, tempY, xDimension);
			moves.add(new Move(this, currentPos, end, piecetype, end));
		}

		// checks going diagonally down to the left, when it has no obstacle (empty)
		tempX = currentX - 1;
		tempY = currentY - 1;
		while (true) {
			status = checkLocation(tempX, tempY, board);
			if (!(status == 'e')) {
				break;
			}
			end = BoardLocation.convertTo(tempX, tempY, xDimension);
			moves.add(new Move(this, currentPos, end));
			tempX -= 1;
			tempY -= 1;
		}

		// check if last loop ended in capture
		if (status == 'c') {
			Piece piecetype = board.getPieceAt(tempX, tempY);
			end = BoardLocation.convertTo(tempX, tempY, xDimension);
			moves.add(new Move(this, currentPos, end, piecetype, end));
		}

		// checks going diagonally down to the right, when it has no obstacle (empty)
		tempX = currentX + 1;
		tempY = currentY - 1;
		while (true) {
			status = checkLocation(tempX, tempY, board);
			if (!(status == 'e')) {
				break;
			}
			end = BoardLocation.convertTo(tempX, tempY, xDimension);
			moves.add(new Move(this, currentPos, end));
			tempX += 1;
			tempY -= 1;
		}

		// check if last loop ended in capture
		if (status == 'c') {
			Piece piecetype = board.getPieceAt(tempX, tempY);
			end = BoardLocation.convertTo(tempX, tempY, xDimension);
			moves.add(new Move(this, currentPos, end, piecetype, end));
		}

		return moves;
	}

	// checks horizontal path of the piece
	private List checkHorizontal(int currentX, int currentY, GameState state) {
		// not a simple move check, this move checks how many horizontal spaces the
		// piece can potentially go
		Board board = state.getBoard();
		// Same scheme as checkDiagonal, with one ray to the right and one to the left along the
		// current row.
		List moves = new ArrayList();
		char status = 'e';
		int xDimension = board.getXDimension();
		BoardLocation currentPos = BoardLocation.convertTo(currentX, currentY, xDimension); // used for capture
		BoardLocation end = null;

		int tempX = (currentX + 1), tempY = currentY;
		while (true) {
			status = checkLocation(tempX, tempY, board);
			if (!(status == 'e')) {
				break;
			}
			end = BoardLocation.convertTo(tempX, tempY, xDimension);
			moves.add(new Move(this, currentPos, end));
			tempX += 1;
		}

		if (status == 'c') {
			Piece piecetype = board.getPieceAt(tempX, tempY);
			end = BoardLocation.convertTo(tempX, tempY, xDimension);
			moves.add(new Move(this, currentPos, end, piecetype, end));
		}

		tempX = (currentX - 1);
		tempY = currentY;
		while (true) {
			status = checkLocation(tempX, tempY, board);
			if (!(status == 'e')) {
				break;
			}
			end = BoardLocation.convertTo(tempX, tempY, xDimension);
			moves.add(new Move(this, currentPos, end));
			tempX -= 1;
		}

		// check if the last loop ended in capture
		if (status == 'c') {
			Piece piecetype = board.getPieceAt(tempX, tempY);
			end = BoardLocation.convertTo(tempX, tempY, xDimension);
			moves.add(new Move(this, currentPos, end, piecetype, end));
		}
		return moves;
	}

	private ArrayList checkHorizontal(int currentX, int currentY, Board board, History history) {
		// not a simple move check, this move checks how many horizontal spaces the
		// piece can potentially go
		ArrayList moves = new ArrayList();
		// Same scheme as the GameState version.
		char status = 'e';
		int xDimension = board.getXDimension();
		BoardLocation currentPos = BoardLocation.convertTo(currentX, currentY, xDimension); // used for capture
		BoardLocation end = null;

		int tempX = (currentX + 1), tempY = currentY;
		while (true) {
			status = checkLocation(tempX, tempY, board);
			if (!(status == 'e')) {
				break;
			}
			end = BoardLocation.convertTo(tempX, tempY, xDimension);
			moves.add(new Move(this, currentPos, end));
			tempX += 1;
		}

		// check if loop ended in capture
		if (status == 'c') {
			Piece piecetype = board.getPieceAt(tempX, tempY);
			end = BoardLocation.convertTo(tempX, tempY, xDimension);
			moves.add(new Move(this, currentPos, end, piecetype, end));
		}

		tempX = (currentX - 1);
		tempY = currentY;
		while (true) {
			status = checkLocation(tempX, tempY, board);
			if (!(status == 'e')) {
				break;
			}
			end = BoardLocation.convertTo(tempX, tempY, xDimension);
			moves.add(new Move(this, currentPos, end));
			tempX -= 1;
		}

		// check if loop ended in capture
		if (status == 'c') {
			Piece piecetype = board.getPieceAt(tempX, tempY);
			end = BoardLocation.convertTo(tempX, tempY, xDimension);
			moves.add(new Move(this, currentPos, end, piecetype, end));
		}
		return moves;
	}

	// checks vertical path of the piece
	private ArrayList checkVertical(int currentX, int currentY, Board board, History history) {
		// not a simple move check, this move checks how many vertical spaces the piece
		// can potentially go
		ArrayList moves = new ArrayList();
		// Same scheme as checkDiagonal, with one ray up and one ray down the current column.
		char status = 'e';
		int xDimension = board.getXDimension();
		BoardLocation currentPos = BoardLocation.convertTo(currentX, currentY, xDimension); // used for capture
		BoardLocation end = null;

		int tempX = currentX, tempY = (currentY + 1);
		while (true) {
			status = checkLocation(tempX, tempY, board);
			if (!(status == 'e')) {
				break;
			}
			end = BoardLocation.convertTo(tempX, tempY, xDimension);
			moves.add(new Move(this, currentPos, end));
			tempY += 1;
		}

		// check if loop ended in capture
		if (status == 'c') {
			Piece piecetype = board.getPieceAt(tempX, tempY);
			end = BoardLocation.convertTo(tempX, tempY, xDimension);
			moves.add(new Move(this, currentPos, end, piecetype, end));
		}

		tempX = currentX;
		tempY = (currentY - 1);
		while (true) {
			status = checkLocation(tempX, tempY, board);
			if (!(status == 'e')) {
				break;
			}
			end = BoardLocation.convertTo(tempX, tempY, xDimension);
			moves.add(new Move(this, currentPos, end));
			tempY -= 1;
		}

		// check if loop ended in capture
		if (status == 'c') {
			Piece piecetype = board.getPieceAt(tempX, tempY);
			end = BoardLocation.convertTo(tempX, tempY, xDimension);
			moves.add(new Move(this, currentPos, end, piecetype, end));
		}

		return moves;
	}

	// checks vertical path of the piece
	private List checkVertical(int currentX, int currentY, GameState state) {
		// not a simple move check, this move checks how many vertical spaces the piece
		// can potentially go
		Board board = state.getBoard();
		// Same scheme as the Board/History version.
		List moves = new ArrayList();
		char status = 'e';
		int xDimension = board.getXDimension();
		BoardLocation currentPos = BoardLocation.convertTo(currentX, currentY, xDimension); // used for capture
		BoardLocation end = null;

		int tempX = currentX, tempY = (currentY + 1);
		while (true) {
			status = checkLocation(tempX, tempY, board);
			if (!(status == 'e')) {
				break;
			}
			end = BoardLocation.convertTo(tempX, tempY, xDimension);
			moves.add(new Move(this, currentPos, end));
			tempY += 1;
		}

		// check if loop ended in capture
		if (status == 'c') {
			Piece piecetype = board.getPieceAt(tempX, tempY);
			end = BoardLocation.convertTo(tempX, tempY, xDimension);
			moves.add(new Move(this, currentPos, end, piecetype, end));
		}

		tempX = currentX;
		tempY = (currentY - 1);
		while (true) {
			status = checkLocation(tempX, tempY, board);
			if (!(status == 'e')) {
				break;
			}
			end = BoardLocation.convertTo(tempX, tempY, xDimension);
			moves.add(new Move(this, currentPos, end));
			tempY -= 1;
		}

		// check if loop ended in capture
		if (status == 'c') {
			Piece piecetype = board.getPieceAt(tempX, tempY);
			end = BoardLocation.convertTo(tempX, tempY, xDimension);
			moves.add(new Move(this, currentPos, end, piecetype, end));
		}

		return moves;
	}

	// checks if it is possible to enpassant
	private List checkEnpassant(int tempX, int tempY, BoardLocation currentPos, GameState state) {
		List move = new ArrayList();
		Move lastmove = state.getLastMove();
		if (lastmove == null) {
			return move;
		}
		// we don't need to check the last double jump, because if we are at the right spot then the last jump would've been double cause you wouldn't be able to enpassant on single jumps
		if (lastmove.isSimpleMove()) {
			// casted as a pawn
			NortatraPiece piece = (NortatraPiece) lastmove.getFirstPiece();
			BoardLocation enpass = getEnPassantLocation(piece, tempX, tempY, currentPos, lastmove, state.getBoard());
			if (enpass != null) {
				// Unlike an ordinary capture, the captured piece's square is the last move's end
				// position, not enpass. The pawn lands on the empty square while the captured pawn
				// sits beside it.
				move.add(new Move(this, currentPos, enpass, piece, lastmove.getFirstEndPos()));
			}
		}
		return move;
	}

	private ArrayList checkEnpassant(int tempX, int tempY, BoardLocation currentPos, Board board, History history) {
		ArrayList move = new ArrayList();
		if (history.getLastMove() == null) {
			return move;
		}
		Move lastmove = history.getLastMove(); // we don't need to
		// check the last
		// double jump,
		// because if we are
		// at the right spot
		// then the last jump
		// would've been
		// double cause you
		// wouldn't be able
		// to enpassant on
		// single jumps
		if (lastmove.isSimpleMove()) {
			// casted as a pawn
			NortatraPiece piece = (NortatraPiece) lastmove.getFirstPiece();
			BoardLocation enpass = getEnPassantLocation(piece, tempX, tempY, currentPos, lastmove, board);
			if (enpass != null) {
				move.add(new Move(this, currentPos, enpass, piece, lastmove.getFirstEndPos()));
			}
		}
		return move;
	}

	/**
	 * The last move allows an en passant capture here only if all four tests hold. The moved piece
	 * must be an enemy. It must have travelled exactly two rows and ended on this piece's row. Its
	 * column must equal this column plus tempX. Its type must carry the en passant flag. Example:
	 * this piece is at (4,4), the last move took an enemy pawn from (5,6) to (5,4), and the
	 * behavior is (1,1). Then adj is 5, the row change is 2 and the end row is 4, so the landing
	 * square (5,5) is returned if it is empty. Otherwise the result is null.
	 */
	private BoardLocation getEnPassantLocation(NortatraPiece piece, int tempX, int tempY, BoardLocation currentPos, Move lastmove,
			Board board) {
		BoardLocation enpass = null;
		int xDimension = board.getXDimension();
		BoardLocation end = lastmove.getFirstEndPos();
		BoardLocation start = lastmove.getFirstStartPos();
		boolean isDoubleJump, isEnemy, adjacent;	
		
		// in cylindrical, if the input is invalid (tempX is negative value or greater than max x-dim), then we need to modify the value of tempX
		int adj = currentPos.getX() + tempX;
		// On a board described as "cylindrical board", a negative column wraps around by adding
		// the x dimension. For example, x 0 with tempX -1 on a board 8 wide gives adj 7. The
		// wrapped value is used only for the adjacency test. The landing square below still uses
		// the raw currentPos.getX() + tempX.
		if (board.getDescription().equals(CylindricalBoard.NAME)) {
			if (adj < 0) {
				adj = adj + xDimension ;
			}
			else if (adj > 7) {
				adj = adj % xDimension;
			}
		}
		// instead of tempX please use "adj" for adjacent piece detection
		adjacent = adj == end.getX(); // adjacent if the enpassant move is to the
		// right or the left of the jumping pawn
		isDoubleJump = (Math.abs((end.getY() - start.getY())) == 2 && end.getY() == currentPos.getY());
		isEnemy = !piece.getSide().equals(pieceColor);

		// make sure the piece that we casted has the enpassant trait
		// we only get the last move if we are at the right y position to enpassant
		if (isEnemy && isDoubleJump && adjacent && piece.pieceType.getEnpassant()) {
			// make sure the piece is on the left or the right of it and the level of rows
			// matches

			// if the NortatraPiece is the player, then we check if the y is 4, if it is
			// white's turn
			if (!getColor()) {
				// check if the player is on rank 4
				// check if the peace that is jumping is next to you
				// use the custom check method to make sure the tile you want to go to is empty
				if (checkLocation(currentPos.getX() + tempX, currentPos.getY() + tempY, board) == 'e') {
					// if the desired end point is empty then you can potentially enpassant
					// the location is at the tempx and tempy
					enpass = BoardLocation.convertTo(currentPos.getX() + tempX, currentPos.getY() + tempY, xDimension);
				}
			} else if (getColor()) {
				if (checkLocation(currentPos.getX() + tempX, currentPos.getY() + tempY, board) == 'e') {
					enpass = BoardLocation.convertTo(currentPos.getX() + tempX, currentPos.getY() + tempY, xDimension);
				}
			}
		}
		return enpass;
	}

	/**
	 * Castling is the only type move; it is offered only when the type's castle flag is set.
	 */
	private ArrayList checkTypeMoves(BoardLocation currentPos, Board board, History history) {
		// this is for piece that has special movetypes, like castling
		// note that castle check for king by default
		// but perhaps if later if we want a piece that has an invisibility feature, then
		// it might not be just the king casting
		ArrayList move = new ArrayList();
		if (pieceType.getCastle()) {
			move.addAll(checkCastle(currentPos, board, history));
		}

		return move;
	}

	// this is for piece that has special movetypes, like castling
	// note that castle check for king by default
	// but perhaps if later if we want a piece that has an invisibility feature, then
	// it might not be just the king casting
	private List checkTypeMoves(BoardLocation currentPos, GameState state) {
		List move = new ArrayList();
		if (pieceType.getCastle()) {
			move.addAll(checkCastle(currentPos, state));
		}
		return move;
	}

	// we check all the conditions for castling: if we have castled, if the rook has
	// moved,
	private List checkCastle(BoardLocation currentPos, GameState state) {
		// Castling is offered only by a piece named exactly "king" that has not moved from
		// currentPos. It also needs an unmoved castle-flagged partner with nothing between them in
		// that row. Queen side puts the king two columns left and the rook at its own x plus 3.
		// King side puts the king two columns right and the rook at its own x minus 2. Example: a
		// king at (4,0) with a rook at (0,0) gives king (2,0) and rook (3,0). With a rook at (7,0)
		// it gives king (6,0) and rook (5,0).
		Board board = state.getBoard();
		List move = new ArrayList();
		int currentX = currentPos.getX();
		int currentY = currentPos.getY();
		int xDimension = board.getXDimension();

		// first make sure that the piece is a king
		if (getName().equals("king")) {
			// check if king has moved
			if (state.hasMoved(this, currentPos) == false) {
				// get all pieces that has the same color as you
				Iterator iterator = board.getPieces(getSide());
				while (iterator.hasNext()) {
					BoardLocation temp = (BoardLocation) iterator.next();
					// check if those pieces are rook and whether if they moved first
					NortatraPiece rook = (NortatraPiece) board.getPieceAt(temp.getX(), temp.getY());
					// The castle flag is carried by both the king's type and the rook's type,
					// since checkTypeMoves reaches this method only when the king's own type has
					// it. Because equals compares only type and color, this test skips every
					// same-colored king, not just this instance. Only castle-flagged partners of
					// another type remain.
					if (rook.pieceType.getCastle() && rook.equals(this) == false) {
						if (state.hasMoved(rook, temp) == false) {
							// the rook can only do two moves, castle to the left or the right
							// in order to know which rook can reach the king we check if there is no obstruction
							// between the two rook. canCastleLocation does that.
							if (canCastleLocation(rook, currentPos, temp, state) == 'q') {
								// then is possible to castle queen side:
								// so instead of being at the original spot, you will be two spaces left
								// of the current movement and on the same row, e.g.
								// (4, 0) --> (2,0)
								move.add(new Move(this, currentPos, BoardLocation.convertTo(currentX - 2, currentY, xDimension),
										rook, temp, BoardLocation.convertTo(temp.getX() + 3, currentY, xDimension)));
								// x and y of current rook && where to place the rook

							} else if (canCastleLocation(rook, currentPos, temp, state) == 'k') {
								// then it is possible to castle king side
								move.add(new Move(this, currentPos, BoardLocation.convertTo(currentX + 2, currentY, xDimension),
										rook, temp, BoardLocation.convertTo(temp.getX() - 2, currentY, xDimension)));
							}
						}
					}
				}
			}
		}
		return move;
	}

	// we check all the conditions for castling: if we have castled, if the rook has
	// moved,
	private ArrayList checkCastle(BoardLocation currentPos, Board board, History history) {
		// Same rules as the GameState version, with the unmoved tests answered by history.
		ArrayList move = new ArrayList();
		int currentX = currentPos.getX();
		int currentY = currentPos.getY();
		int xDimension = board.getXDimension();

		// first make sure that the piece is a king
		if (getName().equals("king")) {
			// check if king has moved
			if (history.hasMoved(this, currentPos) == false) {
				// get all pieces that has the same color as you
				Iterator iterator = board.getPieces(getSide());
				while (iterator.hasNext()) {
					BoardLocation temp = (BoardLocation) iterator.next();
					// check if those pieces are rook and whether if they moved first
					NortatraPiece rook = (NortatraPiece) board.getPieceAt(temp.getX(), temp.getY());
					if (rook.pieceType.getCastle() && rook.equals(this) == false) {
						if (history.hasMoved(rook, temp) == false) {
							// the rook can only do two moves, castle to the left or the right
							// in order to know which rook can reach the king we check if there is no obstruction
							// between the two rook. canCastleLocation does that.
							if (canCastleLocation(rook, currentPos, temp, board, history) == 'q') {
								// then is possible to castle queen side:
								// so instead of being at the original spot, you will be two spaces left
								// of the current movement and on the same row, e.g.
								// (4, 0) --> (2,0)
								move.add(new Move(this, currentPos, BoardLocation.convertTo(currentX - 2, currentY, xDimension),
										rook, temp, BoardLocation.convertTo(temp.getX() + 3, currentY, xDimension)));
								// x and y of current rook && where to place the rook

							} else if (canCastleLocation(rook, currentPos, temp, board, history) == 'k') {
								// then it is possible to castle king side
								move.add(new Move(this, currentPos, BoardLocation.convertTo(currentX + 2, currentY, xDimension),
										rook, temp, BoardLocation.convertTo(temp.getX() - 2, currentY, xDimension)));
							}
						}
					}
				}
			}
		}
		return move;
	}

	// this one is used to ONLY check ONE ROOK to the king
	// return the char of rook and king if they can be together
	private char canCastleLocation(NortatraPiece rook, BoardLocation currentPos, BoardLocation rookPos, GameState state) {
		// This returns 'k' when the rook lies to the right (higher x) and 'q' when it lies to the
		// left, provided every square strictly between them is empty. Any occupied square gives
		// 'n'. The scan runs along the rook's row. A rook in the king's own column takes the left
		// branch, scans nothing, and returns 'q'.
		Board board = state.getBoard();
		char side = 'k';
		// set side to the right
		int currentX = currentPos.getX();
		int rookX = rookPos.getX();
		int currentY = rookPos.getY();

		// check what side of the king is the rook
		boolean right = currentX < rookX;
		if (right) {
			for (int i = currentX + 1; i < rookX; i++) {
				if (checkLocation(i, currentY, board) != 'e') {
					return 'n';
				}
			}
		} else {
			side = 'q';
			for (int i = rookX + 1; i < currentX; i++) {
				if (checkLocation(i, currentY, board) != 'e') {
					return 'n';
				}
			}
		}
		return side;
	}

	private char canCastleLocation(NortatraPiece rook, BoardLocation currentPos, BoardLocation rookPos, Board board,
			History history) {
		// Same scan as the GameState version; history is not consulted here.
		char side = 'k';
		// set side to the right
		int currentX = currentPos.getX();
		int rookX = rookPos.getX();
		int currentY = rookPos.getY();

		// check what side of the king is the rook
		boolean right = currentX < rookX;
		if (right) {
			for (int i = currentX + 1; i < rookX; i++) {
				if (checkLocation(i, currentY, board) != 'e') {
					return 'n';
				}
			}
		} else {
			side = 'q';
			for (int i = rookX + 1; i < currentX; i++) {
				if (checkLocation(i, currentY, board) != 'e') {
					return 'n';
				}
			}
		}
		return side;
	}

	/**
	 * A swap is allowed once per color. After state reports the color as swapped, no swap moves
	 * are offered. Otherwise there is one move per other same-side piece: this piece goes to that
	 * square while that piece goes to currentPos. The piece's own square is excluded by the equals
	 * test.
	 */
	public List getLegalSwapMoves(BoardLocation currentPos, GameState state) {
		if (state.hasSwapped(pieceColor)) {
			return new ArrayList();
		}

		Board board = state.getBoard();
		List moves = new ArrayList();
		Iterator iterator = board.getPieces(getSide());
		while (iterator.hasNext()) {
			BoardLocation temp = (BoardLocation) iterator.next();
			NortatraPiece piecetype = (NortatraPiece) board.getPieceAt(temp.getX(), temp.getY());
			if (!currentPos.equals(temp)) {
				moves.add(new Move(this, currentPos, temp, piecetype, temp, currentPos));
			}
		}
		return moves;
	}

	/**
	 * Same rule as the GameState version, with the once-per-color test answered by history.
	 */
	public List getLegalSwapMoves(BoardLocation currentPos, Board board, History history) {
		if (currentPos == null) {
			throw new NullPointerException("Location object was null.");
		} else if (board == null) {
			throw new NullPointerException("Board object was null.");
		}

		// return an empty list if this piece's color has already swapped
		if (history.hasSwapped(pieceColor)) {
			return new ArrayList();
		}

		ArrayList moves = new ArrayList();
		// gets all pieces of the same color and creates a swap move
		Iterator iterator = board.getPieces(getSide());
		while (iterator.hasNext()) {
			BoardLocation temp = (BoardLocation) iterator.next();
			NortatraPiece piecetype = (NortatraPiece) board.getPieceAt(temp.getX(), temp.getY());
			if (!currentPos.equals(temp)) {
				moves.add(new Move(this, currentPos, temp, piecetype, temp, currentPos));
			}
		}
		return moves;
	}

	// Methods to determine if two NortatraPiece objects, or the objects referenced
	// to are equal
	@Override
	public boolean equals(Object obj) {
		// Any non-NortatraPiece, including null, is unequal. Equality needs only matching type
		// and color, not the same instance.
		return obj != null && obj instanceof NortatraPiece ? equals((NortatraPiece) obj) : false;
	}

	/**
	 * Calls whose argument is statically a NortatraPiece pick this overload, not the Object one.
	 */
	public boolean equals(NortatraPiece piece) {
		return (piece != null && piece.pieceType.equals(pieceType) && piece.pieceColor
				.equals(pieceColor));
	}

	/**
	 * This uses only type and color, the same fields as equals, so equal pieces hash alike.
	 * Overflow in the products wraps silently, which does not affect that consistency.
	 */
	public int hashCode() {
		final int prime1 = 14323;
		final int prime2 = 68897;
		int h = prime1 * pieceType.hashCode() + prime2 * pieceColor.hashCode();

		return h;
	}

	/**
	 * Color is not included, so a white piece and a black piece of the same type print the same.
	 */
	public String toString() {
		return getName();
	}
}
