package engine;

import javax.microedition.lcdui.Graphics;

/**
 * this interface models a scene/screen/element
 * such as splash screen, main menu or game scene
 */
public interface Scene
{
	public void paint(Graphics g);
	public void keyPressed(int keyCode);
	public void update();
	public void release();
}
