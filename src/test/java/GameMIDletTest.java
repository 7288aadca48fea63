/*
 * Starts the real MIDlet without a window and drives it through the emulator's display, so the
 * game loop thread runs while the tests read and change the static game state. The tests poll with
 * bounded sleeps rather than stepping ticks, and they lock GameWorld.class when injecting units,
 * as the loop does.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Runs the MIDlet in MicroEmulator as its players do, with no window (headless AWT).
public class GameMIDletTest {
   private static DisplayAccess display;
   private static Canvas screen;

   @BeforeClass
   public static void startMIDlet() throws InterruptedException {
      // Loading the MIDlet through the system class loader lets the tests read the same static
      // GameWorld fields the running game uses.
      Headless.main(new String[] {"--appclassloader", "system", "GameMIDlet"});
      display = MIDletBridge.getMIDletAccess().getDisplayAccess();
      // This waits up to 100 × 50 ms for startApp to show the screen.
      for (int wait = 0; display.getCurrent() == null && wait < 100; ++wait) {
         Thread.sleep(50);
      }
      screen = (Canvas)display.getCurrent();
   }


   @Test
   public void loopSpawnsEnemiesMovesThePlayerAndFires() throws InterruptedException {
      assertTrue(screen instanceof GameWorld);
      // The first wave entry appears after 30 ticks, so this allows up to 5 s.
      for (int wait = 0; GameWorld.enemies.isEmpty() && wait < 100; ++wait) {
         Thread.sleep(50);
      }
      Enemy enemy = (Enemy)GameWorld.enemies.firstElement();
      int y = enemy.posY;
      // 200 ms is about four ticks, enough for the enemy to move.
      Thread.sleep(200);
      assertNotEquals(y, enemy.posY);

      int x = GameWorld.player.posX;
      display.keyPressed(screen.getKeyCode(Canvas.LEFT));
      Thread.sleep(200);
      display.keyReleased(screen.getKeyCode(Canvas.LEFT));
      assertTrue(GameWorld.player.posX < x);

      display.keyPressed(screen.getKeyCode(Canvas.FIRE));
      display.keyReleased(screen.getKeyCode(Canvas.FIRE));
      // A press and release before the next tick still fires, because tick latches the press;
      // polling every 5 ms allows up to 200 ms.
      for (int wait = 0; GameWorld.playerBulletCount == 0 && wait < 40; ++wait) {
         Thread.sleep(5);
      }
      assertTrue(GameWorld.playerBulletCount > 0);
   }

   @Test
   public void playerBulletDestroysAnEnemyAndScores() throws InterruptedException {
      Enemy enemy = new Enemy(10, (byte)7);
      enemy.posY = 4000;
      // Holding the loop's lock keeps a tick from seeing the enemy without its bullet or the count
      // unmatched.
      synchronized (GameWorld.class) {
         GameWorld.score = 0;
         GameWorld.enemies.addElement(enemy);
         // With speed 0, the shot sits on the enemy until it hits. The test expects one hit of 100
         // to kill it, and other kills may add score too, hence the lower bound.
         GameWorld.playerBullets[0] = new Bullet(enemy.posX, enemy.posY, (byte)0, (byte)100, (short)0, 270, true);
         ++GameWorld.playerBulletCount;
      }
      Thread.sleep(200);
      assertEquals(0, enemy.state);
      assertTrue(GameWorld.score >= enemy.score);
   }

   @Test
   public void drawPaintsTheUnitAtItsPixelPosition() {
      Image image = Image.createImage(GameWorld.WIDTH, GameWorld.HEIGHT);
      Enemy enemy = new Enemy(2, (byte)3);
      enemy.posX = 5000;
      enemy.posY = 6000;
      // draw must divide the hundredths down to pixel (50, 60). The two sampled pixels on row 60
      // then read the expected colours.
      enemy.draw(image.getGraphics(), new Sprite("/enemy.png"));
      int[] pixels = new int[2];
      image.getRGB(pixels, 0, 1, 57, 60, 1, 1);
      image.getRGB(pixels, 1, 1, 58, 60, 1, 1);
      assertEquals(0xff4040, pixels[0] & 0xffffff);
      assertEquals(0xffffff, pixels[1] & 0xffffff);
   }
}
