package se063.ai;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

import se063.nortatra.ChessPieceColor;
import se063.nortatra.GameState;
import se063.nortatra.Move;
import se063.nortatra.NortatraRules;
import se063.nortatra.PieceColor;
import se063.util.Parser;

/**
 * Job 18: the machine player, as a caller uses it, checked against the rules move by move.
 */
public class MachinePlayerTest {

	@Rule
	public Timeout timeout = Timeout.seconds(120);

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static final NortatraRules rules = new NortatraRules();

	/** The legal move of the side to move in ref that is written s; fails if there is none. */
	private static Move legal(GameState ref, String s) {
		PieceColor side = ref.whiteNext() ? ChessPieceColor.WHITE : ChessPieceColor.BLACK;
		for (Iterator i = rules.getLegalMoves(side, ref).iterator(); i.hasNext();) {
			Move m = (Move) i.next();
			if (Parser.move2String(m).equals(s))
				return m;
		}
		throw new AssertionError(s + " is not legal in\n" + ref);
	}

	/** Plays the first legal move, in sorted order, of the side to move and returns it. */
	private static String answer(GameState ref) {
		List moves = rules.getLegalMoves(ref.whiteNext() ? ChessPieceColor.WHITE : ChessPieceColor.BLACK, ref);
		Collections.sort(moves);
		Move m = (Move) moves.get(0);
		ref.doMove(m);
		return Parser.move2String(m);
	}

	@Test
	public void answersLegalMovesFromTheStartAndFromAStateString() throws Exception {
		for (boolean cylinder : new boolean[] { false, true }) {
			nortatra.MachinePlayer white = new nortatra.MachinePlayer(true, 1, cylinder);
			GameState ref = new GameState(cylinder);
			ref.doMove(legal(ref, white.makeMove("", 300000, 300000)));
			String black = answer(ref);
			// what it would play, without playing it
			legal(ref, Parser.move2String(white.getNextMove(black)));
			ref.doMove(legal(ref, Parser.move2String(white.makeNextMove(black))));
			black = answer(ref);
			ref.doMove(legal(ref, white.makeMove(black, 300000, 300000)));
			answer(ref);

			// the state string leaves out the board line: the flag gives the board
			String state = ref.toString().replace("Cylinder Board\n", "");
			nortatra.MachinePlayer loaded = new nortatra.MachinePlayer(true, 1, state, cylinder);
			legal(ref, loaded.makeMove("", 300000, 300000));
		}
	}

	@Test
	public void aSideWithoutALegalMoveGetsAnErrorNotAnEndlessSearch() {
		// white's king on a1 can go nowhere
		String state = "white\n300000\t300000\n0\t0\nK\ta1\ta1\t1\t0\nq\tb3\tb3\t1\t0\nk\tc3\tc3\t1\t1;";
		nortatra.MachinePlayer white = new nortatra.MachinePlayer(true, 1, state, false);
		try {
			white.makeMove("", 300000, 300000);
			fail("a move where there is none");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Didn't find a move."));
		}
	}

	@Test
	public void computerPlayerStartsFromTheSavedPositionAndSide() throws Exception {
		for (boolean cylinder : new boolean[] { false, true }) {
			GameState ref = new GameState(cylinder);
			ref.doMove(legal(ref, "e2-e4"));
			ref.doMove(legal(ref, "d7-d5"));
			File file = folder.newFile();
			Files.write(file.toPath(), ref.toString().getBytes());
			ComputerPlayer white = new ComputerPlayer(true, 1, file, cylinder);
			List moves = rules.getLegalMoves(ChessPieceColor.WHITE, ref);
			assertTrue(moves.contains(white.getMove(null, moves, 300000, 300000)));
		}
	}
}
