/*
 * Drives the shop between levels and the shop items themselves. Each test starts a new game with
 * no bombs or time items. A level ended with enough coins reaches the shop (play state 2), from
 * which the dice game (state 5) can be entered. The @After steps back from dice to the shop and
 * from the shop into play before quitting, so a test may stop in any of those states. Other tests
 * build items directly to check pictures, hook speed and lucky grass.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import unnamed.AddDiamondItem;
import unnamed.AddTimeItem;
import unnamed.BombItem;
import unnamed.GameScene;
import unnamed.HookGame;
import unnamed.ImageUtil;
import unnamed.Layout;
import unnamed.LuckyGrassItem;
import unnamed.PowerWaterItem;
import unnamed.RandomItem;
import unnamed.ShopItem;

public class ShopTest {
    @Before
    public void play() {
        Game.start();
        Game.newGame();
        HookGame.bombCount = 0;
        HookGame.timerCount = 0;
    }

    @After
    public void backToMenu() {
        // Right soft leaves the dice for the shop and the shop for the next level. Both checks run
        // in turn, so a test that ends at the dice passes through the shop on its way to play.
        if (Game.playState() == 5) {
            Game.key(Game.RIGHT_SOFT);
            toShop();
        }
        if (Game.playState() == 2) {
            Game.key(Game.RIGHT_SOFT);
        }
        Game.waitFor("play", () -> Game.playState() == 1);
        Game.quitToMenu();
    }

    private static void toShop() {
        Game.waitFor("the shop", () -> Game.playState() == 2);
    }

    private static Vector<?> items() {
        return (Vector<?>) Game.get(Game.scene(), "items");
    }

    @Test
    public void buyingTakesThePriceAndTheItemLeavesThenTheNextLevelIsSaved() {
        Game.endLevel(10000);
        toShop();
        int count = items().size();
        assertTrue(count >= 2 && count <= 5);
        // Down moves the selection from 0 to 1, up brings it back, and fire buys the first item,
        // which then leaves the list.
        Game.key(Game.DOWN);
        assertEquals(1, Game.get(Game.scene(), "selectedIndex"));
        Game.key(Game.UP);
        Game.key(Game.FIRE);
        Game.waitFor("the purchase", () -> items().size() == count - 1);
        assertTrue(HookGame.coinCount < 10000);
        Game.key(Game.RIGHT_SOFT);
        // The shop is followed by level index 1, which also lands in slot 0 of the save data.
        Game.waitFor("the next level", () -> Game.playState() == 7 || Game.playState() == 1);
        assertEquals(1, Game.get(GameScene.class, "level"));
        assertEquals(1, ((int[]) Game.get(GameScene.class, "saveData"))[0]);
    }

    @Test
    public void anItemShownUnselectedDrawsItsPicture() {
        // Items built with false are shown unselected. A pixel 20 px into each must match the
        // top-left pixel of its picture file.
        ShopItem[] items = {new LuckyGrassItem(false), new BombItem(false), new AddTimeItem(false),
                new PowerWaterItem(false), new AddDiamondItem(false)};
        String[] pictures = {"LuckyGrass", "bomb", "addTime", "PowerWater", "addDi"};
        for (int i = 0; i < items.length; i++) {
            Image screen = Image.createImage(240, 320);
            Graphics g = screen.getGraphics();
            g.setColor(0xffffff);
            g.fillRect(0, 0, 240, 320);
            items[i].setPosition(60, 60);
            items[i].draw(g);
            int[] shown = new int[1], picture = new int[1];
            screen.getRGB(shown, 0, 1, items[i].posX + 20, items[i].posY + 20, 1, 1);
            ImageUtil.loadImage("shop/" + pictures[i] + ".png").getRGB(picture, 0, 1, 0, 0, 1, 1);
            assertEquals(pictures[i], picture[0], shown[0]);
        }
    }

    @Test
    public void powerWaterOnOfferStartsFromTheNormalHookAndBuyingItSpeedsItUp() {
        // Building a power-water offer resets a boosted hook speed of 16 to 11, and buying it
        // raises the speed to 13.
        HookGame.hookSpeed = 16;
        PowerWaterItem water = new PowerWaterItem(true);
        assertEquals(11, HookGame.hookSpeed);
        HookGame.coinCount = 1000;
        assertTrue(water.purchase());
        assertEquals(13, HookGame.hookSpeed);
    }

    @Test
    public void luckyGrassFavoursTheNextThreeBagsAndCanBeBoughtAgain() {
        HookGame.coinCount = 1000;
        assertTrue(new LuckyGrassItem(true).purchase());
        // owned stays true through three new bags, and the fourth clears it. It can then be bought
        // again and lasts past the next bag.
        for (int bag = 0; bag < 3; bag++) {
            new RandomItem(Image.createImage(10, 10));
            assertTrue(LuckyGrassItem.owned);
        }
        new RandomItem(Image.createImage(10, 10));
        assertFalse(LuckyGrassItem.owned);
        assertTrue(new LuckyGrassItem(true).purchase());
        new RandomItem(Image.createImage(10, 10));
        assertTrue(LuckyGrassItem.owned);
        // This reset keeps later tests free of the grass's effect.
        LuckyGrassItem.owned = false;
    }

    @Test
    public void diceStakeMovesByTwentyAndGoesBackIntoTheCoins() {
        Game.endLevel(1000);
        toShop();
        // Up from the first item wraps to the index just past the last item, which is the dice
        // entry.
        Game.key(Game.UP);
        assertEquals(items().size(), Game.get(Game.scene(), "selectedIndex"));
        Game.key(Game.FIRE);
        Game.waitFor("the dice", () -> Game.playState() == 5);
        // Entering the dice stakes 40 of the 1000 coins. Right raises the stake by 20, and left
        // lowers it but not below 40. Adjusting never touches the coins.
        assertEquals(40, Game.get(Game.scene(), "wager"));
        assertEquals(960, HookGame.coinCount);
        Game.key(Game.RIGHT);
        assertEquals(60, Game.get(Game.scene(), "wager"));
        Game.key(Game.LEFT);
        Game.key(Game.LEFT);
        assertEquals(40, Game.get(Game.scene(), "wager"));
        assertEquals(960, HookGame.coinCount);
        // Down switches betSide to 1, the other side of the bet.
        Game.key(Game.DOWN);
        assertEquals(1, Game.get(Game.scene(), "betSide"));
        Game.key(Game.RIGHT_SOFT);
        toShop();
        // Leaving the dice gives the stake back: 960 + 40 = 1000.
        assertEquals(1000, HookGame.coinCount);
    }

    @Test
    public void aWinDoublesTheStakeALossTakesIt() {
        Game.endLevel(100000);
        toShop();
        Game.key(Game.UP);
        Game.key(Game.FIRE);
        Game.waitFor("the dice", () -> Game.playState() == 5);
        boolean won = false, lost = false;
        // This rolls until both a win and a loss have been seen, up to 100 times, with two fires
        // rolling and settling. A diceResult of 3 or more (faces 4 to 6) counts as big, and
        // betSide 0 wins on big.
        for (int roll = 0; roll < 100 && !(won && lost); roll++) {
            int stake = (Integer) Game.get(Game.scene(), "wager");
            int coins = HookGame.coinCount;
            Game.key(Game.FIRE);
            Game.key(Game.FIRE);
            boolean big = (Integer) Game.get(Game.scene(), "diceResult") + 1 > 3;
            if (big == ((Integer) Game.get(Game.scene(), "betSide") == 0)) {
                won = true;
                // A win doubles the stake and leaves the coins alone. A loss puts the stake back
                // at 40 and takes 40 more from the coins.
                assertEquals(stake * 2, Game.get(Game.scene(), "wager"));
                assertEquals(coins, HookGame.coinCount);
            } else {
                lost = true;
                assertEquals(40, Game.get(Game.scene(), "wager"));
                assertEquals(coins - 40, HookGame.coinCount);
            }
        }
        assertTrue(won && lost);
    }

    @Test
    public void afterASkippedItemTheShopKeepsEachItemsPicture() {
        HookGame.bombCount = 5;
        Game.endLevel(10000);
        // ImageUtil's random is swapped for one with fixed nextInt values, so the shop's offer is
        // known; after them it falls back to the normal generator.
        Game.set(ImageUtil.class, "random", new Random() {
            // two items; the first drawn is the bomb, skipped at five bombs; then the diamond
            private final int[] draws = {0, 25, 85};
            private int next;

            public int nextInt() {
                return next < draws.length ? draws[next++] : super.nextInt();
            }
        });
        toShop();
        // Skipping the bomb leaves the diamond item as the only one on offer.
        assertEquals(1, items().size());
        assertTrue(items().elementAt(0) instanceof AddDiamondItem);
        // After a round trip through the dice the shop is built again. Its first picture must
        // still be the diamond's, from Layout.itemPaths[4].
        Game.key(Game.UP);
        Game.key(Game.FIRE);
        Game.waitFor("the dice", () -> Game.playState() == 5);
        Game.key(Game.RIGHT_SOFT);
        toShop();
        Game.frames(2);
        int[] shown = new int[1], diamond = new int[1];
        ((Image[]) Game.get(Game.scene(), "itemImages"))[0].getRGB(shown, 0, 1, 0, 0, 1, 1);
        ImageUtil.loadImage(Layout.itemPaths[4]).getRGB(diamond, 0, 1, 0, 0, 1, 1);
        assertEquals(diamond[0], shown[0]);
    }
}
