/*
 * Plays one game turn by turn: run starts the clock, gets the legal moves for the side to move,
 * checks for a win or draw, asks that side's player for a move, adds it to the history, applies it
 * to the board, and lets the clock pick the next side. The game also listens to its clock, and
 * timeUp or setGameOver set the volatile gameOver flag that the loop checks between steps. Win,
 * draw and time-out messages go to each registered GameListener. The file constructor reads the
 * tab-separated text that saveGame writes and rebuilds the board and history from its piece lines.
 */
package se063.nortatra;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Runs one game of nortatra. It owns the board, clock, history and rules, and asks the white or
 * black player for moves in turn until a win, draw or time-out.
 */
public class Game implements ClockListener, Runnable
{

	/**
	 * Never changed in place; each move replaces it with the History that addMove returns.
	 */
	private History myHistory;
	private Board myBoard;
	private Clock myClock;
	private Player whitePlayer;
	private Player blackPlayer;
	private Rules myRules;
	/**
	 * The move made last, passed to the next player's getMove so it sees the opponent's reply;
	 * null before the first turn.
	 */
	private Move myMove;
	/**
	 * Volatile because timeUp and setGameOver may set it while run is looping, maybe from another
	 * thread.
	 */
	private volatile boolean gameOver;
	/**
	 * Side to move; in run it is taken from the clock after each nextPlayer call.
	 */
	private PieceColor curColor;
	/**
	 * Holds GameListener objects, cast on use in notifyListeners.
	 */
	private ArrayList myListeners;

	//converts (a|b|c|d|e|f|g|h) from a String to an int
	private int convertStringToInt(String temp) {

		if (temp.equals("a")) {
			return 0;
		}
		else
		if (temp.equals("b")) {
			return 1;
		}
		else
		if (temp.equals("c")) {
			return 2;
		}
		else
		if (temp.equals("d")) {
			return 3;
		}
		else
		if (temp.equals("e")) {
			return 4;
		}
		else
		if (temp.equals("f")) {
			return 5;
		}
		else
		if (temp.equals("g")) {
			return 6;
		}

		// Anything unmatched lands here too, so "h" and also "z" both give 7.
		return 7;
	}

	/**
	 * Sends the same message to each listener, in the order they were added.
	 */
	private void notifyListeners(String s)
      {
          for (int i = 0; i < myListeners.size(); i++)
              ((GameListener)(myListeners.get(i))).gameOver(s);
      }

	/**
	 * Order matters: a white win is checked before a black win, then a draw for the side to move.
	 * The first match pauses the clock, notifies listeners and stops the rest. An already set
	 * gameOver returns true with no message, since timeUp has sent its own.
	 */
	private boolean isDone()
	{
		if (gameOver)
			return true;

		if (myRules.isWinState(ChessPieceColor.WHITE, myClock, myBoard, myHistory))
		{
			myClock.pause();
			notifyListeners("White Player has won");
			return true;
		}

		if (myRules.isWinState(ChessPieceColor.BLACK, myClock, myBoard, myHistory))
		{
			myClock.pause();
			notifyListeners("Black Player has won");
			return true;
		}

		if (myRules.isDrawState(curColor, myClock, myBoard, myHistory))
		{
			myClock.pause();
			notifyListeners("The game ended in a draw!");
			return true;
		}

		return false;
	}

	/**
	 * Expects the text saveGame writes. The board gets a piece on each listed square, while the
	 * history is rebuilt as removals of missing starting pieces, placements, and finally the
	 * last-moved piece's move.
	 */
	public Game(Player wP, Player bP, File source) throws IOException
	{
		whitePlayer = wP;
		blackPlayer = bP;
		gameOver = false;
		myHistory = null;
		myRules = new NortatraRules();
		myListeners = new ArrayList();


		// The reader is closed when the constructor ends, also on a parse error.
		try (BufferedReader br = new BufferedReader(new FileReader(source))) {

		String line = br.readLine();

		// Only with this header does the side-to-move line come next; otherwise the first line is
		// already that line and the board is flat.
		if (line.trim().equals("Cylinder Board"))
		{
			myBoard = new CylindricalBoard(8, 8);
			line = br.readLine();

		}
		else
		{
			myBoard = new NortatraBoard(8, 8);
		}

		boolean curState = false;

		// The text "white" starts white's clock; any other text makes black the side to move.
		if (line.trim().equals("white"))
		{
			curColor = ChessPieceColor.WHITE;
			curState = true;
		}
		else
		{
			curColor = ChessPieceColor.BLACK;
		}

		//get time left for each player
		line = br.readLine().trim();
		// Third line: white's time, a tab, then black's time.
		StringTokenizer st = new StringTokenizer(line,"\t");

		long wTime = Long.parseLong(st.nextToken());
		long bTime = Long.parseLong(st.nextToken());

		myClock = new Clock(wTime, bTime, curState);
		myClock.addClockListener(this);

		//whether each player has swapped

		st = new StringTokenizer(br.readLine().trim(), "\t");

		int startX = 0, startY = 0, destX = 0, destY = 0;

		boolean whiteSwapped = false;
		boolean blackSwapped = false;

		// Only the token "1" counts as swapped.
		whiteSwapped = st.nextToken().equals("1");
		blackSwapped = st.nextToken().equals("1");

		String startLoc;
		String destLoc;

		NortatraPiece myPiece;

		Move tempMove = null;
		Move lastMove = null;

		//the standard starting position; pieces that still stand where they started are taken out below
		ArrayList pieceList = new ArrayList();
		ArrayList locList = new ArrayList();
		ArrayList moveList = new ArrayList();

		pieceList.add(NortatraPiece.WHITE_KING);
		locList.add(new BoardLocation(4,0));

		pieceList.add(NortatraPiece.WHITE_QUEEN);
		locList.add(new BoardLocation(3,0));

		pieceList.add(NortatraPiece.BLACK_KING);
		locList.add(new BoardLocation(4,7));

		pieceList.add(NortatraPiece.BLACK_QUEEN);
		locList.add(new BoardLocation(3,7));

		pieceList.add(NortatraPiece.WHITE_ROOK);
		locList.add(new BoardLocation(0,0));

		pieceList.add(NortatraPiece.WHITE_ROOK);
		locList.add(new BoardLocation(7,0));

		pieceList.add(NortatraPiece.WHITE_KNIGHT);
		locList.add(new BoardLocation(1,0));

		pieceList.add(NortatraPiece.WHITE_KNIGHT);
		locList.add(new BoardLocation(6,0));

		pieceList.add(NortatraPiece.WHITE_BISHOP);
		locList.add(new BoardLocation(2,0));

		pieceList.add(NortatraPiece.WHITE_BISHOP);
		locList.add(new BoardLocation(5,0));

		pieceList.add(NortatraPiece.BLACK_ROOK);
		locList.add(new BoardLocation(0,7));

		pieceList.add(NortatraPiece.BLACK_ROOK);
		locList.add(new BoardLocation(7,7));

		pieceList.add(NortatraPiece.BLACK_KNIGHT);
		locList.add(new BoardLocation(1,7));

		pieceList.add(NortatraPiece.BLACK_KNIGHT);
		locList.add(new BoardLocation(6,7));

		pieceList.add(NortatraPiece.BLACK_BISHOP);
		locList.add(new BoardLocation(2,7));

		pieceList.add(NortatraPiece.BLACK_BISHOP);
		locList.add(new BoardLocation(5,7));

		for (int i = 0; i < 8; i++)
		{
		pieceList.add(NortatraPiece.WHITE_PAWN);
		locList.add(new BoardLocation(i,1));

		pieceList.add(NortatraPiece.BLACK_PAWN);
		locList.add(new BoardLocation(i,6));
		}

		// Each piece line holds a letter (upper case white, lower case black), its current square,
		// an earlier square, a moved flag and a last-moved flag.
		while ( (line = br.readLine()) != null)
		{

			StringTokenizer moveToken = new StringTokenizer(line.trim(), "\t");

			String pieceID = moveToken.nextToken();

			NortatraPiece myNewPiece = null;

			if (pieceID.equals("P"))
                myNewPiece = NortatraPiece.WHITE_PAWN;
            else if (pieceID.equals("B"))
                myNewPiece = NortatraPiece.WHITE_BISHOP;
            else if (pieceID.equals("N"))
                myNewPiece = NortatraPiece.WHITE_KNIGHT;
            else if (pieceID.equals("R"))
                myNewPiece = NortatraPiece.WHITE_ROOK;
            else if (pieceID.equals("K"))
                myNewPiece = NortatraPiece.WHITE_KING;
            else if (pieceID.equals("Q"))
                myNewPiece = NortatraPiece.WHITE_QUEEN;
            else if (pieceID.equals("p"))
                myNewPiece = NortatraPiece.BLACK_PAWN;
            else if (pieceID.equals("b"))
                myNewPiece = NortatraPiece.BLACK_BISHOP;
            else if (pieceID.equals("n"))
                myNewPiece = NortatraPiece.BLACK_KNIGHT;
            else if (pieceID.equals("r"))
                myNewPiece = NortatraPiece.BLACK_ROOK;
            else if (pieceID.equals("k"))
                myNewPiece = NortatraPiece.BLACK_KING;
            else if (pieceID.equals("q"))
                myNewPiece = NortatraPiece.BLACK_QUEEN;

				startLoc = moveToken.nextToken();

				// A square such as "c5" gives x = 2 from the letter and y = 5 - 1 = 4.
				startX = convertStringToInt(startLoc.substring(0,1));
				startY = Integer.parseInt(startLoc.substring(1)) - 1;
                //add a piece at this location.
                myBoard.addPiece(myNewPiece,startX, startY);


				destLoc = moveToken.nextToken();

				destX = convertStringToInt(destLoc.substring(0,1));
				destY = Integer.parseInt(destLoc.substring(1)) - 1;

				String isCapture = moveToken.nextToken();
				String isFirst = moveToken.nextToken();

				BoardLocation dest = new BoardLocation(destX, destY);
                BoardLocation start = new BoardLocation(startX, startY);

				// Its square must appear in the standard setup. Otherwise indexOf gives -1 and remove
				// throws IndexOutOfBoundsException. The piece goes with its square, so both lists
				// lose the same entry.
				if (isCapture.trim().equals("0")) //piece still stands where it started
				{
                    int setupIndex = locList.indexOf(start);
                    pieceList.remove(setupIndex);
					locList.remove(setupIndex);
				}
				else if (isFirst.trim().equals("1")|| isFirst.trim().equals("1;"))
                {
                    // When the piece's color differs from the side to move, it made the last move.
                    // It is placed on its earlier square, then moved to its current one, so that
                    // move ends the history.
                    if (myNewPiece.getColor())
                    {
                        if(!curColor.getColor())
                        {
                            tempMove = new Move(myNewPiece, BoardLocation.EMPTY_LOCATION, dest);
                            myPiece = myNewPiece;
                            lastMove = new Move(myPiece, dest, start);
                        }
                        else
                        {
                            moveList.add(new Move(myNewPiece, BoardLocation.EMPTY_LOCATION, start));
                        }
                    }
                    else
                    {
                        if(!curColor.getColor())
                        {
                            moveList.add(new Move(myNewPiece, BoardLocation.EMPTY_LOCATION, start));
                        }
                        else
                        {
                            tempMove = new Move(myNewPiece, BoardLocation.EMPTY_LOCATION, dest);
                            myPiece = myNewPiece;
                            lastMove = new Move(myPiece, dest, start);
                        }
                    }
                }
                else
                {
                    // Pieces that moved but were not last are simply placed on their current
                    // square from EMPTY_LOCATION.
                    moveList.add(new Move(myNewPiece, BoardLocation.EMPTY_LOCATION, start));
                }
			}

			// For example, a white rook missing from (0,0) becomes a move from (0,0) to
			// EMPTY_LOCATION. The first move made also builds the History with the swap flags.
			for (int i = 0; i < pieceList.size(); i++) //takes the remaining starting pieces off their squares in the history
			{
                myPiece = (NortatraPiece)pieceList.get(i);
                BoardLocation dest = (BoardLocation) locList.get(i);
          	  	Move m = new Move(myPiece, dest, BoardLocation.EMPTY_LOCATION);

          	  	if (myHistory == null)
          	  	{
          	  		myHistory = new History(whiteSwapped, blackSwapped, m, myRules);
          	  	}
          	  	else
          	  	{
          	  		myHistory = myHistory.addMove(m);
          	  	}
			}

			// Placements come after all removals.
			for (int i = 0; i < moveList.size(); i++)
			{
          	  	Move m = (Move)moveList.get(i);
          	  	if (myHistory == null)
          	  	{
          	  		myHistory = new History(whiteSwapped, blackSwapped, m, myRules);
          	  	}
          	  	else
          	  	{
          	  		myHistory = myHistory.addMove(m);
          	  	}
			}

			// Goes last, so History.getLastMove returns the piece that really moved last.
			if (tempMove != null)
			{
                if (myHistory == null)
                  {
                      myHistory = new History(whiteSwapped, blackSwapped, tempMove, myRules);
                  }
                  else
                  {
                      myHistory = myHistory.addMove(tempMove);
                  }
					if (lastMove != null)
						myHistory = myHistory.addMove(lastMove);
			}

  		// With no piece lines and so no moves, the history comes from the rules alone and the swap
  		// flags are not used.
  		if (myHistory == null)
  			myHistory = new History(myRules);

		}
	}

	/**
	 * White moves first on the board the rules build for CylindricalBoard.NAME.
	 */
	public Game(Player wP, Player bP, Clock clock)
	{
		gameOver = false;
		whitePlayer = wP;
		blackPlayer = bP;
		myClock = clock;
		myClock.addClockListener(this);
		curColor = ChessPieceColor.WHITE;
		myListeners = new ArrayList();

		myRules = new NortatraRules();
		myBoard = myRules.createBoard(CylindricalBoard.NAME);
		myHistory = new History(myRules);
	}

	/**
	 * Same as the constructor above, but the board is built by the rules from the given type name.
	 */
	public Game(Player wP, Player bP, Clock clock, String boardType)
	{
		gameOver = false;
		whitePlayer = wP;
		blackPlayer = bP;
		myClock = clock;
		myClock.addClockListener(this);
		curColor = ChessPieceColor.WHITE;
		myListeners = new ArrayList();

		myRules = new NortatraRules();
		myBoard = myRules.createBoard(boardType);
		myHistory = new History(myRules);
	}

	public History getHistory()
	{
		return myHistory;
	}

	public Board getBoard()
	{
		return myBoard;
	}

	public Clock getClock()
	{
		return myClock;
	}

	public PieceColor getActiveColor()
	{
		return curColor;
	}

	/**
	 * Null until run has taken a first move.
	 */
	public Move getLastMove() {
		return myMove;
	}

	public void run()
	{
		myClock.start();
		myMove = null;

		while (!gameOver)
		{
			// Fetched before isDone, so they belong to the side to move at that moment.
			List possMoves = myRules.getLegalMoves(curColor, myBoard, myHistory);

			if (isDone())
				break;

			// Each player gets the opponent's last move, the legal moves, its own time, then the
			// opponent's time.
			if (curColor == ChessPieceColor.WHITE)
				myMove = whitePlayer.getMove(myMove, possMoves, myClock.getTime(ChessPieceColor.WHITE), myClock.getTime(ChessPieceColor.BLACK));
			else
				myMove = blackPlayer.getMove(myMove, possMoves, myClock.getTime(ChessPieceColor.BLACK), myClock.getTime(ChessPieceColor.WHITE));

			// timeUp or setGameOver may have fired while the player was thinking; then the move is
			// not applied.
			if (gameOver)
				break;

			// The move is made and the turn passed under this game's lock, so that a reader holding
			// it sees both or neither.
			synchronized (this)
			{
			try
			{
			  // History first, then board. A NullPointerException from either step ends the loop
			  // without a message to listeners.
			  myHistory = myHistory.addMove(myMove);
				myBoard.movePiece(myMove);
			}
			catch (NullPointerException npe)
			{
				break;
			}

			if (isDone())
				break;

			// The clock decides who moves next, and curColor follows it.
			myClock.nextPlayer();
			curColor = myClock.getActiveColor();
			}
		}

		// Reached on every way out of the loop, so the clock stops even after a break.
		myClock.pause();
	}

	/**
	 * Writes through a FileWriter and closes it once saveGame(Writer) returns.
	 */
	public void saveGame(File output) throws IOException
	{
		FileWriter fw = new FileWriter(output);
		saveGame(fw);
		fw.close();
	}

	public void saveGame(Writer output) throws IOException
	{
		// A flat board writes no header, which the constructor reads as a NortatraBoard.
		if (myBoard instanceof CylindricalBoard) {
				output.write("Cylinder Board\n");
		}
		if (curColor == ChessPieceColor.WHITE) {
				output.write("white\n");
	    }
	    else {
	        output.write("black\n");
	    }
		output.write(myClock.getTime(ChessPieceColor.WHITE) + "\t" + myClock.getTime(ChessPieceColor.BLACK) + "\n");
		if (myHistory.hasSwapped(ChessPieceColor.WHITE)) {
	        output.write("1\t");
	    }
	    else {
	        output.write("0\t");
	    }
	    if (myHistory.hasSwapped(ChessPieceColor.BLACK)) {
	        output.write("1\n");
	    }
	    else {
	        output.write("0\n");
	    }

		// The iterator yields the BoardLocation of each occupied square.
		Iterator remainingPieces = myBoard.getPieces();
		ArrayList wLines = new ArrayList();
		ArrayList bLines = new ArrayList();

		boolean isWhite = false;

		while (remainingPieces.hasNext())
		{
			String currPiece = "";
			BoardLocation loc = (BoardLocation)remainingPieces.next();

			NortatraPiece currentPiece = (NortatraPiece)myBoard.getPieceAt(loc.getX(), loc.getY());

			if (currentPiece == NortatraPiece.WHITE_PAWN) {
				isWhite = true;
				currPiece+="P\t";
			}
			else
            if (currentPiece == NortatraPiece.WHITE_BISHOP) {
				isWhite = true;
				currPiece+="B\t";
			}
			else
      		if (currentPiece == NortatraPiece.WHITE_ROOK) {
				isWhite = true;
				currPiece+="R\t";
			}
			else
      		if (currentPiece == NortatraPiece.WHITE_KNIGHT) {
 				isWhite = true;
 				currPiece+="N\t";
			}
			else
      		if (currentPiece == NortatraPiece.WHITE_KING) {
				isWhite = true;
				currPiece+="K\t";
			}
			else
      		if (currentPiece == NortatraPiece.WHITE_QUEEN) {
				isWhite = true;
				currPiece+="Q\t";
			}
      		else
      		if (currentPiece == NortatraPiece.BLACK_PAWN) {
				isWhite = false;
				currPiece+="p\t";
			}
			else
      		if (currentPiece == NortatraPiece.BLACK_BISHOP) {
				isWhite = false;
				currPiece+="b\t";
			}
			else
      		if (currentPiece == NortatraPiece.BLACK_ROOK) {
				isWhite = false;
				currPiece+="r\t";
			}
			else
      		if (currentPiece == NortatraPiece.BLACK_KNIGHT) {
				isWhite = false;
				currPiece+="n\t";
			}
			else
      		if (currentPiece == NortatraPiece.BLACK_KING) {
				isWhite = false;
				currPiece+="k\t";
			}
			else
      		if (currentPiece == NortatraPiece.BLACK_QUEEN) {
				isWhite = false;
				currPiece+="q\t";
			}

			// Maps x modulo 8 to a file letter, e.g. (2,4) is written "c5".
			String[] files = {"a","b","c","d","e","f","g","h"};

			String tab = "\t";
			currPiece+=files[loc.getX()%8];

			currPiece += new Integer(loc.getY()+1).toString() + "\t";

                  BoardLocation temp;

//			We need to take a look at the original position from the history. if that position was not -1,-1
//			then set the start position to the original position, else position, assuming that the current position
//			is the original position.

			if (myHistory == null)
				temp = loc;
			else
				temp = myHistory.lastLocation(currentPiece, loc);

      			if (temp.getX() == -1) //no earlier location: use the first start position of the last move
      			{
      				BoardLocation tempLoc = myHistory.getLastMove().getFirstStartPos();
      				currPiece+= files[tempLoc.getX()%8] + (tempLoc.getY()+1) + tab;
      			}
      			else
      			{
      				currPiece+= files[temp.getX()%8] + (temp.getY()+1) + tab;
      			}

                  // "0" means the last location is the current square, which the constructor reads
                  // as a piece still on its starting square.
                  if (temp.equals(loc))
      			{
      				currPiece+="0" + tab;
      			}
      			else
      			{
      				currPiece+= "1" + tab;
      			}

      			if (myHistory == null)
      				currPiece+="0";
      			else
      			{
      				// "1" marks the piece moved last, so the constructor can replay that move at
      				// the end of the history.
      				if (myHistory.lastPieceMoved(currentPiece, loc))
      				{
      					currPiece+="1";
      				}
      				else
      				   currPiece+="0";
      			}

      		if (isWhite)
      			wLines.add(currPiece);
      		else
      			bLines.add(currPiece);
		}

		//write lines here
		Collections.sort(wLines);
		Collections.sort(bLines);

		for (int i = 0; i < wLines.size(); i++) {
      			output.write((String)wLines.get(i) + "\n");
  		}

		// Every black line except the last ends with a newline.
		for (int i = 0; i < bLines.size()-1; i++) {
			output.write((String)bLines.get(i) + "\n");
		}

		// The last line ends with ";" instead, which is why the constructor also accepts "1;" as
		// the last-moved flag.
		output.write((String)bLines.get(bLines.size()-1) + ";");

	}

	public void addListener(GameListener gl)
      {
          myListeners.add(gl);
      }

      	public void removeListener(GameListener gl)
      {
          myListeners.remove(gl);

      }

	/**
	 * Stops run at its next check of gameOver; listeners get no message.
	 */
	public void setGameOver(){
		gameOver = true;
	}

  /**
   * Time changes need no action from the game.
   */
  public void tick(PieceColor color, long time) {}

  /**
   * Ends the game for run and sends the result; isDone then returns true without sending a second
   * message.
   */
  public void timeUp(PieceColor color)
  {
      gameOver = true;

      if (color == ChessPieceColor.WHITE)
          notifyListeners("Time over for white - black wins!");
      else
          notifyListeners("Time over for black - white wins!");

  }

  /**
   * Clock control changes need no action from the game.
   */
  public void controlChange(PieceColor color) {}

}
