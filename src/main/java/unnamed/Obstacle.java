/*
 * Motionless object that draws one image centred on its position. setup chooses its value, and the
 * weight it reports, by a size index that must be 0 or 1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Obstacle extends GameObject {
   private Image image;
   /**
    * Together with weights, size 0 gives value 10 and weight 3, and size 1 gives value 20 and
    * weight 5.
    */
   private static int[] values = new int[]{10, 20};
   private int size;
   private int[] weights = new int[]{3, 5};

   public Obstacle(Image image) {
      this.image = image;
      this.width = this.image.getWidth();
      this.height = this.image.getHeight();
   }

   public final void setup(int size, int x, int y) {
      this.size = size;
      this.positionX = x;
      this.positionY = y;
      this.value = values[this.size];
   }

   public final int getWeight() {
      return this.weights[this.size];
   }

   public final void render(Graphics graphics) {
      graphics.drawImage(this.image, this.positionX, this.positionY, Graphics.VCENTER | Graphics.HCENTER);
   }

   /**
    * Has nothing to do each tick; the object stays where setup or setPosition put it.
    */
   public final void update() {
   }

   public final void setPosition(int x, int y) {
      this.positionX = x;
      this.positionY = y;
   }

   public final void release() {
      this.image = null;
   }
}
