/*
 * Plays the first level of a fresh game through the running host. Each test starts from a new game
 * and, once the hook is back at rest, leaves through the pause menu. Catches are staged with
 * Game.throwAt, which leaves a single object in the mine on the hook's line and fires. The tests
 * then wait on the hook, the caught sprite and the coin count to check values, reel speed, sounds,
 * bombs, the mystery bag, the time item and the sound toggle.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import engine.GameEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import unnamed.BombItem2;
import unnamed.GameScene;
import unnamed.HookGame;
import unnamed.LoadingScreen;
import unnamed.RandomItem;

public class PlayTest {
    @Before
    public void play() {
        Game.start();
        Game.newGame();
    }

    @After
    public void backToMenu() {
        // The hook must be home before leaving, so no catch is still reeling in when the pause
        // keys are pressed.
        Game.waitFor("the hook at rest", () -> !Game.board().launched);
        Game.quitToMenu();
    }

    /**
     * The item is built with setup(size, 0, 0); throwAt moves it onto the hook's line, so only the
     * size matters here.
     */
    private static BombItem2 nugget(int size) {
        BombItem2 nugget = new BombItem2(Image.createImage(16, 16));
        nugget.setup(size, 0, 0);
        return nugget;
    }

    /**
     * This reads the engine's current sound index by reflection.
     */
    private static int sound() {
        return (Integer) Game.get(GameEngine.class, "currentSound");
    }

    @Test
    public void newGameClearsTheSaveShowsTheGoalThenPlays() {
        // newGame empties the save's first seven slots, the part continue restores, before play
        // starts.
        for (int i = 0; i < 7; i++) {
            assertEquals(0, LoadingScreen.saveRecord[i]);
        }
        assertEquals(0, HookGame.coinCount);
        int swing = Game.board().swingIndex;
        Game.frames(4);
        assertNotEquals("the hook swings", swing, Game.board().swingIndex);
        int timer = Game.timer();
        Game.frames(30);
        assertTrue("the timer runs down", Game.timer() < timer);
    }

    @Test
    public void catchesAddTheirValueAndHeavierOnesReelSlower() {
        BombItem2 small = nugget(0);
        Game.throwAt(small);
        assertEquals("throw sound", 0, sound());
        Game.waitFor("the catch", () -> GameScene.currentSprite == small);
        // The reel speed with the light catch is kept to compare against the heavier one.
        int lightSpeed = Game.board().retractSpeed;
        // Size 0 is worth 50 coins; the size 3 nugget adds 500 more, for 550.
        Game.waitFor("the coins", () -> HookGame.coinCount == 50);
        Game.waitFor("the hook at rest", () -> !Game.board().launched);

        BombItem2 large = nugget(3);
        Game.throwAt(large);
        Game.waitFor("the catch", () -> GameScene.currentSprite == large);
        assertTrue(Game.board().retractSpeed < lightSpeed);
        Game.waitFor("the coins", () -> HookGame.coinCount == 550);
        assertEquals("big catch sound", 2, sound());
    }

    @Test
    public void theMysteryBagGivesCoinsABombOrAFasterHook() {
        HookGame.bombCount = 0;
        RandomItem bag = new RandomItem(Image.createImage(16, 16));
        Game.throwAt(bag);
        // The bag's gift has landed once the hook's animation state is no longer 1 and nothing is
        // held. The gift is random, so any of the three outcomes passes.
        Game.waitFor("the bag's gift", () -> Game.board().animState != 1 && GameScene.currentSprite == null);
        assertTrue(HookGame.coinCount > 0 || HookGame.bombCount == 1 || HookGame.hookSpeed == 16);
    }

    @Test
    public void aBombBlowsUpTheCatch() {
        HookGame.bombCount = 1;
        BombItem2 large = nugget(3);
        Game.throwAt(large);
        Game.waitFor("the catch", () -> GameScene.currentSprite == large);
        // Fire while a catch is held spends the bomb on it: the hook comes back with no coins.
        Game.key(Game.FIRE);
        assertEquals(0, HookGame.bombCount);
        assertEquals("bomb sound", 3, sound());
        Game.waitFor("the hook at rest", () -> !Game.board().launched);
        assertEquals(0, HookGame.coinCount);
    }

    @Test
    public void starAddsFifteenSecondsUpToSixty() {
        // There are two time items, and each star adds fifteen seconds up to sixty: 20 becomes 35
        // and 50 becomes 60. One tick of slack allows for a frame passing. With none left, a third
        // star adds nothing.
        HookGame.timerCount = 2;
        Game.set(Game.scene(), "timer", 20);
        Game.key(Game.STAR);
        assertTrue(Game.timer() >= 34 && Game.timer() <= 35);
        Game.set(Game.scene(), "timer", 50);
        Game.key(Game.STAR);
        assertTrue(Game.timer() >= 59 && Game.timer() <= 60);
        assertEquals(0, HookGame.timerCount);
        Game.set(Game.scene(), "timer", 20);
        Game.key(Game.STAR);
        assertTrue(Game.timer() <= 20);
    }

    @Test
    public void poundTurnsSoundOffAndOn() {
        Game.key(Game.POUND);
        assertFalse(GameEngine.soundEnabled);
        // Setting the sound index to -1 shows that, with sound off, a throw requests no sound at
        // all.
        Game.set(GameEngine.class, "currentSound", -1);
        Game.key(Game.FIRE);
        assertEquals(-1, sound());
        Game.waitFor("the hook at rest", () -> !Game.board().launched);
        Game.key(Game.POUND);
        assertTrue(GameEngine.soundEnabled);
        Game.key(Game.FIRE);
        assertEquals(0, sound());
    }
}
