/*
 * Starts the game as a MIDlet. The first startApp creates the single GameEngine canvas and every
 * start shows it; a pause hands over to hideNotify, and destroy ends the engine loop. Static
 * fields give shared access to the instance, canvas and frame counter.
 */
package engine;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

public class MainMIDlet extends MIDlet
{
	// singleton
	public static MainMIDlet instance;

	private static Font mediumFont;
	private static Font largeFont;

	public static GameEngine canvas;
	public static int frameCount = 0;
	
	static
	{
		mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		mediumFont.getHeight();
		largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
		largeFont.getHeight();
	}

	// constructor
	public MainMIDlet()
	{
		MainMIDlet.instance = this;
	}

	protected void startApp() 
	{
		// Created only once, so a resume shows the same canvas, thread and scene.
		if (canvas == null)
		{
			canvas = new GameEngine();
		}
		
		GameEngine.clearHidden();
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp()  
	{ 
		canvas.hideNotify();
	}

	public void destroyApp(boolean unconditional) 
	{
		// The loop thread stops after its current pass.
		canvas.running = false;
		notifyDestroyed();
	}

	// free to call gc()
	public final static void gcAndYield()
	{
		System.gc();
		Thread.yield();
	}

	
	public final void openWebsite()
	{
			try 
			{
				// Failures, such as a platform that cannot handle the request, are printed and
				// ignored.
				platformRequest("http://wap.gameportal.example/?from=game");
			} 
			catch (Exception ex) 
			{
				ex.printStackTrace();
			} 	
	}
	
}
