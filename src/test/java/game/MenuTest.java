/*
 * Walks the main menu's entries in the running game. The cursor skips an entry that isn't offered
 * and wraps at both ends. The rankings, help and about screens each return on the right soft key.
 * The more-games entry only sends a platform request to the host and leaves the menu in place.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.microemu.app.ui.Message;

import unnamed.LoadingScreen;

public class MenuTest {
    @Before
    public void atMenu() {
        Game.start();
    }

    @Test
    public void cursorSkipsContinueWithoutASaveAndWraps() {
        // A zero in the save's first slot means no game to continue, so entry 1 drops out of the
        // cursor's cycle.
        LoadingScreen.saveRecord[0] = 0;
        Game.choose(3); // help, then back: the menu counts its entries anew
        Game.key(Game.RIGHT_SOFT);
        Game.waitFor("the main menu", Game::atMenu);
        // Right moves the cursor to lower entries: two presses reach 0 and left then goes to 2,
        // skipping 1 both ways. Two more rights pass 0 and wrap to the last entry, 6.
        Game.key(Game.RIGHT);
        Game.key(Game.RIGHT);
        assertEquals(0, Game.get(Game.scene(), "selected"));
        Game.key(Game.LEFT);
        assertEquals(2, Game.get(Game.scene(), "selected"));
        Game.key(Game.RIGHT);
        Game.key(Game.RIGHT);
        assertEquals(6, Game.get(Game.scene(), "selected"));
    }

    @Test
    public void rankingsShowAndGoBack() {
        // Two ranking rows are written straight into the save, so the rankings screen has entries
        // to draw.
        int[] rows = {900, 4, 20261201, 300, 1, 20261202};
        System.arraycopy(rows, 0, LoadingScreen.saveRecord, 7, rows.length);
        Game.select(2);
        Game.key(Game.LEFT_SOFT);
        assertEquals(1, Game.menuState());
        Game.frames(3);
        Game.key(Game.RIGHT_SOFT);
        assertTrue(Game.atMenu());
    }

    @Test
    public void helpAndAboutGoBack() {
        Game.select(3);
        // The digit key 5 opens the selected entry just as fire does.
        Game.key('5');
        assertEquals(2, Game.menuState());
        Game.frames(3);
        Game.key(Game.RIGHT_SOFT);
        assertTrue(Game.atMenu());
        Game.choose(4);
        assertEquals(4, Game.menuState());
        Game.key(Game.RIGHT_SOFT);
        assertTrue(Game.atMenu());
    }

    @Test
    public void moreGamesAsksTheHostToOpenThePortal() {
        List<String> messages = new ArrayList<>();
        Message.addListener((level, title, text, cause) -> messages.add(title + " " + text));
        Game.choose(5);
        Game.waitFor("the host's platform request", () -> messages.toString().contains("wap.gameportal.example"));
        assertTrue(messages.toString().contains("URL: http://wap.gameportal.example/?from=game"));
        assertTrue(Game.atMenu());
    }
}
