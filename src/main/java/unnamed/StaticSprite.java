/*
 * Immovable object drawn centred on its position. Its weight of 2 is double the 1 used by bombs
 * and random items. Each placement resets value to 1. update and setup do nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 静态精灵类
 */
public final class StaticSprite extends GameObject {

    /**
     * 设置位置时赋给 value 的初始值
     */
    private int defaultValue = 1;

    /**
     * 精灵使用的图片
     */
    private Image image;

    /**
     * 重量
     */
    private int weight = 2;

    /**
     * 构造函数，初始化静态精灵
     */
    public StaticSprite(Image image) {
        this.image = image;
        // The size is read from the image, so a null image fails here.
        this.width = this.image.getWidth();
        this.height = this.image.getHeight();
    }

    /**
     * 渲染精灵(实现接口方法）
     */
    public final void render(Graphics g) {
        // After release the image is null, so render then draws nothing.
        if (this.image != null) {
            g.drawImage(this.image, this.positionX, this.positionY, Graphics.VCENTER | Graphics.HCENTER);
        }
    }

    /**
     * 获取重量（实现接口方法）
     */
    public final int getWeight() {
        return this.weight;
    }

    /**
     * 设置精灵位置并重置 value
     */
    public final void setPosition(int x, int y) {
        this.positionX = x;
        this.positionY = y;
        this.value = this.defaultValue;
    }

    public final void update() {
    }

    public final void setup(int kind, int x, int y) {
    }

    public final void release() {
        // Dropping the image reference makes later render calls skip drawing.
        this.image = null;
    }
}
