/**
 * Holds one gun's bullet type, damage and speed, turning the data's whole-pixel speed into
 * hundredths, so 12 becomes 1200.
 */
public final class WeaponSlot {
   public byte bulletType;
   public byte damage;
   public short bulletSpeed;

   public WeaponSlot(byte bulletType, byte damage, byte speed) {
      this.bulletType = bulletType;
      this.damage = damage;
      // The data gives whole pixels a tick; bullets fly in hundredths.
      this.bulletSpeed = (short)(speed * 100);
   }
}
