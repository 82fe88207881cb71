/*
 * Runs the swinging hook. While not launched, update swings the hook through 17 angle frames
 * around the pivot at (200,160). Once launched, update lengthens the rope by 11 per tick until the
 * hook leaves the bounds checked there or retracting is set, then reels it back to length 10. The
 * hook position is recomputed every tick from ropeLength and swingIndex, and paint draws the
 * character, railing, held sprite, rope, hook and counters from that state. The static counters
 * and hookSpeed are shared through the class; reset restores the idle swing and release drops
 * every image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HookGame {
    /**
     * Static base speed that reset puts back to 11. resetAnimation copies it into retractSpeed,
     * and an edge hit retracts at twice this value.
     */
    public static int hookSpeed = 11;
    public static int coinCount = 0;
    public static int bombCount;
    public static int timerCount;
    public static int shopShift;
    public static int pictureShift;
    public static int pointerShift;
    private Image[][] hookFrames;
    public Image[][] personFrames;
    public Image[] bombIcons;
    private Image timerIcon;
    public int bombFrame = 0;
    public int hookX;
    public int hookY;
    public int savedX;
    public int savedY;
    public int swingIndex;
    private boolean swingingLeft;
    public boolean launched;
    public boolean retracting;
    public boolean bombArmed;
    public int ropeLength;
    public int retractSpeed = hookSpeed;
    public int animState;
    public int animFrame;
    private Image railing;

    public HookGame() {
        loadImages();
    }

    public final void loadImages() {
        hookFrames = new Image[2][17];
        bombIcons = new Image[3];

        for (int row = 0; row < hookFrames.length; row++) {
            for (int col = 0; col < hookFrames[row].length; col++) {
                // Columns 0 to 8 come from files, and columns 9 to 16 are rotated copies of
                // columns 0 to 7 (col - 9). Filling columns in ascending order guarantees each
                // source is loaded before it is copied.
                if (col <= 8) {
                    hookFrames[row][col] = ImageUtil.loadImage("hook/hook" + row + col + ".png");
                } else {
                    hookFrames[row][col] = ImageUtil.rotatedCopy(hookFrames[row][col - 9]);
                }
            }
        }
        timerIcon = ImageUtil.loadImage("play/timer.png");
        personFrames = new Image[8][];
        personFrames[0] = new Image[1];
        personFrames[1] = new Image[4];
        personFrames[2] = new Image[4];
        personFrames[3] = new Image[2];
        personFrames[4] = new Image[4];
        personFrames[5] = new Image[2];
        personFrames[6] = new Image[2];
        personFrames[7] = new Image[4];
        for (int row = 0; row < personFrames.length; row++) {
            for (int col = 0; col < personFrames[row].length; col++) {
                personFrames[row][col] = ImageUtil.loadImage("people/" + row + "/" + col + ".png");
            }
        }

        for (int idx = 0; idx < bombIcons.length; idx++) {
            bombIcons[idx] = ImageUtil.loadImage("propbomb/bomb" + idx + ".png");
        }

        railing = ImageUtil.loadImage("play/railing.png");

        swingIndex = 0;
        swingingLeft = false;
        ropeLength = 10;
        hookX = 200;
        hookY = 160;
        launched = false;
        retracting = false;
        bombArmed = false;
        animState = 0;
        animFrame = 0;
    }

    public final void update() {
        if (!launched) {
            if (swingingLeft) {
                swingIndex--;
            } else {
                swingIndex++;
            }

            // With 17 frames the modulus is 16, so swingIndex bounces between 0 and 16. It counts
            // up from 0, flips at 16, counts down and flips again at 0, so it never leaves the
            // frame array.
            if (swingIndex % (hookFrames[0].length - 1) == 0) {
                swingingLeft = !swingingLeft;
            }
        } else {
            // Leaving these bounds forces retraction at double speed, e.g. 11 << 1 = 22 per tick.
            if (hookY >= 320 || hookY <= 0 || hookX <= 0) {
                animState = 2;
                retractSpeed = hookSpeed << 1;
                retracting = true;
            }

            if (retracting) {
                // Clamps at the minimum length 10 instead of going below it: length 30 with speed
                // 22 would give 8, so it becomes 10. The hook only goes back to swinging once no
                // sprite is held; otherwise it waits at length 10 until that sprite is cleared.
                if (ropeLength - retractSpeed <= 10) {
                    ropeLength = 10;
                    if (GameScene.currentSprite == null) {
                        animState = 0;
                        retracting = false;
                        launched = false;
                    }
                } else {
                    ropeLength -= retractSpeed;
                }
            } else {
                ropeLength += 11;
            }
        }

        // animFrame wraps per animation row, since the rows hold 1, 2 or 4 frames.
        if (++animFrame >= personFrames[animState].length) {
            animFrame = 0;
        }
        // Position is the pivot (200,160) plus an offset scaled by the current rope length for the
        // current swing frame.
        hookX = 200 + ImageUtil.swingOffsetX(ropeLength, swingIndex);
        hookY = 160 + ImageUtil.swingOffsetY(ropeLength, swingIndex);
    }

    public final void paint(Graphics graphics) {
        graphics.drawImage(personFrames[animState][animFrame], 240, 160, Graphics.VCENTER | Graphics.RIGHT);

        graphics.drawImage(railing, Layout.railingX, Layout.railingY, Graphics.VCENTER | Graphics.HCENTER);
        if (GameScene.currentSprite != null) {
            GameScene.currentSprite.render(graphics);

        }
        graphics.setColor(0x311607);
        graphics.drawLine(200, 160, hookX, hookY);
        // Row 1 of the hook frames is used while a sprite is caught, and row 0 when the hook is
        // empty.
        graphics.drawImage(hookFrames[GameScene.currentSprite == null ? 0 : 1][swingIndex], hookX, hookY, Graphics.VCENTER | Graphics.HCENTER);

        for (int idx = 0; idx < bombCount; idx++) {
            graphics.drawImage(bombIcons[0], Layout.bombIconX, Layout.bombIconY + Layout.bombIconSpacing * idx, Graphics.VCENTER | Graphics.HCENTER);
        }
        for (int idx = 0; idx < HookGame.timerCount; idx++) {
            graphics.drawImage(timerIcon, Layout.timerIconX, Layout.timerIconY + Layout.timerIconSpacing * idx, Graphics.VCENTER | Graphics.HCENTER);
        }

        // The armed bomb is drawn at the point stored by saveHookPosition, not at the live hook
        // position.
        if (bombArmed) {
            graphics.drawImage(bombIcons[bombFrame], savedX + 3, savedY + 3, Graphics.VCENTER | Graphics.HCENTER);
        }
    }

    public final void saveHookPosition() {
        savedX = hookX;
        savedY = hookY;
    }

    public static void addBomb() {
        // Caps the stock at 5; calls made at 5 are ignored.
        if (bombCount < 5) {
            bombCount++;
        }
    }

    public final void reset() {
        swingingLeft = false;
        ropeLength = 10;
        hookX = 200;
        hookY = 160;
        launched = false;
        retracting = false;
        swingIndex = 0;
        // hookSpeed must be restored before resetAnimation, which copies it into retractSpeed.
        hookSpeed = 11;
        resetAnimation();
    }

    public final void resetAnimation() {
        animState = 0;
        animFrame = 0;
        retractSpeed = hookSpeed;
    }

    public final void release() {
        for (int row = 0; row < hookFrames.length; row++) {
            for (int col = 0; col < hookFrames[row].length; col++) {
                if (hookFrames[row][col] != null) {
                    hookFrames[row][col] = null;
                }
            }
        }
        hookFrames = null;

        for (int row = 0; row < personFrames.length; row++) {
            for (int col = 0; col < personFrames[row].length; col++) {
                if (personFrames[row][col] != null) {
                    personFrames[row][col] = null;
                }
            }
        }
        personFrames = null;

        for (int idx = 0; idx < bombIcons.length; idx++) {
            if (bombIcons[idx] != null) {
                bombIcons[idx] = null;
            }
        }
        bombIcons = null;

        if (timerIcon != null) {
            timerIcon = null;
        }
        if (railing != null) {
            railing = null;
        }
    }
}
