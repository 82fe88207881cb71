package game;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import engine.GameEngine;
import engine.MainMIDlet;

import org.microemu.app.Headless;

import unnamed.GameObject;
import unnamed.GameScene;
import unnamed.HookGame;
import unnamed.ImageUtil;
import unnamed.MenuScreen;

/**
 * Runs the game once per test JVM in MicroEmulator's headless host and drives it the way
 * the host does: raw key codes into the canvas, then waits on the game's own state.
 */
public final class Game {
    /**
     * Raw key codes as the host sends them: negative for the soft keys, fire and directions; POUND
     * and STAR are the character codes of '#' and '*'.
     */
    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4,
            POUND = 35, STAR = 42;

    /**
     * Guards the launch so the host starts once per JVM, and every later call only waits for the
     * main menu.
     */
    private static boolean started;

    public static synchronized void start() {
        if (!started) {
            started = true;
            Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "engine.MainMIDlet"});
        }
        // Each test starts from the main menu, so a test that leaves the game elsewhere makes the
        // next one time out here.
        waitFor("the main menu", Game::atMenu);
    }

    public static void key(int raw) {
        MainMIDlet.canvas.keyPressed(raw);
        frames(2);
    }

    public static void frames(int n) {
        // The target is fixed before waiting, so n counts frames from now rather than from when
        // the wait began.
        int end = MainMIDlet.frameCount + n;
        waitFor(n + " frames", () -> MainMIDlet.frameCount >= end);
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        // A 30 s limit per wait; when it runs out, the AssertionError names what was awaited.
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // Polls every 5 ms instead of blocking on the game's threads.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A field of an object, or a static field when target is a class. */
    public static Object get(Object target, String name) {
        try {
            // For a static field the object argument is ignored, so null is passed when target is
            // a class.
            return field(target, name).get(target instanceof Class ? null : target);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    public static void set(Object target, String name, Object value) {
        try {
            field(target, name).set(target instanceof Class ? null : target, value);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Object target, String name) {
        // getDeclaredField searches only this class, so an inherited field is not found and fails
        // the test.
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new AssertionError(e);
        }
    }

    public static boolean atMenu() {
        // All three must hold: engine state 1, a MenuScreen scene and menu state 0.
        return GameEngine.state == 1 && scene() instanceof MenuScreen && menuState() == 0;
    }

    public static Object scene() {
        return get(GameEngine.class, "scene");
    }

    public static int menuState() {
        return (Integer) get(MenuScreen.class, "state");
    }

    public static int playState() {
        return (Integer) get(GameScene.class, "currentState");
    }

    public static HookGame board() {
        return (HookGame) get(GameScene.class, "board");
    }

    public static int timer() {
        return (Integer) get(scene(), "timer");
    }

    /** Moves the main menu's cursor to an entry with the left key and chooses it with fire. */
    public static void choose(int entry) {
        select(entry);
        key(FIRE);
    }

    public static void select(int entry) {
        waitFor("the main menu", Game::atMenu);
        // At most eight presses, since the cursor wraps; an entry the menu skips is never reached.
        for (int i = 0; i < 8 && (Integer) get(scene(), "selected") != entry; i++) {
            key(LEFT);
        }
        // The cursor can never stop on a skipped entry, so it is still elsewhere after the eight
        // presses.
        if ((Integer) get(scene(), "selected") != entry) {
            throw new AssertionError("menu entry " + entry + " is not offered");
        }
    }

    public static void newGame() {
        choose(0);
        waitFor("the instructions", () -> GameEngine.state == 2 && playState() == 0);
        key(FIRE);
        waitFor("play", () -> playState() == 1);
    }

    /** Ends the level now with the given coins; returns the prompt state it reaches (3 fail, 4 pass). */
    public static int endLevel(int coins) {
        // Coins are set before the timer runs out, so the level's end already sees them.
        HookGame.coinCount = coins;
        set(scene(), "timer", 0);
        waitFor("the level's end", () -> playState() == 3 || playState() == 4);
        return playState();
    }

    /** Leaves play through the pause menu's "back to the menu" and its confirmation. */
    public static void quitToMenu() {
        // The selection is forced to 2 instead of stepping with the arrows, then fire asks and the
        // left soft key confirms.
        key(RIGHT_SOFT);
        set(GameScene.class, "pauseSelection", 2);
        key(FIRE);
        key(LEFT_SOFT);
        waitFor("the main menu", Game::atMenu);
    }

    /**
     * Holds the game loop still, leaves only target in the mine on the hook's line, then
     * throws the hook at it with fire.
     */
    public static void throwAt(GameObject target) {
        set(GameEngine.class, "switching", true);
        // Two frames let the loop take in the hold before the mine is emptied.
        frames(2);
        HookGame board = board();
        GameScene.sprites.removeAllElements();
        GameScene.sprites.addElement(target);
        // Puts the target at the offsets ImageUtil gives for 90 and the hook's current swing index
        // from 200,160, where the thrown hook will meet it.
        target.setPosition(200 + ImageUtil.swingOffsetX(90, board.swingIndex),
                160 + ImageUtil.swingOffsetY(90, board.swingIndex));
        // Pressed directly: Game.key would wait for frames while the loop is held.
        MainMIDlet.canvas.keyPressed(FIRE);
        set(GameEngine.class, "switching", false);
    }

    /** Empties the four ranking rows of the save, so that any score enters them. */
    public static void clearRankings() {
        // Slots 7 to 18, twelve ints: four rows of coins, level and date.
        java.util.Arrays.fill(unnamed.LoadingScreen.saveRecord, 7, 19, 0);
    }

    /** Whether one of the save's four ranking rows holds these coins at this level. */
    public static boolean ranked(int[] save, int coins, int level) {
        for (int row = 0; row < 4; row++) {
            // Row r keeps coins at 7 + 3r and level at 8 + 3r; row 2, for example, uses slots 13
            // and 14.
            if (save[7 + row * 3] == coins && save[8 + row * 3] == level) {
                return true;
            }
        }
        return false;
    }
}
