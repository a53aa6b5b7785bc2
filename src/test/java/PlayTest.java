/*
 * Plays games with Phone's key helpers while the game thread runs, then checks the statics of
 * Game, Level, Character and Sprite. Because the tests share one MIDlet and run in name order,
 * each starts where the last one left the game: test01 starts the first game from the main menu,
 * test02 to test04 keep playing it, and test08 expects the guest that test07 left on the crane.
 * Waits go through Phone.waitFor and Phone.ticks, which poll the game's frame count, instead of
 * fixed sleeps. Phone.freeze stops the scene while keys are still read, so selections and drinks
 * can be set up without guests moving.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/**
 * A game played with the keys, one job a test. They run in name order in one MIDlet: the
 * tutorial pages open once a run, on the first game, the first timer start and the first act.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {

    @Before
    public void started() {
        // Only the first test launches the MIDlet; later ones find it already running, possibly in
        // the middle of a game.
        Phone.start();
    }

    /** Gives the guests at indexes from..to-1 a drink, each taken off the crane at once, the scene stopped meanwhile. */
    private static void drink(int from, int to) {
        // Setting selectedIndex directly skips navigating with 4 and 6, and freezing keeps the
        // guests still between the two presses of 5 for each guest.
        Phone.freeze();
        for (int i = from; i < to; i++) {
            Game.selectedIndex = i;
            Phone.press(Phone.KEY_5);
            Phone.press(Phone.KEY_5);
        }
        Game.frozen = false;
    }

    @Test
    public void test01NewGameBuildsTheLevelAndOpensTutorialPageOne() {
        // The level is checked only once tutorial page 1 is up: 78 items, seven guests of kinds 1
        // to 7 in that order, the walker of kind 8, and every image from 0 to 163 loaded.
        Phone.choose(Umanetto.MenuMain[0]);
        Phone.waitFor("tutorial page 1", () -> Game.active && Game.phase == 1);
        assertFalse(Level.menuVisible);
        assertEquals(78, Game.itemCount);
        for (int i = 0; i < 7; i++) {
            assertEquals(i + 1, Game.racers[i].kind);
        }
        assertEquals(8, Game.walker.kind);
        for (int i = 0; i <= 163; i++) {
            assertNotNull("image " + i, Game.images[i]);
        }

        // A 5 pressed at once leaves page 1 open, because the page takes keys only a second after
        // it opened; closePage waits out that second before it presses.
        Phone.press(Phone.KEY_5);
        assertEquals(1, Game.phase);
        Phone.closePage();
        assertEquals(0, Game.phase);
    }

    @Test
    public void test02FourAndSixChooseTheNearestGuestAndWrap() {
        // Frozen so that the x positions read once for min and max stay put while the cursor
        // moves; the finally block unfreezes even if an assertion fails.
        Phone.freeze();
        try {
            int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
            for (int i = 0; i < Game.racerCount; i++) {
                min = Math.min(min, Game.racers[i].x);
                max = Math.max(max, Game.racers[i].x);
            }
            // Because 6 wraps, at most seven presses reach the leftmost guest from any starting
            // selection.
            for (int i = 0; i < 7 && Phone.selected().x != min; i++) {
                Phone.press(Phone.KEY_6);
            }
            assertEquals(min, Phone.selected().x);
            // Six steps right from the leftmost pass every guest, so each is the nearest one.
            for (int i = 0; i < 6; i++) {
                int x = Phone.selected().x;
                Phone.press(Phone.KEY_6);
                assertTrue(Phone.selected().x > x);
            }
            assertEquals(max, Phone.selected().x);
            // 6 from the rightmost guest wraps to the leftmost, and 4 wraps back again.
            Phone.press(Phone.KEY_6);
            assertEquals(min, Phone.selected().x);
            Phone.press(Phone.KEY_4);
            assertEquals(max, Phone.selected().x);
        } finally {
            Game.frozen = false;
        }
        // Unfrozen, the crane must come to rest over the chosen guest, with the camera within 10
        // px of crane x + 30 - 88 clamped to 0..924; for example, a crane at 500 gives 442.
        Character guest = Phone.selected();
        Phone.waitFor("the camera on the crane over him", () -> Game.crane.posX == guest.x
                && Math.abs(Game.scrollX - Math.min(Math.max(Game.crane.posX + 30 - 88, 0), 924)) <= 10);
    }

    @Test
    public void test03TwoAndEightSwitchBottleAndHand() {
        // Depends on test02 leaving the game in mode 0; 2 moves to mode 1 and 8 moves back to 0.
        assertEquals(0, Game.modeIndex);
        Phone.press(Phone.KEY_2);
        assertEquals(1, Game.modeIndex);
        Phone.press(Phone.KEY_8);
        assertEquals(0, Game.modeIndex);
    }

    @Test
    public void test04DrinkFillsTheBarAndTheCraneLiftsCarriesAndDropsHim() {
        Character guest = Phone.selected();
        int drinks = guest.drinks;
        // In mode 0, 5 gives one drink and starts the bar; the crane then lifts him, which shows
        // as Sprite.state 4 with the guest in state 100 above his line.
        Phone.press(Phone.KEY_5);
        assertEquals(drinks + 1, guest.drinks);
        assertTrue(guest.barWidth > 0);
        Phone.waitFor("the crane to lift him", () -> Sprite.state == 4);
        assertEquals(100, guest.state);
        assertTrue(guest.y < guest.homeY);

        Phone.press(Phone.KEY_2);
        assertEquals("no tool switch while he hangs", 0, Game.modeIndex);
        Phone.press(Phone.KEY_8);
        assertEquals(0, Game.modeIndex);
        int x = guest.x;
        // Four is chosen when he is right of x 500 and six otherwise; five ticks of carrying must
        // move him at least 20 px.
        Phone.hold(guest.x > 500 ? Phone.KEY_4 : Phone.KEY_6, 5);
        assertTrue(Math.abs(guest.x - x) >= 20);

        // The wait also requires his state to be other than 15, not only his y to be back at
        // homeY.
        Phone.press(Phone.KEY_5);
        assertFalse(Game.grabbed);
        Phone.waitFor("him back on his line", () -> guest.y == guest.homeY && guest.state != 15);
    }

    @Test
    public void test05PartyTimerRunsOnlyWhileEveryBarIsGreen() {
        // With six of the seven guests given a drink, the timer stays at 0 after five ticks; the
        // seventh drink starts it and opens tutorial page 2, the first timer start of the run.
        Phone.newGame();
        drink(0, 6);
        Phone.ticks(5);
        assertEquals(0L, Game.raceTime);
        assertFalse(Game.timerStarted);

        drink(6, 7);
        Phone.waitFor("tutorial page 2", () -> Game.phase == 2);
        Phone.waitFor("the timer to run", () -> Game.raceTime > 0);

        // After page 2 closes, a forced act on the selected guest opens page 3, the first act of
        // the run.
        Phone.closePage();
        Phone.freeze();
        Phone.startAct(Phone.selected());
        Game.frozen = false;
        Phone.waitFor("tutorial page 3", () -> Game.phase == 3);
    }

    @Test
    public void test06HandCalmsAGuestInHisAct() {
        // newGame pauses first when a game is running, as test05's game is here.
        Phone.newGame();
        Phone.freeze();
        Character guest = Phone.selected();
        Phone.startAct(guest);
        Game.frozen = false;
        // Once his act has raised him more than 5 px, 2 switches to the hand and 5 on him sets his
        // phase to 0 and puts him back on his line.
        Phone.waitFor("his act to lift him", () -> guest.y < guest.homeY - 5);
        Phone.press(Phone.KEY_2);
        Phone.press(Phone.KEY_5);
        assertEquals(0, guest.phase);
        assertEquals(guest.homeY, guest.y);
    }

    @Test
    public void test07PoundPausesAndContinueResumesWhereTheGameWas() throws Exception {
        Phone.newGame();
        // 5 puts the selected guest on the crane, so the resume can be checked to keep him there.
        Phone.press(Phone.KEY_5);
        Character[] racers = Game.racers.clone();
        int selected = Game.selectedIndex;
        long raceTime = Game.raceTime;
        // The pause menu is screen 2, with the game inactive and the cursor on ПРОДОЛЖИТЬ in the
        // resume item array.
        Phone.pause();
        assertTrue(Level.menuVisible);
        assertEquals(2, Level.screenState);
        assertFalse(Game.active);
        assertSame(Umanetto.MenuMainResume, Phone.menuItems());
        assertEquals("ПРОДОЛЖИТЬ", Phone.menuItems()[Phone.cursor()]);

        // 5 on ПРОДОЛЖИТЬ resumes the game; after two ticks the racer order, the selection and the
        // crane must be as they were, and the timer must not have gone back.
        Phone.menuKey(Phone.KEY_5);
        assertTrue(Game.active);
        assertFalse(Level.menuVisible);
        Phone.ticks(2);
        assertArrayEquals(racers, Game.racers);
        assertEquals(selected, Game.selectedIndex);
        assertTrue("still on the crane", Game.grabbed);
        assertTrue(Game.raceTime >= raceTime);

        // The phone pauses the MIDlet, as for a call: the music stops until the phone resumes it.
        MIDletAccess phone = MIDletBridge.getMIDletAccess(Umanetto.Instance);
        // Pausing from the emulator side keeps screen 2 and leaves the music player null; startApp
        // sets it again.
        phone.pauseApp();
        assertEquals(2, Level.screenState);
        assertNull(musicPlayer());
        phone.startApp();
        assertNotNull(musicPlayer());
    }

    /**
     * Reads the private static field by reflection.
     */
    private static Object musicPlayer() throws ReflectiveOperationException {
        Field field = Umanetto.class.getDeclaredField("musicPlayer");
        field.setAccessible(true);
        return field.get(null);
    }

    @Test
    public void test08NewGameFromThePauseMenuStartsAtZeroWithTheCraneUp() {
        // test07 left a guest on the crane; a new game from the pause menu must bring the timer
        // back to 0 even from 75 s, release the grab and put Sprite.state at 0.
        assertTrue(Game.grabbed);
        Game.raceTime = 75000L;
        Phone.newGame();
        assertEquals(0L, Game.raceTime);
        assertFalse(Game.grabbed);
        assertEquals(0, Sprite.state);
        // Level.game is the game thread; counting Game.run frames on its stack shows that each new
        // game reuses the running loop and does not enter run again.
        int runs = 0;
        for (StackTraceElement frame : Level.game.getStackTrace()) {
            if (frame.getClassName().equals("Game") && frame.getMethodName().equals("run")) {
                runs++;
            }
        }
        assertEquals("one game loop however many new games", 1, runs);
        // A 6 afterwards must change the selected guest's kind, which shows the restarted game
        // reads keys.
        int kind = Phone.selected().kind;
        Phone.press(Phone.KEY_6);
        assertTrue(kind != Phone.selected().kind);
    }

    @Test
    public void test09AnActEndsThePartyWithOneScore() {
        // All seven guests drink so the timer runs; after two seconds of party the kind 5 guest is
        // forced into his act, which ends the party.
        Phone.newGame();
        drink(0, 7);
        Phone.waitFor("two seconds of party", () -> Game.raceTime >= 2000);
        Phone.freeze();
        Phone.startAct(Level.game.findRacer(5));
        Game.frozen = false;
        // The scores are copied before the end so the new entry can be spotted, and 5 is held
        // through the switch to the main menu, then released there.
        int[] scores = Level.scores.clone();
        Phone.waitFor("the end of the party", () -> Game.levelEnded);
        Phone.waitFor("КОНЕЦ ИГРЫ", () -> Game.gameOver);

        Umanetto.Menu.keyPressed(Phone.KEY_5);
        Phone.waitFor("the main menu", () -> Level.menuVisible && Level.screenState == 1);
        Umanetto.Menu.keyReleased(Phone.KEY_5);
        assertFalse(Game.active);
        // painted lets the game thread's last tick finish before the table is compared; exactly
        // one of the seven kept slots must differ.
        Phone.painted();
        int added = 0;
        for (int i = 0; i < 7; i++) {
            if (Level.scores[i] != scores[i]) {
                added++;
            }
        }
        assertEquals(1, added);

        // The 5 was released on the menu, so the next game must start with nothing grabbed.
        Phone.newGame();
        assertFalse("the 5 that left the panel is not read again", Game.grabbed);
        assertEquals(0, Sprite.state);
    }
}
