/*
 * Checks game rules directly on objects while the game stays at the menu. It covers shop purchases
 * against coins and stock limits and TNT explosions on a swapped-in sprite list. It also covers
 * circle collision at its edge, the digit font's drawing of a non-digit, and the date format used
 * for rankings.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Instant;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import engine.GameEngine;

import org.junit.Before;
import org.junit.Test;

import unnamed.AddTimeItem;
import unnamed.Bomb;
import unnamed.BombItem;
import unnamed.BombItem2;
import unnamed.DigitFont;
import unnamed.GameScene;
import unnamed.HookGame;
import unnamed.ImageUtil;
import unnamed.LuckyGrassItem;

public class RulesTest {
    @Before
    public void atMenu() {
        Game.start();
    }

    @Test
    public void shopPurchasesNeedTheCoinsAndRespectTheLimits() {
        HookGame.coinCount = 10;
        HookGame.bombCount = 0;
        // A bomb costs more than 10 coins, so this purchase fails and leaves the coins untouched.
        BombItem bomb = new BombItem(true);
        assertFalse(bomb.purchase());
        assertEquals(10, HookGame.coinCount);

        HookGame.coinCount = 1000;
        // Five bombs is the limit: buying at 5 fails, while at 4 it succeeds and costs coins.
        HookGame.bombCount = 5;
        assertFalse(bomb.purchase());
        HookGame.bombCount = 4;
        assertTrue(bomb.purchase());
        assertEquals(5, HookGame.bombCount);
        assertTrue(HookGame.coinCount < 1000);

        // Two time items is likewise the limit, so a third can't be bought.
        HookGame.timerCount = 2;
        assertFalse(new AddTimeItem(true).purchase());

        // Lucky grass can be held only once: the second purchase fails without charging.
        LuckyGrassItem grass = new LuckyGrassItem(true);
        assertTrue(grass.purchase());
        int coins = HookGame.coinCount;
        assertFalse(grass.purchase());
        assertEquals(coins, HookGame.coinCount);
    }

    @Test
    public void tntBlowsUpWhatIsNearAndSetsOffOtherTnt() {
        Vector<Object> mine = new Vector<>();
        Bomb trigger = new Bomb(Image.createImage(20, 20));
        // The trigger reaches near, 30 px away, which is TNT and explodes in turn. That takes
        // nearTheSecond, 35 px beyond near and 65 px from the trigger. far at 300,300 is out of
        // both reaches, so only far is left in the list.
        trigger.setPosition(100, 100);
        Bomb near = new Bomb(Image.createImage(20, 20));
        near.setPosition(130, 100);
        BombItem2 nearTheSecond = new BombItem2(Image.createImage(20, 20));
        nearTheSecond.setup(0, 165, 100);
        BombItem2 far = new BombItem2(Image.createImage(20, 20));
        far.setup(0, 300, 300);
        mine.addElement(near);
        mine.addElement(nearTheSecond);
        mine.addElement(far);
        // explode works on GameScene.sprites, so the running game's list is swapped out and put
        // back in finally even if explode throws.
        Vector<?> playing = GameScene.sprites;
        GameScene.sprites = mine;
        try {
            trigger.explode(trigger);
        } finally {
            GameScene.sprites = playing;
        }
        assertEquals(1, mine.size());
        assertTrue(mine.contains(far));
    }

    @Test
    public void circlesCollideUpToTheirReach() {
        // With these arguments, a distance of 19 along either axis collides and 20 does not.
        assertTrue(GameEngine.collidesCircle(0, 0, 9, 19, 0, 20));
        assertTrue(GameEngine.collidesCircle(0, 0, 9, 0, -19, 20));
        assertFalse(GameEngine.collidesCircle(0, 0, 9, 20, 0, 20));
    }

    @Test
    public void digitFontDrawsTheLastGlyphForANonDigit() {
        // There are eleven 1x1 glyphs, glyph i in red i*20, and line height 1, so "1/2" draws one
        // pixel per character down a column.
        DigitFont font = new DigitFont();
        font.lineHeight = 1;
        font.glyphs = new Image[11];
        for (int i = 0; i < font.glyphs.length; i++) {
            font.glyphs[i] = Image.createImage(1, 1);
            Graphics g = font.glyphs[i].getGraphics();
            g.setColor(i * 20, 0, 0);
            g.fillRect(0, 0, 1, 1);
        }
        Image line = Image.createImage(1, 3);
        font.drawVertical(line.getGraphics(), "1/2", 0, 0);
        int[] drawn = new int[3];
        line.getRGB(drawn, 0, 1, 0, 0, 1, 3);
        // Reds 20 and 40 are glyphs 1 and 2; the slash gets red 200, glyph 10, the last one.
        assertEquals(0xff000000 | 20 << 16, drawn[0]);
        assertEquals(0xff000000 | 200 << 16, drawn[1]);
        assertEquals(0xff000000 | 40 << 16, drawn[2]);
    }

    @Test
    public void datesAreWrittenAsYearMonthDayInChinaTime() {
        // Dates are written as eight digits, year then month then day, eight hours ahead of UTC.
        // Instants at 16:30 and 16:00 UTC already fall on the next day.
        assertEquals("19700101", ImageUtil.formatDate(0));
        assertEquals("20261210", ImageUtil.formatDate(Instant.parse("2026-12-09T16:30:00Z").toEpochMilli()));
        assertEquals("20270305", ImageUtil.formatDate(Instant.parse("2027-03-04T16:00:00Z").toEpochMilli()));
    }
}
