/*
 * Paints a centered splash image on white and, after 18 update calls, switches the engine to state
 * 4; release drops the image before collection.
 */
package unnamed;

import engine.GameEngine;
import engine.MainMIDlet;
import engine.Scene;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen implements Scene {

	// 变量
	private Image splashImage;
	private int framesLeft = 0;

	public SplashScreen() {
		framesLeft = 18;
		splashImage = ImageUtil.loadImage("sp.png");
	}

	public final void paint(Graphics graphics) {
		graphics.setColor(0xffffff);
		graphics.fillRect(0, 0, 240, 320);
		graphics.drawImage(splashImage, 120, 160,
				Graphics.VCENTER | Graphics.HCENTER);
	}

	public final void keyPressed(int keyCode) {
	}

	public final void update() {
		// Starting from 18, the 18th update call reaches zero and changes state.
		framesLeft--;
		if (framesLeft <= 0) {
			GameEngine.setState(4);
		}
	}

	public final void release() {
		splashImage = null;
		MainMIDlet.gcAndYield();
	}
}
