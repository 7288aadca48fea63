/*
 * Runs one game unit in one of two roles. The (x, y) constructor builds a unit that resets
 * GameWorld counters and shoots into GameWorld.playerBullets. The (kind, type) constructor builds
 * an enemy that follows a script driven by its tick. Both constructors call loadUnitData, which
 * reads stats and weapon rows through UnitBase and builds the WeaponSlot array that every firing
 * method indexes. Each update call moves an enemy one tick by its kind's script, may fire, may
 * mark it expired, and then tests contact with GameWorld.player. Shots take the first free slot of
 * a shared GameWorld bullet array, and advance reapplies configureByStage to rewrite weapons 0 and
 * 1 when the phase changes.
 */
import javax.microedition.lcdui.Graphics;

public final class Enemy extends UnitBase {
   /**
    * Hit points from stats[5], plus any hard-mode bonus from loadUnitData; both constructors
    * derive score or maxShield from it, so it must be loaded before they read it.
    */
   public short armor;
   public byte safeTicks;
   /**
    * Reward set to armor times 10 after loading, so a unit with armor 30 is worth 300.
    */
   public int score;
   public byte sequence;
   public byte kind;
   /**
    * Script clock advanced once per update; kinds 10 to 23 start it negative so their tick < 0
    * branch runs an entry move first, e.g. -20 gives 20 entry ticks.
    */
   public short tick;
   public WeaponSlot[] weapons;
   /**
    * Total shots a unit of kinds 0 to 9 may fire; ammo counts down from it and nothing in this
    * class refills it.
    */
   public byte ammoCapacity;
   public byte ammo;
   /**
    * Gun mount offsets in hundredths of a pixel, indexed by the gun argument of the spawn methods.
    */
   public short[] offsetX;
   public short[] offsetY;

   // Positions and speeds are kept in hundredths of a pixel.
   public Enemy(int x, int y) {
      this.posX = x * 100;
      this.posY = y * 100;
      // Type 100 selects this unit's stats and weapon rows, and in hard mode it is the type whose
      // armor gets no bonus.
      this.type = 100;
      GameWorld.level = 0;
      // With phase at 0, configureByStage below picks the digit-0 weapons and weaponMode 6.
      GameWorld.phase = 0;
      // Must run before maxShield is set, because armor stays zero until the stats are read.
      this.loadUnitData();
      // State 5 is not 1, so checkPlayerHit never runs its contact test for this unit.
      this.state = 5;
      // The product is cast to byte, so armor 42 gives 126 while armor 43 gives 129, which wraps
      // to -127.
      GameWorld.maxShield = (byte)(this.armor * 3);
      GameWorld.lives = 3;
      GameWorld.fireRate = 20;
      this.safeTicks = 40;
      GameWorld.bombs = 0;
      GameWorld.weaponMode = 3;
      // Type 100 needs at least two weapon rows, since configureByStage writes weapons[0] and
      // weapons[1].
      this.configureByStage();
   }

   /**
    * The enemy's script is chosen by enemyType, and its stats and weapons come from unitType;
    * kinds without a case here keep position 0,0 and tick 0 and do not move in update.
    */
   public Enemy(int enemyType, byte unitType) {
      this.tick = 0;
      this.kind = (byte)enemyType;
      this.type = unitType;
      this.state = 1;
      this.loadUnitData();
      // Computed after loadUnitData, so hard-mode armor also raises the score.
      this.score = this.armor * 10;
      this.ammo = this.ammoCapacity;
      switch(enemyType) {
      case 0:
      case 1:
         // Starts 20 px above y = 0 at a random x from the range 40 to 146 px.
         this.posY = -2000;
         this.posX = GameWorld.randomRange(40, 146) * 100;
         // Units spawned right of 88 px drift left by up to 3 px per tick, and the rest drift
         // right, so each heads back toward x = 88 px.
         if (this.posX > 8800) {
            this.speedX = (short)GameWorld.randomRange(-300, 0);
         } else {
            this.speedX = (short)GameWorld.randomRange(0, 300);
         }
         break;
      case 2:
         this.posX = 4000;
         // A centre one half-height above y = 0 puts the unit's lower edge at y = 0.
         this.posY = -this.halfHeight;
         break;
      case 3:
         this.posX = 13600;
         this.posY = -this.halfHeight;
         break;
      case 4:
         this.posX = 3000;
         this.posY = -this.halfHeight;
         break;
      case 5:
         this.posX = 7000;
         // Kinds 5 and 6 start a further 10 px higher than the other fixed spawns.
         this.posY = -this.halfHeight - 1000;
         break;
      case 6:
         this.posX = 11000;
         this.posY = -this.halfHeight - 1000;
         break;
      case 7:
         this.posX = 15000;
         this.posY = -this.halfHeight;
         break;
      case 8:
         this.posX = 6800;
         this.posY = -this.halfHeight;
         break;
      case 9:
         this.posX = 10800;
         this.posY = -this.halfHeight;
         break;
      case 10:
         // Twenty ticks of entry movement run before the script reaches tick 0.
         this.tick = -20;
         this.posX = GameWorld.randomRange(40, 146) * 100;
         this.posY = -this.halfHeight - GameWorld.randomRange(0, 20) * 100;
         break;
      case 11:
         this.tick = -20;
         // Kinds 11 and 12 enter from x = -20 px and kinds 13 and 14 from x = 196 px, at a height
         // of 40 or 80 px.
         this.posX = -2000;
         this.posY = 4000;
         break;
      case 12:
         this.tick = -20;
         this.posX = -2000;
         this.posY = 8000;
         break;
      case 13:
         this.tick = -20;
         this.posX = 19600;
         this.posY = 4000;
         break;
      case 14:
         this.tick = -20;
         this.posX = 19600;
         this.posY = 8000;
         break;
      case 21:
         // 25 entry ticks at 3 px each move the unit down 75 px: from -20 px to 55 px for kinds 21
         // and 22, and from -38 px to 37 px for kind 23.
         this.tick = -25;
         this.posX = 8800;
         this.posY = -2000;
         break;
      case 22:
         this.tick = -25;
         this.posX = 8800;
         this.posY = -2000;
         break;
      case 23:
         this.tick = -25;
         this.posX = 8800;
         this.posY = -3800;
         break;
      default:
         break;
      }

   }

   public final void draw(Graphics g, Sprite sprite) {
      // Both branches paint at the same spot; integer division turns hundredths into pixels and
      // truncates toward zero, so posX -2050 draws at -20.
      switch(this.type) {
      case 100:
         sprite.paint(g, this.posX / 100, this.posY / 100);
         break;
      default:
         sprite.paint(g, this.posX / 100, this.posY / 100);
      }

   }

   private void loadUnitData() {
      try {
         this.ammoCapacity = (byte)(this.type == 3 ? 2 : 1);
         this.sequence = 0;
         // Layout: [0] half width, [1] half height, [2] x speed, [3] y speed, [4] damage, [5]
         // armor, then gun offset pairs; all but damage and armor are scaled by 100.
         int[] stats = UnitBase.loadStats(this.type);
         this.halfWidth = (short)(stats[0] * 100);
         this.halfHeight = (short)(stats[1] * 100);
         this.speedX = (short)(stats[2] * 100);
         this.speedY = (short)(stats[3] * 100);
         // Hard mode adds 2 damage for every type. Armor gains 200 for types 11 to 13, nothing for
         // type 100 and 20 for the rest, e.g. stats[5] = 30 gives 230 for type 12 and 50 for type
         // 5.
         if (GameWorld.hardMode) {
            this.damage = (byte)(stats[4] + 2);
            switch(this.type) {
            case 11:
            case 12:
            case 13:
               this.armor = (short)(stats[5] + 200);
               break;
            case 100:
               this.armor = (short)stats[5];
               break;
            default:
               this.armor = (short)(stats[5] + 20);
            }
         } else {
            this.damage = (byte)stats[4];
            this.armor = (short)stats[5];
         }

         // Remaining entries are (x, y) pairs of gun offsets.
         int gunCount = (stats.length - 6) / 2;
         this.offsetX = new short[gunCount];
         this.offsetY = new short[gunCount];

         for(int index = 0; index < gunCount; ++index) {
            this.offsetX[index] = (short)(stats[6 + index * 2] * 100);
            this.offsetY[index] = (short)(stats[7 + index * 2] * 100);
         }

         // Runs last, so an exception while reading stats skips weapon creation and leaves weapons
         // unset.
         this.createWeapons();
      } catch (Exception e) {
         System.out.println("Load unit data error.");
         return;
      }

   }

   /**
    * Builds one WeaponSlot per row in the order returned; that order gives the weapon index used
    * by the spawn methods.
    */
   private void createWeapons() {
      // Each row must hold at least three bytes: bullet type, damage and speed.
      byte[][] slots = UnitBase.loadWeapons(this.type);
      this.weapons = new WeaponSlot[slots.length];

      for(int index = 0; index < slots.length; ++index) {
         this.weapons[index] = new WeaponSlot(slots[index][0], slots[index][1], slots[index][2]);
      }

   }

   public final void update() {
      // Units in state 0 or 6 neither move, fire nor test contact; the scripts below set state 0
      // to stop an expired unit.
      if (this.state != 6 && this.state != 0) {
         switch(this.kind) {
         case 0:
         case 1:
            this.posX += this.speedX;
            this.posY += this.speedY;
            // Fires when nextRandom() is a multiple of 10, weapon 0's bullet type is not -1 and
            // ammo remains; kind 1 passes angle -1 and kind 0 passes 90.
            if (GameWorld.nextRandom() % 10 == 0 && this.weapons[0].bulletType != -1 && this.ammo > 0) {
               this.fireAngle(this.kind == 1 ? -1 : 90);
               --this.ammo;
            }

            // Expiry is judged by isExpired with 13; kinds 8 and 9 pass 4 instead.
            if (this.isExpired(13)) {
               this.state = 0;
            }

            ++this.tick;
            break;
         case 2:
         case 3:
            // Descends by speedY alone on ticks 0 to 14.
            if (this.tick < 15) {
               this.posY += this.speedY;
            } else if (this.tick >= 15) {
               // The aim is taken once, on the single tick 15. After that the unit falls an
               // extra 2 px per tick.
               if (this.tick == 15) {
                  // The motion from here on uses whatever speedX and speedY hold after this call.
                  super.aimAt(600, GameWorld.player);
               }

               this.posY += this.speedY + 200;
               this.posX += this.speedX;
            }

            if (GameWorld.nextRandom() % 10 == 0 && this.weapons[0].bulletType != -1 && this.ammo > 0) {
               this.fireAngle(-1);
               --this.ammo;
            }

            if (this.isExpired(13)) {
               this.state = 0;
            }

            ++this.tick;
            break;
         case 4:
            // Cycle: descend by speedY on ticks 0 to 29, hold on 30 to 49, move by +speedX and up
            // 1 px on 50 to 59, retrace on 60 to 69, then hold until tick 80; the two moves
            // cancel.
            if (this.tick < 30) {
               this.posY += this.speedY;
            } else if (this.tick >= 50 && this.tick < 60) {
               this.posX += this.speedX;
               this.posY -= 100;
            } else if (this.tick >= 60 && this.tick < 70) {
               this.posX -= this.speedX;
               this.posY += 100;
            } else if (this.tick > 80) {
               // The reset to 0 plus the increment below start the next cycle at tick 1, which
               // runs the descent branch again for 29 ticks.
               this.tick = 0;
            }

            if (GameWorld.nextRandom() % 10 == 0 && this.weapons[0].bulletType != -1 && this.ammo > 0) {
               this.fireAngle(-1);
               --this.ammo;
            }

            if (this.isExpired(13)) {
               this.state = 0;
            }

            ++this.tick;
            break;
         case 5:
            // Swings up 2 px per tick on ticks 50 to 59 and back down on 70 to 79, with a 10 tick
            // hold between them; resets after tick 90.
            if (this.tick < 30) {
               this.posY += this.speedY;
            } else if (this.tick >= 50 && this.tick < 60) {
               this.posX += this.speedX;
               this.posY -= 200;
            } else if (this.tick >= 70 && this.tick < 80) {
               this.posX -= this.speedX;
               this.posY += 200;
            } else if (this.tick > 90) {
               this.tick = 0;
            }

            if (GameWorld.nextRandom() % 10 == 0 && this.weapons[0].bulletType != -1 && this.ammo > 0) {
               this.fireAngle(90);
               --this.ammo;
            }

            if (this.isExpired(13)) {
               this.state = 0;
            }

            ++this.tick;
            break;
         case 6:
            // Mirror of kind 5: moves by -speedX and downward first, then returns upward.
            if (this.tick < 30) {
               this.posY += this.speedY;
            } else if (this.tick >= 50 && this.tick < 60) {
               this.posX -= this.speedX;
               this.posY += 200;
            } else if (this.tick >= 70 && this.tick < 80) {
               this.posX += this.speedX;
               this.posY -= 200;
            }

            if (this.tick > 90) {
               this.tick = 0;
            }

            if (GameWorld.nextRandom() % 10 == 0 && this.weapons[0].bulletType != -1 && this.ammo > 0) {
               this.fireAngle(90);
               --this.ammo;
            }

            if (this.isExpired(13)) {
               this.state = 0;
            }

            ++this.tick;
            break;
         case 7:
            // Mirror of kind 4 with 1 px vertical steps: moves by -speedX and down on ticks 50 to
            // 59, then back on 60 to 69.
            if (this.tick < 30) {
               this.posY += this.speedY;
            } else if (this.tick >= 50 && this.tick < 60) {
               this.posX -= this.speedX;
               this.posY += 100;
            } else if (this.tick >= 60 && this.tick < 70) {
               this.posX += this.speedX;
               this.posY -= 100;
            }

            if (this.tick > 80) {
               this.tick = 0;
            }

            if (GameWorld.nextRandom() % 10 == 0 && this.weapons[0].bulletType != -1 && this.ammo > 0) {
               this.fireAngle(-1);
               --this.ammo;
            }

            if (this.isExpired(13)) {
               this.state = 0;
            }

            ++this.tick;
            break;
         case 8:
            // Moves 2 px right and 3 px down per tick for 50 ticks, then 3 px left and 2 px down,
            // so the path bends back; kind 9 mirrors it.
            if (this.tick < 50) {
               this.posX += 200;
               this.posY += 300;
            } else {
               this.posX -= 300;
               this.posY += 200;
            }

            if (GameWorld.nextRandom() % 10 == 0 && this.weapons[0].bulletType != -1 && this.ammo > 0) {
               this.fireAngle(-1);
               --this.ammo;
            }

            if (this.isExpired(4)) {
               this.state = 0;
            }

            ++this.tick;
            break;
         case 9:
            if (this.tick < 50) {
               this.posX -= 200;
               this.posY += 300;
            } else {
               this.posX += 300;
               this.posY += 200;
            }

            if (GameWorld.nextRandom() % 10 == 0 && this.weapons[0].bulletType != -1 && this.ammo > 0) {
               this.fireAngle(-1);
               --this.ammo;
            }

            if (this.isExpired(4)) {
               this.state = 0;
            }

            ++this.tick;
            break;
         case 10:
            if (this.tick < 0) {
               this.posY += this.speedY;
            } else {
               // Every 10 ticks the heading is set toward the player's x at 2 px per tick; between
               // checks it keeps its heading, so it can pass the player by up to 20 px.
               if (this.tick % 10 == 0) {
                  this.speedX = (short)(this.posX < GameWorld.player.posX ? 200 : -200);
               }

               this.posX += this.speedX;
               // Bursts on ticks 30 to 49 and 78 to 99 fire every 6 ticks (30, 36, 42, 48, 78 and
               // so on) for types 9 and 10 only; other ticks fire every 12 ticks in a pattern set
               // by type.
               if (this.tick >= 30 && this.tick < 50 || this.tick >= 78 && this.tick < 100) {
                  if (this.tick % 6 == 0 && this.weapons[0].bulletType != -1) {
                     switch(this.type) {
                     case 9:
                        this.fire(0, 1, -1);
                        break;
                     case 10:
                        this.fire(0, 1, 90);
                     }
                  }
               } else if (this.tick % 12 == 0 && this.weapons[0].bulletType != -1) {
                  switch(this.type) {
                  case 7:
                     if (GameWorld.nextRandom() % 2 == 0) {
                        this.fireAngle(-1);
                     } else {
                        this.fireSpread(0, 0, new int[]{90, 45, 135});
                     }
                     break;
                  case 8:
                     if (GameWorld.nextRandom() % 2 == 0) {
                        this.fireAngle(90);
                     } else {
                        this.fireSpread(0, 0, new int[]{90, 45, 135});
                     }
                     break;
                  case 9:
                     this.fireSpread(0, 0, new int[]{120, 60, 30, 90, 150});
                     break;
                  case 10:
                     this.fireSpread(0, 0, new int[]{120, 60, 90, 30, 150});
                     break;
                  default:
                  }
               }
            }

            ++this.tick;
            // Wrapping at 120 keeps the clock at 0 or above, so the entry branch never runs again.
            if (this.tick == 120) {
               this.tick = 0;
            }
            break;
         case 11:
         case 12:
            if (this.tick < 0) {
               this.posX += this.speedX;
            } else {
               if (this.tick % 10 == 0) {
                  // Patrols between 30 and 58 px; the heading flips only when a check on every
                  // 10th tick finds the unit past a bound, so it can run up to 20 px beyond that
                  // bound.
                  if (this.posX >= 5800) {
                     this.speedX = -200;
                  } else if (this.posX <= 3000) {
                     this.speedX = 200;
                  }
               }

               this.posX += this.speedX;
               if (this.tick >= 30 && this.tick < 50 || this.tick >= 78 && this.tick < 100) {
                  if (this.tick % 6 == 0 && this.weapons[0].bulletType != -1) {
                     switch(this.type) {
                     case 9:
                     case 10:
                        this.fire(0, 1, -1);
                     }
                  }
               } else if (this.tick % 12 == 0 && this.weapons[0].bulletType != -1) {
                  switch(this.type) {
                  case 7:
                  case 8:
                     if (GameWorld.nextRandom() % 2 == 0) {
                        this.fireAngle(90);
                        break;
                     }

                     this.fireSpread(0, 0, new int[]{90, 60, 30});
                     break;
                  case 9:
                     this.fireSpread(0, 0, new int[]{120, 60, 30, 90, 0});
                     break;
                  case 10:
                     this.fireSpread(0, 0, new int[]{120, 60, 90, 30, 0});
                     break;
                  default:
                  }
               }
            }

            ++this.tick;
            if (this.tick == 120) {
               this.tick = 0;
            }
            break;
         case 13:
         case 14:
            // Entry moves by -speedX, coming in from the right side as the mirror of kinds 11 and
            // 12.
            if (this.tick < 0) {
               this.posX -= this.speedX;
            } else {
               if (this.tick % 10 == 0) {
                  // Patrol band is 118 to 146 px.
                  if (this.posX <= 11800) {
                     this.speedX = 200;
                  } else if (this.posX >= 14600) {
                     this.speedX = -200;
                  }
               }

               this.posX += this.speedX;
               if (this.tick >= 30 && this.tick < 50 || this.tick >= 78 && this.tick < 100) {
                  if (this.tick % 6 == 0 && this.weapons[0].bulletType != -1) {
                     switch(this.type) {
                     case 9:
                     case 10:
                        this.fire(0, 1, -1);
                     }
                  }
               } else if (this.tick % 12 == 0 && this.weapons[0].bulletType != -1) {
                  switch(this.type) {
                  case 7:
                  case 8:
                     if (GameWorld.nextRandom() % 2 == 0) {
                        this.fireAngle(90);
                        break;
                     }

                     this.fireSpread(0, 0, new int[]{90, 120, 150});
                     break;
                  case 9:
                     this.fireSpread(0, 0, new int[]{120, 60, 180, 90, 150});
                     break;
                  case 10:
                     this.fireSpread(0, 0, new int[]{120, 60, 90, 150, 180});
                     break;
                  default:
                  }
               }
            }

            ++this.tick;
            if (this.tick == 120) {
               this.tick = 0;
            }
            break;
         case 21:
            if (this.tick < 0) {
               this.posY += 300;
            } else if (this.tick >= 35 && this.tick < 55 || this.tick >= 90 && this.tick < 110 || this.tick >= 145 && this.tick < 165 || this.tick >= 200 && this.tick < 220) {
               // On every 5th tick, guns 0 and 1 fire at angle 90 with weapons 3 and 0. Other
               // multiples of 12 fire a mirrored pair from guns 2 and 3 at 45/135 or 60/120. The
               // unit type therefore needs four gun offsets and four weapon rows.
               if (this.tick % 5 == 0) {
                  this.fire(0, 3, 90);
                  this.fire(1, 0, 90);
               } else if (this.tick % 12 == 0) {
                  if (GameWorld.nextRandom() % 2 == 0) {
                     this.fire(2, 1, 45);
                     this.fire(3, 2, 135);
                  } else {
                     this.fire(2, 1, 60);
                     this.fire(3, 2, 120);
                  }
               }
            } else {
               if (this.tick % 12 == 0) {
                  if (GameWorld.nextRandom() % 2 == 0) {
                     this.fire(2, 1, 45);
                  } else {
                     this.fire(3, 2, 135);
                  }
               }

               if (this.tick % 15 == 0) {
                  this.fireSpread(0, 3, new int[]{120, 150, 180});
                  this.fireSpread(1, 0, new int[]{60, 30, 0});
               }

               // Sweeps at 1.5 px per tick, right on ticks 10 to 34 and 175 to 199 and left on 65
               // to 89 and 120 to 144; two 25 tick sweeps each way give 75 px each way, so x
               // returns to its start each cycle.
               if (this.tick >= 10 && this.tick < 35 || this.tick >= 175 && this.tick < 200) {
                  this.posX += 150;
               } else if (this.tick >= 65 && this.tick < 90 || this.tick >= 120 && this.tick < 145) {
                  this.posX -= 150;
               }

               // Tick 220 lies outside every burst window, so this reset is reached, and the
               // increment then starts the next cycle at tick 1.
               if (this.tick >= 220) {
                  this.tick = 0;
               }
            }

            ++this.tick;
            break;
         case 22:
            if (this.tick < 0) {
               this.posY += 300;
            } else if (this.tick >= 35 && this.tick < 55 || this.tick >= 90 && this.tick < 110 || this.tick >= 145 && this.tick < 165 || this.tick >= 200 && this.tick < 220) {
               if (this.tick % 8 == 0) {
                  this.fire(0, 1, 90);
                  this.fire(1, 2, 90);
               }
            } else {
               if (this.tick % 20 == 0) {
                  // Fires a six-way ring at 60 degree steps from gun 0, with the weapon index
                  // drawn by randomRange(4, 5); gun 1 repeats it every 13 ticks, so the two rings
                  // fall in and out of step.
                  this.fireSpread(0, GameWorld.randomRange(4, 5), new int[]{0, 60, 120, 180, 240, 300});
               }

               if (this.tick % 13 == 0) {
                  this.fireSpread(1, GameWorld.randomRange(4, 5), new int[]{0, 60, 120, 180, 240, 300});
               }

               if (this.tick >= 10 && this.tick < 35 || this.tick >= 175 && this.tick < 200) {
                  this.posX += 150;
               } else if (this.tick >= 65 && this.tick < 90 || this.tick >= 120 && this.tick < 145) {
                  this.posX -= 150;
               }

               // Ticks 220 to 239 run this branch with no sweep before the reset.
               if (this.tick >= 240) {
                  this.tick = 0;
               }
            }

            ++this.tick;
            break;
         case 23:
            if (this.tick < 0) {
               this.posY += 300;
            } else if (this.tick >= 35 && this.tick < 55 || this.tick >= 90 && this.tick < 110 || this.tick >= 145 && this.tick < 165 || this.tick >= 200 && this.tick < 220) {
               if (this.tick % 8 == 0) {
                  // Fires three shots from gun 0 with weapon 1, at 60, then 120, then 90 degrees;
                  // each inner call's slot is where the next search starts.
                  this.spawnBullet(0, 1, 90, this.spawnBullet(0, 1, 120, this.fire(0, 1, 60)));
               } else if (this.tick % 15 == 0) {
                  // Between the 8-tick volleys, every 15th tick fires one shot from gun 0 with
                  // weapon 0 at angle -1.
                  this.fire(0, 0, -1);
               }
            } else {
               if (this.tick % 13 == 0) {
                  this.fireSpread(0, 1, new int[]{0, 60, 120, 180, 240, 300});
               }

               // Fires a stream from gun 0 with weapon 0 on every 3rd tick outside the bursts.
               if (this.tick % 3 == 0) {
                  this.fire(0, 0, 90);
               }

               if (this.tick >= 10 && this.tick < 35 || this.tick >= 175 && this.tick < 200) {
                  this.posX += 150;
               } else if (this.tick >= 65 && this.tick < 90 || this.tick >= 120 && this.tick < 145) {
                  this.posX -= 150;
               } else if (this.tick >= 220) {
                  this.tick = 0;
               }
            }

            ++this.tick;
            break;
         default:
            break;
         }

         // Runs after every script, including kinds that have no case above.
         this.checkPlayerHit();
      }

   }

   // Without explicit angles, fires in all eight directions.
   private void fireSpread(int gun, int weapon, int[] angles) {
      // Each spawn resumes the free-slot search at the slot last filled, so a volley scans the
      // array once in total; once the array is full, every remaining call gets start equal to its
      // length and places nothing.
      int start = 0;
      if (angles != null) {
         for(int j = 0; j < angles.length; ++j) {
            start = this.spawnBullet(gun, weapon, angles[j], start);
         }
         return;
      }

      // The innermost call runs first, so angle 0 takes the earliest free slot and 315 the last.
      this.spawnBullet(gun, weapon, 315, this.spawnBullet(gun, weapon, 270, this.spawnBullet(gun, weapon, 225, this.spawnBullet(gun, weapon, 180, this.spawnBullet(gun, weapon, 135, this.spawnBullet(gun, weapon, 90, this.spawnBullet(gun, weapon, 45, this.spawnBullet(gun, weapon, 0, 0))))))));
   }

   private void checkPlayerHit() {
      if (this.state == 1) {
         if (GameWorld.player.state != 0 && GameWorld.player.state != 6) {
            if (super.collidesWith(GameWorld.player)) {
               // The two results are independent: the player loses this.damage unless its
               // safeTicks is nonzero, and this unit takes the player's damage unless
               // GameWorld.shielded is nonzero; both repeat on every tick the two overlap.
               if (GameWorld.player.safeTicks == 0) {
                  GameWorld.applyDamage(this.damage);
               }

               if (GameWorld.shielded == 0) {
                  GameWorld.damageEnemy(this, GameWorld.player.damage);
               }
            }

         }
      }
   }

   public final void advance() {
      // Raises the phase's last digit from 0 to 1 to 2 and then stops, e.g. 2 stays 2 and 12 stays
      // 12; the weapons are reapplied even when the phase did not change.
      if (GameWorld.phase % 10 < 2) {
         ++GameWorld.phase;
      }

      this.configureByStage();
   }

   /**
    * Digits 0 and 1 use bullet types 0 and 1 with damage 20. Digit 2 uses types 2 and 3 with
    * damage 30. Any other digit leaves the weapons and weaponMode unchanged.
    */
   private void configureByStage() {
      byte mode;
      // Only the phase's last decimal digit counts; digit 0 gives weaponMode 6 and digits 1 and 2
      // give 7, and every case sets bulletSpeed 1200 on both weapons.
      switch(GameWorld.phase % 10) {
      case 0:
         this.weapons[0].bulletType = 0;
         this.weapons[0].damage = 20;
         this.weapons[0].bulletSpeed = 1200;
         this.weapons[1].bulletType = 1;
         this.weapons[1].damage = 20;
         this.weapons[1].bulletSpeed = 1200;
         mode = 6;
         break;
      case 1:
         this.weapons[0].bulletType = 0;
         this.weapons[0].damage = 20;
         this.weapons[0].bulletSpeed = 1200;
         this.weapons[1].bulletType = 1;
         this.weapons[1].damage = 20;
         this.weapons[1].bulletSpeed = 1200;
         mode = 7;
         break;
      case 2:
         this.weapons[0].bulletType = 2;
         this.weapons[0].damage = 30;
         this.weapons[0].bulletSpeed = 1200;
         this.weapons[1].bulletType = 3;
         this.weapons[1].damage = 30;
         this.weapons[1].bulletSpeed = 1200;
         mode = 7;
         break;
      default:
         return;
      }

      GameWorld.weaponMode = mode;
   }

   public final void shoot() {
      // Cycles through 0 to 11, resetting to 0 on reaching 12.
      ++GameWorld.shotCounter;
      if (GameWorld.shotCounter == 12) {
         GameWorld.shotCounter = 0;
      }

      // Digit 0 fires one shot from gun 0 with weapon 0 or 1 at random. Digits 1 and 2 fire from
      // gun 2 with weapon 0, then from gun 1 with weapon 1, the second search starting at the
      // first shot's slot. Other digits fire nothing.
      switch(GameWorld.phase % 10) {
      case 0:
         if (GameWorld.nextRandom() % 2 == 0) {
            this.spawnPlayerBullet(0, 0, 270, 0);
         } else {
            this.spawnPlayerBullet(0, 1, 270, 0);
         }
         break;
      case 1:
         this.spawnPlayerBullet(1, 1, 270, this.spawnPlayerBullet(2, 0, 270, 0));
         break;
      case 2:
         this.spawnPlayerBullet(1, 1, 270, this.spawnPlayerBullet(2, 0, 270, 0));
         break;
      default:
         return;
      }

   }

   /**
    * Places one bullet in the first null slot at or after start and returns that index, or
    * playerBullets.length when no slot is free; the count rises only when a slot is filled. This
    * method subtracts the type's y offset, while spawnBullet adds it.
    */
   private int spawnPlayerBullet(int gun, int weapon, int angle, int start) {
      int index;

      for(index = start; index < GameWorld.playerBullets.length; ++index) {
         if (GameWorld.playerBullets[index] == null) {
            GameWorld.playerBullets[index] = new Bullet(this.posX + this.offsetX[gun], this.posY + this.offsetY[gun] - UnitBase.yOffset(this.weapons[weapon].bulletType), this.weapons[weapon].bulletType, this.weapons[weapon].damage, this.weapons[weapon].bulletSpeed, angle, true);
            ++GameWorld.playerBulletCount;
            break;
         }
      }

      return index;
   }

   /**
    * Fires from gun 0 with weapon 0, searching from slot 0.
    */
   private int fireAngle(int angle) {
      return this.spawnBullet(0, 0, angle, 0);
   }

   /**
    * Fires one shot with a chosen gun and weapon; the returned slot lets callers chain further
    * spawns from it.
    */
   private int fire(int gun, int weapon, int angle) {
      return this.spawnBullet(gun, weapon, angle, 0);
   }

   /**
    * Same contract as spawnPlayerBullet(), but this writes to the enemy bullet array and
    * counter.
    */
   private int spawnBullet(int gun, int weapon, int angle, int start) {
      int index;
      for(index = start; index < GameWorld.enemyBullets.length; ++index) {
         if (GameWorld.enemyBullets[index] == null) {
            // The last Bullet argument is false here and true for player bullets.
            GameWorld.enemyBullets[index] = new Bullet(this.posX + this.offsetX[gun], this.posY + this.offsetY[gun] + UnitBase.yOffset(this.weapons[weapon].bulletType), this.weapons[weapon].bulletType, this.weapons[weapon].damage, this.weapons[weapon].bulletSpeed, angle, false);
            ++GameWorld.enemyBulletCount;
            break;
         }
      }

      return index;
   }
}
