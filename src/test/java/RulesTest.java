/*
 * Calls Level, Character, Game and Umanetto methods directly on the test thread and compares the
 * results with worked values. Before each test the MIDlet is started if needed, startLevel
 * rebuilds the level, and the total elapsed time and the count of acting guests are zeroed, since
 * the approach rules read both. Tests then set statics such as totalTime, raceTime, activeRacers,
 * scrollX, the crane's x and the random table cursor by hand, and call one method at a time.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules the jobs rest on, called on the test thread on a level that startLevel has just
 * built, while the game thread stays inactive.
 */
public class RulesTest {

    private Game game;

    @Before
    public void aFreshLevel() {
        Phone.start();
        this.game = Level.game;
        this.game.startLevel();
        Game.totalTime = 0L;
        Game.activeRacers = 0;
    }

    // Level

    @Test
    public void addScoreKeepsTheTableBestFirstWithTheEighthInTheScratchSlot() {
        // Starting from an all-zero table, seven adds in mixed order come out best first with 0 in
        // the eighth slot; 5 then lands in that slot, and 45 pushes 10 down into it, which drops
        // 5.
        Arrays.fill(Level.scores, 0);
        for (int score : new int[] {10, 70, 30, 50, 20, 60, 40}) {
            Level.addScore(score);
        }
        assertArrayEquals(new int[] {70, 60, 50, 40, 30, 20, 10, 0}, Level.scores);
        Level.addScore(5);
        assertArrayEquals(new int[] {70, 60, 50, 40, 30, 20, 10, 5}, Level.scores);
        Level.addScore(45);
        assertArrayEquals(new int[] {70, 60, 50, 45, 40, 30, 20, 10}, Level.scores);
    }

    // Character

    /** Makes the next pickAction(true) draw an approach (a table value of 80..99 modulo 100). */
    private static void nextPickIsAnApproach() {
        // Searching from index 0 each time, rather than from the current cursor, makes the chosen
        // draw the same in every test.
        int i = 0;
        while (Umanetto.MasRnd[i] % 100 < 80) {
            i++;
        }
        Umanetto.CurRnd = i;
    }

    private static boolean approaches(Character guest) {
        // Sets up an idle, drunk guest, forces an approach draw and reports whether chooseAction
        // began one (state 14 or the phase value shown); the guest is respawned before the result
        // is returned.
        guest.state = 2;
        guest.phase = 0;
        Character.drunk = true;
        nextPickIsAnApproach();
        guest.chooseAction();
        boolean approach = guest.state == 14 || guest.phase == 1343243;
        guest.respawn();
        return approach;
    }

    @Test
    public void anApproachWaitsForEachKindsLimitAndRoomInTheStage() {
        // For each kind, totalTime one millisecond short of its limit in seconds blocks the
        // approach and exactly the limit allows it, so kind 1 fails at 19999 ms and passes at
        // 20000 ms; kind 6 does not approach even at its limit.
        int[] limits = {20, 40, 150, 100, 70, 120, 180};
        for (int kind = 1; kind <= 7; kind++) {
            Character guest = this.game.findRacer(kind);
            Game.totalTime = limits[kind - 1] * 1000L - 1;
            assertFalse("kind " + kind + " before its limit", approaches(guest));
            Game.totalTime = limits[kind - 1] * 1000L;
            assertEquals("kind " + kind + " at its limit", kind != 6, approaches(guest));
        }

        // totalTime is still 180000 from the loop, so only the stage limit matters: with raceTime
        // 0 one acting guest blocks another, while at raceTime 100000 two acting guests still let
        // a third in but three do not.
        Character guest = this.game.findRacer(1);
        Game.activeRacers = 1;
        assertFalse("stage 1 holds one guest acting up", approaches(guest));
        Game.raceTime = 100000L;
        Game.activeRacers = 2;
        assertTrue("stage 3 makes room for a third", approaches(guest));
        Game.activeRacers = 3;
        assertFalse(approaches(guest));
    }

    @Test
    public void stepSizeGrowsWithHitsPerKindUpToEight() {
        // Each row is kind, drinks and expected stepSize: kind 1 steps 4 at 30 drinks, kinds 5 and
        // 7 step 3 at 30 and 40, and 200 drinks reach the cap of 8.
        int[][] kindHitsStep = {{1, 30, 4}, {5, 30, 3}, {7, 40, 3}, {1, 200, 8}};
        for (int[] row : kindHitsStep) {
            Character guest = this.game.findRacer(row[0]);
            guest.drinks = row[1];
            assertEquals("kind " + row[0] + " with " + row[1] + " drinks", row[2], guest.stepSize());
        }
    }

    @Test
    public void everyKindsActEndsThePartyCentredOnHim() {
        // Each tick calls updateByKind and then draw, with draw going to a 176 by 208 off-screen
        // image.
        Graphics g = Image.createImage(176, 208).getGraphics();
        for (int kind = 1; kind <= 7; kind++) {
            this.game.startLevel();
            Character guest = this.game.findRacer(kind);
            // Kind 4's act is started by aimAtTarget instead of a forced approach; after his act,
            // the guest he chased must be at phase 100.
            if (kind == 4) {
                guest.aimAtTarget();
            } else {
                Phone.startAct(guest);
            }
            // The camera starts on him, and the loop advances frameCount by hand because the game
            // thread is inactive; up to 3000 ticks are allowed for the party to end.
            this.game.setCameraTo(guest.x);
            for (int tick = 0; tick < 3000 && !Game.levelEnded; tick++) {
                Game.frameCount++;
                guest.updateByKind();
                guest.draw(g);
            }
            assertTrue("kind " + kind, Game.levelEnded);
            assertEquals(kind, Game.lastKind);
            // The camera must end centred by the clamp rule, so a guest at x 40 gives 0, not -18.
            assertEquals(Math.min(Math.max(guest.x + 30 - 88, 0), 924), Game.scrollX);
            if (kind == 4) {
                assertEquals("his catch", 100, this.game.findRacer(Character.chaseKind).phase);
            }
        }
    }

    @Test
    public void liftingTheChasedGuestReleasesTheChaserAndKeepsHimOnTheHook() {
        // Aiming sets Character.chaseKind; flee on the chased guest lifts him to state 100 and
        // sets both the chaser's phase and chaseKind to 0.
        Character chaser = this.game.findRacer(4);
        chaser.aimAtTarget();
        Character chased = this.game.findRacer(Character.chaseKind);
        chased.flee();
        assertEquals(100, chased.state);
        assertEquals(0, chaser.phase);
        assertEquals(0, Character.chaseKind);
    }

    // Game

    @Test
    public void cameraStepsTowardTheCraneAndStaysInsideTheWorld() {
        // Each row gives the starting scrollX, the crane's x and scrollX after one updateCamera
        // call; the target is crane x + 30 - 88 clamped to 0..924, and the step grows with
        // distance: 10 for the 98 px from 100 to 2, 30 for 400, 50 for 924.
        int[][] fromCraneTo = {
            {0, 458, 30}, // 400 px away: three steps of 10
            {0, 2000, 50}, // past the right end the target is 924, over 880 px away
            {100, 60, 90},
            {5, 0, 0}, // the left clamp, reached within one step
            {920, 1100, 924}};
        for (int[] row : fromCraneTo) {
            Game.scrollX = row[0];
            Game.crane.posX = row[1];
            this.game.updateCamera();
            assertEquals("from " + row[0] + " toward " + row[1], row[2], Game.scrollX);
            assertEquals(0, Game.scrollY);
        }
    }

    @Test
    public void aFinishedGuestMovesToTheFrontAndTheSelectionFollowsHim() {
        // After startLevel the kinds are 1 to 7 in order; marking index 3 (kind 4) done moves it
        // to the front and shifts 0..2 up one, so the selection on kind 3 moves from index 2 to
        // index 3.
        Game.selectedIndex = 2;
        Game.racers[3].done = true;
        this.game.updateGame();
        int[] kinds = new int[7];
        for (int i = 0; i < 7; i++) {
            kinds[i] = Game.racers[i].kind;
            assertFalse(Game.racers[i].done);
        }
        assertArrayEquals(new int[] {4, 1, 2, 3, 5, 6, 7}, kinds);
        assertEquals(3, Game.racers[Game.selectedIndex].kind);
    }

    @Test
    public void findItemFallsBackFromSixToFifteenAndFromSevenToFourteen() {
        // Defeating the type 6 item does not stop findItem(6) returning that same item; type 7
        // resolves to a type 14 item at x 700, and an unknown type gives null and x 0.
        Sprite sign = this.game.findItem(6);
        sign.setDefeated();
        assertSame(sign, this.game.findItem(6));
        assertEquals(930, this.game.getItemX(6));
        assertEquals(14, this.game.findItem(7).type);
        assertEquals(700, this.game.getItemX(7));
        assertNull(this.game.findItem(99));
        assertEquals(0, this.game.getItemX(99));
    }

    // Umanetto

    @Test
    public void loadImageResSkipsUnusedEntriesAndLeavesTinyOnesNull() {
        // images[1] starts non-null with its flag false, so a null after loading shows unused
        // entries are cleared, not merely skipped.
        Image[] images = new Image[4];
        images[1] = Image.createImage(1, 1);
        Umanetto.loadImageRes(images, new boolean[] {true, false, true, true}, "test-pack", false);
        assertEquals(5, images[0].getWidth());
        assertNull("unused", images[1]);
        assertNull("10 bytes", images[2]);
        assertNotNull(images[3]);
        assertEquals(7, images[3].getWidth());
    }
}
