/*
 * A startup scene that paints a white 240x320 screen and on its first update moves the engine to
 * state 3. It also offers static helpers that draw yes/no prompts into MenuScreen's shared buffer
 * and then blit that buffer rotated onto the screen.
 */
package engine;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import unnamed.MenuScreen;

/********************************************************************** 

   开场场景：交给闪屏；并绘制菜单的两个询问框
   
**********************************************************************/

public final class SceneManager
	implements Scene
{
	public final void paint(Graphics g)
	{
		g.setColor(0xffffff);
		g.fillRect(0, 0, 240, 320);
	}

	public final void keyPressed(int keyCode)
	{
	}

	public final void update()
	{
		// Each update switches state, so this scene lasts only one tick.
		GameEngine.setState(3);
	}

	public final void release()
	{
	}

	// 更多游戏：左软键确定，右软键否
	public final static void drawDialog(Graphics g)
	{
		drawPrompt(g, "是否访问更多精彩游戏", "是", "否");
	}

	// 退出游戏：左软键确定，右软键返回
	public final static void drawExitDialog(Graphics g)
	{
		drawPrompt(g, "是否退出游戏", "确定", "返回");
	}

	// 文字写入缓冲区，旋转后绘制到屏幕
	private static void drawPrompt(Graphics g, String question, String left, String right)
	{
		Graphics bufG = MenuScreen.aboutBuffer.getGraphics();
		bufG.setColor(0);
		// The buffer is treated as a 320x240 landscape area, so (160,120) below is its centre.
		bufG.fillRect(0, 0, 320, 240);
		bufG.setColor(0xffffff);
		bufG.drawString(question, 160, 120, Graphics.HCENTER | Graphics.TOP);
		bufG.drawString(left, 10, MenuScreen.aboutBuffer.getHeight() - 10, Graphics.BOTTOM | Graphics.LEFT);
		bufG.drawString(right, MenuScreen.aboutBuffer.getWidth() - 10, MenuScreen.aboutBuffer.getHeight() - 10, Graphics.BOTTOM | Graphics.RIGHT);
		// Rotating 90 degrees turns the landscape prompt to fit the portrait screen.
		g.drawRegion(MenuScreen.aboutBuffer, 0, 0, MenuScreen.aboutBuffer.getWidth(), MenuScreen.aboutBuffer.getHeight(),
				Sprite.TRANS_ROT90, 0, 0, Graphics.TOP | Graphics.LEFT);
	}
}
