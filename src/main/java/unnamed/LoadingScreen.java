/*
 * Loading scene. The constructor loads the two images, the sounds and the saved record into the
 * static saveRecord. update raises progress, and paint draws one icon per step. When progress
 * passes 5, update switches the engine to state 1.
 */
package unnamed;

import engine.GameEngine;
import engine.MainMIDlet;
import engine.Scene;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 加载界面类，实现 Scene 接口。 主要用于显示加载过程和根据进度切换到下一界面。
 */
public final class LoadingScreen implements Scene {

	// ===== 图片资源 =====
	private Image loadingImage;
	private Image iconImage;

	// 当前加载进度（每个icon代表一个阶段）
	private int progress = 0;

	public static int[] saveRecord;

	/**
	 * 构造函数：加载所需图片、声音，并读取存档
	 */
	public LoadingScreen() {
		this.loadingImage = ImageUtil.loadImage("load/loading.png");
		this.iconImage = ImageUtil.loadImage("load/icon.png");
		GameEngine.loadSounds();
		saveRecord = ImageUtil.loadGold();
	}

	/**
	 * 绘制界面(实现接口方法)
	 */
	public final void paint(Graphics graphics) {
		// 绘制中央加载图
		graphics.drawImage(this.loadingImage, 120, 160, Graphics.HCENTER
				| Graphics.VCENTER);

		// 绘制进度图标
		for (int i = 0; i < this.progress; i++) {
			// Icons stack downward 32 pixels apart from y 80. For example, the sixth icon (i = 5)
			// lands at y 240.
			graphics.drawImage(this.iconImage, Layout.iconX, 80 + i * 32,
					Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * 按键事件（实现接口方法，空实现）
	 */
	public final void keyPressed(int keyCode) {
	}

	public final void update() {
		// progress rises only on updates where the frame count is a multiple of 10. The sixth rise
		// makes progress 6, which is greater than 5, and triggers the switch.
		if (MainMIDlet.frameCount % 10 == 0) {
			progress++;
			if (progress > 5) {
				GameEngine.setState(1);
			}
		}
	}

	/**
	 * 释放界面资源（实现接口方法，空实现）
	 */
	public final void release() {
	}
}
