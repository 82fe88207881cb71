/*
 * A collectable with a fixed weight of 2 whose value is set when it is positioned; setup does
 * nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShieldItem
    extends GameObject {

    private static int[] values = {
        600, 900
    };

    private Image image;
    private int weight = 2;

    public ShieldItem(Image image) {
        this.image = image;
        this.width = this.image.getWidth();
        this.height = this.image.getHeight();
    }

    public final void setPosition(int x, int y) {
        positionX = x;
        positionY = y;

        // Value is chosen when the item is positioned: 900 if AddDiamondItem.purchased is set at
        // that moment, otherwise 600. A later change of the flag leaves an already placed item
        // unchanged.
        if (AddDiamondItem.purchased) {
            value = values[1];
        }
        else {
            value = values[0];
        }
    }

    public final void setup(int kind, int x, int y) {
    }

    public final int getWeight() {
        return weight;
    }

    public final void render(Graphics g) {
        g.drawImage(image, positionX, positionY, Graphics.VCENTER | Graphics.HCENTER);
    }

    public final void update() {
    }

    public final void release() {
        image = null;
    }

}
