/*
 * Drives the front-end menu as a state machine kept in the static state field: 0 main menu, 1
 * ranking, 2 scrolling help, 4 about, 10 pause, and states 5, 7 and 8 drawn by SceneManager.
 * changeState drops the images of the state being left, calls MainMIDlet.gcAndYield, then loads
 * images for the new state. While it runs, the static busy flag makes paint, keyPressed and update
 * return at once. keyPressed moves between states or hands control to the engine and MIDlet, and
 * update only advances the help scroll. Text on the 240 by 320 screen is drawn sideways, through
 * rotateImage or a 320 by 240 buffer turned a quarter turn.
 */
package unnamed;

import engine.GameEngine;
import engine.MainMIDlet;
import engine.SceneManager;
import engine.Scene;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class MenuScreen implements Scene {
    private static int state;
    private static boolean busy = false;
    private Image background;
    private int centerX;
    private int selected;
    private Image icon;
    private static Image textImage = null;
    private static int shownItemCount;
    /**
     * Seven entries. shownItemCount equals this, or one less when entry 1 is hidden because
     * saveRecord[0] is 0.
     */
    private static int itemCount = 7;
    private Image[] menuItems;
    private Image menuBg;
    private Image tigerImage;
    private int spacing;
    private static final String[] aboutLines = {
            "游戏名称:招财虎之日进斗金",
            "公司名称：示例软件", "开发工作室",
            "客服电话：000-00000000", "客服邮箱:support@mail.example"
    };
    /**
     * Landscape 320 by 240 buffer that drawAbout fills and then copies, rotated, onto the portrait
     * screen.
     */
    public static Image aboutBuffer = Image.createImage(320, 240);
    private Image rankBg;
    private Image listBg;
    private DigitFont rankText;
    private Image helpContent;
    private int scrollOffset;

    public MenuScreen() {
        // No branch handles -1, so the first changeState has nothing to unload. When the engine is
        // in state 10, the pause screen is shown directly and no menu images are loaded.
        state = -1;
        background = ImageUtil.loadImage("menu/back.png");
        selected = 0;

        if (GameEngine.state == 10) {
            state = 10;
        } else {
            changeState(0);
        }
    }

    /**
     * Copies each source row into one destination column, with row r landing in column height - r
     * - 1, which turns the image a quarter turn clockwise. A 40 by 12 image becomes 12 by 40, with
     * row 0 in column 11.
     */
    private static Image rotateImage(Image image, int turns) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width];
        Image rotated = Image.createImage(height, width);
        Graphics graphics = rotated.getGraphics();
        for (int row = 0; row < height; row++) {
            image.getRGB(pixels, 0, width, 0, row, width, 1);
            graphics.drawRGB(pixels, 0, 1, height - row - 1, 0, 1, width, true);
        }

        return rotated;
    }

    /**
     * Sizes a new image to the string's width and height in the font of the passed Graphics, then
     * draws the text at its top-left corner. The result is also stored in the static textImage,
     * which is replaced on every call.
     */
    private static Image renderText(String text, Graphics graphics) {
        Font font = graphics.getFont();
        graphics.setColor(0xffffff);
        textImage = Image.createImage(font.stringWidth(text), font.getHeight());
        textImage.getGraphics().drawString(text, 0, 0, 0);

        return textImage;
    }

    public final void paint(Graphics graphics) {
        if (busy) {
            return;
        }
        // The about state draws its own rotated background into aboutBuffer, so the plain
        // background is skipped there.
        if (state != 4) {
            graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        }

        switch (state) {
            case 0:
                graphics.fillArc(Layout.titleX, Layout.titleY, 50, 50, 0, 360);
                graphics.drawImage(icon, Layout.titleX, Layout.titleY, Graphics.VCENTER | Graphics.HCENTER);
                graphics.drawImage(tigerImage, Layout.tigerX, Layout.tigerY, Graphics.VCENTER | Graphics.HCENTER);

                // menuBg marks the selection by being drawn at the selected entry's slot. A slot's
                // x is centerX - slot * spacing - 15, and entries after 1 move back one slot when
                // entry 1 is hidden. With no save, spacing is 24 and entry 3 sits at 168 - 48 - 15
                // = 105; with a save, spacing is 20 and it sits at 168 - 60 - 15 = 93.
                graphics.drawImage(menuBg,
                        centerX - (selected > 1 && shownItemCount != itemCount ? selected - 1 : selected) * spacing - 15,
                        160, Graphics.VCENTER | Graphics.HCENTER);
                for (int idx = 0; idx < menuItems.length; idx++) {
                    if (idx != 1 || shownItemCount == itemCount) {
                        graphics.drawImage(menuItems[idx],
                                centerX - (idx > 1 && shownItemCount != itemCount ? idx - 1 : idx) * spacing - 15,
                                160, Graphics.VCENTER | Graphics.HCENTER);
                    }
                }
                return;
            case 1:
                graphics.drawImage(rankBg, Layout.titleX, Layout.titleY, Graphics.VCENTER | Graphics.HCENTER);
                graphics.drawImage(listBg, Layout.listX, 160, Graphics.VCENTER | Graphics.HCENTER);

                for (int idx = 0; idx < 4; idx++) {
                    // Each of up to four ranking rows uses three saveRecord slots starting at 7: a
                    // score, a zero-based level shown plus 1, and a yyyyMMdd number. Rows whose
                    // score is 0 are not drawn.
                    if (LoadingScreen.saveRecord[7 + idx * 3] != 0) {
                        rankText.drawVertical(graphics, String.valueOf(idx + 1), Layout.rankX - idx * Layout.rankSpacing, Layout.rankIndexY);
                        rankText.drawVertical(graphics, String.valueOf(LoadingScreen.saveRecord[7 + idx * 3]), Layout.rankX - idx * Layout.rankSpacing, Layout.rankScoreY);

                        rankText.drawVertical(graphics, String.valueOf(LoadingScreen.saveRecord[8 + idx * 3] + 1), Layout.rankX - idx * Layout.rankSpacing, Layout.rankLevelY);

                        // Inserting at 4 and then at 7 (one further along because of the first
                        // slash) turns yyyyMMdd into yyyy/MM/dd.
                        rankText.drawVertical(graphics, new StringBuffer(String.valueOf(LoadingScreen.saveRecord[9 + idx * 3]))
                                .insert(4, "/").insert(7, "/").toString(), Layout.rankX - idx * Layout.rankSpacing, Layout.rankDateY);
                    }

                }
                return;
            case 2:
                graphics.drawImage(icon, Layout.titleX, Layout.titleY, Graphics.VCENTER | Graphics.HCENTER);
                // Clips to a window helpWidth wide, centered in the 240-pixel width, and as tall
                // as the help image, centered in 320. The image's right edge starts at the
                // window's right edge and moves right by scrollOffset.
                graphics.setClip((240 - Layout.helpWidth) / 2, (320 - helpContent.getHeight()) / 2, Layout.helpWidth, helpContent.getHeight());
                graphics.drawImage(helpContent, (240 + Layout.helpWidth) / 2 + scrollOffset, 160, Graphics.VCENTER | Graphics.RIGHT);
                return;
            case 4:
                drawAbout(graphics);
                return;
            case 5:
                SceneManager.drawDialog(graphics);
                return;
            case 7:
                SceneManager.drawExitDialog(graphics);
                return;
            case 8:
                SceneManager.drawDialog(graphics);
                return;
            case 10:
                // Both labels are rendered and rotated again on every paint.
                graphics.drawImage(rotateImage(renderText("暂 停", graphics), 5), 120, 160, Graphics.TOP | Graphics.HCENTER);
                graphics.drawImage(rotateImage(renderText("返 回", graphics), 5), 5, 319, Graphics.BOTTOM | Graphics.LEFT);
                return;
        }
    }

    public final void keyPressed(int key) {
        if (busy) {
            return;
        }
        switch (state) {
            case 0:
                // In the main menu, either code of a pair moves the selection. It wraps between 0
                // and 6, and a hidden entry 1 is stepped over, e.g. moving back from 2 goes to 1
                // and then on to 0.
                switch (key) {
                    case 16777216:
                    case 32: {
                        selected--;
                        if (selected < 0) {
                            selected = itemCount - 1;
                        }
                        // 没有存档时跳过“继续游戏”
                        if (selected == 1 && shownItemCount == itemCount - 1) {
                            selected--;
                        }
                        break;
                    }
                    case 4194304:
                    case 4:
                        selected++;
                        if (selected > itemCount - 1) {
                            selected = 0;
                        }
                        if (selected == 1 && shownItemCount == itemCount - 1) {
                            selected++;
                        }
                        break;
                    case 8388608:
                    case 256:
                    case 8192:
                        // Entries 0 and 1 switch the canvas to scene 2 with flags true and false.
                        // Entries 2 to 4 go to states 1, 2 and 4, entry 5 opens the website, and
                        // entry 6 goes to state 7.
                        switch (selected) {

                            case 0: {
                                System.out.println("00000000000000000000000");
                                MainMIDlet.canvas.switchScene(2, true);
                                break;
                            }
                            case 1: {
                                System.out.println("11111111111111111111111111");
                                MainMIDlet.canvas.switchScene(2, false);
                                break;
                            }
                            case 2: {
                                changeState(1);
                                break;
                            }
                            case 3: {
                                changeState(2);
                                break;
                            }
                            case 4: {
                                changeState(4);
                                break;
                            }
                            case 5: {
                                MainMIDlet.instance.openWebsite();
                                break;
                            }
                            case 6: {
                                changeState(7);
                                break;
                            }
                        }
                        break;

                }
                break;
            case 1:
                switch (key) {
                    case 16384:
                        changeState(0);
                        break;
                }
                break;
            case 2:
            case 4:
                switch (key) {
                    case 16384:
                        changeState(0);
                        break;
                }
                break;
            case 5:
                switch (key) {
                    case 8192:
                        MainMIDlet.instance.openWebsite();
                        break;
                    case 16384:
                        changeState(0);
                        break;
                }
                break;
            case 7:
                switch (key) {

                    case 8192: {
                        changeState(8);
                        break;
                    }
                    case 16384: {
                        changeState(0);
                        break;
                    }
                }
                break;
            case 8:
                switch (key) {
                    // Code 8192 opens the website and then falls through to destroyApp, so both
                    // codes end the application.
                    case 8192:
                        MainMIDlet.instance.openWebsite();
                    case 16384:
                        MainMIDlet.instance.destroyApp(true);
                        break;
                }
                break;

            case 10:
                switch (key) {
                    case 16384:
                        GameEngine.soundEnabled = true;
                        // Turns sound back on and returns the engine to its previous state, except
                        // that previous state 2 maps to 1.
                        if (GameEngine.previousState == 2) {
                            GameEngine.setState(1);
                        } else {
                            GameEngine.setState(GameEngine.previousState);
                        }
                        break;
                }
                break;
        }
    }

    public final void update() {
        if (busy) {
            return;
        }
        switch (state) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                // The help scroll advances one pixel per update and wraps to 0 once it reaches the
                // image width.
                if (scrollOffset < helpContent.getWidth()) {
                    scrollOffset++;
                } else {
                    scrollOffset = 0;
                }
                break;
        }
    }

    /**
     * Only the background is dropped here; images of the current state are left as they are.
     */
    public final void release() {
        if (background != null) {
            background = null;
        }
    }

    private void changeState(int newState) {
        // busy stays true until the last line, so paint, key and update calls arriving meanwhile
        // do nothing.
        busy = true;

        // Drops the references held by the state being left before gcAndYield runs. States without
        // a case here load no extra images.
        switch (state) {
            case 0:
                if (menuBg != null) {
                    menuBg = null;
                }
                for (int idx = 0; idx < menuItems.length; idx++) {
                    menuItems[idx] = null;
                }
                if (icon != null) {
                    icon = null;
                }
                if (tigerImage != null) {
                    tigerImage = null;
                }
                break;
            case 1:
                if (rankBg != null) {
                    rankBg = null;
                }
                if (rankText != null) {
                    rankText = null;
                }
                if (listBg != null) {
                    listBg = null;
                }
                break;
            case 2:
                if (icon != null) {
                    icon = null;
                }
                if (helpContent != null) {
                    helpContent = null;
                }
                break;
        }

        MainMIDlet.gcAndYield();
        state = newState;


        switch (state) {
            case 0:
                // A zero in saveRecord[0] hides entry 1 and shrinks the menu to six slots.
                if (LoadingScreen.saveRecord[0] == 0) {
                    System.out.println("数据为0");
                    shownItemCount = itemCount - 1;
                } else {
                    System.out.println("数据有");
                    shownItemCount = itemCount;
                }

                menuItems = new Image[itemCount];
                for (int idx = 0; idx < menuItems.length; idx++) {
                    menuItems[idx] = ImageUtil.loadImage("menu/menu" + idx + ".png");
                }

                menuBg = ImageUtil.loadImage("menu/menu.png");
                icon = ImageUtil.loadImage("menu/tancaihu.png");
                tigerImage = ImageUtil.loadImage("menu/tiger.png");

                centerX = 168;
                // Integer division: 144 / 7 = 20 and 144 / 6 = 24.
                spacing = 144 / shownItemCount;
                break;
            case 1:
                rankText = new DigitFont("ranknum", "0123456789/");
                rankBg = ImageUtil.loadImage("menu/rank.png");
                listBg = ImageUtil.loadImage("menu/list.png");
                break;
            case 2:
                scrollOffset = 0;
                // The help title reuses the icon field, which case 2 of the unload switch clears
                // on leaving.
                icon = ImageUtil.loadImage("menu/help.png");
                helpContent = ImageUtil.loadImage("menu/content.png");
                break;
        }

        busy = false;
    }

    private void drawAbout(Graphics graphics) {
        Graphics g = aboutBuffer.getGraphics();
        g.drawRegion(background, 0, 0, background.getWidth(),
                background.getHeight(), Sprite.TRANS_ROT270, 0, 0, Graphics.TOP | Graphics.LEFT);

        g.drawString("关  于", aboutBuffer.getWidth() >>> 1, 5, Graphics.TOP | Graphics.HCENTER);

        for (int i = 0; i < aboutLines.length; i++) {
            g.drawString(aboutLines[i], aboutBuffer.getWidth() >>> 1, 35 + i * 30, Graphics.TOP | Graphics.HCENTER);
        }

        g.drawString("返回", aboutBuffer.getWidth() - 22, aboutBuffer.getHeight() - 23,
                Graphics.TOP | Graphics.HCENTER);

        // Turns the finished buffer 90 degrees onto the portrait screen.
        graphics.drawRegion(aboutBuffer, 0, 0, aboutBuffer.getWidth(), aboutBuffer.getHeight(),
                Sprite.TRANS_ROT90, 0, 0, Graphics.TOP | Graphics.LEFT);

    }
}
