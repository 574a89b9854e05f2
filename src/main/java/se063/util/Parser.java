package se063.util;

import se063.nortatra.NortatraPiece;
import se063.nortatra.Board;
import se063.nortatra.BoardLocation;
import se063.nortatra.ChessPieceColor;
import se063.nortatra.InvalidMoveException;
import se063.nortatra.Move;
import se063.nortatra.NoPieceFoundException;
import se063.nortatra.NoSuchLocationException;
import se063.nortatra.Piece;

/**
 * This class contains static methods to parse an
 * input string and translate it into a NortatraPiece/Move
 * The input should be of the following form:
 *
 * NortatraPiece:
 * The Piece String should be one character ('K', 'Q', 'R', 'B', 'N', 'P')
 * Uppercase means that the piece is white, lowercase means that the piece
 * is black
 *
 * Move:
 * The Move String should be in the form:
 *
 * a1-b2
 *
 */
public class Parser {

	/**
	 * This static method can be used to convert
	 * a String to a NortatraPiece
	 *
	 * The Piece String should be one character ('K', 'Q', 'R', 'B', 'N', 'P')
	 * Uppercase means that the piece is white, lowercase means that the piece
	 * is black
	 *
	 * @param inputPieceString the String to be converted
	 * @return a chessPiece that corresponds to inputPieceString
	 * @throws NoPieceFoundException whenever inputPieceString does not parse correctly
	 */
	public static NortatraPiece string2Piece(String inputPieceString){

		if(inputPieceString.equals("P"))
			return NortatraPiece.WHITE_PAWN;
		if(inputPieceString.equals("K"))
			return NortatraPiece.WHITE_KING;
		if(inputPieceString.equals("Q"))
			return NortatraPiece.WHITE_QUEEN;
		if(inputPieceString.equals("B"))
			return NortatraPiece.WHITE_BISHOP;
		if(inputPieceString.equals("N"))
			return NortatraPiece.WHITE_KNIGHT;
		if(inputPieceString.equals("R"))
			return NortatraPiece.WHITE_ROOK;
		if(inputPieceString.equals("p"))
			return NortatraPiece.BLACK_PAWN;
		if(inputPieceString.equals("k"))
			return NortatraPiece.BLACK_KING;
		if(inputPieceString.equals("q"))
			return NortatraPiece.BLACK_QUEEN;
		if(inputPieceString.equals("b"))
			return NortatraPiece.BLACK_BISHOP;
		if(inputPieceString.equals("n"))
			return NortatraPiece.BLACK_KNIGHT;
		if(inputPieceString.equals("r"))
			return NortatraPiece.BLACK_ROOK;

		// Matching is exact and case-sensitive, so strings like "Q " or "queen" fail here.
		throw new NoPieceFoundException("No piece corresponds to input string: " + inputPieceString);
	}

	/**
	 * This method can be used to convert a NortatraPiece
	 * to a String.
	 *
	 * The PieceString should be one character ('K', 'Q', 'R', 'B', 'N', 'P')
	 * Uppercase means that the piece is white, lowercase means that the piece
	 * is black
	 *
	 * @param inputPiece the piece to be converted
	 * @return the corresponding PieceString
	 */
	 public static String piece2String(NortatraPiece inputPiece){
		if(inputPiece == NortatraPiece.WHITE_PAWN)
			return "P";
		if(inputPiece == NortatraPiece.WHITE_BISHOP)
			return "B";
		if(inputPiece == NortatraPiece.WHITE_ROOK)
			return "R";
		if(inputPiece == NortatraPiece.WHITE_KNIGHT)
			return "N";
		if(inputPiece == NortatraPiece.WHITE_KING)
			return "K";
		if(inputPiece == NortatraPiece.WHITE_QUEEN)
			return "Q";

		if(inputPiece == NortatraPiece.BLACK_PAWN)
			return "p";
		if(inputPiece == NortatraPiece.BLACK_BISHOP)
			return "b";
		if(inputPiece == NortatraPiece.BLACK_ROOK)
			return "r";
		if(inputPiece == NortatraPiece.BLACK_KNIGHT)
			return "n";
		if(inputPiece == NortatraPiece.BLACK_KING)
			return "k";
		if(inputPiece == NortatraPiece.BLACK_QUEEN)
			return "q";

		throw new RuntimeException("No such Piece");
	}

	public static void setupBoard(String s, Board b) {

	}

	/**
	 * This method converts the input string to an Int
	 * a = 0
	 * b = 1
	 * c = 2
	 * d = 3
	 * e = 4
	 * f = 5
	 * g = 6
	 * h = 7
	 * Any other input also yields 7.
	 * @param input the input String
	 * @return an integer that corresponds to the input
	 */
	public static int convertStringToInt(String input){
		// Only exact single letters a to g match, in either case. Anything else, such as "z" or
		// "", maps to 7.
		String temp = input.toLowerCase();
		if(temp.equals("a"))
			return 0;
		if(temp.equals("b"))
			return 1;
		if(temp.equals("c"))
			return 2;
		if(temp.equals("d"))
			return 3;
		if(temp.equals("e"))
			return 4;
		if(temp.equals("f"))
			return 5;
		if(temp.equals("g"))
			return 6;
		return 7;
	}
	/**
	 * This method should return the string version of the input move
	 *
	 * @param inputMove the move to convert to a string
	 * @return the corresponding string
	 */
	public static String move2String(Move inputMove){
		if(inputMove == null)
			return "";
		// Only the first start and end squares are written, so a castling move prints as the
		// king's own move.
		return (boardLocation2String(inputMove.getFirstStartPos())+"-"+
			boardLocation2String(inputMove.getFirstEndPos()));
	}
	/**
	 * Returns a String representation of the given
	 * BoardLocation
	 *
	 * Example: BoardLocation( x = 0, y = 0 ) => String = "a1"
	 *
	 * @param inputBoardLoc the Board Location to parse
	 * @return a string corresponding to the input BoardLocation
	 */

	 public static String boardLocation2String(BoardLocation inputBoardLoc){

		String[] charValues = new String[]{"a", "b", "c", "d", "e", "f", "g", "h"};
		try{
			// y is zero-based, so y = 0 prints "1". An x outside 0 to 7 raises an exception, which
			// is rethrown showing both coordinates.
			return charValues[inputBoardLoc.getX()]+(inputBoardLoc.getY()+1);
		}catch(Exception e){//x value outside the column letters
			throw new RuntimeException("("+inputBoardLoc.getX()+", "+inputBoardLoc.getY() +")");
		}
	}
	/**
	 * Returns a BoardLocation corresponding to the given String.
	 * This is the inverse of boardLocation2String
	 *
	 * Example: String = "b3" => BoardLocation( x = 1, y = 2 )
	 *
	 * @param input the String with location data
	 * @return a BoardLocation that corresponds to the input
	 * @throws NumberFormatException if the input does not parse correctly
	 */
	public static BoardLocation string2BoardLocation(String input) throws NumberFormatException{
		return new BoardLocation(
											convertStringToInt(input.substring(0, 1)),
											Integer.parseInt(input.substring(1, 2))-1
										);
	}
	/**
	 * This method can be used to convert an input String into a
	 * Move object
	 *
	 * @param inputMoveString the string to convert to a Move
	 * @param board the board on which the move is made
	 * @return the corresponding Move
	 * @throws InvalidMoveException if any component of the input string
	 * 		is not in the appropriate form
	 */
	public static Move string2Move(String inputMoveString, Board board) throws InvalidMoveException{
		try{

			// Fixed positions: characters 0-1 are the start and 3-4 the end. Character 2 is
			// skipped and never checked.
			BoardLocation start = string2BoardLocation(inputMoveString.substring(0,2));
			BoardLocation end = string2BoardLocation(inputMoveString.substring(3,5));
			Piece movePiece = board.getPieceAt(start);
			Piece secondMovePiece = board.getPieceAt(end);
			// A pawn reaching row 0 or 7, with or without a capture, is always promoted to a queen
			// of its own colour; no other promotion piece can be expressed by this input form.
			if( movePiece.getName().equals( "pawn" ) && ( end.getY() == 0 || end.getY() == 7 ) &&
					( secondMovePiece == null || !movePiece.getSide().equals( secondMovePiece.getSide() ) ) ) {
				NortatraPiece promotion;
				if( movePiece.getSide().equals( ChessPieceColor.WHITE ) )
					promotion = NortatraPiece.WHITE_QUEEN;
				else
					promotion = NortatraPiece.BLACK_QUEEN;
				return new Move( movePiece, start, end, promotion, BoardLocation.EMPTY_LOCATION, end );
			}
			if( secondMovePiece == null ) {
				String pieceName = movePiece.getName();
				int startX = start.getX();
				int endX = end.getX();
				int startY = start.getY();
				int endY = end.getY();
                            
                                // A king moving two columns along its first row (row 0 for white,
                                // row 7 for black) is read as castling. rookStart is the corner on
                                // the side it moves to, and rookEnd the square just inside its end
                                // square. Example: (4,0) to (2,0) gives rookStart = (0,0) and
                                // rookEnd = (3,0).
                                if( pieceName.equals( "king" ) && ( startY == 0 || startY == board.getYDimension() - 1 )
                                		&& Math.abs( startX - endX ) == 2 ) {
					BoardLocation rookStart;
					BoardLocation rookEnd;
					if( startX > endX ) {
						rookStart = new BoardLocation( 0, startY );
						rookEnd = new BoardLocation( endX + 1, startY );
					} else {
						rookStart = new BoardLocation( board.getXDimension() - 1, startY );
						rookEnd = new BoardLocation( endX - 1, startY );
					}
					Piece rook = board.getPieceAt( rookStart );
					return new Move( movePiece, start, end, rook, rookStart, rookEnd );
                                } else if( pieceName.equals( "pawn" ) ) {
					if( startX != endX ) {
						BoardLocation capturedPos = new BoardLocation( endX, startY );
						Piece capturedPawn = board.getPieceAt( capturedPos );
						return new Move( movePiece, start, end, capturedPawn, capturedPos );
					} else {
						return new Move( movePiece, start, end ); 
					}
				} else {
					return new  Move( movePiece, start, end );
				}
			} else if( movePiece.getSide().equals( secondMovePiece.getSide() ) ) {
				return new Move( movePiece, start, end, secondMovePiece, end, start );
			} else {
				// The end square holds an opposing piece, which is captured and given
				// EMPTY_LOCATION.
				return new Move( movePiece, start, end, secondMovePiece, end, BoardLocation.EMPTY_LOCATION );
			}
		}catch(NumberFormatException e){
			throw new InvalidMoveException(e.getMessage()+"\nInvalid numbers in the input string: "+ inputMoveString);
		}catch(IndexOutOfBoundsException | NoSuchLocationException e){
			throw new InvalidMoveException(e.getMessage()+"\nNot a move on this board: "+ inputMoveString);
		}catch(NullPointerException e) {
			throw new InvalidMoveException(e.getMessage()+"No piece at "+ inputMoveString);
		}
	}

}
