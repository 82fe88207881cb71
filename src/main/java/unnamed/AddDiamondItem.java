/*
 * Sells a purchase whose only effect, besides taking the price from the coins, is to set the
 * static purchased flag. The constructor loads the image shared by all instances once and fixes
 * the price by a weighted random pick. setPosition turns the item's origin into drawing and slot
 * coordinates. draw then shows either the price digits or the image, moved by the shop's shared
 * shifts.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AddDiamondItem extends ShopItem {
   public static boolean purchased;
   private int[] positions = new int[2];
   private static Image addImage;
   private int price;
   /**
    * Indexed by ImageUtil.pickWeighted, so that pick must return 0, 1 or 2 for shopWeights.
    */
   private static int[] prices = new int[]{258, 334, 500};
   private int baseX;
   private int baseY;

   public AddDiamondItem(boolean selected) {
      if (addImage == null) {
         addImage = ImageUtil.loadImage("shop/addDi.png");
      }

      this.price = prices[ImageUtil.pickWeighted(ImageUtil.shopWeights)];
      // Static and shared, so building any new instance clears a purchase made through an earlier
      // one.
      purchased = false;
      this.selected = selected;
   }

   public final void draw(Graphics graphics) {
      try {
         if (this.selected) {
            numberFont.drawVertical(graphics, this.price + "", this.baseX + HookGame.shopShift, this.baseY + addImage.getHeight() / 4);
         } else {
            graphics.drawImage(addImage, this.posX + 2 * HookGame.shopShift, this.posY + addImage.getWidth() / 6, Graphics.TOP | Graphics.LEFT);
         }

         graphics.drawImage(addImage, this.posX + 2 * HookGame.shopShift + HookGame.pictureShift, this.posY + addImage.getWidth() / 6, Graphics.TOP | Graphics.LEFT);
      } catch (RuntimeException exception) {
         exception.printStackTrace();
      }

   }

   public final boolean purchase() {
      // Fails with no change when coins fall short; e.g. 300 coins buy at price 258 and leave 42,
      // but cannot pay 334.
      if (HookGame.coinCount >= this.price) {
         HookGame.coinCount -= this.price;
         purchased = true;
         return true;
      } else {
         return false;
      }
   }

   public final int getWidth() {
      return addImage.getWidth();
   }

   public final int[] getSlots() {
      return this.positions;
   }

   public final void setPosition(int x, int y) {
      this.posX = x + 2 * addImage.getWidth() / 5;
      this.posY = y;
      this.positions[0] = x + addImage.getWidth() / 3;
      this.positions[1] = y + addImage.getWidth() / 2;
      this.baseX = x;
      this.baseY = y;
   }
}
