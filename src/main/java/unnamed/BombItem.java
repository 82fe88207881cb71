/*
 * Sells bombs, adding one to the global bomb count while it is under 5 and the coins cover the
 * price. The image is loaded once and shared by all instances, and the price is a weighted random
 * pick made at construction. setPosition turns the item's origin into drawing and slot
 * coordinates. draw shows either the price digits or the image, moved by the shop's shared shifts.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BombItem extends ShopItem {
   private int price;
   private int baseX;
   private int baseY;
   private static Image bombImage;
   private static int[] prices = new int[]{27, 125, 200};
   private int[] positions = new int[2];

   public BombItem(boolean selected) {
      if (bombImage == null) {
         bombImage = ImageUtil.loadImage("shop/bomb.png");
      }

      this.price = prices[ImageUtil.pickWeighted(ImageUtil.shopWeights)];
      this.selected = selected;
   }

   public final boolean purchase() {
      // Caps the count at 5; e.g. 4 bombs and 30 coins buy at 27, giving 5 bombs and 3 coins, and
      // a further try fails.
      if (HookGame.bombCount < 5 && HookGame.coinCount >= this.price) {
         HookGame.bombCount++;
         HookGame.coinCount -= this.price;
         return true;
      } else {
         return false;
      }
   }

   public final void draw(Graphics graphics) {
      if (this.selected) {
         // The price digits start two thirds of the image height below the origin, lower than on
         // the diamond and time items.
         numberFont.drawVertical(graphics, this.price + "", this.baseX + HookGame.shopShift, this.baseY + 2 * bombImage.getHeight() / 3);
      } else {
         graphics.drawImage(bombImage, this.posX + 2 * HookGame.shopShift, this.posY + bombImage.getWidth() / 3, Graphics.TOP | Graphics.LEFT);
      }

      graphics.drawImage(bombImage, this.posX + 2 * HookGame.shopShift + HookGame.pictureShift, this.posY + bombImage.getWidth() / 3, Graphics.TOP | Graphics.LEFT);
   }

   public final int getWidth() {
      return bombImage.getWidth();
   }

   public final int[] getSlots() {
      return this.positions;
   }

   public final void setPosition(int x, int y) {
      // posX is two fifths of the image width right of the origin; the slot pair lies a third of
      // the width across and half the width down.
      this.posX = x + 2 * bombImage.getWidth() / 5;
      this.posY = y;
      this.positions[0] = x + bombImage.getWidth() / 3;
      this.positions[1] = y + bombImage.getWidth() / 2;
      this.baseX = x;
      this.baseY = y;
   }
}
