/*
 * These tests drive TextUI end to end: each test joins a script of commands into one reader, runs
 * the game loop, and compares the lines written to a StringWriter. Every call to run replaces the
 * shared out field, so a test can keep reading that session's writer after run returns. Saved
 * games and hand-written game files live in a temporary folder. A timeout bounds each test,
 * including those where a computer player searches for its move.
 */
package se063.nortatra;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * Jobs 8-17: the text interface, fed a script as a user's script file would be.
 */
public class TextUITest {

	/**
	 * Fails any test whose session runs for more than 60 seconds, for example a computer search
	 * that does not return.
	 */
	@Rule
	public Timeout timeout = Timeout.seconds(60);

	/**
	 * Made fresh for each test and removed afterwards, so saved and crafted game files never carry
	 * over between tests.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Kept as a field so that theEndOfALoadedGameIsPrinted can keep reading it after run has
	 * returned.
	 */
	private StringWriter out;

	/** Runs the commands, one per line, and returns the lines printed. */
	private List<String> run(String... commands) throws Exception {
		out = new StringWriter();
		// The trailing newline ends the last command, so it is read as a full line like the
		// others.
		new TextUI(new StringReader(String.join("\n", commands) + "\n"), out).runGame();
		// split drops trailing empty strings, so a final newline adds no empty element; empty
		// output gives one empty string.
		return Arrays.asList(out.toString().split("\n"));
	}

	/**
	 * Writes the content to a new file and returns its path for a LoadGame command; newFile fails
	 * if that name already exists in the folder.
	 */
	private String file(String name, String content) throws Exception {
		File f = folder.newFile(name);
		Files.write(f.toPath(), content.getBytes());
		return f.getPath();
	}

	@Test
	public void startNewGameOnEitherBoard() throws Exception {
		// A human-robot game, the unknown board letter X and a missing board letter each give
		// Input error and start no game.
		assertEquals(Arrays.asList("New regular game started", "New cylinder game started", "Input error",
				"Input error", "Input error"),
				run("StartNewGame human human R", "StartNewGame human human C", "StartNewGame human robot R",
						"StartNewGame human human X", "StartNewGame human human"));
	}

	@Test
	public void printAllMovesListsTheOpeningMovesAndSwapsSorted() throws Exception {
		List<String> lines = run("StartNewGame human human R", "PrintAllMoves");
		// Index 0 is the start message, so the move list begins at index 1.
		List<String> moves = lines.subList(1, lines.size());
		assertEquals(132, moves.size());
		List<String> sorted = new ArrayList<>(moves);
		Collections.sort(sorted);
		assertEquals(sorted, moves);
		// b1-g1 and a2-h2 are not ordinary piece moves, so they show that swaps are listed along
		// with the ordinary moves.
		assertTrue(moves.contains("e2-e4") && moves.contains("b1-g1") && moves.contains("a2-h2"));
		// no swap puts a pawn on the first row
		assertFalse(moves.contains("a1-a2"));
	}

	@Test
	public void makeMoveEchoesTheMoveAndTheNextCommandSeesItPlayed() throws Exception {
		List<String> commands = new ArrayList<>(Arrays.asList("StartNewGame human human R"));
		// The knights go out and back three times, 12 moves in all, and each move is followed by
		// PrintBoard, whose side-to-move line is collected below.
		for (int i = 0; i < 3; i++)
			for (String move : new String[] { "g1-f3", "g8-f6", "f3-g1", "f6-g8" })
				commands.addAll(Arrays.asList("MakeMove " + move, "PrintBoard"));
		commands.addAll(Arrays.asList("MakeMove e2-e5", "MakeMove e2", "MakeMove e9-e9", "MakeMove e2-e4"));
		List<String> lines = run(commands.toArray(new String[0]));
		assertEquals("g1-f3", lines.get(1));
		List<String> turns = new ArrayList<>();
		// On a regular board that line stands alone, so the 12 prints give black and white in
		// turn.
		for (String line : lines)
			if (line.equals("white") || line.equals("black"))
				turns.add(line);
		List<String> expected = new ArrayList<>();
		for (int i = 0; i < 6; i++)
			expected.addAll(Arrays.asList("black", "white"));
		assertEquals(expected, turns);
		// e2-e5 breaks the rules, e2 has no target and e9-e9 is off the board; all three print
		// Illegal move, leave the game as it was, and e2-e4 is then accepted.
		assertEquals(Arrays.asList("Illegal move", "Illegal move", "Illegal move", "e2-e4"),
				lines.subList(lines.size() - 4, lines.size()));
	}

	@Test
	public void printBoardWritesTheSaveFormat() throws Exception {
		List<String> lines = run("StartNewGame human human C", "PrintBoard");
		// On a cylinder board the print starts with the board name, then the side to move, two
		// lines of numbers and one tab-separated line per piece.
		assertEquals(Arrays.asList("Cylinder Board", "white", "300000\t300000", "0\t0", "B\tc1\tc1\t0\t0"),
				lines.subList(1, 6));
		assertEquals("r\th8\th8\t0\t0;", lines.get(lines.size() - 1));
		// The start message, 4 header lines and 32 piece lines.
		assertEquals(1 + 4 + 32, lines.size());
	}

	@Test
	public void isLegalMoveAnswersLegalOrIllegal() throws Exception {
		// A move with no target square is answered illegal, not Input error.
		assertEquals(Arrays.asList("legal", "legal", "illegal", "illegal"),
				run("StartNewGame human human R", "IsLegalMove e2-e4", "IsLegalMove b1-g1", "IsLegalMove e2-e5",
						"IsLegalMove e2").subList(1, 5));
	}

	@Test
	public void saveGameThenLoadGameGoesOnFromTheSavedPosition() throws Exception {
		String saved = folder.getRoot() + "/saved.txt";
		List<String> lines = run("StartNewGame human human R", "MakeMove e2-e4", "SaveGame " + saved,
				"StartNewGame human human C", "MakeMove a2-a3", "LoadGame " + saved, "PrintBoard",
				"MakeMove d7-d5", "PrintAllMoves");
		// Index 0 is the start message, 1 the e2-e4 echo, 2 the save, 3 the second start, 4 the
		// a2-a3 echo and 5 the load.
		assertEquals("Game saved", lines.get(2));
		assertEquals("Game loaded", lines.get(5));
		// A regular board prints no name line, so the printout is 3 header lines plus 32 pieces
		// and must match the saved file exactly.
		String board = String.join("\n", lines.subList(6, 6 + 3 + 32));
		assertEquals(new String(Files.readAllBytes(new File(saved).toPath())), board);
		// Black is to move because white played e2-e4 before saving; the a2-a3 of the cylinder
		// game is gone.
		assertEquals("black", lines.get(6));
		// the loaded game is the one played on: white must take on d5
		assertEquals(Arrays.asList("d7-d5", "e4-d5"), lines.subList(6 + 3 + 32, lines.size()));
	}

	@Test
	public void loadGameOfAFileNotInTheSaveFormatIsCorrupt() throws Exception {
		// Text that is not a game, an empty file and a path that does not exist each print Corrupt
		// file and keep the current game, so e2-e4 still plays.
		assertEquals(Arrays.asList("New regular game started", "Corrupt file", "Corrupt file", "Corrupt file", "e2-e4"),
				run("StartNewGame human human R", "LoadGame " + file("garbage.txt", "hello\nworld\n"),
						"LoadGame " + file("empty.txt", ""), "LoadGame " + folder.getRoot() + "/missing.txt",
						"MakeMove e2-e4"));
	}

	@Test
	public void aSecondGameInOneSessionIsPlayedAlone() throws Exception {
		// The second StartNewGame replaces the first; skipping both start messages, the echoes and
		// the first listed move must come from a single game.
		assertEquals(Arrays.asList("e2-e4", "d7-d5", "e4-d5"),
				run("StartNewGame human human R", "StartNewGame human human R", "MakeMove e2-e4", "MakeMove d7-d5",
						"PrintAllMoves").subList(2, 5));
	}

	@Test
	public void theEndOfALoadedGameIsPrinted() throws Exception {
		run("LoadGame " + file("kingonly.txt",
				"white\n300000\t300000\n0\t0\nK\te1\te1\t0\t0\nk\te8\te8\t0\t0\np\ta7\ta7\t0\t0;"));
		// Waits until the output is exactly these two lines, since the end of the game may be
		// reported after run has returned.
		GUITest.waitFor(() -> out.toString().equals("Game loaded\nWhite Player has won\n"));
	}

	@Test
	public void getNextMoveAndMakeNextMoveOnAHumanTurn() throws Exception {
		// On a human turn GetNextMove says Human turn, MakeNextMove asks for the move, and
		// GetNextMove with an argument is Input error.
		assertEquals(Arrays.asList("Human turn", "Please specify human move", "Input error"),
				run("StartNewGame human human R", "GetNextMove", "MakeNextMove", "GetNextMove e2-e4").subList(1, 4));
	}

	@Test
	public void getNextMoveAndMakeNextMoveOnAComputersTurn() throws Exception {
		List<String> lines = run("StartNewGame human computer R", "MakeMove e2-e4", "GetNextMove", "MakeNextMove",
				"PrintBoard", "PrintAllMoves");
		// black's move, unless the computer has already played it
		assertTrue(lines.get(2), lines.get(2).matches("[a-h][78]-[a-h][1-8]|Human turn"));
		assertTrue(lines.get(3), lines.get(3).matches("[a-h][78]-[a-h][1-8]|Please specify human move"));
		// Index 4 is the first line of the printout, which on a regular board is the side to move.
		assertEquals("white", lines.get(4));
		// the game goes on: the human is handed the legal moves
		assertTrue(lines.size() > 4 + 3 + 32);
	}

	@Test
	public void makeMoveReturnsWhenTheComputerAnswersAtOnce() throws Exception {
		// black's only move is to take e3 en passant, which the computer plays without a search
		String saved = file("enpassant.txt", "white\n300000\t300000\n0\t0\nK\te1\te1\t0\t0\nP\te2\te2\t0\t0\n"
				+ "R\ta1\ta1\t0\t0\nk\te8\te8\t0\t0\np\td4\td7\t1\t0;");
		List<String> lines = run("StartNewGame human computer R", "LoadGame " + saved, "MakeMove e2-e4",
				"MakeNextMove", "PrintBoard", "MakeMove a1-a2");
		// Index 0 is the start message, 1 the load and 2 the e2-e4 echo.
		assertTrue(lines.get(3), lines.get(3).matches("d4-e3|Please specify human move"));
		// The white pawn's line is gone and the black pawn's line changes from d4 d7 1 0 to e3 d4
		// 1 1; white then plays a1-a2.
		assertEquals(Arrays.asList("white", "300000\t300000", "0\t0", "K\te1\te1\t0\t0", "R\ta1\ta1\t0\t0",
				"k\te8\te8\t0\t0", "p\te3\td4\t1\t1;", "a1-a2"), lines.subList(4, lines.size()));
	}

	@Test
	public void printAllMovesOnAComputersTurn() throws Exception {
		// With a computer on each side PrintAllMoves still lists moves, while MakeMove is refused
		// with Illegal move.
		List<String> lines = run("StartNewGame computer computer C", "PrintAllMoves", "MakeMove e2-e4");
		List<String> moves = lines.subList(1, lines.size() - 1);
		assertFalse(moves.isEmpty());
		for (String move : moves)
			assertTrue(move, move.matches("[a-h][1-8]-[a-h][1-8]"));
		assertEquals("Illegal move", lines.get(lines.size() - 1));
	}

	@Test
	public void quitGameHelpAndInputErrors() throws Exception {
		// Help text goes to System.out, not to the writer, so a buffer takes its place and the old
		// stream is restored in finally.
		PrintStream stdout = System.out;
		ByteArrayOutputStream help = new ByteArrayOutputStream();
		System.setOut(new PrintStream(help, true));
		try {
			// Four commands give Input error and the second QuitGame ends the session, so the
			// final StartNewGame is never answered.
			assertEquals(Arrays.asList("Input error", "Input error", "Input error", "Input error", "Exiting game"),
					run("QuitGame", "Help", "help", "?", "HelpMore", "Foo", "SaveGame", "PrintBoard", "QuitGame",
							"StartNewGame human human R"));
		} finally {
			System.setOut(stdout);
		}
		String text = help.toString();
		// split yields one more piece than there are occurrences, so this asks for exactly three.
		assertEquals(3, text.split("For a description of all of the commands").length - 1);
		assertTrue(text.contains("HelpMore prints out this message."));
	}
}
