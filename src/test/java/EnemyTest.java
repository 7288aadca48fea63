/*
 * Checks units, shots, damage and scoring directly against the shared static game state. Each test
 * starts from newGame(false), and the worked cases cover the player's reset, spawn places,
 * hard-mode stats, a flight to its exit, guns per phase, ramming, edge expiry, aiming and kills.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class EnemyTest {
   @Before
   public void startGame() {
      // A fresh game per test clears the static pools, counts and score left by earlier tests.
      GameWorld.newGame(false);
   }

   @Test
   public void playerShipResetsTheGame() {
      // These values are set first so that the asserts show the player's constructor resetting
      // them.
      GameWorld.level = 2;
      GameWorld.phase = 2;
      GameWorld.lives = 1;
      Enemy player = new Enemy(88, 160);
      assertEquals(100, player.type);
      assertEquals(16000, player.posY);
      assertEquals(0, GameWorld.level);
      assertEquals(0, GameWorld.phase);
      assertEquals(3, GameWorld.lives);
      assertEquals(0, GameWorld.bombs);
      assertEquals(player.armor * 3, GameWorld.maxShield);
      assertEquals(40, player.safeTicks);
      assertEquals(0, player.weapons[0].bulletType);
      assertEquals(1, player.weapons[1].bulletType);
      assertEquals(20, player.weapons[1].damage);
      assertEquals(1200, player.weapons[1].bulletSpeed);
   }

   @Test
   public void enemySpawnsAtItsKindsPlaceWithItsStats() {
      // Kind 3 spawns at x 13600 with posY = -halfHeight, its box just wholly above the top edge.
      // Its score is ten times its armor, and it carries two shots.
      Enemy enemy = new Enemy(3, (byte)3);
      assertEquals(13600, enemy.posX);
      assertEquals(-enemy.halfHeight, enemy.posY);
      assertEquals(1, enemy.state);
      assertTrue(enemy.armor > 0);
      assertEquals(enemy.armor * 10, enemy.score);
      assertEquals(2, enemy.ammo);
   }

   @Test
   public void hardModeLoadsHardStats() {
      Enemy fighter = new Enemy(0, (byte)1);
      Enemy boss = new Enemy(21, (byte)11);
      short playerArmor = GameWorld.player.armor;
      // Only hardMode changes between the two builds, so the differences come from the hard stats:
      // +2 damage, +20 armor for a fighter, +200 for a boss, and none for the player.
      GameWorld.newGame(true);
      Enemy hardFighter = new Enemy(0, (byte)1);
      Enemy hardBoss = new Enemy(21, (byte)11);
      assertEquals(fighter.damage + 2, hardFighter.damage);
      assertEquals(fighter.armor + 20, hardFighter.armor);
      assertEquals(boss.armor + 200, hardBoss.armor);
      assertEquals(playerArmor, GameWorld.player.armor);
   }

   @Test
   public void enemyFliesItsPatternFiresAndExpires() {
      Enemy enemy = new Enemy(4, (byte)4);
      // The 2000-tick cap keeps a unit that never leaves from hanging the test. Kind 4 fires its
      // one shot and exits through the bottom.
      for (int ticks = 0; enemy.state == 1 && ticks < 2000; ++ticks) {
         enemy.update();
      }
      assertEquals(0, enemy.state);
      assertTrue(enemy.posY > GameWorld.HEIGHT * 100);
      assertEquals(0, enemy.ammo);
      assertEquals(1, GameWorld.enemyBulletCount);
      assertNotNull(GameWorld.enemyBullets[0]);
   }

   @Test
   public void shootAndAdvanceChangeTheGuns() {
      Enemy player = GameWorld.player;
      player.shoot();
      assertEquals(1, GameWorld.playerBulletCount);
      Bullet shot = GameWorld.playerBullets[0];
      int y = shot.posY;
      shot.update();
      // The first volley is a single shot flying straight up at 1200 hundredths per tick.
      assertEquals(y - 1200, shot.posY);
      assertEquals(0, shot.speedX);

      player.advance();
      assertEquals(1, GameWorld.phase);
      player.shoot();
      // After one advance, a shot adds two bullets. The one in slot 2 has type 1 and is centred
      // one half height above its gun, so its box's lower edge sits on the gun.
      assertEquals(3, GameWorld.playerBulletCount);
      Bullet second = GameWorld.playerBullets[2];
      assertEquals(1, second.type);
      assertEquals(player.posY + player.offsetY[1] - UnitBase.yOffset(1), second.posY);

      player.advance();
      // Three advances in all reach phase 2, with bullet types 2 and 3 and 30 damage.
      player.advance();
      assertEquals(2, GameWorld.phase);
      assertEquals(2, player.weapons[0].bulletType);
      assertEquals(3, player.weapons[1].bulletType);
      assertEquals(30, player.weapons[0].damage);
   }

   @Test
   public void rammingCostsShieldOutsideTheSafeTicksAndArmor() {
      Enemy player = GameWorld.player;
      Enemy enemy = new Enemy(10, (byte)7);
      int armor = enemy.armor;
      enemy.posX = player.posX;
      enemy.posY = player.posY;
      // The enemy sits on the player during the player's 40 safe ticks, so the shield holds while
      // the enemy still loses player.damage armor. After safeTicks is set to 0, both sides pay.
      enemy.update();
      assertEquals(GameWorld.maxShield, GameWorld.shield);
      assertEquals(armor - player.damage, enemy.armor);

      player.safeTicks = 0;
      enemy.update();
      assertEquals(GameWorld.maxShield - enemy.damage, GameWorld.shield);
      assertEquals(armor - 2 * player.damage, enemy.armor);
   }

   @Test
   public void isExpiredOnlyWhollyPastTheNamedEdges() {
      Enemy enemy = new Enemy(0, (byte)1);
      // Kind 0 spawns wholly above the top edge, so mask 13 (left 1, bottom 4, right 8) misses it
      // and mask 2 catches it.
      assertFalse(enemy.isExpired(13));
      assertTrue(enemy.isExpired(2));
      enemy.posY = 8800;
      enemy.posX = -enemy.halfWidth;
      assertTrue(enemy.isExpired(1));
      // At y 8800 the unit sits mid-field, so mask 14 (top, bottom, right) fails while it is past
      // only the left edge.
      assertFalse(enemy.isExpired(14));
      enemy.posX = GameWorld.WIDTH * 100 + enemy.halfWidth;
      assertTrue(enemy.isExpired(8));
      assertFalse(enemy.isExpired(7));
      enemy.posX = 8800;
      enemy.posY = GameWorld.HEIGHT * 100;
      // With its centre on the bottom edge, half the box is still on the field; adding halfHeight
      // puts it wholly past.
      assertFalse(enemy.isExpired(15));
      enemy.posY += enemy.halfHeight;
      assertTrue(enemy.isExpired(4));
   }

   @Test
   public void aimAtTurnsBothSidesTowardThePlayer() {
      // For each of kinds 2 and 3, after 16 updates the x speed has the sign of the player's side,
      // and the speed's length is 600 within 2, the slack covering the short casts.
      for (int kind = 2; kind <= 3; ++kind) {
         Enemy enemy = new Enemy(kind, (byte)3);
         for (int tick = 0; tick <= 15; ++tick) {
            enemy.update();
         }
         int towardPlayer = GameWorld.player.posX - enemy.posX;
         assertTrue(enemy.speedX * towardPlayer > 0);
         assertTrue(enemy.speedY > 0);
         assertEquals(600, Math.sqrt(enemy.speedX * enemy.speedX + enemy.speedY * enemy.speedY), 2);
      }
   }

   @Test
   public void emptyShieldCostsALifeAndTheLastEndsTheGame() {
      Enemy player = GameWorld.player;
      player.safeTicks = 0;
      // Hitting for maxShield - 1 leaves 1. The next point empties the shield, costs a life,
      // refills it and grants 40 safe ticks, and two full hits then spend the last two lives.
      GameWorld.applyDamage(GameWorld.maxShield - 1);
      assertEquals(1, GameWorld.shield);
      assertEquals(3, GameWorld.lives);
      GameWorld.applyDamage(1);
      assertEquals(2, GameWorld.lives);
      assertEquals(GameWorld.maxShield, GameWorld.shield);
      assertEquals(40, player.safeTicks);
      assertEquals(5, player.state);
      GameWorld.applyDamage(GameWorld.maxShield);
      GameWorld.applyDamage(GameWorld.maxShield);
      assertEquals(0, GameWorld.lives);
      assertEquals(0, player.state);
   }

   @Test
   public void damageEnemyAddsTheScoreOnceTheArmorIsGone() {
      Enemy enemy = new Enemy(0, (byte)1);
      // One point short of the armor keeps the enemy alive with no score. The last point kills it
      // and adds its score once.
      GameWorld.damageEnemy(enemy, enemy.armor - 1);
      assertEquals(1, enemy.state);
      assertEquals(0, GameWorld.score);
      GameWorld.damageEnemy(enemy, 1);
      assertEquals(0, enemy.state);
      assertEquals(enemy.score, GameWorld.score);
   }

   @Test
   public void aimedBulletFliesAtThePlayer() {
      Enemy player = GameWorld.player;
      // A 3-4-5 triangle: offsets 3000 and 4000 toward the player at speed 500 give 300 and 400.
      Bullet bullet = new Bullet(player.posX - 3000, player.posY - 4000, (byte)4, (byte)5, (short)500, -1, false);
      assertEquals(300, bullet.speedX);
      assertEquals(400, bullet.speedY);
   }
}
