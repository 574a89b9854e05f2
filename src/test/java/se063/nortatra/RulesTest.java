/*
 * Checks the rules by building positions piece by piece, or from createBoard and GameState text,
 * and comparing legal moves by their Parser text such as "e2-e4". play looks up the side to move
 * from the piece on the move's start square, finds the legal move with that text, makes it on the
 * board and returns the history that includes it. Most tests go through Board and History; some
 * repeat the check through GameState, whose text form is also read back and written again.
 */
package se063.nortatra;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import se063.util.Parser;

/**
 * Job 19: the rules every job plays by, through NortatraRules, the boards, History and GameState
 * as the game and the machine player join them.
 */
public class RulesTest {

	/**
	 * Gives each test its own folder, which JUnit deletes after the test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static final Rules rules = new NortatraRules();
	private static final PieceColor WHITE = ChessPieceColor.WHITE, BLACK = ChessPieceColor.BLACK;

	/** A board holding the given pieces, each followed by its square. */
	public static Board board(boolean cylinder, Object... pieces) {
		// pieces alternates a piece and its square; "e4" becomes x 4, y 3, counting from a1 at (0,
		// 0).
		Board b = cylinder ? new CylindricalBoard(8, 8) : new NortatraBoard(8, 8);
		for (int i = 0; i < pieces.length; i += 2) {
			String square = (String) pieces[i + 1];
			b.addPiece((Piece) pieces[i], square.charAt(0) - 'a', square.charAt(1) - '1');
		}
		return b;
	}

	private static List<String> strings(List moves) {
		List<String> list = new ArrayList<>();
		// The strings keep the order of moves, so an index into one is an index into the other.
		for (Iterator i = moves.iterator(); i.hasNext();)
			list.add(Parser.move2String((Move) i.next()));
		return list;
	}

	private static List<String> legal(PieceColor side, Board b, History h) {
		return strings(rules.getLegalMoves(side, b, h));
	}

	/** Plays the legal move written s on the board and returns the history with it. */
	private static History play(Board b, History h, String s) {
		// The first two characters of s are the start square, which must hold a piece.
		PieceColor side = b.getPieceAt(Parser.string2BoardLocation(s.substring(0, 2))).getSide();
		List moves = rules.getLegalMoves(side, b, h);
		// A text that is not among the legal moves gives indexOf -1, so get throws and the test
		// fails.
		Move m = (Move) moves.get(strings(moves).indexOf(s));
		b.movePiece(m);
		// The caller must keep the returned history; play never writes to h itself.
		return h.addMove(m);
	}

	private static Move find(List moves, String s) {
		return (Move) moves.get(strings(moves).indexOf(s));
	}

	@Test
	public void theOpeningHasTwentyMovesAndTheSwapsThatKeepPawnsOffTheEndRows() {
		Board b = rules.createBoard(NortatraBoard.NAME);
		List moves = rules.getLegalMoves(WHITE, b, new History(rules));
		int swaps = 0;
		for (Iterator i = moves.iterator(); i.hasNext();) {
			Move m = (Move) i.next();
			if (m.isSwapMove()) {
				swaps++;
				// Every white swap in the opening is between two pieces of one row.
				assertEquals("swap within a row", m.getFirstStartPos().getY(), m.getFirstEndPos().getY());
			}
		}
		// 20 ordinary opening moves plus 112 swaps; black on the cylinder board has the same 132.
		assertEquals(20, moves.size() - swaps);
		assertEquals(112, swaps);
		assertEquals(132, rules.getLegalMoves(BLACK, new GameState(true)).size());
	}

	@Test
	public void aCaptureMakesEveryOtherKindOfMoveIllegal() {
		// The knight on b1 can take on a3 and the pawn on e4 can take on d5, so these two captures
		// are the only legal moves.
		Board b = board(false, NortatraPiece.WHITE_KING, "e1", NortatraPiece.WHITE_PAWN, "e4",
				NortatraPiece.WHITE_KNIGHT, "b1", NortatraPiece.BLACK_KING, "e8", NortatraPiece.BLACK_PAWN, "d5",
				NortatraPiece.BLACK_PAWN, "a3");
		assertEquals(Arrays.asList("b1-a3", "e4-d5"), sorted(legal(WHITE, b, new History(rules))));
	}

	private static List<String> sorted(List<String> list) {
		java.util.Collections.sort(list);
		return list;
	}

	@Test
	public void eachSideSwapsOnce() {
		Board b = rules.createBoard(NortatraBoard.NAME);
		// c1 holds the bishop and d1 the queen, so c1-d1 is white's swap and leaves the queen on
		// c1, (2, 0).
		History h = play(b, new History(rules), "c1-d1");
		assertTrue(h.hasSwapped(WHITE) && !h.hasSwapped(BLACK));
		assertEquals(NortatraPiece.WHITE_QUEEN, b.getPieceAt(2, 0));
		h = play(b, h, "e7-e6");
		List<String> white = legal(WHITE, b, h);
		// After white's swap only the 20 ordinary moves are left: each side swaps at most once.
		assertEquals(20, white.size());
		// Black has not swapped yet, so its knights may still trade places.
		assertTrue(legal(BLACK, b, h).contains("g8-b8"));

		GameState gs = new GameState(false);
		gs.doMove(find(rules.getLegalMoves(WHITE, gs), "c1-d1"));
		gs.doMove(find(rules.getLegalMoves(BLACK, gs), "e7-e6"));
		assertEquals(20, rules.getLegalMoves(WHITE, gs).size());
		// The line after the two clock times holds the swap flags: white 1, black 0.
		assertTrue(gs.toString().contains("\n1\t0\n"));
	}

	private static Board castlingBoard(Object... more) {
		// King and both rooks on their opening squares with the squares between them empty, so
		// both castlings start legal; more pieces can be appended to this list.
		List<Object> pieces = new ArrayList<>(Arrays.asList(NortatraPiece.WHITE_KING, "e1", NortatraPiece.WHITE_ROOK,
				"a1", NortatraPiece.WHITE_ROOK, "h1", NortatraPiece.WHITE_PAWN, "a2", NortatraPiece.WHITE_PAWN, "h2",
				NortatraPiece.BLACK_KING, "e8", NortatraPiece.BLACK_PAWN, "a7"));
		pieces.addAll(Arrays.asList(more));
		return board(false, pieces.toArray());
	}

	@Test
	public void castlingMovesTheRookAndNeedsAnUnmovedKingAndRookAndNoAttackedSquare() {
		Board b = castlingBoard();
		History h = new History(rules);
		assertTrue(legal(WHITE, b, h).containsAll(Arrays.asList("e1-g1", "e1-c1")));
		play(b, h, "e1-g1");
		// Castling short puts the h rook on f1, (5, 0), and leaves h1 empty.
		assertEquals(NortatraPiece.WHITE_ROOK, b.getPieceAt(5, 0));
		assertNull(b.getPieceAt(7, 0));
		b = castlingBoard();
		play(b, h, "e1-c1");
		// Castling long puts the a rook on d1, (3, 0).
		assertEquals(NortatraPiece.WHITE_ROOK, b.getPieceAt(3, 0));

		// the king went to f1 and back
		b = castlingBoard();
		// The nested calls run from the inside out: e1-f1, e8-e7, f1-e1, e7-e8.
		h = play(b, play(b, play(b, play(b, new History(rules), "e1-f1"), "e8-e7"), "f1-e1"), "e7-e8");
		assertFalse(legal(WHITE, b, h).contains("e1-g1") || legal(WHITE, b, h).contains("e1-c1"));
		// the h rook went to g1 and back
		b = castlingBoard();
		h = play(b, play(b, play(b, play(b, new History(rules), "h1-g1"), "e8-e7"), "g1-h1"), "e7-e8");
		assertFalse(legal(WHITE, b, h).contains("e1-g1"));
		assertTrue(legal(WHITE, b, h).contains("e1-c1"));
		// a black rook on the f file covers f1, the square the king passes
		b = castlingBoard(NortatraPiece.BLACK_ROOK, "f8");
		assertFalse(legal(WHITE, b, new History(rules)).contains("e1-g1"));
		assertTrue(legal(WHITE, b, new History(rules)).contains("e1-c1"));
	}

	@Test
	public void enPassantOnlyRightAfterADoubleStep() {
		Board b = board(false, NortatraPiece.WHITE_KING, "e1", NortatraPiece.WHITE_PAWN, "e5",
				NortatraPiece.BLACK_KING, "a8", NortatraPiece.BLACK_PAWN, "d5");
		// A black pawn from d7 to d5: (3, 6) to (3, 4).
		Move doubleStep = new Move(NortatraPiece.BLACK_PAWN, new BoardLocation(3, 6), new BoardLocation(3, 4));
		History h = new History(doubleStep, rules);
		Move ep = find(rules.getLegalMoves(WHITE, b, h), "e5-d6");
		// Taken en passant: the white pawn goes to d6 while the black pawn is removed from d5, (3,
		// 4).
		assertTrue(ep.isCaptureMove());
		b.movePiece(ep);
		assertNull(b.getPieceAt(3, 4));

		b = board(false, NortatraPiece.WHITE_KING, "e1", NortatraPiece.WHITE_PAWN, "e5",
				NortatraPiece.BLACK_KING, "a8", NortatraPiece.BLACK_PAWN, "d5");
		// Two more moves after the double step, so the pawn's double step is no longer the last
		// move and e5-d6 must not be offered.
		h = h.addMove(new Move(NortatraPiece.WHITE_KING, new BoardLocation(4, 1), new BoardLocation(4, 0)))
				.addMove(new Move(NortatraPiece.BLACK_KING, new BoardLocation(1, 7), new BoardLocation(0, 7)));
		assertFalse(legal(WHITE, b, h).contains("e5-d6"));
		// The pawn came only from d6, a single step, which allows no en passant.
		Move singleStep = new Move(NortatraPiece.BLACK_PAWN, new BoardLocation(3, 5), new BoardLocation(3, 4));
		assertFalse(legal(WHITE, b, new History(singleStep, rules)).contains("e5-d6"));
	}

	@Test
	public void aPawnReachingTheLastRowBecomesAQueen() {
		Board b = board(false, NortatraPiece.WHITE_KING, "e1", NortatraPiece.WHITE_PAWN, "b7",
				NortatraPiece.BLACK_KING, "h5", NortatraPiece.BLACK_PAWN, "g2");
		play(b, new History(rules), "b7-b8");
		assertEquals(NortatraPiece.WHITE_QUEEN, b.getPieceAt(1, 7));
		assertNull(b.getPieceAt(1, 6));
		// Black to move, clocks 0 and 0, neither side swapped; the black pawn is on g2, having
		// come from g7.
		GameState gs = new GameState("black\n0\t0\n0\t0\nK\te1\te1\t0\t0\nk\th5\th5\t0\t0\np\tg2\tg7\t1\t0;", false);
		gs.doMove(find(rules.getLegalMoves(BLACK, gs), "g2-g1"));
		assertEquals(NortatraPiece.BLACK_QUEEN, gs.getBoard().getPieceAt(6, 0));
		// The queen's line keeps g2 as its previous square and has both flags set.
		assertTrue(gs.toString().contains("\nq\tg1\tg2\t1\t1"));
	}

	@Test
	public void noMoveLeavesTheOwnKingAttacked() {
		// The bishop on e2 stands between the white king and the black rook on the e file, so no
		// move of it may be legal.
		Board b = board(false, NortatraPiece.WHITE_KING, "e1", NortatraPiece.WHITE_BISHOP, "e2",
				NortatraPiece.BLACK_KING, "a8", NortatraPiece.BLACK_ROOK, "e8");
		for (String move : legal(WHITE, b, new History(rules)))
			assertFalse(move, move.startsWith("e2"));
		// in check, only the moves that end it
		b = board(false, NortatraPiece.WHITE_KING, "e1", NortatraPiece.WHITE_ROOK, "a2",
				NortatraPiece.BLACK_KING, "a8", NortatraPiece.BLACK_ROOK, "e8");
		// blocking, stepping aside, or swapping the king off the file
		assertEquals(Arrays.asList("a2-e1", "a2-e2", "e1-a2", "e1-d1", "e1-d2", "e1-f1", "e1-f2"),
				sorted(legal(WHITE, b, new History(rules))));
	}

	@Test
	public void onTheCylinderPiecesMoveAndCaptureAcrossTheEdge() {
		Object[] pieces = { NortatraPiece.WHITE_KING, "e1", NortatraPiece.WHITE_ROOK, "a3", NortatraPiece.WHITE_PAWN,
				"b3", NortatraPiece.BLACK_KING, "e8", NortatraPiece.BLACK_PAWN, "h5" };
		// Going left from a3 the rook wraps around to h3 on the cylinder; the pawn on b3 blocks it
		// to the right.
		assertTrue(legal(WHITE, board(true, pieces), new History(rules)).contains("a3-h3"));
		assertFalse(legal(WHITE, board(false, pieces), new History(rules)).contains("a3-h3"));

		// pieces[5] is the white pawn's square, now a4.
		pieces[5] = "a4";
		Board b = board(true, pieces);
		// From a4 the pawn takes on h5 across the edge; with a capture on offer it is the only
		// legal move.
		assertEquals(Arrays.asList("a4-h5"), legal(WHITE, b, new History(rules)));
		b.movePiece(find(rules.getLegalMoves(WHITE, b, new History(rules)), "a4-h5"));
		assertEquals(NortatraPiece.WHITE_PAWN, b.getPieceAt(7, 4));
		assertFalse(legal(WHITE, board(false, pieces), new History(rules)).contains("a4-h5"));
	}

	@Test
	public void aSideWithOnlyItsKingOrWhoseOpponentRanOutOfTimeWinsAndNoMoveOutOfCheckIsADraw() {
		Clock clock = new Clock(300000, 300000);
		History h = new History(rules);
		Board b = board(false, NortatraPiece.WHITE_KING, "e1", NortatraPiece.BLACK_KING, "e8",
				NortatraPiece.BLACK_PAWN, "a7");
		// White has only its king left, and that side is the winner.
		assertTrue(rules.isWinState(WHITE, clock, b, h));
		assertFalse(rules.isWinState(BLACK, clock, b, h));
		// (0, 1) is a2; with a pawn back white no longer wins on pieces.
		b.addPiece(NortatraPiece.WHITE_PAWN, 0, 1);
		assertFalse(rules.isWinState(WHITE, clock, b, h));
		// Black's clock reads 0, so white wins on time.
		assertTrue(rules.isWinState(WHITE, new Clock(300000, 0), b, h));

		// black's king and pawn are stuck, and the king is not in check
		b = board(false, NortatraPiece.WHITE_KING, "f7", NortatraPiece.WHITE_PAWN, "h6",
				NortatraPiece.BLACK_KING, "h8", NortatraPiece.BLACK_PAWN, "h7");
		assertTrue(rules.isDrawState(BLACK, clock, b, h));
		assertFalse(rules.isWinState(BLACK, clock, b, h) || rules.isWinState(WHITE, clock, b, h));
		assertFalse(rules.isDrawState(WHITE, clock, b, h));
		// no legal move in check is no draw
		b = board(false, NortatraPiece.WHITE_KING, "a1", NortatraPiece.WHITE_ROOK, "a8",
				NortatraPiece.BLACK_KING, "h8", NortatraPiece.BLACK_PAWN, "h7", NortatraPiece.BLACK_PAWN, "g7");
		// The white rook on a8 checks along the eighth row, and the black king cannot move with
		// its own pawns on g7 and h7.
		assertTrue(legal(BLACK, b, h).isEmpty());
		assertFalse(rules.isDrawState(BLACK, clock, b, h));
	}

	@Test
	public void aGameStateIsWrittenBackInTheFormatItIsReadFrom() {
		// Starting position on the cylinder board.
		GameState gs = new GameState(NortatraRules.DEFAULT_BOARD, true);
		gs.doMove(find(rules.getLegalMoves(WHITE, gs), "e2-e4"));
		String text = gs.toString();
		assertTrue(text.startsWith("Cylinder Board\nblack\n300000\t300000\n0\t0\n"));
		assertTrue(text.contains("\nP\te4\te2\t1\t1\n"));
		GameState read = new GameState(text, false);
		// Writing the text read back gives the same text, character for character.
		assertEquals(text, read.toString());
		assertTrue(read.samePositions(gs));
		assertFalse(read.whiteNext());
		// the flags of the last piece, before the closing ';', read like the others
		text = "white\n0\t0\n0\t0\nK\te1\te1\t0\t0\nk\te8\te7\t1\t1;";
		assertEquals(text, new GameState(text, false).toString());
	}

	@Test
	public void aSavedGameLoadsWithTheSameBoardAndSideToMove() throws Exception {
		// b1-g1 is white's knight swap; the other three are plain moves.
		LinkedList<String> script = new LinkedList<>(Arrays.asList("h2-h3", "a7-a6", "b1-g1", "d7-d6"));
		Game[] game = new Game[1];
		Player player = new Player() {
			public Move getMove(Move last, List legalMoves, long time, long opponentsTime) {
				// Ending the game and returning null stops run once the script is used up.
				if (script.isEmpty()) {
					game[0].setGameOver();
					return null;
				}
				return find(legalMoves, script.removeFirst());
			}
			public String getNextMove(String last) { return null; }
			public String makeNextMove(String last) { return null; }
		};
		game[0] = new Game(player, player, new Clock(300000, 300000), CylindricalBoard.NAME);
		// run plays the whole script on this thread and returns when the game is over.
		game[0].run();
		File file = folder.newFile();
		game[0].saveGame(file);

		Game loaded = new Game(player, player, file);
		assertTrue(loaded.getBoard() instanceof CylindricalBoard);
		assertEquals(game[0].getBoard().toString(), loaded.getBoard().toString());
		// Four moves were played, so white is to move again.
		assertEquals(WHITE, loaded.getActiveColor());
		assertTrue(loaded.getHistory().hasSwapped(WHITE) && !loaded.getHistory().hasSwapped(BLACK));
		// its history, played from the opening, gives the loaded board
		assertEquals(loaded.getBoard().toString(), loaded.getBoard().createBoard(loaded.getHistory()).toString());
	}

	@Test
	public void aBoardLargerThanTheFirstOneHoldsPiecesOnItsLastSquare() {
		for (boolean cylinder : new boolean[] { false, true }) {
			board(cylinder);
			// A 9 x 9 board, one row and one column more than the first board made above.
			Board b = cylinder ? new CylindricalBoard(9, 9) : new NortatraBoard(9, 9);
			b.addPiece(NortatraPiece.WHITE_KING, 8, 8);
			// (8, 8) is the last square of the 9 x 9 board, and the only piece on it.
			assertEquals(new BoardLocation(8, 8), b.getPieces().next());
		}
	}
}
