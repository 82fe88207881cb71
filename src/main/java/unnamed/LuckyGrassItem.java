/*
 * Shop entry for the lucky grass, priced at one of three random tiers. A successful purchase takes
 * coins once, sets the static owned flag and resets RandomItem.bonusCount to 3. RandomItem reads
 * these to use its lucky weight table. setPosition must run before draw, because draw reads the
 * positions it computes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LuckyGrassItem extends ShopItem {
    private static Image grassImage;
    private int originX, originY;
    private int price;
    private static int[] prices = new int[]{53, 89, 127};
    private int[] slotPositions = new int[2];
    private boolean purchased;
    public static boolean owned;

    public LuckyGrassItem(boolean selected) {
        if (grassImage == null) {
            grassImage = ImageUtil.loadImage("shop/LuckyGrass.png");
        }
        // The index ImageUtil.pickWeighted returns from shopWeights picks the price tier.
        this.price = prices[ImageUtil.pickWeighted(ImageUtil.shopWeights)];
        this.selected = selected;
    }

    public final boolean purchase() {
        if (this.purchased) {
            return false;
        }
        // The purchase fails with nothing changed if the item is already bought or the player is
        // short of coins. Having exactly the price is enough.
        if (HookGame.coinCount < this.price) {
            return false;
        }
        HookGame.coinCount -= this.price;
        this.purchased = true;
        if (!owned) {
            owned = true;
        }
        // Each purchase restores three lucky draws, even if earlier draws are left.
        RandomItem.bonusCount = 3;
        return true;
    }

    public final void setPosition(int x, int y) {
        // With an image 50 pixels wide: posX = x + 20, slot x = x + 16, slot y = y + 25. The
        // slot's y offset comes from the width, not the height.
        this.posX = x + 2 * grassImage.getWidth() / 5;
        this.posY = y;
        this.slotPositions[0] = x + grassImage.getWidth() / 3;
        this.slotPositions[1] = y + grassImage.getWidth() / 2;
        this.originX = x;
        this.originY = y;
    }

    public final int getWidth() {
        return grassImage.getWidth();
    }

    public final int[] getSlots() {
        return this.slotPositions;
    }

    public final void draw(Graphics graphics) {
        if (this.selected) {
            // A selected entry shows its price vertically in place of the first image. The shifted
            // second image is drawn in both cases.
            numberFont.drawVertical(graphics, this.price + "", this.originX + HookGame.shopShift, this.originY + grassImage.getHeight() / 4);
        } else {
            graphics.drawImage(grassImage, this.posX + 2 * HookGame.shopShift, this.posY, Graphics.TOP | Graphics.LEFT);
        }
        graphics.drawImage(grassImage, this.posX + 2 * HookGame.shopShift + HookGame.pictureShift, this.posY, Graphics.TOP | Graphics.LEFT);
    }
}
