/*
 * A collectable item drawn from one image, whose value and weight both come from a size index
 * chosen in setup; render centers the image on its position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BombItem2
    extends GameObject {
    private static int[] values = {
        50,
        100,
        250,
        500
    };
    private static int[] weights = {
        2,
        4,
        6,
        8
    };

    private int size;
    private Image image;

    public BombItem2(Image image) {
        this.image = image;
        this.width = this.image.getWidth();
        this.height = this.image.getHeight();
    }

    /**
     * size indexes both four-entry tables, so it must be 0 to 3; size 2 gives value 250 and,
     * through getWeight, weight 6. Only setup sets value, while setPosition moves the item and
     * leaves value as it was.
     */
    public final void setup(int size, int x, int y) {
        this.size = size;
        positionX = x;
        positionY = y;
        value = values[this.size];
    }

    public final int getWeight() {
        return weights[size];
    }

    public final void render(Graphics g) {
        g.drawImage(image, positionX, positionY, Graphics.VCENTER | Graphics.HCENTER);
    }

    public final void update() {
    }

    public final void setPosition(int x, int y) {
        positionX = x;
        positionY = y;
    }

    public final void release(){
        image = null;
    }
}
