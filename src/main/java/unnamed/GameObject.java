package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class GameObject {

    /** 基础属性 */
    public int positionX, positionY; // 位置
    public int width, height;        // 宽度，高度
    public int anchorX, value = 0;   // value：游戏数值

    /** 绘制与位置 */
    public abstract void render(Graphics graphics);
    public abstract void setPosition(int x, int y);

    /** 对象生命周期 */
    public abstract void update();                     // 更新
    public abstract void release();                    // 释放资源

    /** 事件与类型 */
    public abstract void onEvent(int eventType, int targetKind, int targetMetadata);
    public abstract int getKind();           // 获取对象类型
}
