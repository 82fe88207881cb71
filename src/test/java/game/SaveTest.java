/*
 * Covers the save. Seven slots placed in the save record are restored by continue. Quitting a game
 * writes the whole record, rankings included, as the single last record of the kk_int_gold store,
 * and loadGold reads the same ints back.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

import unnamed.GameScene;
import unnamed.HookGame;
import unnamed.ImageUtil;
import unnamed.LoadingScreen;
import unnamed.LuckyGrassItem;

public class SaveTest {
    @Before
    public void atMenu() {
        Game.start();
    }

    @Test
    public void continueRestoresTheSavedGame() {
        // These seven slots are the ones the assertions below read back as level 2, 500 coins, 3
        // bombs, 1 time item, hook speed 16 and lucky grass owned.
        System.arraycopy(new int[] {2, 500, 3, 1, 1, 1, 0}, 0, LoadingScreen.saveRecord, 0, 7);
        Game.choose(4); // about, then back: the menu offers "continue" anew
        Game.key(Game.RIGHT_SOFT);
        Game.choose(1);
        // Continue shows the level's goal (state 7) before play.
        Game.waitFor("the goal", () -> Game.playState() == 7);
        assertEquals(2, Game.get(GameScene.class, "level"));
        assertEquals(500, HookGame.coinCount);
        assertEquals(3, HookGame.bombCount);
        assertEquals(1, HookGame.timerCount);
        assertEquals(16, HookGame.hookSpeed);
        assertTrue(LuckyGrassItem.owned);
        Game.waitFor("play", () -> Game.playState() == 1);
        Game.quitToMenu();
    }

    @Test
    public void theSaveLivesInOneRecordOfTheRecordStore() throws Exception {
        RecordStore before = RecordStore.openRecordStore("kk_int_gold", true);
        // An empty store is expected to hold one record after the save, so the count is never
        // taken below one; a later save must not add records.
        int records = Math.max(1, before.getNumRecords());
        before.closeRecordStore();
        Game.newGame();
        Game.clearRankings();
        HookGame.coinCount = 99999;
        Game.quitToMenu();
        RecordStore store = RecordStore.openRecordStore("kk_int_gold", false);
        // The record is an int count followed by that many ints, and it must equal both the live
        // save record and loadGold's result.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(store.getNumRecords())));
        assertEquals(records, store.getNumRecords());
        store.closeRecordStore();
        int[] stored = new int[in.readInt()];
        for (int i = 0; i < stored.length; i++) {
            stored[i] = in.readInt();
        }
        assertTrue(Game.ranked(stored, 99999, 0));
        assertArrayEquals(LoadingScreen.saveRecord, stored);
        assertArrayEquals(stored, ImageUtil.loadGold());
    }
}
