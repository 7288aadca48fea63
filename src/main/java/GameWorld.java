/*
 * Runs the game. A thread started by the MIDlet calls tick about every 50 ms under the
 * GameWorld.class lock: tick moves the player from the held keys, spawns the wave table's units
 * and then a boss, updates the enemies, and then moves both bullet pools and resolves hits. The
 * game state lives in static fields shared with the units and tests. newGame replaces that state
 * under the same lock, and paint draws under it, so a restart or redraw never sees half a tick.
 * Killing the boss restarts the waves one level up.
 */
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game's shared state and rules, and the screen whose thread runs the game loop.
 */
public final class GameWorld extends Canvas implements Runnable {
   // The play field in whole pixels: the canvas a 176 x 220 phone leaves beside its soft keys.
   public static final int WIDTH = 176;
   public static final int HEIGHT = 176;
   // A kind and a unit type per entry, one entry every 30 ticks; the level's boss follows.
   private static final byte[] WAVES = {0, 1, 1, 2, 2, 3, 3, 3, 4, 4, 5, 4, 6, 5, 7, 5, 8, 6, 9, 6, 10, 7, 11, 8, 12, 9, 13, 10, 14, 9};
   private static final Random random = new Random();
   public static int level;
   public static int phase;
   public static byte lives;
   public static byte maxShield;
   public static byte fireRate;
   public static byte bombs;
   public static byte weaponMode;
   public static boolean hardMode;
   public static Enemy player;
   public static byte shielded;
   public static byte shotCounter;
   /**
    * Fixed pools of 32 player and 64 enemy slots, where a null slot is free.
    */
   public static Bullet[] playerBullets;
   public static Bullet[] enemyBullets;
   /**
    * These count the filled slots and fall by one whenever tick clears a slot.
    */
   public static int playerBulletCount;
   public static int enemyBulletCount;
   public static int shield;
   public static int score;
   public static Vector enemies = new Vector();
   /**
    * Non-null while a boss is out, and that halts the wave timer.
    */
   private static Enemy boss;
   private static int wave;
   private static int waveTimer;
   volatile boolean running = true;
   /**
    * Holds one bit per game action now held: keyPressed sets the bit, keyReleased clears it, and
    * tick reads it.
    */
   private int held;
   private boolean firePressed;
   private final Sprite playerSprite = new Sprite("/player.png");
   private final Sprite enemySprite = new Sprite("/enemy.png");
   private final Sprite bossSprite = new Sprite("/boss.png");
   private final Sprite bulletSprite = new Sprite("/bullet.png");

   /**
    * Shifting the sign bit off yields 0 to 2147483647, so the remainder in randomRange is never
    * negative.
    */
   public static int nextRandom() {
      return random.nextInt() >>> 1;
   }

   /**
    * Both ends are inclusive: randomRange(2, 5) adds 0 to 3 to 2.
    */
   public static int randomRange(int min, int max) {
      return min + nextRandom() % (max - min + 1);
   }

   /**
    * This takes shield even during safe ticks, because tick makes that check before calling. At 0
    * or below a life goes. The last life sets the player's state to 0, which freezes tick and
    * shows Game over. Otherwise the shield refills and 40 safe ticks begin.
    */
   public static void applyDamage(int damage) {
      shield -= damage;
      if (shield <= 0) {
         --lives;
         if (lives <= 0) {
            player.state = 0;
         } else {
            shield = maxShield;
            player.safeTicks = 40;
         }
      }
   }

   /**
    * tick calls this only for enemies in state 1, so a kill's score is added once.
    */
   public static void damageEnemy(Enemy unit, int damage) {
      unit.armor -= damage;
      if (unit.armor <= 0) {
         unit.state = 0;
         score += unit.score;
      }
   }

   /**
    * The player's constructor resets level, phase, lives and maxShield, so shield is copied after
    * it. hardMode is set first so that units built afterwards read it. Being static synchronized,
    * this takes the same lock as the loop and paint.
    */
   public static synchronized void newGame(boolean hard) {
      hardMode = hard;
      player = new Enemy(WIDTH / 2, HEIGHT - 16);
      shield = maxShield;
      score = 0;
      enemies.removeAllElements();
      playerBullets = new Bullet[32];
      enemyBullets = new Bullet[64];
      playerBulletCount = 0;
      enemyBulletCount = 0;
      boss = null;
      wave = 0;
      waveTimer = 0;
   }

   public final void run() {
      // running is volatile, so destroyApp on another thread ends the loop after the current
      // sleep.
      while (this.running) {
         synchronized (GameWorld.class) {
            this.tick();
         }
         // repaint only queues a paint, and paint takes the lock itself.
         this.repaint();
         try {
            Thread.sleep(50);
         } catch (InterruptedException e) {
            // An interrupt ends the loop thread for good.
            return;
         }
      }
   }

   private void tick() {
      // A dead player freezes the whole field until newGame.
      if (player.state == 0) {
         return;
      }

      // firePressed is a latch, so a press and release between two ticks still fires once.
      if (this.firePressed) {
         this.firePressed = false;
         player.shoot();
      }

      // Each direction is its own bit, so two held keys move the player diagonally.
      if ((this.held & 1 << LEFT) != 0) {
         player.posX -= player.speedX;
      }
      if ((this.held & 1 << RIGHT) != 0) {
         player.posX += player.speedX;
      }
      if ((this.held & 1 << UP) != 0) {
         player.posY -= player.speedY;
      }
      if ((this.held & 1 << DOWN) != 0) {
         player.posY += player.speedY;
      }
      // The clamps keep the whole box on the field: with a half width of 800, posX stays within
      // 800 to 17600 - 800 = 16800.
      player.posX = Math.max(player.halfWidth, Math.min(player.posX, WIDTH * 100 - player.halfWidth));
      player.posY = Math.max(player.halfHeight, Math.min(player.posY, HEIGHT * 100 - player.halfHeight));
      if (player.safeTicks > 0) {
         --player.safeTicks;
      }

      // Because of the short circuit, the timer counts only while no boss is out, so spawning
      // pauses during a boss fight. At 30 ticks of at least 50 ms each, an entry comes about every
      // 1.5 s.
      if (boss == null && ++waveTimer == 30) {
         waveTimer = 0;
         // Entries are byte pairs, so wave steps by 2, and the table's even length keeps wave + 1
         // in range: 15 entries come, then the boss.
         if (wave < WAVES.length) {
            enemies.addElement(new Enemy(WAVES[wave], WAVES[wave + 1]));
            wave += 2;
         } else {
            // Level 0 gives kind 21 with type 11, and level 4 gives kind 22 with type 12. paint
            // draws kinds above 20 with the boss sprite.
            boss = new Enemy(21 + level % 3, (byte)(11 + level % 3));
            enemies.addElement(boss);
         }
      }

      // Walking backwards lets removeElementAt drop a dead enemy without skipping the next one.
      for (int index = enemies.size() - 1; index >= 0; --index) {
         Enemy enemy = (Enemy)enemies.elementAt(index);
         enemy.update();
         if (enemy.state == 0) {
            enemies.removeElementAt(index);
         }
      }

      for (int index = 0; index < playerBullets.length; ++index) {
         Bullet bullet = playerBullets[index];
         if (bullet != null) {
            bullet.update();
            boolean gone = bullet.isExpired(15);
            // A shot hits at most one live enemy, because the search stops once gone is set. An
            // enemy killed here is removed by the next tick's enemy pass.
            for (int target = 0; !gone && target < enemies.size(); ++target) {
               Enemy enemy = (Enemy)enemies.elementAt(target);
               if (enemy.state == 1 && bullet.collidesWith(enemy)) {
                  damageEnemy(enemy, bullet.damage);
                  gone = true;
               }
            }
            if (gone) {
               playerBullets[index] = null;
               --playerBulletCount;
            }
         }
      }

      for (int index = 0; index < enemyBullets.length; ++index) {
         Bullet bullet = enemyBullets[index];
         if (bullet != null) {
            bullet.update();
            boolean gone = bullet.isExpired(15);
            if (!gone && bullet.collidesWith(player)) {
               // A hit always consumes the bullet; safe ticks skip only the damage.
               if (player.safeTicks == 0) {
                  applyDamage(bullet.damage);
               }
               gone = true;
            }
            if (gone) {
               enemyBullets[index] = null;
               --enemyBulletCount;
            }
         }
      }

      // The dead boss stays in enemies until the next enemy pass removes it. waveTimer has stayed
      // 0 since the boss spawned, so wave 0 arrives 30 ticks later.
      if (boss != null && boss.state == 0) {
         boss = null;
         wave = 0;
         ++level;
         player.advance();
      }
   }

   protected final void keyPressed(int keyCode) {
      int action = this.getGameAction(keyCode);
      // getGameAction gives 0 for a key with no action, which sets a bit that tick never reads.
      this.held |= 1 << action;
      if (action == FIRE) {
         this.firePressed = true;
      }
   }

   protected final void keyReleased(int keyCode) {
      // Clearing only this action's bit keeps other held directions moving.
      this.held &= ~(1 << this.getGameAction(keyCode));
   }

   protected final void paint(Graphics g) {
      synchronized (GameWorld.class) {
         g.setColor(0);
         g.fillRect(0, 0, this.getWidth(), this.getHeight());
         // Drawing order sets the layers: enemies, then the player, then bullets, then the text on
         // top.
         for (int index = 0; index < enemies.size(); ++index) {
            Enemy enemy = (Enemy)enemies.elementAt(index);
            enemy.draw(g, enemy.kind > 20 ? this.bossSprite : this.enemySprite);
         }
         player.draw(g, this.playerSprite);
         this.paintBullets(g, playerBullets);
         this.paintBullets(g, enemyBullets);
         g.setColor(0xffffff);
         g.drawString("Score " + score, 2, 0, Graphics.TOP | Graphics.LEFT);
         // Right-aligned at WIDTH - 2, so the text ends two pixels from the field's right edge.
         g.drawString("Lives " + lives + " Shield " + shield, WIDTH - 2, 0, Graphics.TOP | Graphics.RIGHT);
         if (player.state == 0) {
            g.drawString("Game over", WIDTH / 2, HEIGHT / 2, Graphics.BASELINE | Graphics.HCENTER);
         }
      }
   }

   private void paintBullets(Graphics g, Bullet[] bullets) {
      for (int index = 0; index < bullets.length; ++index) {
         if (bullets[index] != null) {
            // Positions are in hundredths, so dividing by 100 gives the pixel centre the sprite is
            // drawn on.
            this.bulletSprite.paint(g, bullets[index].posX / 100, bullets[index].posY / 100);
         }
      }
   }
}
