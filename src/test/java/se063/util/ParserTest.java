/*
 * These tests check that Parser.string2Move reads a written move as an element of the legal move
 * list the rules give for that side, on a regular and on a cylinder board. Each position is built
 * with RulesTest.board and the moves are listed with a new History. List.contains does the
 * matching, so it rests on the moves' equals.
 */
package se063.util;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

import se063.nortatra.Board;
import se063.nortatra.ChessPieceColor;
import se063.nortatra.History;
import se063.nortatra.NortatraPiece;
import se063.nortatra.NortatraRules;
import se063.nortatra.PieceColor;
import se063.nortatra.RulesTest;

/**
 * Moves written as "e1-g1" are read back as the same moves the rules list, so that the machine
 * player and the game agree on them.
 */
public class ParserTest {

	/**
	 * One rules instance serves every test in the class.
	 */
	private static final NortatraRules rules = new NortatraRules();

	private static void assertReadAsListed(Board b, PieceColor side, String... moves) {
		// A new History holds no earlier moves for the rules to consult.
		List legal = rules.getLegalMoves(side, b, new History(rules));
		for (String move : moves)
			assertTrue(move + " on the " + b.getDescription(), legal.contains(Parser.string2Move(move, b)));
	}

	@Test
	public void castlingOnBothSidesForBothColours() {
		for (boolean cylinder : new boolean[] { false, true }) {
			Board b = RulesTest.board(cylinder, NortatraPiece.WHITE_KING, "e1", NortatraPiece.WHITE_ROOK, "a1",
					NortatraPiece.WHITE_ROOK, "h1", NortatraPiece.WHITE_PAWN, "a2", NortatraPiece.WHITE_PAWN, "h2",
					NortatraPiece.BLACK_KING, "e8", NortatraPiece.BLACK_ROOK, "a8", NortatraPiece.BLACK_ROOK, "h8",
					NortatraPiece.BLACK_PAWN, "a7", NortatraPiece.BLACK_PAWN, "h7");
			// Castling is written as the king's two-square step, kingside and queenside.
			assertReadAsListed(b, ChessPieceColor.WHITE, "e1-g1", "e1-c1");
			assertReadAsListed(b, ChessPieceColor.BLACK, "e8-g8", "e8-c8");
		}
	}

	@Test
	public void aPawnCapturingOntoTheLastRowIsPromoted() {
		for (boolean cylinder : new boolean[] { false, true }) {
			Board b = RulesTest.board(cylinder, NortatraPiece.WHITE_KING, "e1", NortatraPiece.WHITE_ROOK, "h1",
					NortatraPiece.WHITE_PAWN, "b7", NortatraPiece.BLACK_KING, "d5", NortatraPiece.BLACK_ROOK, "a8",
					NortatraPiece.BLACK_PAWN, "g2");
			// b7-a8 takes the rook on the last row and b7-b8 moves straight ahead; g2-h1 takes the
			// white rook, so each side is tested both capturing and not capturing.
			assertReadAsListed(b, ChessPieceColor.WHITE, "b7-a8", "b7-b8");
			assertReadAsListed(b, ChessPieceColor.BLACK, "g2-h1", "g2-g1");
		}
	}
}
