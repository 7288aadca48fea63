/**
 * Holds one shot: the constructor sizes its box from the bullet-type table and fixes its velocity,
 * either from an angle or aimed at the player, and update then moves it one step each tick.
 */
public final class Bullet extends UnitBase {
   // Angle in degrees with y pointing down: 0 right, 90 down, 270 up; -1 aims at the player.
   public Bullet(int x, int y, byte type, byte damage, short speed, int angle, boolean fromPlayer) {
      this.posX = x;
      this.posY = y;
      this.type = type;
      this.state = 1;
      this.damage = damage;
      this.halfWidth = (short)(UnitBase.BULLET_SIZES[type][0] * 100);
      this.halfHeight = (short)UnitBase.yOffset(type);
      if (angle == -1) {
         this.aimAt(speed, GameWorld.player);
      } else {
         double radians = Math.toRadians(angle);
         // The short cast truncates toward zero, so angle 270 gives speedX 0 and speedY -speed.
         this.speedX = (short)(speed * Math.cos(radians));
         this.speedY = (short)(speed * Math.sin(radians));
      }
   }

   public final void update() {
      this.posX += this.speedX;
      this.posY += this.speedY;
   }
}
