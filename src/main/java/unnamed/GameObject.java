/*
 * Abstract base for placed objects. Subclasses expose public position, size, kind and value fields
 * that callers read directly, and fill in the abstract drawing, placement, lifecycle and weight
 * methods.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class GameObject {

    /** 基础属性 */
    public int positionX, positionY; // 位置
    public int width, height;        // 宽度，高度
    public int spriteType, value = 0; // spriteType：Layout 表中的物件种类；value：游戏数值

    /** 绘制与位置 */
    public abstract void render(Graphics graphics);
    public abstract void setPosition(int x, int y);

    /** 对象生命周期 */
    public abstract void update();                     // 更新
    public abstract void release();                    // 释放资源

    /** 种类与重量 */
    public abstract void setup(int kind, int x, int y);
    public abstract int getWeight();         // 获取重量，越重收回越慢
}
