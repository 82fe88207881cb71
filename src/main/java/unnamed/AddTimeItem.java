/*
 * Sells an extra timer, adding one to the global timer count and taking the price from the coins
 * in the same step. The image is loaded once and shared by all instances, and the price is a
 * weighted random pick made at construction. setPosition turns the item's origin into drawing and
 * slot coordinates. draw shows either the price digits or the image, moved by the shop's shared
 * shifts.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AddTimeItem extends ShopItem {
   private int[] positions = new int[2];
   private static Image timeImage;
   private int price;
   /**
    * Indexed by the weighted pick, so it must yield 0 to 2.
    */
   private static int[] prices = new int[]{115, 97, 213};
   private int baseX;
   private int baseY;
   private int timeOffset = 0;

   public AddTimeItem(boolean selected) {
      if (timeImage == null) {
         timeImage = ImageUtil.loadImage("shop/addTime.png");
      }

      this.price = prices[ImageUtil.pickWeighted(ImageUtil.shopWeights)];
      this.selected = selected;
   }

   public final boolean purchase() {
      // Both checks must pass, so no more than two timers can be held; e.g. with one timer, 120
      // coins buy at 115 and leave 5.
      if (HookGame.coinCount >= this.price && HookGame.timerCount < 2) {
         HookGame.timerCount++;
         HookGame.coinCount -= this.price;
         return true;
      } else {
         return false;
      }
   }

   public final void draw(Graphics graphics) {
      if (this.selected) {
         numberFont.drawVertical(graphics, this.price + "", this.baseX + HookGame.shopShift, this.baseY + timeImage.getHeight() / 3);
      } else {
         graphics.drawImage(timeImage, this.posX + 2 * HookGame.shopShift + HookGame.pictureShift, this.posY + timeImage.getWidth() / 6, Graphics.TOP | Graphics.LEFT);
      }

      graphics.drawImage(timeImage, this.posX + 2 * HookGame.shopShift + HookGame.pictureShift, this.posY + timeImage.getWidth() / 6, Graphics.TOP | Graphics.LEFT);
   }

   public final int getWidth() {
      return timeImage.getWidth();
   }

   public final int[] getSlots() {
      return this.positions;
   }

   public final void setPosition(int x, int y) {
      this.posX = x + 2 * timeImage.getWidth() / 5;
      this.posY = y;
      // The slot x sits 3 pixels left of the third-of-width point that the diamond and bomb items
      // use.
      this.positions[0] = x + timeImage.getWidth() / 3 - 3;
      this.positions[1] = y + timeImage.getWidth() / 2;
      this.baseX = x;
      this.baseY = y;
   }
}
