package se063.nortatra;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import se063.ai.ComputerPlayer;
import se063.util.Parser;

/**
 * Text front end that reads one command per line with whitespace-separated arguments. It serves as
 * the Player for every human side and as the listener for the current game.
 */
public class TextUI implements Player, GameListener {

   private volatile Game game;
   /**
    * Pending human move, set by the command thread and consumed and cleared by getMove.
    */
   private volatile Move move;
   /**
    * Non-null only while the game thread is waiting in getMove for a human move.
    */
   private volatile List legalMoves;
   private String whitePlayerType = "human";
   private String blackPlayerType = "human";
   private Player whitePlayer;
   private Player blackPlayer;
   private boolean cylindrical;
   private Thread gameThread;
   /**
    * Set while a game is being ended, so that a getMove still waiting returns null.
    */
   private volatile boolean interrupt;
   private final PrintWriter output;
   private final BufferedReader input;

   public static void main(final String[] args) {
      try {
         if (args.length > 1) {
            printUsage();
         }
         else {
            TextUI textUI;
            if (args.length == 0) {
               textUI = new TextUI(new InputStreamReader(System.in),
                                   new OutputStreamWriter(System.out));
            }
            else {
               final String fileName = args[0];
               final File file = new File(fileName);
               if (!file.exists() || !file.canRead()) {
                  System.err.println("Cannot read from " + file.toString());
                  printUsage();
                  return;
               }
               else {
                  textUI = new TextUI(new FileReader(file),
                                      new OutputStreamWriter(System.out));
               }
            }
            textUI.runGame();
            // Threads started with new Thread(game) are not daemon threads, so exiting explicitly
            // keeps them from holding the JVM open after input ends.
            System.exit(0);
         }
      }
      catch (IOException e) {
         System.err.println(e.toString());
         e.printStackTrace(System.err);
      }
   }

   private static void printUsage() {
      System.err.println("Usage:");
      System.err.println("to read from a file: "
                            + "java se063.nortatra.TextUI <name of input script>");
      System.err.println("to read from standard in: java se063.nortatra.TextUI");
   }

   private void printHelp() {
      System.out.println("\nThe following commands are valid in the TextUI: \n" +
                            "StartNewGame, SaveGame, LoadGame, GetNextMove, MakeNextMove, MakeMove,\n" +
                            "PrintBoard, IsLegalMove, PrintAllMoves, QuitGame, HelpMore, Help,\n" +
                            "help, and ?\n\n" +
                            "For a description of all of the commands, type " +
                            "\"HelpMore\"");
   }

   private void printHelpMore() {
      System.out.println("\nStartNewGame [player] [player] [board-type]: Each player is denoted\n" +
                            "as \"human\" or \"computer.\" The board-type is either C (for\n" +
                            "cylindrical) or (R) for regular or non-cylindrical. The first player\n" +
                            "is white and the second player is black. For example, StartNewGame\n" +
                            "computer human C should start a new game with the computer playing as\n" +
                            "white and the human playing as black on a cylinder board. The system\n" +
                            "should output New cylinder game started or New regular game started on\n" +
                            "its own line.\n\n" +
                            "SaveGame [filename]: The system should save the game to the given\n" +
                            "filename and report Game saved on its own line. The time left for each\n" +
                            "player is unspecified.\n\n" +
                            "LoadGame [filename]: The system should load the game from the given\n" +
                            "filename. Once the files is loaded, print Game loaded on its own\n" +
                            "line. You should report Corrupt file if the file does not have a\n" +
                            "correct format. We will not require you to determine if the board is\n" +
                            "legal. If no game is currently in progress from a previously executed\n" +
                            "StartNewGame or LoadGame command, then assume a human-human\n" +
                            "game. There is no sense of time left for each player in the TextUI, so\n" +
                            "the time left data in the file format is ignored.\n\n" +
                            "GetNextMove: If this command is called during a human player's turn,\n" +
                            "the command prints Human turn on its own line. If this command is\n" +
                            "called during a machine player's turn, print on its own line the next\n" +
                            "move it believes to be the best. The printed move should be in the\n" +
                            "format described in the MachinePlayer specification.\n\n" +
                            "MakeNextMove: If it is a computer player's turn, the system performs\n" +
                            "the move that GetNextMove would return. If it is a human player's\n" +
                            "turn, the system should print Please specify human move on its own\n" +
                            "line.\n\n" +
                            "MakeMove [move]: Perform the move specified by the String move, in the\n" +
                            "format specified in the MachinePlayer specification. If the move is\n" +
                            "not legal, the system should print, on its own line, Illegal move and\n" +
                            "not perform the move. If the move is legal, the system should perform\n" +
                            "the move and print the move back, on its own line.\n\n" +
                            "PrintBoard: System should print the current \"state\" of the game to\n" +
                            "the screen using the same format as if it were being saved to a\n" +
                            "file. Include a newline at the end of the output also. The time left\n" +
                            "per player is unspecified.\n\n" +
                            "IsLegalMove [move]: System should print, on its own line, either\n" +
                            "\"legal\" or \"illegal\" to specify if the move is a legal next move.\n\n" +
                            "PrintAllMoves: System should, in alphanumeric order, print all legal\n" +
                            "moves for the next player. Each move should each appear on its own\n" +
                            "line.\n\n" +
                            "QuitGame: Prints (on its own line) Exiting game and terminates the\n" +
                            "game.\n\n" +
                            "Help, help, and ? all print out a list of legal commands in the TextUI\n\n" +
                            "HelpMore prints out this message.");
   }

   public TextUI(Reader r, Writer w) {
      input = new BufferedReader(r);
      output = new PrintWriter(w);
   }

   public void runGame() throws IOException {
      boolean going = true;
      boolean firstCommand = true;
      String line;
      while (going && ((line = input.readLine()) != null)) {
         final StringTokenizer st = new StringTokenizer(line);
         // Blank lines are skipped and do not count as the first command.
         if (st.hasMoreTokens()) {
            final String command = st.nextToken();
            final List arguments = new ArrayList();
            while (st.hasMoreTokens()) {
               arguments.add(st.nextToken());
            }
            going = executeCommand(command, arguments, firstCommand);
            firstCommand = false;
            // Flushing after each command keeps output in step with a script or a terminal.
            output.flush();
         }
      }
      output.flush();
   }

   private boolean executeCommand(String command, List arguments,
                                  boolean firstCommand) {
      try {
         if (command.equals("StartNewGame")) {
            startNewGame(arguments);
         }
         else if (command.equals("SaveGame")) {
            saveGame(arguments);
         }
         else if (command.equals("LoadGame")) {
            loadGame(arguments);
         }
         else if (command.equals("GetNextMove")) {
            getNextMove(arguments);
         }
         else if (command.equals("MakeNextMove")) {
            makeNextMove(arguments);
         }
         else if (command.equals("MakeMove")) {
            makeMove(arguments);
         }
         else if (command.equals("PrintBoard")) {
            printBoard(arguments);
         }
         else if (command.equals("IsLegalMove")) {
            isLegalMove(arguments);
         }
         else if (command.equals("PrintAllMoves")) {
            printAllMoves(arguments);
         }
         else if (command.equals("QuitGame")) {
            // QuitGame as the very first command is reported as Input error, and the loop
            // continues.
            if (firstCommand)
               throw new CommandException("Can't call QuitGame first");
            output.println("Exiting game");
            return false;
         }
         else if (command.equals("help") ||
                  command.equals("Help") ||
                  command.equals("?")) {
            printHelp();
         }
         else if (command.equals("HelpMore")) {
            printHelpMore();
         }
         else {
            output.println("Input error");
         }
      }
      catch (CommandException e) {
       // Every CommandException, whether from a wrong argument count, an unknown type or no game,
       // becomes Input error. Only QuitGame returns false.
       output.println("Input error");
      }
      return true;
   }

   private void startNewGame(final List arguments) {
      if (arguments.size() != 3) {
         throw new CommandException("Wrong number of arguments to StartNewGame");
      }
      // The type fields are stored before the board type and player names are checked, so a
      // rejected StartNewGame still changes the types a later LoadGame uses.
      whitePlayerType = (String)arguments.get(0);
      blackPlayerType = (String)arguments.get(1);
      String boardType = (String)arguments.get(2);
      startNewGame(whitePlayerType, blackPlayerType, boardType);
   }


   private void startNewGame(final String whiteType, final String blackType,
                             final String boardType) {
      // The board type is case-sensitive and must be exactly "C" or "R", while player types in
      // string2Player ignore case.
      if (boardType.equals("C")) {
         cylindrical = true;
      }
      else if (boardType.equals("R")) {
         cylindrical = false;
      }
      else {
          throw new CommandException("Unknown board type:" + boardType);
      }
      whitePlayer = string2Player(true, whiteType, cylindrical);
      blackPlayer = string2Player(false, blackType, cylindrical);
      // 300000 ms gives each side five minutes. The clock is paused right after the game thread
      // starts because this interface does not track time.
      final Clock clock = new Clock(300000L, 300000L);
      endGame();
      if (cylindrical) {
         game = new Game(whitePlayer, blackPlayer, clock, CylindricalBoard.NAME);
      }
      else {
         game = new Game(whitePlayer, blackPlayer, clock, NortatraBoard.NAME);
      }
      game.addListener(this);
      gameThread = new Thread(game);
      gameThread.start();
      game.getClock().pause();
      if (cylindrical) {
         output.println("New cylinder game started");
      }
      else {
         output.println("New regular game started");
      }
   }

   private Player string2Player(final boolean isWhitePlayer,
                                final String type, final boolean cylindrical) {
      // A human side is this object, so its moves arrive through getMove from the command loop.
      if (type.toLowerCase().equals("human")) {
         return this;
      }
      if (type.toLowerCase().equals("computer")) {
         return new ComputerPlayer(isWhitePlayer, 10, cylindrical);
      }
      throw new CommandException("Unknown player type: " + type);
   }

   private Player string2Player(final boolean isWhitePlayer,
                                final String type,
                                final File file, final boolean cylindrical)
   throws IOException {
      if (type.toLowerCase().equals("human")) {
         return this;
      }
      if (type.toLowerCase().equals("computer")) {
         return new ComputerPlayer(isWhitePlayer, 10, file, cylindrical);
      }
      throw new CommandException("Unknown player type: " + type);
   }

   private void saveGame(List arguments) {
      if (arguments.size() != 1) {
         throw new CommandException("Wrong number of arguments to SaveGame");
      }
      if (game == null) {
         throw new CommandException("Call StartNewGame or LoadGame first");
      }
      final String fileName = (String)arguments.get(0);
      saveGame(fileName);
   }

   private void saveGame(final String fileName) {
      try {
         final Game g = game;
         // read whole, not while the game is making a move
         synchronized (g) {
            g.saveGame(new File(fileName));
         }
         output.println("Game saved");
      }
      catch (IOException e) {
         // On failure Game saved is not printed, and the trace goes to standard error.
         e.printStackTrace();
      }
   }

   private void loadGame(List arguments) {
      if (arguments.size() != 1) {
         throw new CommandException("Wrong number of arguments to LoadGame");
      }
      final String fileName = (String)arguments.get(0);
      loadGame(whitePlayerType, blackPlayerType, fileName);
   }

   /**
    * The file is read twice. The first Game, with this on both sides, is used only to learn the
    * board description, so computer players can be built for the right board. Player types come
    * from the last StartNewGame, or "human" for both when none has run. A file that cannot be read
    * or is not in the save format, for either Game or a ComputerPlayer, prints Corrupt file and
    * leaves the current game as it is.
    */
   private void loadGame(final String whiteType, final String blackType,
                         final String fileName) {
      try {
         final File file = new File(fileName);
         // load once to find out which board type the file describes
         final Game tempGame = new Game(this, this, file);
         final String boardDescription = tempGame.getBoard().getDescription();

         whitePlayer = string2Player(true, whiteType,
                                     file, boardDescription.equals(CylindricalBoard.NAME));
         blackPlayer = string2Player(false, blackType,
                                     file, boardDescription.equals(CylindricalBoard.NAME));
         endGame();
         game = new Game(whitePlayer, blackPlayer, file);
         game.addListener(this);
         // said and the clock paused before the game runs: a loaded game that is over prints its
         // end after this, and clears the game field
         output.println("Game loaded");
         game.getClock().pause();
         gameThread = new Thread(game);
         gameThread.start();
      }
      catch (CommandException e) {
         throw e;
      }
      catch (IOException | RuntimeException e) {
         output.println("Corrupt file");
      }
   }

   /**
    * Ends the current game, if any, and waits for its thread to finish: a getMove still waiting
    * for a human move returns null. Detaching from the old game keeps its gameOver callback from
    * clearing the new game field.
    */
   private void endGame() {
      if (game != null) {
         game.removeListener(this);
         game.setGameOver();
      }
      if (gameThread != null) {
         interrupt = true;
         try {
            gameThread.join();
         }
         catch (InterruptedException e) {
            Thread.currentThread().interrupt();
         }
         interrupt = false;
      }
   }

   private void getNextMove(List arguments) {
      if (arguments.size() != 0) {
         throw new CommandException("Wrong number of arguments to GetNextMove");
      }
      if (game == null) {
         throw new CommandException("Call StartNewGame or LoadGame first");
      }
      getNextMove();
   }

   private void getNextMove() {
       final Game g = game;
       final PieceColor side;
       final Move last;
       // The game passes the turn under its lock: read the side and its opponent's move together.
       synchronized (g) {
          side = g.getActiveColor();
          last = g.getLastMove();
       }
       if (side == ChessPieceColor.WHITE) {
           output.println(whitePlayer.getNextMove(Parser.move2String(last)));
       }
       else {
           output.println(blackPlayer.getNextMove(Parser.move2String(last)));
       }
   }

   private void makeNextMove(List arguments) {
      if (arguments.size() != 0) {
         throw new CommandException("Wrong number of arguments to MakeNextMove");
      }
      if (game == null) {
         throw new CommandException("Call StartNewGame or LoadGame first");
      }
      makeNextMove();
   }

   private void makeNextMove() {
       final Game g = game;
       final int played;
       final PieceColor side;
       // The game passes the turn under its lock: read the moves and the side together.
       synchronized (g) {
          played = movesOf(g).size();
          side = g.getActiveColor();
       }
       if (isHuman(side)) {
         output.println(makeNextMove(Parser.move2String(g.getLastMove())));
         return;
       }
       // The game thread asks the computer for its move by itself, so the move is not made here
       // behind the game's back: wait until the game has played it.
       output.println(Parser.move2String(awaitMove(g, side, played)));
   }

   /**
    * @return true if the side is played by a human in the current game
    */
   private boolean isHuman(final PieceColor side) {
      return (side == ChessPieceColor.WHITE ? whitePlayer : blackPlayer) == this;
   }

   /**
    * Waits until the game g has played the move after its first n moves and passed the turn away
    * from side, or has ended, and returns that move (null if none was played). A computer may
    * answer at once, so the moves are counted rather than the turn watched.
    */
   private Move awaitMove(final Game g, final PieceColor side, final int n) {
      List moves = movesOf(g);
      while (game == g && (moves.size() == n || (moves.size() == n + 1 && g.getActiveColor() == side))) {
         Clock.nap();
         moves = movesOf(g);
      }
      moves = movesOf(g);
      return moves.size() > n ? (Move)moves.get(n) : null;
   }

   private static List movesOf(final Game g) {
      final List moves = new ArrayList();
      for (Iterator i = g.getHistory().getMoves(); i.hasNext(); ) {
         moves.add(i.next());
      }
      return moves;
   }

   private void makeMove(List arguments) {
      if (arguments.size() != 1) {
         throw new CommandException("Wrong number of arguments to MakeMove");
      }
      if (game == null) {
         throw new CommandException("Call StartNewGame or LoadGame first");
      }
      makeMove((String)arguments.get(0));
   }

   private void makeMove(final String moveString) {
      try {
         final Game g = game;
         final int played = movesOf(g).size();
         final PieceColor side = g.getActiveColor();
         if (!isHuman(side)) {
            throw new InvalidMoveException("No human move now: " + moveString);
         }
         // The move is echoed as typed, not in parsed form. move is set only after string2Move
         // accepts it, so a rejected move never reaches getMove.
         move = string2Move(moveString);
         output.println(moveString);
         // wait until the game has played the move and passed the turn, or has ended
         awaitMove(g, side, played);
      }
      catch (InvalidMoveException e) {
         output.println("Illegal move");
      }
   }

   private void printBoard(List arguments) {
      if (arguments.size() != 0) {
         throw new CommandException("Wrong number of arguments to PrintBoard");
      }
      if (game == null) {
         throw new CommandException("Call StartNewGame or LoadGame first");
      }
      printBoard();
   }

   private void printBoard() {
      try {
         // Same format as SaveGame, followed by the extra newline the help text asks for. The
         // state is read whole, not while the game is making a move.
         final Game g = game;
         synchronized (g) {
            g.saveGame(output);
         }
         output.println();
      }
      catch (IOException e) {
         e.printStackTrace();
      }
   }

   private void isLegalMove(List arguments) {
      if (arguments.size() != 1) {
         throw new CommandException("Wrong number of arguments to IsLegalMove");
      }
      if (game == null) {
         throw new CommandException("Call StartNewGame or LoadGame first");
      }
      isLegalMove((String)arguments.get(0));
   }

   private void isLegalMove(final String moveString) {
      try {
         // string2Move only returns a legal move of the side to move, so "illegal" comes from the
         // InvalidMoveException path.
         string2Move(moveString);
         output.println("legal");
      }
      catch (InvalidMoveException e) {
         output.println("illegal");
      }
   }

   private void printAllMoves(List arguments) {
      if (arguments.size() != 0) {
         throw new CommandException("Wrong number of arguments to PrintAllMoves");
      }
      if (game == null) {
         throw new CommandException("Call StartNewGame or LoadGame first");
      }
      printAllMoves();
   }

   /**
    * The legal list is sorted in place, which on a human's turn reorders the same list the game
    * thread passed to getMove.
    */
   private void printAllMoves() {
      final List legal = legalMovesNow();
      Collections.sort(legal);
      // Duplicates are removed by Move equality. The strings are sorted again afterwards because
      // the HashSet does not keep the earlier order.
      final HashSet uniqueFirstMoves = new HashSet();
      for (Iterator i = legal.iterator(); i.hasNext(); ) {
         final Move move = (Move)i.next();
         if (!uniqueFirstMoves.contains(move)) {
            uniqueFirstMoves.add(move);
         }
      }
      final List moves = new ArrayList();
      for (Iterator i = uniqueFirstMoves.iterator(); i.hasNext();) {
         final Move move = (Move)i.next();
         moves.add(Parser.move2String(move));
      }
      Collections.sort(moves);
      for (Iterator i = moves.iterator(); i.hasNext();) {
         output.println(i.next());
      }
   }

   /**
    * The legal moves of the side to move. On a human's turn this waits until the game thread is
    * inside getMove and returns the list it was handed; on a computer's turn the rules give it.
    */
   private List legalMovesNow() {
      final Game g = game;
      if (isHuman(g.getActiveColor())) {
         while (legalMoves == null) {
            Clock.nap();
         }
         return legalMoves;
      }
      // read whole, not while the game is making a move
      synchronized (g) {
         final History h = g.getHistory();
         return h.getRules().getLegalMoves(g.getActiveColor(), g.getBoard().copy(), h);
      }
   }

   /**
    * Checks the move against the legal moves of the side to move. The parsed move is matched on
    * its first start and end squares only. The element of the legal list is returned rather than
    * the parsed object, so the first listed move with those squares wins.
    */
   protected Move string2Move(final String moveString)
   throws InvalidMoveException {

      final List moves = legalMovesNow();

      final Move move = Parser.string2Move(moveString, game.getBoard());

      final BoardLocation startPos = move.getFirstStartPos();
      final BoardLocation endPos = move.getFirstEndPos();
      for (Iterator i = moves.iterator(); i.hasNext();) {
         final Move m = (Move)i.next();
         if (m.getFirstStartPos().equals(startPos) &&
             m.getFirstEndPos().equals(endPos)) {
            return m;
         }
      }
      throw new InvalidMoveException("No legal move: " + moveString);
   }

   /**
    * Called on the game thread when a human side is to move. Publishing the legal list here is
    * what lets string2Move and printAllMoves stop waiting. The thread then spins until the command
    * thread sets move, and clears both fields before returning, so the next turn starts with
    * neither set.
    */
   public Move getMove(final Move lastMove, final List moves,
                       final long wTimeMS, final long bTimeMS) {
      legalMoves = moves;
      while (move == null) {
         if (interrupt) {
            legalMoves = null;
            return null;
         }
         Clock.nap();
      }

      // A move not in this turn's list is dropped, and the thread waits for another one rather
      // than handing it to the game.
      if (!moves.contains(move)) {
         output.println("\n\n" + "!moves.contains(" + move + ")\n\n");
         for (Iterator i = moves.iterator(); i.hasNext(); ) {
            System.err.println(i.next());
         }
         move = null;
         while (move == null) {
            Clock.nap();
         }
      }
      final Move temp = move;
      legalMoves = null;
      move = null;
      return temp;
   }

   public String getNextMove(String lastMove) {
      return "Human turn";
   }

   public String makeNextMove(String lastMove) {
      return "Please specify human move";
   }

   public void gameOver(String reason) {
      // Clearing the game makes every command that needs one fail with Input error until
      // StartNewGame or LoadGame.
      game = null;
      output.println(reason);
      output.flush();
   }
}
