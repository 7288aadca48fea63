/**
 * What every unit on the field has: its centre, box, speed and damage, in hundredths of a pixel.
 * Also holds the units' data.
 */
public class UnitBase {
   public int posX;
   public int posY;
   public byte type;
   /**
    * GameWorld treats state 0 as dead and skips or removes such units. A new Bullet starts at 1.
    */
   public byte state;
   public short halfWidth;
   public short halfHeight;
   public short speedX;
   public short speedY;
   public byte damage;

   // A row per unit type, in whole pixels: half width, half height, speed x, speed y, damage,
   // armor, then (x, y) gun offsets. Row 0 is the player, type 100.
   private static final int[][] STATS = {
      {8, 8, 3, 3, 10, 40, 0, -8, 6, -4, -6, -4},
      {7, 7, 0, 2, 10, 20, 0, 7},
      {7, 7, 0, 3, 10, 20, 0, 7},
      {8, 8, 0, 3, 12, 40, 0, 8},
      {8, 8, 2, 2, 12, 40, 0, 8},
      {8, 8, 2, 2, 14, 60, 0, 8},
      {9, 9, 0, 0, 14, 60, 0, 9},
      {12, 10, 3, 3, 20, 60, 0, 10},
      {12, 10, 3, 3, 20, 70, 0, 10},
      {14, 10, 3, 3, 22, 80, 0, 10},
      {14, 10, 3, 3, 22, 100, 0, 10},
      {30, 20, 0, 0, 30, 300, -10, 20, 10, 20, 26, 10, -26, 10},
      {30, 20, 0, 0, 30, 400, -16, 20, 16, 20},
      {24, 24, 0, 0, 30, 500, 0, 24}
   };

   // A row per weapon slot: bullet type, damage, speed in whole pixels. Indexed as STATS.
   private static final byte[][][] WEAPONS = {
      {{0, 20, 12}, {1, 20, 12}},
      {{4, 5, 3}},
      {{4, 5, 3}},
      {{4, 5, 3}},
      {{4, 5, 3}},
      {{4, 5, 3}},
      {{4, 5, 3}},
      {{4, 5, 4}},
      {{4, 5, 4}},
      {{4, 5, 4}, {5, 8, 5}},
      {{4, 5, 4}, {5, 8, 5}},
      {{5, 8, 4}, {4, 5, 3}, {4, 5, 3}, {6, 10, 5}},
      {{4, 5, 3}, {5, 8, 4}, {5, 8, 4}, {4, 5, 3}, {4, 5, 3}, {6, 10, 2}},
      {{6, 10, 5}, {4, 5, 3}}
   };

   // Half width and half height of each bullet type, in whole pixels. Types 0-3 are the player's.
   static final byte[][] BULLET_SIZES = {{1, 4}, {1, 3}, {2, 5}, {2, 4}, {2, 2}, {3, 3}, {3, 5}};

   /**
    * Type 100 maps to row 0, the player, and other types index their own row directly, so
    * loadStats(3) returns row 3.
    */
   public static int[] loadStats(int type) {
      return STATS[type == 100 ? 0 : type];
   }

   public static byte[][] loadWeapons(int type) {
      return WEAPONS[type == 100 ? 0 : type];
   }

   /**
    * Gives the half height in hundredths: bullet type 1 gives 3 × 100 = 300.
    */
   public static int yOffset(int bulletType) {
      return BULLET_SIZES[bulletType][1] * 100;
   }

   // Edges: 1 left, 2 top, 4 bottom, 8 right.
   public final boolean isExpired(int edges) {
      // A unit counts as expired only once its whole box is past a named edge. posX = -halfWidth
      // makes posX + halfWidth equal 0 and so counts, while a unit straddling the edge does not. A
      // mask of 15 checks all four edges.
      return (edges & 1) != 0 && this.posX + this.halfWidth <= 0
         || (edges & 2) != 0 && this.posY + this.halfHeight <= 0
         || (edges & 4) != 0 && this.posY - this.halfHeight >= GameWorld.HEIGHT * 100
         || (edges & 8) != 0 && this.posX - this.halfWidth >= GameWorld.WIDTH * 100;
   }

   // Points this unit's speed at the target, speed hundredths a tick.
   public final void aimAt(int speed, UnitBase target) {
      // Scales the unit vector toward the target by speed. For dx 3000, dy 4000 and speed 500,
      // length is 5000, giving 300 and 400. If the two centres coincide, length is 0 and the NaN
      // quotients cast to 0.
      double dx = target.posX - this.posX;
      double dy = target.posY - this.posY;
      double length = Math.sqrt(dx * dx + dy * dy);
      this.speedX = (short)(speed * dx / length);
      this.speedY = (short)(speed * dy / length);
   }

   public final boolean collidesWith(UnitBase other) {
      // Boxes overlap only when the centres are closer than the summed half sizes on both axes.
      // With half widths 100 and 800, the x gap must be under 900, so boxes that just touch do not
      // collide.
      return Math.abs(this.posX - other.posX) < this.halfWidth + other.halfWidth
         && Math.abs(this.posY - other.posY) < this.halfHeight + other.halfHeight;
   }
}
