/*
 * Drives the menu screens through Phone's key helpers and then reads Level's statics: screenState,
 * the visible item array, the cursor and the saved settings. Before each test the MIDlet is
 * started on the first call only, and showMenu brings up the main menu, so each test starts from
 * there. Items are picked with Phone.choose, which compares item strings by reference, so the
 * tests pass the menu's own String objects or the texts Localization hands out.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/** The menus and their screens, as the player meets them after the splash. */
public class MenuTest {

    @Before
    public void atTheMainMenu() {
        // Phone.start launches the MIDlet only once per JVM; showMenu returns to the main menu
        // whatever screen an earlier test left open.
        Phone.start();
        Umanetto.Menu.showMenu();
    }

    @Test
    public void startShowsTheSixItemsOfTheMainMenu() {
        // Screen state 1 is the main menu, the state that the info, help and records screens below
        // return to.
        assertEquals(1, Level.screenState);
        assertTrue(Level.menuVisible);
        assertArrayEquals(new String[] {"НОВАЯ ИГРА", "МУЗЫКА ВКЛ", "ОБ ИГРЕ", "ПОМОЩЬ", "РЕКОРДЫ", "ВЫХОД"}, Phone.menuItems());
        assertEquals(0, Phone.cursor());
    }

    @Test
    public void twoAndEightMoveTheCursorAndWrapAtBothEnds() {
        // Key 2 moves up, so from item 0 it wraps to the last of the six, index 5; key 8 wraps
        // back to 0 and then steps on to 1.
        Phone.menuKey(Phone.KEY_2);
        assertEquals(5, Phone.cursor());
        Phone.menuKey(Phone.KEY_8);
        assertEquals(0, Phone.cursor());
        Phone.menuKey(Phone.KEY_8);
        assertEquals(1, Phone.cursor());
    }

    @Test
    public void musicItemSwitchesItsLabelAndTheSavedSetting() {
        // The assertSame shows that the main and resume menus share one String for the music item,
        // so relabelling it changes both.
        Phone.choose(Umanetto.MenuMain[1]);
        assertFalse(Level.musicOn);
        assertEquals("МУЗЫКА ВЫКЛ", Umanetto.MenuMain[1]);
        assertSame(Umanetto.MenuMain[1], Umanetto.MenuMainResume[2]);
        // Spoiling musicOn by hand and reloading brings back the switched value, which shows the
        // setting is written to the record store together with the scores.
        Level.musicOn = true;
        Level.loadScores();
        assertFalse(Level.musicOn);

        // The cursor still rests on the music item, so 5 switches it back on, and the resume
        // menu's entry at index 2 shows the new label as well.
        Phone.menuKey(Phone.KEY_5);
        assertTrue(Level.musicOn);
        assertEquals("МУЗЫКА ВКЛ", Umanetto.MenuMainResume[2]);
        Level.musicOn = false;
        Level.loadScores();
        assertTrue(Level.musicOn);
    }

    @Test
    public void infoShowsTwoPagesThenTheMenu() {
        // Screen 4 opens on page 1; the first 5 turns to page 2 and the second 5 returns to the
        // main menu.
        Phone.choose("ОБ ИГРЕ");
        assertEquals(4, Level.screenState);
        assertEquals(1, Level.infoPage);
        Phone.menuKey(Phone.KEY_5);
        assertEquals(2, Level.infoPage);
        Phone.menuKey(Phone.KEY_5);
        assertEquals(1, Level.screenState);
    }

    @Test
    public void helpShowsItsScreenAndAnyKeyGoesBack() {
        // Help is screen 5, and 4 is used to show that a key other than 5 also leaves it.
        Phone.choose("ПОМОЩЬ");
        assertEquals(5, Level.screenState);
        Phone.menuKey(Phone.KEY_4);
        assertEquals(1, Level.screenState);
    }

    @Test
    public void recordsAreSavedInTheStoreAndShownOnTheirScreen() {
        // Two scores are added, the table is wiped in memory and reloaded, and the first seven
        // entries must come back from the store; only seven are compared because the eighth entry
        // is a scratch slot. 95 ending up first means no earlier saved score beat it.
        Level.addScore(95);
        Level.addScore(40);
        int[] scores = Level.scores.clone();
        Arrays.fill(Level.scores, 0);
        Level.loadScores();
        assertArrayEquals(Arrays.copyOf(scores, 7), Arrays.copyOf(Level.scores, 7));
        assertEquals(95, Level.scores[0]);

        // The records screen is state 3 and 5 leaves it.
        Phone.choose("РЕКОРДЫ");
        assertEquals(3, Level.screenState);
        Phone.menuKey(Phone.KEY_5);
        assertEquals(1, Level.screenState);
    }
}
