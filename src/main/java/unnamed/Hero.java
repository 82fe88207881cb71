/*
 * Moves a figure up and down between y 0 and 320, turning back at a randomly chosen limit; its
 * images are picked by kind and the special flag. setup sets kind, value and position, and loads
 * the shared frame arrays that kind needs. update does real work only when the frame count is a
 * multiple of 3: it moves the figure, reverses it at the limit, steps the pose animation and runs
 * the fill animation while treasure is held. render draws the body, treasure and fill images, with
 * a vertical reflection when not flipped. carry picks the treasure image from the carried object's
 * class.
 */
package unnamed;

import engine.MainMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Hero extends GameObject {
   /**
    * values[0] applies to kinds below 2 and to special heroes, values[1] to every other kind above
    * 1.
    */
   private int[] values = new int[]{2, 602};
   private int weight = 2;
   private boolean flipped = false;
   /**
    * Static, so all heroes share these frames: any setup reloads them and any release clears them
    * for all.
    */
   private static Image[] manFrames = new Image[3];
   private static Image[] womanFrames = new Image[2];
   private static Image[] biaosiFrames = new Image[3];
   private static Image[] fillFrames = new Image[5];
   private static Image[] treasureFrames = new Image[4];
   private Image image;
   private int kind;
   /**
    * Equal to kind while the still image shows, and -1 while the animation frames run.
    */
   private int pose;
   private int frame;
   private int fillFrame;
   private int treasureIndex;
   private boolean filling;
   public boolean hasTreasure;
   private boolean ready;
   public boolean special;
   private boolean loop = true;
   private boolean toggle = true;
   /**
    * Set on each turn so updateRange picks a new limit on the next tick.
    */
   private boolean rangeDirty = true;
   private static String[] treasurePaths = new String[]{"gold/bs1.png", "bone/zw1.png", "diamond/zs.png", "stone/st1.png"};
   private static String[] fillPaths = new String[]{"fill/01.png", "fill/02.png", "fill/03.png", "fill/04.png", "fill/05.png"};
   private static String[] biaosiPaths = new String[]{"biaosi/02.png", "biaosi/03.png", "biaosi/04.png"};
   private static String[] manPaths = new String[]{"man/02.png", "man/03.png", "man/04.png"};
   private static String[] womanPaths = new String[]{"woman/02.png", "woman/03.png"};
   private int rangeLimit;

   public Hero(Image image) {
      this.image = image;
      this.width = this.image.getWidth();
      this.height = this.image.getHeight();
   }

   public final void render(Graphics graphics) {
      if (this.flipped) {
         if (this.filling) {
            graphics.drawImage(fillFrames[this.fillFrame], this.positionX, this.positionY, Graphics.VCENTER | Graphics.HCENTER);
         }

         if (this.hasTreasure) {
            // When flipped the treasure is drawn above the figure; otherwise it is drawn below.
            // Either way the offset is the height of treasureFrames[2].
            graphics.drawImage(treasureFrames[this.treasureIndex], this.positionX, this.positionY - treasureFrames[2].getHeight(), Graphics.VCENTER | Graphics.HCENTER);
         }

         // While filling, only the fill frame is drawn and the body is hidden.
         if (this.pose == this.kind && !this.filling) {
            graphics.drawImage(this.image, this.positionX, this.positionY, Graphics.VCENTER | Graphics.HCENTER);
         } else if (this.pose != this.kind && !this.filling) {
            // Kinds 0 and 1 use man frames; kinds above 1 use woman frames, or biaosi frames when
            // special.
            if (this.kind < 2) {
               graphics.drawImage(manFrames[this.frame], this.positionX, this.positionY, Graphics.VCENTER | Graphics.HCENTER);
            }

            if (this.kind > 1 && !this.special) {
               graphics.drawImage(womanFrames[this.frame], this.positionX, this.positionY, Graphics.VCENTER | Graphics.HCENTER);
            }

            if (this.kind > 1 && this.special) {
               graphics.drawImage(biaosiFrames[this.frame], this.positionX, this.positionY, Graphics.VCENTER | Graphics.HCENTER);
            }
         }
      } else {
         if (this.filling) {
            // TRANS_MIRROR_ROT180 is a vertical reflection, so an unflipped hero faces the other
            // way along y.
            graphics.drawRegion(fillFrames[this.fillFrame], 0, 0, fillFrames[this.fillFrame].getWidth(), fillFrames[this.fillFrame].getHeight(), Sprite.TRANS_MIRROR_ROT180, this.positionX, this.positionY, Graphics.VCENTER | Graphics.HCENTER);
         }

         if (this.hasTreasure) {
            graphics.drawImage(treasureFrames[this.treasureIndex], this.positionX, this.positionY + treasureFrames[2].getHeight(), Graphics.VCENTER | Graphics.HCENTER);
         }

         if (this.pose == this.kind && !this.filling) {
            graphics.drawRegion(this.image, 0, 0, this.image.getWidth(), this.image.getHeight(), Sprite.TRANS_MIRROR_ROT180, this.positionX, this.positionY, Graphics.VCENTER | Graphics.HCENTER);
         } else if (this.pose != this.kind && !this.filling) {
            if (this.kind < 2) {
               graphics.drawRegion(manFrames[this.frame], 0, 0, manFrames[this.frame].getWidth(), manFrames[this.frame].getHeight(), Sprite.TRANS_MIRROR_ROT180, this.positionX, this.positionY, Graphics.VCENTER | Graphics.HCENTER);
            }

            if (this.kind > 1 && !this.special) {
               graphics.drawRegion(womanFrames[this.frame], 0, 0, womanFrames[this.frame].getWidth(), womanFrames[this.frame].getHeight(), Sprite.TRANS_MIRROR_ROT180, this.positionX, this.positionY, Graphics.VCENTER | Graphics.HCENTER);
            }

            if (this.kind > 1 && this.special) {
               graphics.drawRegion(biaosiFrames[this.frame], 0, 0, biaosiFrames[this.frame].getWidth(), biaosiFrames[this.frame].getHeight(), Sprite.TRANS_MIRROR_ROT180, this.positionX, this.positionY, Graphics.VCENTER | Graphics.HCENTER);
            }
         }
      }

   }

   public final void carry(GameObject item) {
      // Each matching class overwrites treasureIndex; an object of none of these classes leaves
      // the old index in place.
      if (item instanceof BombItem2) {
         this.treasureIndex = 0;
      }

      if (item instanceof StaticSprite) {
         this.treasureIndex = 1;
      }

      if (item instanceof ShieldItem) {
         this.treasureIndex = 2;
      }

      if (item instanceof Obstacle) {
         this.treasureIndex = 3;
      }

   }

   public final void setPosition(int x, int y) {
      this.positionX = x;
      this.positionY = y;
   }

   public final void setFlipped(boolean flipped) {
      this.flipped = flipped;
   }

   public final int getWeight() {
      return this.weight;
   }

   // Picks a new random turning point once per direction change.
   private void updateRange() {
      int distance = ImageUtil.nextRandom(300);
      // Recomputes only once after each turn; e.g. going down from y=100 with distance 250 gives
      // 350, which is clamped to 320.
      if (this.rangeDirty) {
         if (this.flipped) {
            // Going up from y=100 with distance 150 would pass 0, so the limit is clamped to 0.
            if (this.positionY - distance <= 0) {
               this.rangeLimit = 0;
            } else {
               this.rangeLimit = this.positionY - distance;
            }
         } else if (this.positionY + distance >= 320) {
            this.rangeLimit = 320;
         } else {
            this.rangeLimit = this.positionY + distance;
         }

         this.rangeDirty = false;
      }

   }

   public final void update() {
      // Gated on MainMIDlet.frameCount, so the figure moves 2 pixels every third frame.
      if (MainMIDlet.frameCount % 3 == 0) {
         // ready lets filling start only once: it begins when treasure is held, and ready is
         // cleared at once.
         if (this.ready) {
            this.filling = this.hasTreasure;
            if (this.filling) {
               this.ready = false;
            }
         }

         if (!this.filling) {
            if (this.flipped) {
               this.updateRange();
               this.positionY -= this.positionY > 0 ? 2 : 0;
               // Reaching the top edge drops the treasure, stops filling and sets ready again; a
               // special hero's value also goes back to 2.
               if (this.positionY <= 0) {
                  this.hasTreasure = false;
                  this.filling = false;
                  this.ready = true;
                  if (this.special) {
                     this.value = 2;
                  }
               }

               // Going past the limit or the edge reverses direction and marks the range for a new
               // pick; with loop set, toggle alternates on each turn.
               if (this.positionY < this.rangeLimit || this.positionY <= 0) {
                  this.flipped = false;
                  this.rangeDirty = true;
                  if (this.loop && this.toggle) {
                     this.toggle = false;
                  } else if (this.loop && !this.toggle) {
                     this.toggle = true;
                  }
               }
            } else {
               this.updateRange();
               this.positionY += this.positionY < 320 ? 2 : 320;
               // Reaching the bottom edge has the same effects as reaching the top.
               if (this.positionY >= 320) {
                  this.hasTreasure = false;
                  this.filling = false;
                  this.ready = true;
                  if (this.special) {
                     this.value = 2;
                  }
               }

               if (this.positionY > this.rangeLimit || this.positionY >= 320) {
                  this.flipped = true;
                  this.rangeDirty = true;
                  if (this.loop && this.toggle) {
                     this.toggle = false;
                  } else if (this.loop && !this.toggle) {
                     this.toggle = true;
                  }
               }
            }
         }

         // While pose is -1 the frames step until the kind's last one, then the still pose
         // returns, and the next tick restarts at frame 0. E.g. kind 0 shows frames 0, 1 and 2,
         // then the still image, and repeats.
         if (this.pose == -1) {
            this.frame++;
            if (this.kind < 2 && this.frame > 2) {
               this.frame = 0;
               this.pose = this.kind;
            }

            if (this.kind > 1 && !this.special && this.frame > 1) {
               this.frame = 0;
               this.pose = this.kind;
            }

            if (this.kind > 1 && this.special && this.frame > 2) {
               this.frame = 0;
               this.pose = this.kind;
            }
         } else {
            this.pose = -1;
            this.frame = 0;
         }

         // While treasure is held, fillFrame steps through 5 frames; after frame 4 it wraps, ends
         // filling and clears ready, so filling waits until an edge sets ready again.
         if (this.hasTreasure) {
            this.fillFrame++;
            if (this.fillFrame > 4) {
               this.fillFrame = 0;
               this.filling = false;
               this.ready = false;
            }
         }
      }

   }

   public final void setup(int kind, int x, int y) {
      this.special = false;
      this.positionX = x;
      this.positionY = y;
      this.kind = kind;
      // Read from a shared one-shot flag, which is cleared after reading, so it affects only this
      // setup.
      this.special = ImageUtil.nextRunnerSpecial;
      this.pose = this.kind;
      // With the values table, kind 1 gets value 2, kind 3 non-special gets 602 and kind 3 special
      // gets 2.
      if (this.kind < 2 || this.special) {
         this.value = this.values[0];
      }

      if (this.kind > 1 && !this.special) {
         this.value = this.values[1];
      }

      ImageUtil.nextRunnerSpecial = false;
      this.frame = 0;
      // -1 means no treasure chosen, so carry must run before hasTreasure is set, or render would
      // index -1.
      this.treasureIndex = -1;
      // Only the frame arrays this kind draws are loaded; fill and treasure frames load only for
      // special heroes above kind 1.
      if (this.kind < 2) {
         for (int index = 0; index < 3; ++index) {
            manFrames[index] = ImageUtil.loadImage(manPaths[index]);
         }
      }

      if (this.kind > 1 && !this.special) {
         for (int index = 0; index < 2; ++index) {
            womanFrames[index] = ImageUtil.loadImage(womanPaths[index]);
         }
      }

      if (this.kind > 1 && this.special) {
         // Special heroes start ready, so filling can begin as soon as they hold treasure.
         this.ready = true;
         this.fillFrame = 0;

         for (int j = 0; j < 5; ++j) {
            fillFrames[j] = ImageUtil.loadImage(fillPaths[j]);
         }

         for (int k = 0; k < 3; ++k) {
            biaosiFrames[k] = ImageUtil.loadImage(biaosiPaths[k]);
         }

         for (int j = 0; j < 4; ++j) {
            treasureFrames[j] = ImageUtil.loadImage(treasurePaths[j]);
         }
      }

   }

   /**
    * Clears the shared arrays, which leaves every other hero without frames until some setup
    * reloads them.
    */
   public final void release() {
      for (int index = 0; index < manFrames.length; ++index) {
         manFrames[index] = null;
      }

      for (int index = 0; index < biaosiFrames.length; ++index) {
         biaosiFrames[index] = null;
      }

      for (int index = 0; index < fillFrames.length; ++index) {
         fillFrames[index] = null;
      }

      for (int index = 0; index < womanFrames.length; ++index) {
         womanFrames[index] = null;
      }

      for (int index = 0; index < treasureFrames.length; ++index) {
         treasureFrames[index] = null;
      }

      this.image = null;
   }
}
