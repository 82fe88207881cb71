/*
 * Bomb is a placed object drawn centred on its position that, while its exploding flag is set,
 * overlays a short explosion animation. explode removes from GameScene.sprites every object that
 * GameEngine.collidesCircle matches against the trigger's centre with Layout.blastRadius and the
 * object's width. It then explodes each removed bomb in turn. Because removed objects are gone
 * from the list, each chain ends.
 */
package unnamed;

import engine.GameEngine;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 炸弹类
 */
public final class Bomb extends GameObject {

	// ======= 常量与字段 =======
	/** 重量 */
	private final int weight = 1;
	/** 图片对象 */
	public Image image;
	/** 持续值 */
	private int defaultValue = 1;
	/** 标识是否处于爆炸动画状态 */
	public boolean exploding = false;
	/** 爆炸动画帧索引 */
	private int frame = 0;

	public Bomb(Image image) {
		this.image = image;
		this.width = this.image.getWidth();
		this.height = this.image.getHeight();
	}

	public final void render(Graphics graphics) {
		if (this.image != null) {
			graphics.drawImage(this.image, this.positionX, this.positionY, Graphics.VCENTER | Graphics.HCENTER);
		}
		// 处理爆炸动画帧序列
		if (exploding) {
			// frame 0 and frame 1 draw zyt0.png and zyt1.png on two successive render calls. The
			// third call resets frame and clears exploding, so the whole animation spans three
			// renders.
			if (frame < 2) {
				graphics.drawImage(ImageUtil.loadImage("zyt" + frame + ".png"),
						positionX, positionY, Graphics.VCENTER | Graphics.HCENTER);
				frame++;
			} else {
				frame = 0;
				exploding = false;
			}
		}
	}

	public final void setPosition(int x, int y) {
		this.positionX = x;
		this.positionY = y;
		// Placing the bomb resets value to 1.
		this.value = this.defaultValue;
	}

	public final int getWeight() {
		return this.weight;
	}

	/**
	 * 引爆指定炸弹及其触发的连锁
	 * 
	 * @param trigger 触发爆炸的炸弹
	 */
	public final void explode(Bomb trigger) {
		Vector additionalBombs = new Vector();

		// The list is walked from the end, so removing the current element never shifts the
		// indexes still to be visited.
		for (int i = GameScene.sprites.size(); --i >= 0;) {
			GameObject obj = (GameObject) GameScene.sprites.elementAt(i);

			// 检查与触发炸弹的碰撞
			if (GameEngine.collidesCircle(trigger.positionX, trigger.positionY,
					Layout.blastRadius, obj.positionX, obj.positionY, obj.width)) {
				GameScene.sprites.removeElement(obj);
				if (obj instanceof Bomb) {
					// 记录需要二次引爆的炸弹
					additionalBombs.addElement(obj);
				}
			}
		}

		// 连锁爆炸
		for (int j = 0; j < additionalBombs.size(); j++) {
			// Recursion runs on each bomb caught in this blast. Each bomb was already removed from
			// sprites, so it cannot be caught again.
			explode((Bomb) additionalBombs.elementAt(j));
		}
	}

	public final void update() {
	}

	public final void setup(int kind, int x, int y) {
	}

	public final void release() {
		this.image = null;
	}
}
