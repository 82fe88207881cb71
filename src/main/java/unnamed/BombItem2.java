package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BombItem2
    extends GameObject {
    private static int[] prices = {
        50,
        100,
        250,
        500
    };
    private static int[] durations = {
        2,
        4,
        6,
        8
    };

    private int level;
    private Image image;

    public BombItem2(Image image) {
        this.image = image;
        this.width = this.image.getWidth();
        this.height = this.image.getHeight();
    }

    public final void onEvent(int event, int x, int y) {
        level = event;
        positionX = x;
        positionY = y;
        value = prices[this.level];
    }

    public final int getKind() {
        return durations[level];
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
