/*
 * Runs one playthrough of a hook-and-grab level game as a state machine with ten integer states:
 * info scroll (0), play (1), shop (2), fail and pass prompts (3, 4), dice wager (5), pause menu
 * (6), goal prompt (7), help (8) and exit confirmation (9). paint, keyPressed and update each
 * switch on the static currentState. setState is the only writer of that field: it frees the old
 * state's images, collects garbage, loads the new state's assets, and only then commits. Progress
 * lives in static HookGame counters and the seven-slot saveData mirror. saveGame copies that
 * mirror into LoadingScreen.saveRecord, updates a four-entry coin leaderboard stored after it, and
 * persists the record.
 */
package unnamed;

import engine.GameEngine;
import engine.MainMIDlet;
import engine.Scene;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Many fields are static, so level, board, sprites, pause cursor and current state outlive one
 * GameScene and are seen by the next instance until its constructor calls setState.
 */
public final class GameScene implements Scene {
    /**
     * Static, so a new instance starts out in whatever state the previous one ended in until the
     * constructor switches it.
     */
    private static int currentState;
    /**
     * Raised by setState for the whole swap. While it is set, paint, keyPressed and update return
     * at once, so none of them touches an image that is half released or not yet loaded.
     */
    private boolean switching = false;
    /**
     * Slots follow restoreSave: 0 level, 1 coins, 2 bombs, 3 timer items, 4 hook-speed flag, 5
     * LuckyGrassItem.owned flag, 6 AddDiamondItem.purchased flag. saveGame copies exactly these
     * seven into the front of saveRecord.
     */
    private static int[] saveData = new int[7];
    private Image infoImage;
    /**
     * Horizontal offset shared by two screens. The info screen raises it up to 440, and the help
     * screen wraps it at the content width. Only setState(8) resets it.
     */
    private int scrollX = 0;
    private Image contentImage = null;
    private Image helpImage = null;
    /**
     * Zero-based level index from 0 to 29. It indexes Layout.goals and the Layout level tables,
     * and it is drawn as level + 1.
     */
    private static int level = 0;
    private static HookGame board;
    private Image backImage;
    /**
     * Objects still on the field. buildSprites inserts most kinds at index 0 but appends Hero
     * objects, so Heroes are rendered after everything else.
     */
    public static Vector sprites;
    /**
     * The object held on the hook. It has already been removed from sprites, and it is null while
     * nothing is held.
     */
    public static GameObject currentSprite;
    private static Image[] spriteImages;
    /**
     * Remaining play time, counted against maxTimer. paint lowers it by one every eleven calls.
     */
    private int timer;
    private int maxTimer = 60;
    private int tickCounter;
    private DigitFont numberFont;
    /**
     * When true, entering play rebuilds the sprites and the board, and unloadLevel frees them on
     * the way out.
     */
    private static boolean needsReload = true;
    private Image[] soundIcons;
    private Image ruleImage;
    private boolean selectPending = false;
    private boolean nextLevelPending = false;
    /**
     * Shop cursor, running from 0 to items.size(). The value items.size() stands for the dice
     * entry that follows the last item.
     */
    private int selectedIndex;
    /**
     * Level whose shop stock was last generated. A higher level makes loadIntro roll a new stock,
     * and makes leaving the shop drop the old one.
     */
    private int loadedLevel = -1;
    private boolean[] usedFlags = new boolean[5];
    private Image diceSelImage;
    private Image[] itemImages;
    private int itemFrame;
    private Image introBack;
    private Image pointImage;
    private Vector items;
    private int itemX;
    private boolean itemsVisible;
    private ShopItem currentItem = null;
    private boolean removeFlag;
    private boolean forceWager;
    /**
     * After layoutItems, this is the y where the next row would go. A value of 1 means the dice
     * entry starts a fresh page; any other value means the entry sits below the last item.
     */
    private int itemY;
    private int lastIndex;
    /**
     * One flag per item type, true while that type may still be rolled into the current stock. It
     * is cleared once the type is stocked, so each type appears at most once per generation.
     */
    private boolean[] unlocked;
    private int introCount;
    /**
     * Item type for each shop slot, kept parallel to items and to the leading slots of itemImages.
     * It is used to reload pictures when the shop is re-entered at the same level.
     */
    private int[] itemTypes;
    /**
     * First and last item index of the page being drawn, filled by computePageRange.
     */
    private int[] pageRange = new int[2];
    /**
     * Integer index of the last item on each page, in page order. layoutItems always ends it with
     * items.size() - 1.
     */
    private Vector pageBreaks;
    private ShopItem layoutItem = null;
    private Image[] arrowImages;
    private Image backImg;
    private Image shotBox;
    private Image characterImg;
    private Image tigerImg;
    private int promptTimer;
    private Image shotBoxImg;
    private Image pauseMenuImg;
    private Image pauseFocusImg;
    /**
     * Pause cursor from 0 to 2. Confirming opens play, help or the exit prompt respectively. It is
     * static, so it carries into the next GameScene, whose constructor checks it.
     */
    private static int pauseSelection;
    private Image wagerBack;
    /**
     * Holds 0 while betting and 1 while the die animates. A roll sets 2, but the same key press
     * falls through and sets it back to 0.
     */
    private int diceState = 0;
    private DigitFont wagerFont;
    /**
     * Coins staked on the dice. The stake is held apart from HookGame.coinCount while the wager
     * screen is open and is paid back when leaving.
     */
    private int wager;
    private int diceFrame = 0;
    private Image[] faceImages;
    private Image diceBase;
    private Image[] diceImages;
    private int diceResult;
    /**
     * Side 0 wins on faces 4 to 6, side 1 wins on faces 1 to 3.
     */
    private int betSide = 0;

    public GameScene(boolean newGame) {
        if (newGame) {
            // 新游戏：清零保存数据
            for (int i = 0; i < saveData.length; i++) {
                saveData[i] = 0;
                LoadingScreen.saveRecord[i] = 0;
            }
            // Persists the zeroed record before restoreSave reads it back. The statics therefore
            // start from level 0, no coins, no bombs and hook speed 11.
            ImageUtil.saveGold(LoadingScreen.saveRecord);
            restoreSave();
            setState(0);
        } else {
            // 继续游戏
            restoreSave();
            // Continuing reads the stored record and goes straight to the goal prompt for the
            // saved level.
            setState(7);
        }

        // Because pauseSelection is static, a 1 left by an earlier instance reopens the pause menu
        // here. setState(1) loads the play assets first, so a later resume from state 6 skips the
        // load branch and finds them in place.
        if (pauseSelection == 1) {
            System.out.println("进入中途菜单");
            restoreSave();
            pauseSelection = 0;
            setState(1);
            setState(6);
        }
    }

    // -------- 存档相关 --------

    private static void restoreSave() {
        // Copies each record slot into the live static it drives and mirrors it into saveData.
        // Flag slots 4 to 6 are written into saveData only when the record holds 1.
        HookGame.timerCount = LoadingScreen.saveRecord[3];
        saveData[3] = HookGame.timerCount;

        HookGame.bombCount = LoadingScreen.saveRecord[2];
        saveData[2] = HookGame.bombCount;

        HookGame.coinCount = LoadingScreen.saveRecord[1];
        saveData[1] = HookGame.coinCount;

        level = LoadingScreen.saveRecord[0];
        saveData[0] = level;

        if (LoadingScreen.saveRecord[4] == 1) {
            // A set speed flag gives the faster hook, 16 against the default 11. update also
            // grants 16 when a large RandomItem is reeled in.
            HookGame.hookSpeed = 16;
            saveData[4] = 1;
        } else {
            HookGame.hookSpeed = 11;
        }

        if (LoadingScreen.saveRecord[5] == 1) {
            LuckyGrassItem.owned = true;
            saveData[5] = 1;
        } else {
            LuckyGrassItem.owned = false;
        }

        if (LoadingScreen.saveRecord[6] == 1) {
            AddDiamondItem.purchased = true;
            saveData[6] = 1;
        } else {
            AddDiamondItem.purchased = false;
        }
    }

    // -------- 渲染 --------

    public final void paint(Graphics g) {
        // Skips drawing while setState is swapping images, because fields in use here may be null
        // at that moment.
        if (switching) {
            return;
        }

        switch (currentState) {
            case 0: // 游戏说明
                // infoImage is anchored by its right edge at clipX + scrollX. As update raises
                // scrollX toward 440, more of the image slides into the clip from the left.
                g.drawImage(backImg, 120, 160, Graphics.VCENTER | Graphics.HCENTER);
                g.drawImage(shotBox, Layout.shotBoxX, 160,
                        Graphics.VCENTER | Graphics.HCENTER);
                g.setClip(Layout.clipX, Layout.clipY, Layout.clipW, Layout.clipH);
                g.drawImage(infoImage, Layout.clipX + scrollX, 160,
                        Graphics.VCENTER | Graphics.RIGHT);
                break;

            case 1: // 游戏中
                if (currentState == 6) {
                    break;
                }
                g.drawImage(backImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                g.drawImage(soundIcons[GameEngine.soundEnabled ? 0 : 1],
                        Layout.soundX, Layout.soundY,
                        Graphics.VCENTER | Graphics.HCENTER);
                // Coins and the level goal are drawn with the play digit font, the level number
                // centred.
                numberFont.drawVertical(g, String.valueOf(HookGame.coinCount),
                        Layout.coinsX, Layout.coinsY);
                numberFont.drawVertical(g, String.valueOf(Layout.goals[level]),
                        Layout.goalX, Layout.goalY);
                numberFont.drawVerticalCentered(g, String.valueOf(level + 1),
                        Layout.levelX, Layout.levelY);

                int count = sprites.size();
                // Drawn in list order, so Heroes, which buildSprites appends, land on top of the
                // other objects.
                for (int i = 0; i < count; i++) {
                    ((GameObject) sprites.elementAt(i)).render(g);
                }
                // The board is painted after the field objects so the hook and rope overlay them.
                board.paint(g);

                // 时间条
                int fillWidth =
                        (Layout.barOffsetX + ruleImage.getWidth() - 10) * timer / maxTimer;
                // fillWidth scales the usable bar length by timer / maxTimer, multiplying first so
                // integer division keeps precision. With a usable span of 120 and a timer of 30
                // out of 60, the fill is 60 pixels. The frame and track lines below span the whole
                // bar, the orange lines overlay the left part up to fillWidth, and ruleImage marks
                // the fill's end.
                g.setColor(255, 237, 175);
                g.drawRoundRect(Layout.barX, Layout.barY,
                        Layout.barOffsetX + ruleImage.getWidth(),
                        Layout.barHeight - 1,
                        Layout.barHeight - 1, Layout.barHeight - 1);
                g.setColor(191, 144, 71);
                g.drawLine(Layout.barX + 2, Layout.barY + 1,
                        Layout.barX + Layout.barOffsetX + ruleImage.getWidth() - 2, Layout.barY + 1);
                g.drawLine(Layout.barX + 2, Layout.barY + 5,
                        Layout.barX + Layout.barOffsetX + ruleImage.getWidth() - 2, Layout.barY + 5);
                g.setColor(142, 172, 7);
                g.drawLine(Layout.barX + 1, Layout.barY + 2,
                        Layout.barX + Layout.barOffsetX + ruleImage.getWidth() - 1, Layout.barY + 2);
                g.drawLine(Layout.barX + 1, Layout.barY + 4,
                        Layout.barX + Layout.barOffsetX + ruleImage.getWidth() - 1, Layout.barY + 4);
                g.setColor(142, 172, 7);
                g.drawLine(Layout.barX + 1, Layout.barY + 3,
                        Layout.barX + Layout.barOffsetX + ruleImage.getWidth() - 1, Layout.barY + 3);
                g.setColor(240, 116, 17);
                g.drawLine(Layout.barX + 2, Layout.barY + 1,
                        Layout.barX + 2 + fillWidth, Layout.barY + 1);
                g.drawLine(Layout.barX + 2, Layout.barY + 5,
                        Layout.barX + 2 + fillWidth, Layout.barY + 5);
                g.setColor(255, 106, 0);
                g.drawLine(Layout.barX + 1, Layout.barY + 2,
                        Layout.barX + 3 + fillWidth, Layout.barY + 2);
                g.drawLine(Layout.barX + 1, Layout.barY + 4,
                        Layout.barX + 3 + fillWidth, Layout.barY + 4);
                g.setColor(238, 82, 0);
                g.drawLine(Layout.barX + 1, Layout.barY + 3,
                        Layout.barX + 3 + fillWidth, Layout.barY + 3);
                g.drawImage(ruleImage, Layout.barX + fillWidth, Layout.barY, 0);

                // 时间用完时判定是否过关
                if (timer != 0) {
                    // The clock runs in paint, not update. tickCounter climbs from 0 to 10 and the
                    // eleventh call drops timer by one, so a full 60 lasts about 660 paint calls.
                    if (tickCounter < 10) {
                        tickCounter++;
                    } else {
                        timer--;
                        tickCounter = 0;
                    }
                } else if (HookGame.coinCount < Layout.goals[level]) {
                    // At zero, fewer coins than the level goal means failure, and the timer is
                    // refilled first. Reaching the goal resets the board and opens the pass prompt
                    // instead.
                    timer = maxTimer;
                    setState(3);
                } else {
                    board.reset();
                    setState(4);
                }
                break;

            case 2: // 商店
                g.drawImage(introBack, 0, 0, Graphics.LEFT | Graphics.TOP);
                numberFont.drawVertical(g, String.valueOf(HookGame.coinCount),
                        Layout.coinsX, Layout.coinsY);

                // 物品列表显示控制
                if (selectedIndex != items.size() && items.size() > 0) {
                    // With a real item selected, the page holding it is shown. With the dice entry
                    // selected and itemY not 1, the entry shares the last page, so that page is
                    // shown. Otherwise the list is hidden because the entry has a page to itself.
                    computePageRange(selectedIndex);
                    itemsVisible = true;
                } else if (itemY != 1 && items.size() > 0) {
                    computePageRange(items.size() - 1);
                } else {
                    itemsVisible = false;
                }

                // Draws the dice entry below the items when the last page is on screen and the
                // entry's row still fits on it, even if the entry is not selected.
                if (pageRange[1] == items.size() - 1
                        && itemY + itemImages[0].getHeight() > 182
                        && itemY != 1) {
                    g.drawImage(diceSelImage,
                            itemX + pointImage.getWidth() + 2 * HookGame.shopShift,
                            itemY, Graphics.TOP | Graphics.LEFT);
                }
                if (itemsVisible) {
                    // Each item on the page draws itself. The pointer goes beside the selected
                    // one, at the y its getSlots()[1] reports.
                    for (int i = pageRange[0]; i <= pageRange[1]; i++) {
                        currentItem = (ShopItem) items.elementAt(i);
                        currentItem.draw(g);
                        if (selectedIndex == i) {
                            g.drawImage(pointImage,
                                    itemX + 2 * HookGame.shopShift + pointImage.getWidth()
                                            + HookGame.pointerShift,
                                    currentItem.getSlots()[1],
                                    Graphics.VCENTER | Graphics.HCENTER);
                        }
                    }
                }
                // The dice entry gets its own image plus the pointer centred on its height.
                if (selectedIndex == items.size()) {
                    g.drawImage(diceSelImage,
                            itemX + pointImage.getWidth() + 2 * HookGame.shopShift,
                            itemY, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(pointImage,
                            itemX + 2 * HookGame.shopShift + pointImage.getWidth(),
                            itemY + diceSelImage.getHeight() / 2,
                            Graphics.VCENTER | Graphics.HCENTER);
                }

                // A full-screen picture for the current selection. keyPressed keeps itemFrame
                // equal to selectedIndex, and the last filled slot holds the dice entry's picture.
                g.drawImage(itemImages[itemFrame], 0, 0, Graphics.LEFT | Graphics.TOP);

                // 翻页箭头
                if (pageBreaks.size() > 1) {
                    // arrowImages[0], near the bottom, says later entries exist; arrowImages[1],
                    // near the top, says earlier ones do. The lower arrow shows while the
                    // selection is on or before the second-to-last break, or on the last item page
                    // when the dice entry has its own page after it.
                    if (selectedIndex <= ((Integer) pageBreaks.elementAt(pageBreaks.size() - 2)).intValue()
                            || selectedIndex <= ((Integer) pageBreaks.elementAt(pageBreaks.size() - 1)).intValue()
                            && itemY == 1) {
                        g.drawImage(arrowImages[0],
                                arrowImages[0].getWidth() / 2,
                                320 - arrowImages[0].getHeight()
                                        - arrowImages[0].getHeight() / 2,
                                Graphics.TOP | Graphics.LEFT);
                    }
                    if (selectedIndex > ((Integer) pageBreaks.elementAt(0)).intValue()) {
                        g.drawImage(arrowImages[1],
                                arrowImages[0].getWidth() / 2,
                                arrowImages[0].getHeight() / 2,
                                Graphics.TOP | Graphics.LEFT);
                    }
                }
                // With a single item page and the dice entry on a page of its own, the arrows
                // point between just those two pages.
                if (pageBreaks.size() == 1 && itemY == 1
                        && selectedIndex < items.size()) {
                    g.drawImage(arrowImages[0],
                            arrowImages[0].getWidth() / 2,
                            320 - arrowImages[0].getHeight()
                                    - arrowImages[0].getHeight() / 2,
                            Graphics.TOP | Graphics.LEFT);
                }
                if (pageBreaks.size() == 1 && itemY == 1
                        && selectedIndex >= items.size()) {
                    g.drawImage(arrowImages[1],
                            arrowImages[0].getWidth() / 2,
                            arrowImages[0].getHeight() / 2,
                            Graphics.TOP | Graphics.LEFT);
                }
                break;

            case 3: // 失败提示
                drawPrompt(g);
                break;

            case 4: // 过关提示
                drawPrompt(g);
                break;

            case 5: // 骰子下注
                g.drawImage(wagerBack, 0, 0, Graphics.LEFT | Graphics.TOP);
                numberFont.drawVertical(g, String.valueOf(HookGame.coinCount),
                        Layout.coinsX, Layout.coinsY);

                // The rolled face shows while betting. During the roll animation, faceImages is
                // cycled by diceFrame instead.
                switch (diceState) {
                    case 0:
                        g.drawImage(diceImages[diceResult],
                                Layout.faceX, 160,
                                Graphics.VCENTER | Graphics.HCENTER);
                        break;
                    case 1:
                        g.drawImage(faceImages[diceFrame],
                                Layout.faceX, 160,
                                Graphics.VCENTER | Graphics.HCENTER);
                        break;
                    case 2:
                        g.drawImage(diceImages[diceResult],
                                Layout.faceX, 160,
                                Graphics.VCENTER | Graphics.HCENTER);
                        break;
                }

                // The stake is prefixed with ':' because the goal digit font includes that glyph.
                wagerFont.drawVerticalCentered(g,
                        ":" + wager,
                        Layout.wagerX, Layout.wagerY);

                // The base marker moves between two y positions to show the chosen side.
                switch (betSide) {
                    case 0:
                        g.drawImage(diceBase,
                                Layout.baseX, Layout.baseY,
                                Graphics.VCENTER | Graphics.HCENTER);
                        break;
                    case 1:
                        g.drawImage(diceBase,
                                Layout.baseX, Layout.baseY2,
                                Graphics.VCENTER | Graphics.HCENTER);
                        break;
                }
                break;

            case 6: // 中途菜单
                g.drawImage(shotBoxImg, 120, 160,
                        Graphics.VCENTER | Graphics.HCENTER);
                // The focus moves 30 pixels per step: selection 0 is at x 150, 1 at 120 and 2 at
                // 90.
                g.drawImage(pauseFocusImg,
                        120 + (pauseSelection == 0 ? 30 : (pauseSelection == 1 ? 0 : -30)),
                        160,
                        Graphics.VCENTER | Graphics.HCENTER);
                g.drawImage(pauseMenuImg, 120, 160,
                        Graphics.VCENTER | Graphics.HCENTER);
                break;

            case 7: // 目标提示
                drawPrompt(g);
                numberFont.drawVertical(g,
                        ":" + Layout.goals[level],
                        Layout.goalTextX, Layout.goalTextY);
                break;

            case 8: // 帮助
                g.setColor(0xffff00);
                g.fillRect(0, 0, 240, 320);
                g.drawImage(helpImage, Layout.introX, Layout.introY,
                        Graphics.VCENTER | Graphics.HCENTER);
                // Clips to a centred window of helpWidth by the content height, in which the
                // right-anchored content scrolls like the info screen.
                g.setClip((240 - Layout.helpWidth) / 2,
                        (320 - contentImage.getHeight()) / 2,
                        Layout.helpWidth, contentImage.getHeight());
                g.drawImage(contentImage,
                        (240 + Layout.helpWidth) / 2 + scrollX, 160,
                        Graphics.VCENTER | Graphics.RIGHT);
                break;

            case 9: // 返回主菜单确认
                // The exit prompt is composed in the 320 by 240 off-screen buffer, then drawn
                // rotated 90 degrees onto the screen, so its text reads in the rotated
                // orientation.
                Graphics bufG = MenuScreen.aboutBuffer.getGraphics();
                bufG.setColor(0);
                bufG.fillRect(0, 0, 320, 240);
                bufG.setColor(0xffffff);
                bufG.drawString("是否返回主菜单", 160, 120, Graphics.TOP | Graphics.HCENTER);
                bufG.drawString("确定", 10, MenuScreen.aboutBuffer.getHeight() - 10,
                        Graphics.BOTTOM | Graphics.LEFT);
                bufG.drawString("返回", MenuScreen.aboutBuffer.getWidth() - 20,
                        MenuScreen.aboutBuffer.getHeight() - 25, Graphics.TOP | Graphics.HCENTER);
                // 缓冲区旋转后绘制到屏幕
                g.drawRegion(MenuScreen.aboutBuffer, 0, 0,
                        MenuScreen.aboutBuffer.getWidth(),
                        MenuScreen.aboutBuffer.getHeight(),
                        Sprite.TRANS_ROT90, 0, 0, Graphics.TOP | Graphics.LEFT);
                break;
        }
    }

    // -------- 输入 --------

    public final void keyPressed(int keyCode) {
        // Key input is ignored while setState is swapping assets.
        if (switching) {
            return;
        }

        switch (currentState) {
            case 0: // 游戏说明
                // Any key ends the info screen and opens the goal prompt.
                setState(7);
                return;

            case 1: // 游戏中
                switch (keyCode) {
                    // Either code starts a throw when the hook is idle, playing sound 0.
                    case 256:
                    case 8388608:
                        if (!board.launched) {
                            board.launched = true;
                            board.animState = 1;
                            MainMIDlet.canvas.playSound(0);
                        }
                        // While something is being pulled in, the same codes spend a bomb.
                        // bombArmed blocks a second use during the same pull, and bombCount must
                        // be positive.
                        if (board.retracting && currentSprite != null
                                && !board.bombArmed && HookGame.bombCount > 0) {
                            HookGame.bombCount--;
                            // The hook position is stored before arming so the board can show the
                            // blast where the hook was.
                            board.saveHookPosition();
                            board.bombArmed = true;
                            MainMIDlet.canvas.playSound(3);
                            break;
                        }
                        break;
                    case 16384:
                        // Pausing keeps all play assets, because setState skips unloadLevel when
                        // the new state is 6.
                        setState(6);
                        break;
                    case 65536:
                        GameEngine.soundEnabled =
                                !GameEngine.soundEnabled;
                        break;
                    case 131072:
                        // Spends one timer item for 15 more ticks, capped at maxTimer: 50 becomes
                        // 60, not 65.
                        if (HookGame.timerCount > 0) {
                            HookGame.timerCount--;
                            timer += 15;
                            if (timer > maxTimer) {
                                timer = maxTimer;
                            }
                        }
                        break;
                }
                return;

            case 2: // 商店
                switch (keyCode) {
                    // Moving up from 0 wraps to the dice entry at items.size(), and moving down
                    // past it wraps to 0. With three items the cursor cycles 0, 1, 2, 3.
                    case 2:
                    case 1048576:
                        selectedIndex--;
                        if (selectedIndex < 0) {
                            selectedIndex = items.size();
                        }
                        break;
                    case 64:
                    case 67108864:
                        selectedIndex++;
                        if (selectedIndex > items.size()) {
                            selectedIndex = 0;
                        }
                        break;
                    case 256:
                    case 8388608:
                        // The choice is only flagged here; update performs it. Choosing the dice
                        // entry, or any choice in an empty shop, also sets forceWager.
                        if (selectedIndex < items.size()
                                && items.size() != 0) {
                            selectPending = true;
                        } else {
                            selectPending = true;
                            forceWager = true;
                        }
                        break;
                    case 16384:
                        // Also only flagged; update advances the level on its next call.
                        nextLevelPending = true;
                        break;
                }
                // Keeps the full-screen picture in step with the cursor.
                itemFrame = selectedIndex;
                return;

            case 3: // 失败提示
                return;

            case 4: // 过关提示
                // On the last level the pass prompt waits for a key, saves and hands control back
                // to the engine. On other levels update moves on by itself.
                if (level == 29) {
                    saveGame();
                    GameEngine.setState(1);
                }
                return;

            case 5: // 骰子下注
                switch (keyCode) {
                    case 4:
                    case 4194304:
                        if (diceState == 0) {
                            // Lowering works only above 40 and refunds 20, so the stake never
                            // drops below the 40 taken on entry: 60 becomes 40, while 40 stays 40.
                            boolean canLower = wager > 40;
                            wager -= (canLower ? 20 : 0);
                            if (canLower) {
                                HookGame.coinCount += 20;
                            }
                        }
                        break;
                    case 32:
                    case 16777216:
                        if (diceState == 0) {
                            // Raising takes 20 from coins only when at least 20 are left. For
                            // example, 100 coins and a 40 stake become 80 and 60.
                            wager += (HookGame.coinCount >= 20 ? 20 : 0);
                            if (HookGame.coinCount >= 20) {
                                HookGame.coinCount -= 20;
                            }
                        }
                        break;
                    case 2:
                    case 1048576:
                        if (diceState == 0) {
                            // The side can change only while betting, not during the roll.
                            betSide = 0;
                        }
                        break;
                    case 64:
                    case 67108864:
                        if (diceState == 0) {
                            betSide = 1;
                        }
                        break;
                    case 256:
                    case 8192:
                    case 8388608:
                        switch (diceState) {
                            case 0:
                                // A positive stake starts the animation. The return skips the
                                // outer break, which changes nothing else.
                                if (wager > 0) {
                                    diceState = 1;
                                }
                                return;
                            case 1:
                                diceState = 2;
                                // Picks a face index from 0 to 5. nextInt() % 6 lies in -5..5 and
                                // negatives are flipped, so -4 becomes 4, which is face 5.
                                diceResult = new Random().nextInt() % 6;
                                if (diceResult < 0) {
                                    diceResult = -diceResult;
                                }
                                // A face above 3 wins for side 0 and a face below 4 wins for side
                                // 1, and a win doubles the stake, for example 40 to 80. A loss
                                // forfeits the stake and takes a fresh 40 from coins as the next
                                // one. If fewer than 40 coins remain, both coins and stake become
                                // 0.
                                if (diceResult + 1 > 3 && betSide == 0
                                        || diceResult + 1 < 4 && betSide == 1) {
                                    wager += wager;
                                } else {
                                    if (HookGame.coinCount >= 40) {
                                        HookGame.coinCount -= 40;
                                        wager = 40;
                                    } else {
                                        HookGame.coinCount = 0;
                                        wager = 0;
                                    }
                                }
                                // 掷完后回到下注状态
                            case 2:
                                diceState = 0;
                                break;
                        }
                        break;
                    case 16384:
                        // Leaving pays the whole stake back into coins before returning to the
                        // shop.
                        HookGame.coinCount += wager;
                        setState(2);
                        break;
                }
                return;

            case 6: // 中途菜单
                switch (keyCode) {
                    case 4:
                    case 4194304:
                        // The cursor is clamped to 0..2 without wrapping.
                        if (pauseSelection < 2) {
                            pauseSelection++;
                        }
                        break;
                    case 32:
                    case 16777216:
                        if (pauseSelection > 0) {
                            pauseSelection--;
                        }
                        break;
                    case 256:
                    case 8192:
                    case 8388608:
                        // Resume, help or the exit prompt. Resuming to state 1 from 6 reloads
                        // nothing.
                        if (pauseSelection == 0) {
                            setState(1);
                        }
                        if (pauseSelection == 1) {
                            setState(8);
                        }
                        if (pauseSelection == 2) {
                            setState(9);
                        }
                        break;
                }
                return;

            case 7: // 目标提示
                return;

            case 8: // 帮助
                switch (keyCode) {
                    case 16384:
                        setState(6);
                        break;
                }
                return;

            case 9: // 返回主菜单确认
                switch (keyCode) {
                    // Confirming saves, marks the field for rebuild, frees the level and returns
                    // the engine to its state 1. This relies on board still existing, since
                    // pausing did not unload it.
                    case 8192:
                        saveGame();
                        needsReload = true;
                        unloadLevel();
                        GameEngine.setState(1);
                        return;
                    case 16384:
                        // Backing out of the exit prompt returns to the pause menu.
                        setState(6);
                        break;
                }
        }
    }

    // -------- 更新 --------

    public final void update() {
        if (switching) {
            return;
        }

        switch (currentState) {
            case 0: // 游戏说明
                // Scrolls the info picture one pixel per update until it is fully shown at 440.
                if (scrollX < 440) {
                    scrollX++;
                }
                return;

            case 1: { // 游戏中
                // The board advances on even frames only, half the update rate.
                if (MainMIDlet.frameCount % 2 == 0) {
                    board.update();
                }
                // Hit testing runs only while the hook is travelling out and holding nothing.
                if (board.launched && !board.retracting && currentSprite == null) {
                    for (int i = sprites.size(); --i >= 0; ) {
                        GameObject so = (GameObject) sprites.elementAt(i);
                        // Treats the hook as a circle of radius 9 and each object's width as its
                        // radius. The scan runs from the end of sprites, so the first hit found
                        // wins and the break stops further checks.
                        if (GameEngine.collidesCircle(
                                board.hookX, board.hookY, 9,
                                so.positionX, so.positionY, so.width)) {
                            board.retracting = true;
                            board.animState = 2;
                            board.animFrame = 0;
                            currentSprite = so;

                            // A bomb is not carried like treasure: it switches to its explosion
                            // image and explodes on the spot.
                            if (so instanceof Bomb) {
                                sprites.removeElement(so);
                                Bomb bomb = (Bomb) currentSprite;
                                bomb.exploding = true;
                                bomb.image = ImageUtil.loadImage("suip.png");
                                MainMIDlet.canvas.playSound(3);
                                bomb.explode(bomb);
                            }
                            MainMIDlet.canvas.playSound(1);
                            // Heavier objects are pulled in more slowly. For example, hook speed
                            // 11 and weight 6 give a retract speed of 5.
                            board.retractSpeed = HookGame.hookSpeed - currentSprite.getWeight();
                            // Taken out of the field list so the sprites loop no longer renders or
                            // updates it.
                            sprites.removeElement(currentSprite);
                            break;
                        }
                    }
                }
                if (currentSprite != null) {
                    // While more than 10 remains after the next step, the held object follows the
                    // hook tip. It is offset by its type's grab distance along the current swing
                    // index.
                    if (board.ropeLength - board.retractSpeed > 10) {
                        currentSprite.setPosition(
                                board.hookX + ImageUtil.swingOffsetX(
                                        Layout.grabOffsets[currentSprite.spriteType][0], board.swingIndex),
                                board.hookY + ImageUtil.swingOffsetY(
                                        Layout.grabOffsets[currentSprite.spriteType][0], board.swingIndex));
                    } else if (board.animState == 2) {
                        // Once the rope is short and the grab animation (state 2) is still on, the
                        // object is credited. Setting a reward animation moves animState off 2, so
                        // the payout is not repeated on later frames.
                        currentSprite.setPosition(
                                board.hookX + ImageUtil.swingOffsetX(
                                        Layout.grabOffsets[currentSprite.spriteType][0], board.swingIndex),
                                board.hookY + ImageUtil.swingOffsetY(
                                        Layout.grabOffsets[currentSprite.spriteType][0], board.swingIndex));
                        // A RandomItem either pays coins, or grants a bomb when small, or grants
                        // the fast hook speed 16 when large.
                        if (currentSprite instanceof RandomItem) {
                            if (currentSprite.value != 0) {
                                HookGame.coinCount += currentSprite.value;
                                if (currentSprite.value < 200) {
                                    board.animState = 5;
                                } else {
                                    board.animState = 3;
                                }
                                board.animFrame = 0;
                            } else if (((RandomItem) currentSprite).isSmall) {
                                HookGame.addBomb();
                                board.animFrame = 0;
                                board.animState = 3;
                            } else if (((RandomItem) currentSprite).isLarge) {
                                HookGame.hookSpeed = 16;
                                board.animState = 4;
                                board.animFrame = 0;
                            }
                        } else {
                            HookGame.coinCount += currentSprite.value;
                            // The value picks the reward animation: 20 or less gives 5, 21 to 99
                            // gives 6, and 100 or more gives 3. For example, 15 gives 5, 50 gives
                            // 6 and 250 gives 3.
                            if (currentSprite.value <= 20) {
                                board.animState = 5;
                                MainMIDlet.canvas.playSound(4);
                            } else if (20 < currentSprite.value && currentSprite.value < 100) {
                                board.animState = 6;
                            } else if (currentSprite.value >= 100) {
                                board.animState = 3;
                                MainMIDlet.canvas.playSound(2);
                            }
                            board.animFrame = 0;
                        }
                    } else if (MainMIDlet.frameCount % 2 == 0
                            && board.animFrame >= board.personFrames[board.animState].length - 1) {
                        // On even frames, once the reward animation reaches its last frame in
                        // personFrames, the hook is freed for the next throw.
                        currentSprite = null;
                        board.resetAnimation();
                        board.retracting = false;
                        board.launched = false;
                    }
                }
                if (board.bombArmed) {
                    // An armed bomb drops the held object without crediting it and doubles the
                    // pull-in speed, so 11 becomes 22.
                    currentSprite = null;
                    board.retractSpeed = HookGame.hookSpeed << 1;
                    if (MainMIDlet.frameCount % 2 == 0) {
                        board.bombFrame++;
                    }
                    // After the last bomb icon, the frame goes back to 1 and the saved blast
                    // position goes back to 200, 160.
                    if (board.bombFrame >= board.bombIcons.length) {
                        board.bombArmed = false;
                        board.bombFrame = 1;
                        board.savedX = 200;
                        board.savedY = 160;
                    }
                }
                int count = sprites.size();
                // Updated from the end, so Heroes, which buildSprites appends, move before the
                // other objects.
                while (--count >= 0) {
                    GameObject go = (GameObject) sprites.elementAt(count);
                    go.update();
                    if (go instanceof Hero) {
                        Hero hero = (Hero) go;
                        // A special Hero without treasure picks up the first overlapping object
                        // that is not a Hero, Bomb or RandomItem. It takes that object out of the
                        // field and adds its value to its own.
                        if (hero.special && !hero.hasTreasure) {
                            for (int l = sprites.size(); --l >= 0; ) {
                                GameObject other = (GameObject) sprites.elementAt(l);
                                if (!(other instanceof Hero)
                                        && !(other instanceof Bomb)
                                        && !(other instanceof RandomItem)
                                        && GameEngine.collidesCircle(
                                        hero.positionX, hero.positionY, hero.height / 2,
                                        other.positionX, other.positionY, other.height / 2)) {
                                    hero.hasTreasure = true;
                                    sprites.removeElement(other);
                                    hero.value += other.value;
                                    hero.carry(other);
                                    break;
                                }
                            }
                        }
                    }
                }
                return;
            }

            case 2: // 商店
                // Runs the purchase flagged by keyPressed. A successful purchase removes the item
                // and relays the remaining pages.
                if (selectPending) {
                    removeFlag = false;
                    if (selectedIndex < items.size()
                            && items.size() != 0) {
                        ShopItem purchased = (ShopItem) items.elementAt(selectedIndex);
                        // purchase() reports success; only then is the item taken out of the
                        // stock.
                        if (purchased.purchase()) {
                            removeFlag = true;
                        }
                        if (removeFlag) {
                            items.removeElementAt(selectedIndex);
                            // Page breaks are rebuilt from scratch. layoutItems is skipped on an
                            // empty list, which leaves pageBreaks empty.
                            pageBreaks.removeAllElements();
                            if (items.size() > 0) {
                                layoutItems(items);
                            }
                            // Shifts the pictures and types left so they stay aligned with items.
                            // Removing slot 1 of [A, B, C, dice] gives [A, C, dice, dice].
                            for (int i = selectedIndex; i < itemImages.length - 1; i++) {
                                itemImages[i] = itemImages[i + 1];
                            }
                            for (int i = selectedIndex; i < itemTypes.length - 1; i++) {
                                itemTypes[i] = itemTypes[i + 1];
                            }
                            // In an empty shop the only entry is the dice at index 0, on its own
                            // page.
                            if (items.size() == 0) {
                                itemY = 1;
                                selectedIndex = 0;
                                itemFrame = selectedIndex;
                            } else if (selectedIndex > 0
                                    && selectedIndex < items.size()
                                    && selectedIndex > items.size() - 1) {
                                selectedIndex = items.size();
                            }
                            itemFrame = selectedIndex;
                            removeFlag = false;
                        }
                    }
                    // The dice screen opens only with at least 40 coins, since entering it stakes
                    // 40.
                    if (forceWager && HookGame.coinCount >= 40) {
                        setState(5);
                    }
                    selectPending = false;
                }
                // Advancing is capped at level 29. The snapshot goes into saveData, not to
                // storage; saveGame persists it later.
                if (nextLevelPending && level < 29) {
                    level++;
                    timer = maxTimer;
                    saveData[0] = level;
                    saveData[1] = HookGame.coinCount;
                    saveData[2] = HookGame.bombCount;
                    saveData[3] = HookGame.timerCount;
                    // Flags are only ever raised here, never cleared.
                    if (HookGame.hookSpeed > 11) {
                        saveData[4] = 1;
                    }
                    if (LuckyGrassItem.owned) {
                        saveData[5] = 1;
                    }
                    if (AddDiamondItem.purchased) {
                        saveData[6] = 1;
                    }
                    setState(7);
                    nextLevelPending = false;
                }
                return;

            case 3: // 失败提示
                // promptTimer starts at 10, so the fail prompt stays for 11 updates before the
                // engine returns to its state 1.
                promptTimer--;
                if (promptTimer < 0) {
                    GameEngine.setState(1);
                }
                return;

            case 4: // 过关提示
                promptTimer--;
                // Level 29 is excluded, so its pass prompt waits for the key handled in
                // keyPressed. needsReload makes the next play entry build the new level's field.
                if (promptTimer < 0 && level != 29) {
                    needsReload = true;
                    setState(2);
                }
                return;

            case 5: // 骰子下注
                switch (diceState) {
                    case 0:
                        return;
                    case 1:
                        // Cycles diceFrame 0, 1, 2, 3, 4, 5, 0 by adding 1 up to 5 and then
                        // subtracting 5.
                        diceFrame += (diceFrame < 5 ? 1 : -5);
                        break;
                }
                return;

            case 6: // 中途菜单
                return;

            case 7: // 目标提示
                promptTimer--;
                if (promptTimer < 0) {
                    setState(1);
                }
                return;

            case 8: // 帮助
                // The help content scrolls one pixel per update and restarts from 0 after its full
                // width.
                if (scrollX < contentImage.getWidth()) {
                    scrollX++;
                } else {
                    scrollX = 0;
                }
        }
    }

    public final void release() {
        // Only the pause images are freed here; other states keep their assets.
        if (currentState == 6) {
            releasePauseImages();
        }
    }

    // -------- 状态切换 --------

    private void setState(int newState) {
        // Steps run in a fixed order: release the old state's assets, collect garbage, load the
        // new state's assets, then commit currentState. The loaders below still see the old state,
        // which the play and shop branches rely on.
        switching = true;

        // 释放旧状态的资源
        switch (currentState) {
            case 1: // 游戏中
                // Leaving play for the pause menu frees nothing, so resuming needs no reload.
                if (newState != 6) {
                    System.out.println("清理游戏图片了");
                    unloadLevel();
                }
                break;
            case 2: { // 商店
                // itemImages is dropped on every exit from the shop. The rest of the stock
                // survives unless the level has moved past loadedLevel, which happens only after a
                // level advance in the shop.
                itemImages = null;
                if (level > loadedLevel) {
                    items = null;
                    currentItem = null;
                    itemImages = null;
                    unlocked = null;
                    itemTypes = null;
                    numberFont = null;
                    introBack = null;
                    pointImage = null;
                    diceSelImage = null;
                }
                break;
            }
            case 7: // 目标提示
                // The goal prompt also frees its digit font, which the shop or play screen
                // recreates.
                releaseBackImages();
                numberFont = null;
                if (characterImg != null) {
                    characterImg = null;
                }
                if (tigerImg != null) {
                    tigerImg = null;
                }
                break;
            case 5: // 骰子下注
                if (wagerBack != null) {
                    wagerBack = null;
                }
                if (wagerFont != null) {
                    wagerFont = null;
                }
                if (diceBase != null) {
                    diceBase = null;
                }
                if (faceImages != null) {
                    for (int i = 0; i < faceImages.length; i++) {
                        faceImages[i] = null;
                    }
                    faceImages = null;
                }
                if (diceImages != null) {
                    for (int i = 0; i < diceImages.length; i++) {
                        diceImages[i] = null;
                    }
                    diceImages = null;
                }
                break;
            case 8: // 帮助
                contentImage = null;
                helpImage = null;
                break;
            case 6: // 中途菜单
                releasePauseImages();
                break;
            case 4: // 过关提示
                releaseBackImages();
                if (characterImg != null) {
                    characterImg = null;
                }
                if (tigerImg != null) {
                    tigerImg = null;
                }
                break;
            case 3: // 失败提示
                releaseBackImages();
                if (characterImg != null) {
                    characterImg = null;
                }
                if (tigerImg != null) {
                    tigerImg = null;
                }
                break;
        }

        // Lets freed images be collected before the next state's images are loaded.
        MainMIDlet.gcAndYield();

        switch (newState) {
            case 0: // 游戏说明
                loadShotImages();
                infoImage = ImageUtil.loadImage("prompt/info/info.png");
                break;
            case 1: // 游戏中
                // Entering from pause skips every load, because nothing was freed on the way out.
                if (currentState != 6) {
                    numberFont = new DigitFont("playnum", "0123456789");
                    backImage = ImageUtil.loadImage("play/back.png");
                    // Static and loaded once; unloadLevel nulls it so the next entry loads it
                    // again.
                    if (spriteImages == null) {
                        spriteImages = new Image[Layout.spritePaths.length];
                        for (int i = spriteImages.length; --i >= 0; ) {
                            spriteImages[i] = ImageUtil.loadImage(Layout.spritePaths[i]);
                        }
                    }
                    ruleImage = ImageUtil.loadImage("play/rule.png");
                    // The field and the timer are rebuilt. The board object is kept if it already
                    // exists, and only its images are reloaded.
                    if (needsReload) {
                        timer = maxTimer;
                        sprites = new Vector();
                        buildSprites();
                        if (board == null) {
                            board = new HookGame();
                        }
                        currentSprite = null;
                        timer = maxTimer;
                    }
                    if (board != null) {
                        board.loadImages();
                    }
                    soundIcons = new Image[2];
                    for (int i = 0; i < soundIcons.length; i++) {
                        soundIcons[i] = ImageUtil.loadImage("play/sound" + i + ".png");
                    }
                    // Set again at the end so every later entry from a state other than 6 also
                    // rebuilds the field.
                    needsReload = true;
                }
                break;
            case 2: // 商店
                loadIntro();
                break;
            case 3: // 失败提示
                loadShotImages();
                // A failed level is saved on entry to the fail prompt, with coins compared against
                // the leaderboard.
                saveGame();
                promptTimer = 10;
                tigerImg = ImageUtil.loadImage("prompt/fail/tiger.png");
                characterImg = ImageUtil.loadImage("prompt/fail/character.png");
                break;
            case 4: // 过关提示
                loadShotImages();
                promptTimer = 10;
                tigerImg = ImageUtil.loadImage("prompt/past/tiger.png");
                // Levels up to 28 show the normal pass picture; the last level shows its own
                // picture.
                if (level <= 28) {
                    characterImg = ImageUtil.loadImage("prompt/past/character.png");
                } else {
                    characterImg = ImageUtil.loadImage("prompt/past/passall.png");
                }
                break;
            case 5: // 骰子下注
                loadWagerScreen();
                break;
            case 6: // 中途菜单
                shotBoxImg = ImageUtil.loadImage("prompt/shotbox.png");
                pauseMenuImg = ImageUtil.loadImage("prompt/pause/isExitMenu.png");
                pauseFocusImg = ImageUtil.loadImage("prompt/pause/isExitFocus.png");
                System.out.println("中途菜单初始化");
                break;
            case 7: // 目标提示
                // The goal prompt refills the timer for the coming level and starts its 11-update
                // countdown.
                timer = maxTimer;
                promptTimer = 10;
                loadShotImages();
                numberFont = new DigitFont("goalnum", "0123456789:");
                tigerImg = ImageUtil.loadImage("prompt/goal/tiger.png");
                characterImg = ImageUtil.loadImage("prompt/goal/character.png");
                break;
            case 8: // 帮助
                scrollX = 0;
                helpImage = ImageUtil.loadImage("menu/help.png");
                contentImage = ImageUtil.loadImage("menu/content.png");
                break;
        }

        // Committed last, after all loading, and only then are paint, key and update calls let
        // through again.
        currentState = newState;
        switching = false;
    }

    private void loadShotImages() {
        // Backdrop and box shared by the info screen and the prompt states.
        shotBox = ImageUtil.loadImage("prompt/shotbox.png");
        backImg = ImageUtil.loadImage("prompt/back.png");
    }

    private void releaseBackImages() {
        // Frees the info picture and both prompt backdrops together.
        if (infoImage != null) {
            infoImage = null;
        }
        if (backImg != null) {
            backImg = null;
        }
        if (shotBox != null) {
            shotBox = null;
        }
    }

    private void unloadLevel() {
        // Expects board to be non-null, because board.release() runs before any check.
        backImage = null;
        board.release();
        ruleImage = null;
        spriteImages = null;
        numberFont = null;
        // Field objects are released one by one before the list and board are dropped.
        if (needsReload) {
            for (int i = sprites.size(); --i >= 0; ) {
                ((GameObject) sprites.elementAt(i)).release();
            }
            sprites.removeAllElements();
            sprites = null;
            currentSprite = null;
            board = null;
            needsReload = true;
        }
        if (soundIcons != null) {
            for (int i = 0; i < soundIcons.length; i++) {
                soundIcons[i] = null;
            }
            soundIcons = null;
        }
        // Collects immediately so the level's images are gone before the next screen loads.
        MainMIDlet.gcAndYield();
    }

    // -------- 生成关卡精灵 --------

    private static void buildSprites() {
        // Reads the level's parallel tables of kinds, x and y, converting positions through
        // Layout.toX and toY. spriteImages must already be loaded, since each object takes
        // spriteImages[type].
        ImageUtil.nextRunnerSpecial = false;

        for (int i = Layout.levelKinds[level].length, j = 0; j < i; j++) {
            int type = Layout.levelKinds[level][j];
            int posX = Layout.toX(Layout.levelXs[level][j]);
            int posY = Layout.toY(Layout.levelYs[level][j]);

            switch (type) {
                case 0: {
                    BombItem2 bombItem = new BombItem2(spriteImages[type]);
                    bombItem.setup(0, posX, posY);
                    bombItem.spriteType = type;
                    // Non-Hero kinds are inserted at the front, which keeps every Hero after them
                    // in the list.
                    sprites.insertElementAt(bombItem, 0);
                    break;
                }
                case 1: {
                    BombItem2 bombItem = new BombItem2(spriteImages[type]);
                    bombItem.setup(1, posX, posY);
                    bombItem.spriteType = type;
                    sprites.insertElementAt(bombItem, 0);
                    break;
                }
                case 2: {
                    BombItem2 bombItem = new BombItem2(spriteImages[type]);
                    bombItem.setup(2, posX, posY);
                    bombItem.spriteType = type;
                    sprites.insertElementAt(bombItem, 0);
                    break;
                }
                case 3: {
                    BombItem2 bombItem = new BombItem2(spriteImages[type]);
                    bombItem.setup(3, posX, posY);
                    bombItem.spriteType = type;
                    sprites.insertElementAt(bombItem, 0);
                    break;
                }
                case 4: {
                    RandomItem randomItem = new RandomItem(spriteImages[type]);
                    randomItem.spriteType = type;
                    randomItem.setPosition(posX, posY);
                    sprites.insertElementAt(randomItem, 0);
                    break;
                }
                case 5:
                case 6: {
                    Obstacle obstacle = new Obstacle(spriteImages[type]);
                    obstacle.setup(1, posX, posY);
                    obstacle.spriteType = type;
                    sprites.insertElementAt(obstacle, 0);
                    break;
                }
                case 7: {
                    Hero hero = new Hero(spriteImages[type]);
                    hero.setFlipped(true);
                    hero.setup(0, posX, posY);
                    hero.spriteType = type;
                    // Heroes are appended, placing them last for rendering and first for updating.
                    sprites.addElement(hero);
                    break;
                }
                case 8: {
                    Hero hero = new Hero(spriteImages[type]);
                    hero.setFlipped(true);
                    hero.setup(1, posX, posY);
                    hero.spriteType = type;
                    sprites.addElement(hero);
                    break;
                }
                case 9: {
                    Hero hero;
                    // When nextRandom(2) returns 1, this Hero uses the last sprite image and sets
                    // ImageUtil.nextRunnerSpecial.
                    int coinChance = ImageUtil.nextRandom(2);
                    if (coinChance == 1) {
                        ImageUtil.nextRunnerSpecial = true;
                        hero = new Hero(spriteImages[Layout.spritePaths.length - 1]);
                    } else {
                        hero = new Hero(spriteImages[type]);
                    }
                    hero.setFlipped(false);
                    hero.setup(2, posX, posY);
                    hero.spriteType = type;
                    sprites.addElement(hero);
                    break;
                }
                case 10: {
                    Hero hero;
                    int coinChance = ImageUtil.nextRandom(2);
                    if (coinChance == 1) {
                        ImageUtil.nextRunnerSpecial = true;
                        hero = new Hero(spriteImages[Layout.spritePaths.length - 1]);
                    } else {
                        hero = new Hero(spriteImages[type]);
                    }
                    hero.setFlipped(false);
                    hero.setup(3, posX, posY);
                    hero.spriteType = type;
                    sprites.addElement(hero);
                    break;
                }
                case 11: {
                    ShieldItem shieldItem = new ShieldItem(spriteImages[type]);
                    shieldItem.setPosition(posX, posY);
                    shieldItem.spriteType = type;
                    sprites.insertElementAt(shieldItem, 0);
                    break;
                }
                case 12:
                case 13: {
                    StaticSprite staticSprite = new StaticSprite(spriteImages[type]);
                    staticSprite.setPosition(posX, posY);
                    staticSprite.spriteType = type;
                    sprites.insertElementAt(staticSprite, 0);
                    break;
                }
                case 14: {
                    Bomb bomb = new Bomb(spriteImages[type]);
                    bomb.setPosition(posX, posY);
                    bomb.spriteType = type;
                    sprites.insertElementAt(bomb, 0);
                    break;
                }
            }
        }
    }

    // -------- 商店 --------

    private void loadIntro() {
        // Also reached from the dice screen at the same level, so it must either rebuild or reuse
        // the stock.
        numberFont = new DigitFont("playnum", "0123456789");
        forceWager = false;
        if (pointImage == null) {
            pointImage = ImageUtil.loadImage("introduce/point.png");
        }
        // Fixed offsets the shop drawing adds to item and pointer positions.
        HookGame.shopShift = 1;
        HookGame.pictureShift = 2;
        HookGame.pointerShift = 3;
        // A new level rolls a new stock: page state and cursor restart and the item list is
        // rebuilt.
        if (level > loadedLevel) {
            introCount = 0;
            pageBreaks = new Vector();
            pageRange[0] = 0;
            pageRange[1] = 0;

            if (arrowImages == null) {
                arrowImages = new Image[2];
                arrowImages[0] = ImageUtil.loadImage("right_arrow.png");
                arrowImages[1] = ImageUtil.loadImage("left_arrow.png");
            }
            items = new Vector();
            itemY = 1;
            lastIndex = 0;
            // The stock size is a weighted pick among ImageUtil.dropCounts.
            int itemCount = ImageUtil.dropCounts[
                    ImageUtil.pickWeighted(ImageUtil.dropWeights)];

            if (itemImages == null) {
                // Sized itemCount + 1: one picture per stocked item plus the dice entry's picture.
                itemImages = new Image[itemCount + 1];
            }
            if (itemTypes == null) {
                itemTypes = new int[itemCount];
            }
            if (unlocked == null) {
                // Each item type starts out available exactly once for this stock.
                unlocked = new boolean[ImageUtil.dropChances.length];
                for (int i = 0; i < unlocked.length; i++) {
                    unlocked[i] = true;
                }
            }
            if (introBack == null) {
                introBack = ImageUtil.loadImage("introduce/back.png");
            }
            selectedIndex = 0;
            itemFrame = 0;
            int skipCount = 0;
            // Rolls item types by weight until itemCount rolls have been used. Types already
            // stocked or flagged in usedFlags are re-rolled without using up a roll.
            while (introCount < itemCount) {
                int itemType = ImageUtil.pickWeighted(ImageUtil.dropChances);
                if (!unlocked[itemType] || usedFlags[itemType]) {
                    continue;
                }
                // A bomb offer when bombCount is 5, or a timer offer when timerCount is 2, uses up
                // a roll but is not stocked. skipCount keeps the slots packed: with itemCount 3
                // and one skip, items fill slots 0 and 1 and the dice picture goes to slot 2.
                if (itemType == 1 && HookGame.bombCount == 5
                        || itemType == 2 && HookGame.timerCount == 2) {
                    skipCount++;
                    introCount++;
                    continue;
                }
                switch (itemType) {
                    case 0:
                        layoutItem = new LuckyGrassItem(true);
                        break;
                    case 1:
                        layoutItem = new BombItem(true);
                        break;
                    case 2:
                        layoutItem = new AddTimeItem(true);
                        break;
                    case 3:
                        layoutItem = new PowerWaterItem(true);
                        break;
                    case 4:
                        layoutItem = new AddDiamondItem(true);
                        break;
                }
                items.addElement(layoutItem);
                unlocked[itemType] = false;
                // The picture slot is the number of items stocked so far, so it matches the item's
                // index in items.
                itemImages[introCount - skipCount] = ImageUtil.loadImage(
                        Layout.itemPaths[itemType]);
                itemTypes[introCount - skipCount] = itemType;
                introCount++;
            }
            // The dice entry's picture goes right after the last stocked item.
            itemImages[itemImages.length - 1 - skipCount] = ImageUtil.loadImage(
                    Layout.itemPaths[Layout.itemPaths.length - 1]);
            layoutItems(items);
        } else {
            // Re-entry at the same level keeps the stock and reloads only the pictures from
            // itemTypes. Types 6 and up come from extraItemPaths at type - 6.
            if (itemImages == null) {
                itemImages = new Image[items.size() + 1];
            }
            for (int i = 0; i < itemImages.length - 1; i++) {
                if (itemTypes[i] < 6) {
                    itemImages[i] = ImageUtil.loadImage(
                            Layout.itemPaths[itemTypes[i]]);
                } else {
                    itemImages[i] = ImageUtil.loadImage(
                            Layout.extraItemPaths[itemTypes[i] - 6]);
                }
            }
            itemImages[itemImages.length - 1] = ImageUtil.loadImage(
                    Layout.itemPaths[Layout.itemPaths.length - 1]);
        }
        if (itemImages.length > 0) {
            // Runs after layoutItems, so the extra 3 pixels are the value kept.
            itemX = itemImages[0].getWidth() + 3;
        }
        diceSelImage = ImageUtil.loadImage("dice/dicesel.png");
        // Records the level so the next visit at this level reuses the stock.
        loadedLevel = level;
    }

    private void layoutItems(Vector itemVec) {
        // Stacks items from y 1, each advancing y by its getWidth(). An item placed while y is
        // already 182 or more starts a new page, and the previous lastIndex is recorded as a
        // break. With rows of 60, items go at 1, 61, 121 and 181; the fifth starts page two,
        // giving breaks [3, 4].
        itemY = 1;
        for (int i = 0; i < itemVec.size(); i++) {
            layoutItem = (ShopItem) itemVec.elementAt(i);
            if (itemY < 182) {
                layoutItem.setPosition(itemImages[0].getWidth(), itemY);
                itemY += layoutItem.getWidth();
                lastIndex = i;
            } else {
                // lastIndex still holds the index of the last item placed on the finished page.
                pageBreaks.addElement(new Integer(lastIndex));
                itemY = 1;
                layoutItem.setPosition(itemImages[0].getWidth(), itemY);
                itemY += layoutItem.getWidth();
            }
            itemX = itemImages[0].getWidth();
        }
        // A y past 182 means the dice entry cannot fit, so itemY = 1 marks it as starting its own
        // page.
        if (itemY > 182) {
            itemY = 1;
        }
        // The final break closes the last page at the last item.
        pageBreaks.addElement(new Integer(items.size() - 1));
    }

    private void computePageRange(int index) {
        // Finds the first break that is index or later, and sets the range from the previous break
        // + 1 to that break. With breaks [3, 7], index 5 gives 4..7 and index 2 gives 0..3. If no
        // break qualifies, pageRange is left unchanged.
        for (int i = 0; i < pageBreaks.size(); i++) {
            int breakIdx = ((Integer) pageBreaks.elementAt(i)).intValue();
            if (breakIdx > index - 1) {
                if (i == 0) {
                    pageRange[0] = 0;
                    pageRange[1] = breakIdx;
                    return;
                }
                int prevBreak = ((Integer) pageBreaks.elementAt(i - 1)).intValue();
                pageRange[0] = prevBreak + 1;
                pageRange[1] = breakIdx;
                return;
            }
        }
    }

    // -------- 存档 --------

    public static void saveGame() {
        // Static so it can be called from states that hold no scene data, such as the final pass
        // prompt.
        System.out.println("保存数据");
        for (int i = 0; i < saveData.length; i++) {
            LoadingScreen.saveRecord[i] = saveData[i];
        }
        // 更新排行榜（每条记录：金币、关卡、日期）
        for (int i = 3; i >= 0; i--) {
            // The leaderboard sits after the seven save slots as four entries of coins, level and
            // date, at indices 7, 10, 13 and 16. Scanning from the last entry up, every entry the
            // coins beat is moved down one place, and the fourth is dropped. The new entry stops
            // above the first one it does not beat. Board [500, 300, 200, 100] with 250 coins
            // becomes [500, 300, 250, 200].
            if (HookGame.coinCount > LoadingScreen.saveRecord[i * 3 + 7]) {
                if (i != 3) {
                    LoadingScreen.saveRecord[i * 3 + 10] = LoadingScreen.saveRecord[i * 3 + 7];
                    LoadingScreen.saveRecord[i * 3 + 11] = LoadingScreen.saveRecord[i * 3 + 8];
                    LoadingScreen.saveRecord[i * 3 + 12] = LoadingScreen.saveRecord[i * 3 + 9];
                }
                // i * 3 + 4 is the coins of the entry above. Stopping when the score does not
                // exceed it, or at the top, places the score in rank order.
                if (i == 0 || HookGame.coinCount <= LoadingScreen.saveRecord[i * 3 + 4]) {
                    LoadingScreen.saveRecord[i * 3 + 7] = HookGame.coinCount;
                    LoadingScreen.saveRecord[i * 3 + 8] = level;
                    // The formatted current date is stored as an integer in the entry's third
                    // field.
                    LoadingScreen.saveRecord[i * 3 + 9] = Integer.parseInt(
                            ImageUtil.formatDate(System.currentTimeMillis()));
                    break;
                }
            }
        }
        // Writes the whole record, save slots and leaderboard together.
        ImageUtil.saveGold(LoadingScreen.saveRecord);
    }

    private void drawPrompt(Graphics g) {
        // Shared by the goal, fail and pass prompts. Each loads its own picture pair into tigerImg
        // and characterImg before this is drawn.
        g.drawImage(backImg, 120, 160, Graphics.VCENTER | Graphics.HCENTER);
        g.drawImage(shotBox, Layout.shotBoxX, 160,
                Graphics.VCENTER | Graphics.HCENTER);
        g.drawImage(tigerImg, Layout.promptTigerX, Layout.promptTigerY,
                Graphics.VCENTER | Graphics.HCENTER);
        g.drawImage(characterImg, Layout.promptCharacterX, Layout.promptCharacterY,
                Graphics.VCENTER | Graphics.HCENTER);
    }

    private void releasePauseImages() {
        // Frees the three pause-menu images; called both on leaving state 6 and from release.
        if (shotBoxImg != null) {
            shotBoxImg = null;
        }
        if (pauseMenuImg != null) {
            pauseMenuImg = null;
        }
        if (pauseFocusImg != null) {
            pauseFocusImg = null;
        }
    }

    private void loadWagerScreen() {
        // Entering the dice screen stakes 40 at once. For example, 100 coins become 60 with 40 on
        // the table, and the shop has already required at least 40.
        diceImages = new Image[6];
        wager = 40;
        HookGame.coinCount -= wager;
        diceState = 0;
        diceBase = ImageUtil.loadImage("dice/bs4.png");
        wagerFont = new DigitFont("goalnum", "0123456789:");
        faceImages = new Image[6];
        int j = faceImages.length;
        // Animation frames come from Layout.faceNames, filled from the last index down.
        while (--j >= 0) {
            faceImages[j] = ImageUtil.loadImage(Layout.faceNames[j]);
        }
        wagerBack = ImageUtil.loadImage("dice/wagerback.png");
        for (int k = 0; k < diceImages.length; k++) {
            // Result faces load from dice/01.png to dice/06.png, so diceResult 0 shows the picture
            // for face 1.
            diceImages[k] = ImageUtil.loadImage("dice/0" + (k + 1) + ".png");
        }
    }
}
