/*
 * Abstract base for shop entries that keep a screen position and selection flag, and must draw,
 * purchase, size and place themselves.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class ShopItem {
   public int posX;
   public int posY;
   public boolean selected;
   public static DigitFont numberFont;

   public ShopItem() {
      // Each constructor call replaces the static font shared by all items.
      numberFont = new DigitFont("playnum", "0123456789");
   }

   public abstract boolean purchase();

   public abstract void draw(Graphics graphics);

   public abstract int getWidth();

   public abstract int[] getSlots();

   public abstract void setPosition(int x, int y);
}
