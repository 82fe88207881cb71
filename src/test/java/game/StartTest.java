/*
 * Calls Game.start, then checks that the static GameEngine.state equals 1 and that
 * LoadingScreen.saveRecord is non-null.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import engine.GameEngine;

import org.junit.Test;

import unnamed.LoadingScreen;

public class StartTest {
    @Test
    public void opensOnTheMainMenuWithTheSaveLoaded() {
        Game.start();
        assertEquals(1, GameEngine.state);
        assertNotNull(LoadingScreen.saveRecord);
    }
}
