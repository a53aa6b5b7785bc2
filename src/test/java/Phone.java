import java.lang.reflect.Field;

import org.junit.Assert;
import org.microemu.app.Headless;

/**
 * Test helper: the MIDlet as MicroEmulator's headless host starts it (once per test JVM, with an
 * in-memory record store), and a player's keys on it.
 */
final class Phone {

    static final int KEY_2 = 50, KEY_4 = 52, KEY_5 = 53, KEY_6 = 54, KEY_8 = 56, KEY_POUND = 35;

    interface Condition {
        boolean holds();
    }

    /** Starts the MIDlet on the first call, then waits until the splash has ended in the main menu. */
    static void start() {
        if (Umanetto.Instance == null) {
            Headless.main(new String[] {"--appclassloader", "system", "Umanetto"});
        }
        waitFor("the end of the splash", () -> Level.finishTime > 0);
    }

    static void waitFor(String what, Condition condition) {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > deadline) {
                Assert.fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the game thread has run n more ticks. */
    static void ticks(int n) {
        int frame = Game.frameCount + n;
        waitFor(n + " ticks", () -> Game.frameCount >= frame);
    }

    /** A key on a menu screen, which Level handles at once. */
    static void menuKey(int code) {
        Umanetto.Menu.keyPressed(code);
        Umanetto.Menu.keyReleased(code);
    }

    /** A key in the game, held until a tick has read it and released until a tick has seen it go. */
    static void press(int code) {
        hold(code, 2);
    }

    static void hold(int code, int tickCount) {
        Umanetto.Menu.keyPressed(code);
        ticks(tickCount);
        Umanetto.Menu.keyReleased(code);
        ticks(2);
    }

    static String[] menuItems() {
        return (String[]) levelField("menuItems");
    }

    static int cursor() {
        return ((Integer) levelField("selectedIndex")).intValue();
    }

    private static Object levelField(String name) {
        try {
            Field field = Level.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Moves the menu cursor down to the item and presses 5 on it. */
    static void choose(String item) {
        for (int i = 0; i < menuItems().length && menuItems()[cursor()] != item; i++) {
            menuKey(KEY_8);
        }
        Assert.assertSame(item, menuItems()[cursor()]);
        menuKey(KEY_5);
    }

    /** Closes a tutorial page once it takes keys, a second after it opened. */
    static void closePage() {
        if (Game.phase > 0) {
            waitFor("the page to take keys", () -> System.currentTimeMillis() - Game.stateChangeTime > 1000);
            press(KEY_5);
        }
    }

    /** # in a game; pauseApp sets needsRestart once the pause menu is up. */
    static void pause() {
        Level.needsRestart = false;
        Umanetto.Menu.keyPressed(KEY_POUND);
        waitFor("the pause menu", () -> Level.needsRestart);
    }

    /** Waits for two more paints of the screen, so that the game thread's tick under way is over. */
    static void painted() {
        for (int i = 0; i < 2; i++) {
            Level.needsClear = true;
            waitFor("a paint", () -> !Level.needsClear);
        }
    }

    /** НОВАЯ ИГРА from the main menu, or from the pause menu while a game runs. */
    static void newGame() {
        if (!Level.menuVisible) {
            closePage();
            pause();
        }
        choose(Umanetto.MenuMain[0]);
        waitFor("the new game", () -> Game.active && !Level.menuVisible);
        ticks(2);
        closePage();
    }

    static Character selected() {
        return Game.racers[Game.selectedIndex];
    }

    /** Stops the scene (Game.frozen) once the tick under way has ended; keys are still read. */
    static void freeze() {
        Game.frozen = true;
        ticks(2);
    }

    /** A guest whose approach ends while his bar is green starts his act, as chooseAction has it. */
    static void startAct(Character guest) {
        guest.state = 14;
        Character.drunk = true;
        guest.chooseAction();
    }
}
