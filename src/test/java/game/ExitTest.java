/*
 * Takes the main menu's exit entry through the running game. Declining its confirmation (state 7)
 * returns to the menu. Accepting leads to state 8, whose left soft key asks the host to open a
 * portal and stops the canvas.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import engine.MainMIDlet;

import org.junit.Test;
import org.microemu.app.ui.Message;

/** Quits the game: runs last. */
public class ExitTest {
    @Test
    public void exitAsksThenOffersThePortalThenQuits() {
        Game.start();
        Game.choose(6);
        assertEquals(7, Game.menuState());
        Game.key(Game.RIGHT_SOFT);
        assertTrue(Game.atMenu());
        Game.choose(6);
        Game.key(Game.LEFT_SOFT);
        assertEquals(8, Game.menuState());
        List<String> messages = new ArrayList<>();
        Message.addListener((level, title, text, cause) -> messages.add(title + " " + text));
        Game.frames(2);
        // This key is pressed raw rather than through Game.key, because Game.key waits for two
        // more frames, which a stopped loop may never draw.
        MainMIDlet.canvas.keyPressed(Game.LEFT_SOFT);
        Game.waitFor("the host's platform request", () -> messages.toString().contains("wap.gameportal.example"));
        assertFalse(MainMIDlet.canvas.running);
    }
}
