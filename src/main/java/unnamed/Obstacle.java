package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Obstacle extends GameObject {
   private Image image;
   private static int[] speeds = new int[]{10, 20};
   private int kind;
   private int[] counts = new int[]{3, 5};

   public Obstacle(Image image) {
      this.image = image;
      this.width = this.image.getWidth();
      this.height = this.image.getHeight();
   }

   public final void onEvent(int kind, int x, int y) {
      this.kind = kind;
      this.positionX = x;
      this.positionY = y;
      this.value = speeds[this.kind];
   }

   public final int getKind() {
      return this.counts[this.kind];
   }

   public final void render(Graphics graphics) {
      graphics.drawImage(this.image, this.positionX, this.positionY, Graphics.VCENTER | Graphics.HCENTER);
   }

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
