/*
 * Starts the game. The first startApp builds the game screen, attaches its New, Hard and Exit
 * commands, starts a fresh normal game and then the loop thread, and every startApp shows that
 * screen. New and Hard restart the game; Exit stops the loop and ends the MIDlet.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public final class GameMIDlet extends MIDlet implements CommandListener {
   private final Command newCommand = new Command("New", Command.SCREEN, 1);
   private final Command hardCommand = new Command("Hard", Command.SCREEN, 2);
   private final Command exitCommand = new Command("Exit", Command.EXIT, 3);
   private GameWorld world;

   protected final void startApp() {
      // The guard lets a resume after pauseApp reuse the running world instead of starting a
      // second loop thread.
      if (this.world == null) {
         this.world = new GameWorld();
         this.world.addCommand(this.newCommand);
         this.world.addCommand(this.hardCommand);
         this.world.addCommand(this.exitCommand);
         this.world.setCommandListener(this);
         // The game must exist before the thread starts, because tick reads the player at once.
         GameWorld.newGame(false);
         new Thread(this.world).start();
      }
      Display.getDisplay(this).setCurrent(this.world);
   }

   protected final void pauseApp() {
   }

   protected final void destroyApp(boolean unconditional) {
      this.world.running = false;
   }

   public final void commandAction(Command command, Displayable displayable) {
      if (command == this.exitCommand) {
         this.destroyApp(true);
         this.notifyDestroyed();
      } else {
         // Any command other than Exit lands here, so New gives a normal game and Hard a hard one.
         GameWorld.newGame(command == this.hardCommand);
      }
   }
}
