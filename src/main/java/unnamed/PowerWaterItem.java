/*
 * Shop entry for the power water, priced at one of three random tiers chosen through
 * ImageUtil.shopWeights. Constructing it as selected sets HookGame.hookSpeed to 11, and a
 * successful purchase sets it to 13. Both the purchase and the draw follow the same pattern as the
 * lucky grass. setPosition must run before draw.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PowerWaterItem extends ShopItem {
    private static Image waterImage;
    private int originX, originY;
    private int price;
    private static int[] prices = new int[]{100, 170, 212};
    private int[] labelPosition = new int[2];
    private boolean purchased;
    private boolean granted;

    public PowerWaterItem(boolean selected) {
        if (waterImage == null) {
            waterImage = ImageUtil.loadImage("shop/PowerWater.png");
        }
        // The speed change happens when the entry is built, before any purchase.
        if (selected) {
            HookGame.hookSpeed = 11;
        }
        this.price = prices[ImageUtil.pickWeighted(ImageUtil.shopWeights)];
        this.selected = selected;
    }

    public final boolean purchase() {
        if (this.purchased) return false;
        // The purchase is refused if already bought or if coins are below the price. Equal coins
        // are enough.
        if (HookGame.coinCount < this.price) return false;
        HookGame.coinCount -= this.price;
        this.purchased = true;
        if (!this.granted) {
            this.granted = true;
        }
        HookGame.hookSpeed = 13;
        return true;
    }

    public final int getWidth() {
        return waterImage.getWidth();
    }

    public final int[] getSlots() {
        return this.labelPosition;
    }

    public final void setPosition(int x, int y) {
        // With an image 40 pixels wide: posX = x + 16, label x = x + 13, label y = y + 20.
        this.posX = x + 2 * waterImage.getWidth() / 5;
        this.posY = y;
        this.labelPosition[0] = x + waterImage.getWidth() / 3;
        this.labelPosition[1] = y + waterImage.getWidth() / 2;
        this.originX = x;
        this.originY = y;
    }

    public final void draw(Graphics graphics) {
        if (this.selected) {
            // The price text sits 2 pixels lower than the lucky grass's price text.
            numberFont.drawVertical(graphics, this.price + "", this.originX + HookGame.shopShift, this.originY + waterImage.getHeight() / 4 + 2);
        } else {
            // Both image draws sit one fifth of the image width below posY. For example, that is 8
            // pixels for a 40-pixel width.
            graphics.drawImage(waterImage, this.posX + 2 * HookGame.shopShift, this.posY + waterImage.getWidth() / 5, Graphics.TOP | Graphics.LEFT);
        }
        graphics.drawImage(waterImage, this.posX + 2 * HookGame.shopShift + HookGame.pictureShift, this.posY + waterImage.getWidth() / 5, Graphics.TOP | Graphics.LEFT);
    }
}
