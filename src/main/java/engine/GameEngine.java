/*
 * Runs the game on a full-screen canvas whose own thread updates and repaints the current Scene
 * about every 80 ms, while the host thread paints and delivers key events. Scene swaps, updates
 * and paints all hold the GameEngine class lock. The switching flag makes paint and update skip a
 * scene while it is being replaced. Scenes are chosen by integer id through setState, or through
 * switchScene for id 2. A pause saves the game when in id 2 and moves to id 10. Sound players are
 * loaded from resources and played by index, and held keys are kept as a bitmask.
 */
package engine;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import unnamed.GameScene;
import unnamed.MenuScreen;
import unnamed.SplashScreen;
import unnamed.LoadingScreen;

/********************************************************************** 

   游戏引擎与游戏周期
   
**********************************************************************/

public final class GameEngine
	extends Canvas
	implements Runnable
{
	/**
	 * Holds the first Graphics passed to paint; later paints do not replace it.
	 */
	private static Graphics graphics;

	/**
	 * Replaced only under the class lock while switching is true, after the old scene is released.
	 */
	private static Scene scene;
	private static boolean hidden = false;
	
	public boolean running = true;
	/**
	 * Volatile, so the loop thread and the host thread both see a change at once.
	 */
	private static volatile boolean switching = false;
	
	public static int frameCount = 0;

	// refer to scene id
	public static int state = 5;
	public static int previousState = 0;
	public static boolean soundEnabled = true;
	
	/**
	 * One player per soundFiles entry, at the same index; null until loadSounds runs.
	 */
	private static Player[] players;
	private static String[] soundFiles = { "shot.wav", "catch.wav", "laugh.wav", "bomb.wav", "anger.wav", "kg.mid" };
	private static int currentSound = -1;
	
	/**
	 * Bitmask of keys currently held, one bit per key as given by toKeyMask.
	 */
	private static int keyState = 0;

	// constructor
	public GameEngine()
	{
		setFullScreenMode(true);
		// The scene must exist before the thread starts, because run calls scene.update on its
		// first pass.
		scene = new SceneManager();
		(new Thread(this)).start();
	}

	protected final void paint(Graphics g)
	{
		// the scene is painted, updated and replaced under one lock: a pause from the host's thread waits for the frame
		synchronized (GameEngine.class)
		{
			if (switching)
			{
				return;
			}
			
			if (graphics == null)
			{
				graphics = g;
			}
			
			scene.paint(g);
		}
	}

	// for periodic calculations like animation and key input
	public final void run()
	{
		int delay = 80;
		long now = 0;
		long last = 0;
		
		while (running)
		{
			now = System.currentTimeMillis();
			
			// After a full 80 ms period a new period starts now and the sleep is 80 ms; otherwise
			// only the rest of the period is slept, so the sleep is always positive. Example:
			// last=1000, now=1030 gives a 50 ms sleep.
			if (now >= last + delay) 
			{ 
				last = now; 
			}
			
			synchronized (GameEngine.class)
			{
				if (!switching)
				{
					scene.update();
				}
			}

			// Wraps to 0 rather than overflowing past Integer.MAX_VALUE.
			MainMIDlet.frameCount = (MainMIDlet.frameCount < Integer.MAX_VALUE) ? (MainMIDlet.frameCount + 1) : 0;
			repaint();
			// Returns only after pending paints finish, so a frame's paint runs before the next
			// update.
			serviceRepaints();
			
			// sleep remaining part of the frame
			try 
			{ 
				Thread.sleep(last + delay - now); 
			}
			catch (InterruptedException ex) 
			{ 
			}
		}
	}

	// scene id
	public static synchronized void setState(final int i) 
	{ 
		// A static synchronized method locks GameEngine.class, the same lock used by paint, run,
		// switchScene and hideNotify.
		state = i; 
		
		switching = true;
		// The old scene is released and memory collected before the next scene is built.
		scene.release();
		MainMIDlet.gcAndYield();

		// Ids 1 and 10 both give a menu, 3 a splash, 4 loading and 5 the scene the engine starts
		// with. Id 2 and unknown ids leave the scene reference unchanged, because only switchScene
		// builds the game scene, with its newGame flag.
		switch (i)
		{
		case 1:
			scene = new MenuScreen();
			break;

		case 3:
			scene = new SplashScreen();
			break;
			
		case 4:
			scene = new LoadingScreen();
			break;

		case 5:
			scene = new SceneManager();
			break;

		case 10:
			scene = new MenuScreen();
			break;			

		case 2:
		default:
			break;
		}
		
		switching = false;
	}

	// scene id
	public final void switchScene(final int i, final boolean newGame)
	{
		synchronized (GameEngine.class)
		{
			state = 2;
			
			switching = true;
			scene.release();
			MainMIDlet.gcAndYield();
			scene = new GameScene(newGame);
			
			switching = false;
		}
	}

	public final static void clearHidden()
	{
		hidden = false;
	}

	protected final void showNotify()
	{
		hidden = false;
	}

	public final void hideNotify()
	{
		synchronized (GameEngine.class)
		{
			// A running game is saved before the screen changes.
			if (state == 2)
			{
				GameScene.saveGame();
			}
			
			// A repeated pause returns here, so previousState keeps the id from before the first
			// pause. Example: pausing from 2 stores 2, and a second pause leaves it at 2.
			if (state == 10)
			{
				return;
			}
			
			soundEnabled = false;
			previousState = state;
			state = 10;
			// setState locks the same class monitor; Java locks are reentrant, so this call does
			// not block.
			setState(10);
		}
	}

	// load each sound resource into memory and create its player
	public static void loadSounds()
	{
		byte[][] bytes = new byte[soundFiles.length][];

		players = new Player[soundFiles.length];
		
		try
		{
			int i = soundFiles.length;
			// Loads from the last index down to 0. Any exception ends the whole loop, including
			// the null stream from a missing resource, so entries below the failing index stay
			// null.
			while (--i >= 0)
			{
				InputStream is = "".getClass().getResourceAsStream("/sound/" + soundFiles[i]);

				// read all bytes from a stream
				final ByteArrayOutputStream os = new ByteArrayOutputStream();
				final int bufferLength = 4096;
				final byte[] buffer = new byte[bufferLength];
				int length = is.read(buffer);
				// read returns -1 at end of stream, which ends the copy.
				while (length > 0)
				{
					os.write(buffer, 0, length);
					length = is.read(buffer);
				}
				bytes[i] = os.toByteArray();
				
				if (soundFiles[i].equals("kg.mid"))
				{
					players[i] = Manager.createPlayer(new ByteArrayInputStream(bytes[i]), "audio/midi");
				}
				else
				{
					players[i] = Manager.createPlayer(new ByteArrayInputStream(bytes[i]), "audio/x-wav");
				}
				
				is.close();
			}
		}
		catch (Exception ex) 
		{
			ex.printStackTrace(); 
		}
	}

	// sfx
	public final void playSound(int sound)
	{
		// Needs loadSounds to have run, and sound must be an index into soundFiles from 0 to 5,
		// since the first player access is outside any try.
		if (!soundEnabled)
		{
			return;
		}
			
		currentSound = sound;

		// switch sound, stop current sound
		if (players[currentSound] != null && players[currentSound].getState() != Player.PREFETCHED) 
		{
			try 
			{ 
				players[currentSound].stop(); 
			} 
			catch (Exception ex) 
			{ 
				ex.printStackTrace(); 
			}
		}

		try
		{
			players[sound].realize();
			players[sound].prefetch();

			// Plays once per call. A realize or prefetch failure skips start and is only printed.
			players[sound].setLoopCount(1);
			
			if (players[sound] != null && players[sound].getState() != Player.STARTED)
			{
				try 
				{ 
					players[sound].start(); 
				} 
				catch (Exception ex) 
				{ 
					ex.printStackTrace(); 
				}
			}
			
			currentSound = sound;
		}
		catch (Exception ex)
		{ 
			ex.printStackTrace(); 
		}
	}
	
	// circle center collision detection
	public final static boolean collidesCircle(final int x1, final int y1, final int r1, final int x2, final int y2, final int r2) 
	{
		// Uses squared distance to avoid a square root; the reach is r1 plus r2/2, rounded down.
		// Example: r1=10, r2=10 gives reach 15 and limit 225, so centres (0,0) and (9,12) collide
		// at squared distance 225.
		if ((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2) <= (r1 + r2 / 2) * (r1 + r2 / 2))
		{
			return true;
		}
		
		return false;
	}

	public final void keyPressed(int rawKeyCode) {
		setKeyBit(toKeyMask(rawKeyCode), true);
		// The scene gets the single-bit mask, not the raw code.
		scene.keyPressed(toKeyMask(rawKeyCode));
	}

	protected final void keyRepeated(int rawKeyCode) {
		// Repeats only set the bit again and are not passed to the scene.
		setKeyBit(toKeyMask(rawKeyCode), true);
	}

	protected final void keyReleased(int rawKeyCode) {
		setKeyBit(toKeyMask(rawKeyCode), false);
	}

	private static void setKeyBit(int keyMask, boolean pressed) {
		if (pressed) {
			keyState |= keyMask;
		} else {
			keyState &= ~keyMask;
		}
	}

	// maps a raw key code or game action to a single bit of the key state;
	// unknown key codes are mapped through their game action
	private int toKeyMask(int rawKeyCode) {
		// Each result is a distinct power of two from bit 1 to bit 27, and 0 means no key.
		// Unlisted codes go through getGameAction, which yields a listed action or 0, so the
		// recursion is at most one level deep. Example: an arrow key code whose game action is UP
		// gives 2.
		switch (rawKeyCode) {
			// soft keys
			case -7:
				return 16384;
			case -6:
				return 8192;

			case 0:
				return 0;
			case UP:
				return 2;
			case LEFT:
				return 4;
			case RIGHT:
				return 32;
			case DOWN:
				return 64;
			case FIRE:
				return 256;
			case GAME_A:
				return 512;
			case GAME_B:
				return 1024;
			case GAME_C:
				return 2048;
			case GAME_D:
				return 4096;

			case KEY_POUND:
				return 65536;
			case KEY_STAR:
				return 131072;
			case KEY_NUM0:
				return 262144;
			case KEY_NUM1:
				return 524288;
			case KEY_NUM2:
				return 1048576;
			case KEY_NUM3:
				return 2097152;
			case KEY_NUM4:
				return 4194304;
			case KEY_NUM5:
				return 8388608;
			case KEY_NUM6:
				return 16777216;
			case KEY_NUM7:
				return 33554432;
			case KEY_NUM8:
				return 67108864;
			case KEY_NUM9:
				return 134217728;

			default:
				return toKeyMask(getGameAction(rawKeyCode));
		}
	}

}
