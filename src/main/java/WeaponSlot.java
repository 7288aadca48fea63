public final class WeaponSlot {
   public byte bulletType;
   public byte cooldown;
   public short bulletSpeed;

   public WeaponSlot(byte bulletType, byte cooldown, byte speed) {
      this.bulletType = bulletType;
      this.cooldown = cooldown;
      // The data gives whole pixels a tick; bullets fly in hundredths.
      this.bulletSpeed = (short)(speed * 100);
   }
}
