/*
 * Checks how a level ends when its timer is forced to zero. Fewer coins than the level's goal
 * gives the fail prompt (3), ranks the score and returns to the main menu. Meeting the goal gives
 * the pass prompt (4) and leads to the shop, or after level index 29 waits for a key. A direct
 * test feeds scores to saveGame to check that the four ranking rows stay sorted by coins.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import unnamed.GameScene;
import unnamed.HookGame;
import unnamed.ImageUtil;
import unnamed.Layout;
import unnamed.LoadingScreen;

public class LevelEndTest {
    @Before
    public void atMenu() {
        Game.start();
    }

    @Test
    public void belowTheGoalFailsRanksSavesAndGoesToTheMenu() {
        // The rows are emptied first so the failing score is sure to enter a ranking row.
        Game.clearRankings();
        Game.newGame();
        assertEquals(3, Game.endLevel(Layout.goals[0] - 1));
        Game.waitFor("the main menu", Game::atMenu);
        assertTrue(Game.ranked(ImageUtil.loadGold(), Layout.goals[0] - 1, 0));
    }

    @Test
    public void atTheGoalPassesToTheShop() {
        Game.newGame();
        assertEquals(4, Game.endLevel(Layout.goals[0]));
        Game.waitFor("the shop", () -> Game.playState() == 2);
        Game.key(Game.RIGHT_SOFT);
        Game.waitFor("play", () -> Game.playState() == 1);
        Game.quitToMenu();
    }

    @Test
    public void afterTheLastLevelThePromptWaitsForAKeyThenRanksTheScore() {
        Game.newGame();
        // This clears after newGame and sets the level to index 29, so Layout.goals[29] is the
        // goal met and the ranked level is 29.
        Game.clearRankings();
        Game.set(GameScene.class, "level", 29);
        assertEquals(4, Game.endLevel(Layout.goals[29]));
        // Fifteen frames pass with no key and the prompt is still state 4, so it does not leave on
        // its own.
        Game.frames(15);
        assertEquals(4, Game.playState());
        Game.key(Game.FIRE);
        Game.waitFor("the main menu", Game::atMenu);
        assertTrue(Game.ranked(ImageUtil.loadGold(), Layout.goals[29], 29));
    }

    @Test
    public void scoresGoIntoTheRankingsInOrder() {
        // Rows hold coins, level and a date stamp, with the fourth row empty. Starting from 900,
        // 500, 300, 0, adding 600 gives 900, 600, 500, 300. Adding 1000 gives 1000, 900, 600, 500.
        // Then 100 is too low to enter.
        int[] rows = {900, 1, 20261201, 500, 2, 20261202, 300, 3, 20261203, 0, 0, 0};
        System.arraycopy(rows, 0, LoadingScreen.saveRecord, 7, rows.length);
        Game.set(GameScene.class, "level", 5);
        HookGame.coinCount = 600;
        GameScene.saveGame();
        HookGame.coinCount = 1000;
        GameScene.saveGame();
        HookGame.coinCount = 100;
        GameScene.saveGame();
        int[] coins = new int[4];
        for (int row = 0; row < 4; row++) {
            coins[row] = LoadingScreen.saveRecord[7 + row * 3];
        }
        assertArrayEquals(new int[] {1000, 900, 600, 500}, coins);
        // Index 14 is row two's level and 17 row three's: the new 600 carries level 5 and the kept
        // 500 keeps 2. Index 9 is the top row's date as formatDate writes it.
        assertEquals(5, LoadingScreen.saveRecord[14]);
        assertEquals(2, LoadingScreen.saveRecord[17]);
        assertEquals(Integer.parseInt(ImageUtil.formatDate(System.currentTimeMillis())), LoadingScreen.saveRecord[9]);
    }
}
