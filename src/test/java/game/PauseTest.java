/*
 * Exercises pausing during play, both from the pause menu opened by the right soft key and from
 * the host hiding the canvas. The pause menu can resume, show help, or ask before returning to the
 * main menu, and accepting that ranks the current coins. Hiding also ranks them, turns sound off
 * and shows a pause screen whose exit restores sound. A game paused while on help resumes through
 * continue with its timer running again.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import engine.GameEngine;
import engine.MainMIDlet;

import org.junit.Before;
import org.junit.Test;

import unnamed.HookGame;
import unnamed.ImageUtil;
import unnamed.MenuScreen;

public class PauseTest {
    @Before
    public void play() {
        Game.start();
        Game.newGame();
    }

    /**
     * This simulates the host hiding the canvas; the game answers with menu state 10 on a
     * MenuScreen.
     */
    private static void hide() {
        MainMIDlet.canvas.hideNotify();
        Game.waitFor("the pause screen", () -> Game.scene() instanceof MenuScreen && Game.menuState() == 10);
    }

    @Test
    public void pauseMenuResumesShowsHelpAndAsksBeforeTheMenu() {
        Game.key(Game.RIGHT_SOFT);
        assertEquals(6, Game.playState());
        // From the pause menu (6), two rights and fire resume play (1). One left and fire open
        // help (8), and another left with fire opens the confirmation (9), which right soft
        // declines back to 6.
        Game.key(Game.RIGHT);
        Game.key(Game.RIGHT);
        Game.key(Game.FIRE);
        assertEquals(1, Game.playState());
        Game.key(Game.RIGHT_SOFT);
        Game.key(Game.LEFT);
        Game.key(Game.FIRE);
        assertEquals(8, Game.playState());
        Game.frames(3);
        Game.key(Game.RIGHT_SOFT);
        assertEquals(6, Game.playState());
        Game.key(Game.LEFT);
        Game.key(Game.FIRE);
        assertEquals(9, Game.playState());
        Game.key(Game.RIGHT_SOFT);
        assertEquals(6, Game.playState());
        Game.key(Game.FIRE);
        Game.clearRankings();
        // The coins are set just before the accepting key, so finding 4321 ranked shows the score
        // is saved on leaving.
        HookGame.coinCount = 4321;
        Game.key(Game.LEFT_SOFT);
        Game.waitFor("the main menu", Game::atMenu);
        assertTrue(Game.ranked(ImageUtil.loadGold(), 4321, 0));
    }

    @Test
    public void hidingSavesSilencesAndPausesThenGoesToTheMenu() {
        Game.clearRankings();
        HookGame.coinCount = 5432;
        hide();
        assertEquals(10, GameEngine.state);
        assertFalse(GameEngine.soundEnabled);
        assertTrue(Game.ranked(ImageUtil.loadGold(), 5432, 0));
        Game.key(Game.RIGHT_SOFT);
        Game.waitFor("the main menu", Game::atMenu);
        assertTrue(GameEngine.soundEnabled);
    }

    @Test
    public void resumeAfterHidingOnTheHelpPlaysTheLevel() {
        Game.key(Game.RIGHT_SOFT);
        Game.key(Game.RIGHT);
        Game.key(Game.RIGHT);
        Game.key(Game.LEFT);
        Game.key(Game.FIRE);
        assertEquals(8, Game.playState());
        hide();
        Game.key(Game.RIGHT_SOFT);
        Game.choose(0);
        // Continue from the main menu brings the game back to the pause menu (6) rather than
        // straight into play.
        Game.waitFor("the pause menu", () -> GameEngine.state == 2 && Game.playState() == 6);
        Game.key(Game.FIRE);
        assertEquals(1, Game.playState());
        int timer = Game.timer();
        Game.frames(30);
        // Thirty frames after resuming, the timer has fallen, so the level really runs again.
        assertTrue(Game.timer() < timer);
        Game.quitToMenu();
    }
}
