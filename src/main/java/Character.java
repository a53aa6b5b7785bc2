/*
 * Models one character of a side-scrolling level: its walking, standing and falling states, a
 * drink bar that shrinks over time, and a scripted sequence for each kind that ends in
 * Level.game.finishLevel. Each frame, updateByKind() refreshes the bar and then runs one of three
 * routines: tick() while phase > 0, updateWalker() for kind 8, or otherwise update(), which calls
 * chooseAction() whenever counter reaches 0. Field state selects the movement routine and field
 * phase selects the step of a scripted sequence. The static fields drunk and chaseKind are shared
 * by every instance, so the order in which characters update decides what each one sees. draw()
 * calls the routine for the character's kind, which draws a body image and then an overlay image
 * placed by offset tables indexed by frame.
 */
import javax.microedition.lcdui.Graphics;

public final class Character {
    /**
     * Bar duration for each kind, indexed by kind - 1 into maxTime and compared with differences
     * of Game.totalTime in updateBar(). For example, kind 1 gets 0x7530 = 30000. The last entry,
     * 0, is the one kind 8 reads.
     */
    public static final int[] drinkTimes = {0x7530, 0x61a8, 0x9c40, 0x9470, 0xafc8, 0x88b8, 0x6d60, 0};
    /**
     * Label for each kind, indexed by kind - 1; drawBar() shows it for the selected row.
     */
    public static final String[] fullNames = {"\u041f\u0410\u0414\u041b\u042b\u0427", "\u041c\u0423\u0420\u0417\u0418\u041b\u041a\u0410", "\u0428\u0410\u041b\u0410\u041f\u0410\u0415\u0412", "\u041a\u0410\u0417\u0410\u041d\u041e\u0412\u0421\u041a\u0418\u0419", "\u0412\u0418\u041a\u0410", "\u041a\u0418\u0420\u0410", "\u041e\u0427\u041a\u0410\u0420\u0415\u0412\u0410"};
    /**
     * Shorter label for each kind; drawBar() appends a period and uses it for rows that aren't
     * selected.
     */
    public static final String[] shortNames = {"\u041f", "\u041c\u0443", "\u0428", "\u041a", "\u0412", "\u041a\u0438", "\u041e"};

    /**
     * Kinds 1 to 7 have their own draw and sequence routines, and kind 8 is driven only by
     * updateWalker().
     */
    public int kind;
    public int x;
    public int y;
    /**
     * Baseline y taken at construction. Landing from a fall and calm() snap back to it, and kinds
     * 6 and 7 measure their jump height from it.
     */
    public int homeY;
    /**
     * 0 and 2 stand, 1 walks, 3 is stunned after a drink, 14 approaches a target, 15 falls and 100
     * is frozen after flee(). Kind 8 reuses 1 to 5 for its own walk cycle.
     */
    public int state;
    /**
     * 0 means no scripted sequence, and any value above 0 makes updateByKind() call tick(). 100
     * marks a character caught by kind 4, and 1343243 marks kind 4's chase.
     */
    public int phase;
    /**
     * -1, 0 or 1. dir + 1 indexes pathIndex, so any other value would index outside it.
     */
    public int dir;
    public int speed;
    public long pauseTimer;
    /**
     * Frames left in the current state; when update() sees 0 it calls chooseAction().
     */
    public int counter;
    /**
     * Frames left in the current step of a scripted sequence.
     */
    public int subCounter;
    /**
     * Usually an offset added to a per-kind image base and used to index the offset tables. In
     * some sequence phases it holds an absolute image index instead.
     */
    public int frame;
    /**
     * Raised by drink() and read by stepSize(), so more drinks mean faster walking.
     */
    public int drinks;
    /**
     * Minimum Game.totalTime, in seconds, before chooseAction() lets this character approach; set
     * per kind in the constructor.
     */
    public int limit;
    public int barWidth;
    /**
     * Game.totalTime of the last drink that stunned the character. The value -1000000 puts it far
     * enough back that the bar starts empty.
     */
    public long lastTime;
    public long maxTime;
    /**
     * Time base for the animation cycles, moved back by Umanetto.nextInt() % 2000 + 1000 ms so
     * that characters don't share one cycle.
     */
    public long startTime;
    /**
     * Kind that kind 4 is chasing, or 0 for none. targetX() sets it, and kind 4's reset() clears
     * it.
     */
    public static int chaseKind = 0;
    /**
     * Written by drink(), updateBar() and place(), and read by chooseAction() to choose between
     * drunk and sober odds.
     */
    public static boolean drunk = false;
    /**
     * Distance flee() lifts the character.
     */
    public static int moveStep = 0x1e;
    public static int barHeight = 5;
    public static int barMaxWidth = 0x19;
    /**
     * Maps dir + 1 to an overlay image offset: dir -1 gives 2, 0 gives 0, and 1 gives 1.
     */
    public int[] pathIndex = new int[]{2, 0, 1};
    /**
     * Kind 1 overlay offsets per frame while walking or approaching; the 11 entries cover the
     * frames slide() produces.
     */
    public static final int[] frameOffsetX = new int[]{0xc, 18, 0xc, 18, 0xe, 16, 0xf, 0x18, 8, 0x17, 6};
    public static final int[] frameOffsetY = new int[]{0xd, 0xb, 0xb, 12, 12, 12, 7, 10, 10, 10, 10};
    /**
     * Kind 4 overlay offset while standing, falling or frozen; pushX/pushY below are used while
     * stunned.
     */
    public static int duckX = 9;
    public static int duckY = 7;
    public static int pushX = 9;
    public static int pushY = 12;
    /**
     * Kind 4 overlay offsets per frame while walking, approaching or chasing.
     */
    public static final int[] strikeX = new int[]{9, 13, 10, 13, 12, 11, 13, 19, 6, 20, 4};
    public static final int[] strikeY = new int[]{7, 3, 3, 4, 4, 4, 4, 2, 2, 2, 2};
    /**
     * Kind 7 overlay offsets. They are indexed by frame when walking, and by frame - 39 in
     * sequence phase 3.
     */
    public static final int[] fallX = new int[]{5, 15, 0x17, 17, 26, 18, 24};
    public static final int[] fallY = new int[]{0xe, 0xf, 0xd, 0x13, 0xd, 0x17, 12};
    /**
     * Standing time picked in chooseAction() is Umanetto.nextInt() % wanderRange + wanderMin
     * frames.
     */
    public int wanderRange = 200;
    public int wanderMin = 0x28;
    /**
     * Set when a scripted sequence starts and when kind 4 catches this character.
     */
    public boolean done;
    /**
     * Offset added to item 3's x to get kind 1's approach target.
     */
    public static int spawnOffset = 0x28;
    /**
     * Milliseconds per animation step in slide().
     */
    public static int frameDelay = 220;
    /**
     * Eight-step walk cycle. slide() takes each value % 2, giving 0,1,0,1,0,1,0,1, so the frames
     * alternate 1 and 3, plus 1 when facing left.
     */
    public static int[] wobbleTable = new int[]{0, 1, 2, 1, 0, 3, 4, 3};
    /**
     * Kind 5 overlay offsets per frame while walking or approaching.
     */
    public static final int[] jumpX = new int[]{-4, -9, -5, -8, -1, 6, 2, -2, 0, -4, 0};
    public static final int[] jumpY = new int[]{22, 16, 16, 17, 17, 17, 17, 17, 17, 17, 17};
    /**
     * Kind 2 overlay offsets per frame while walking or approaching.
     */
    public static final int[] hitX = new int[]{10, 12, 14, 12, 16, 10, 17, 18, 10, 19, 6};
    public static final int[] hitY = new int[]{10, 7, 7, 8, 8, 8, 8, 6, 6, 6, 6};
    /**
     * Kind 3 overlay offsets per frame while walking or approaching.
     */
    public static final int[] throwX = new int[]{9, 11, 16, 11, 18, 9, 19, 17, 12, 17, 9};
    public static final int[] throwY = new int[]{12, 6, 6, 7, 7, 7, 7, 5, 5, 5, 5};
    /**
     * Kind 6 overlay offsets per frame while walking or approaching.
     */
    public static final int[] slapX = new int[]{4, -6, 0, 3, 4, 8, 8, 2, 4, 7, 6};
    public static final int[] slapY = new int[]{15, 9, 9, 8, 8, 8, 8, 8, 8, 8, 8};

    /**
     * k must be 1 to 8, because drinkTimes is indexed by k - 1 with no bounds check.
     */
    public Character(int k, int px, int py) {
        this.kind = k;
        this.x = px;
        this.y = py;
        this.homeY = this.y;
        this.state = 0;
        // Puts the last drink far in the past, so the first updateBar() finds no time left, leaves
        // the bar empty and clears drunk.
        this.lastTime = -1000000L;
        this.maxTime = drinkTimes[this.kind - 1];
        this.startTime = System.currentTimeMillis() - Umanetto.nextInt() % 2000 - 1000L;
        // kind 8 starts off-screen on the left and walks across on its own
        if (this.kind == 8) {
            this.x = -30;
            this.state = 1;
            return;
        }
        // Seconds of play before each kind may approach; kind 7 waits longest at 180. Kind 8 has
        // already returned, so its limit stays 0.
        switch (this.kind) {
            case 1: {
                this.limit = 20;
                break;
            }
            case 2: {
                this.limit = 40;
                break;
            }
            case 3: {
                this.limit = 0x96;
                break;
            }
            case 4: {
                this.limit = 100;
                break;
            }
            case 5: {
                this.limit = 70;
                break;
            }
            case 6: {
                this.limit = 0x78;
                break;
            }
            case 7: {
                this.limit = 180;
            }
        }
    }

    /**
     * For kind 8, state 2 makes updateWalker() move it right by speed each frame. This starts the
     * walker waiting at x = -30 in state 1.
     */
    public final void startWalk() {
        this.state = 2;
        this.speed = 3;
    }

    /**
     * Draws the bar for this character in list slot row; each row sits barHeight * 2 px below the
     * previous, so row 0 is at y 3 and row 1 at y 13.
     */
    public final void drawBar(Graphics g, int row) {
        int oy = barHeight * 2 * row + 3;
        int col = 0xFFFFFF;
        // The frame flashes red in 200 ms steps while a sequence runs or the character is
        // approaching.
        if ((this.phase > 0 || this.state == 14) && (System.currentTimeMillis() - this.startTime) / 200 % 2 == 0) {
            col = 0xFF0000;
        }
        g.setColor(col);
        // With barMaxWidth 25, the white frame spans x 147 to 173 and the green fill starts 2 px
        // inside it at 149.
        g.fillRect(176 - barMaxWidth - 4, oy, barMaxWidth + 2, barHeight + 2);
        g.setColor(0xFF00);
        g.fillRect(176 - barMaxWidth - 2, oy + 1, this.barWidth, barHeight);
        if (Game.selectedIndex == row) {
            // Anchor 24 is TOP|RIGHT in LCDUI, so the label ends just left of the bar at x 143.
            Umanetto.drawStringImage(g, fullNames[this.kind - 1], 176 - barMaxWidth - 8, oy, 24);
        } else {
            Umanetto.drawStringImage(g, new StringBuffer().append(shortNames[this.kind - 1]).append(".").toString(), 176 - barMaxWidth - 8, oy, 24);
        }
    }

    /**
     * Every branch sets frame 0; kind 8 is left unchanged.
     */
    public final void resetFrame() {
        switch (this.kind) {
            case 1: 
            case 2: 
            case 3: 
            case 4: {
                this.frame = 0;
                break;
            }
            case 5: 
            case 6: {
                this.frame = 0;
                break;
            }
            case 7: {
                this.frame = 0;
            }
        }
    }

    /**
     * Counts every drink, except while falling (state 15). Only a character without an active
     * sequence is stunned and restarts its bar timer.
     */
    public final void drink() {
        if (this.state == 15) {
            return;
        }
        ++this.drinks;
        if (this.phase > 0) {
            return;
        }
        // Resets the bar to full and sets the shared drunk flag, which makes every character's
        // next choice use the drunk odds.
        this.lastTime = Game.totalTime;
        Character.drunk = true;
        // Stunned for 25 frames by countdown(), which then idles the character 20 more frames
        // before the next choice.
        this.counter = 25;
        this.state = 3;
        this.phase = 0;
        this.dir = 0;
        this.resetFrame();
    }

    /**
     * Ends the act and puts the character back on its line, which every act (rise, jump, climb)
     * leaves it above.
     */
    public final void calm() {
        this.respawn();
        this.y = this.homeY;
    }

    /**
     * The 200-frame counter keeps the character standing for that long before update() makes a new
     * choice. reset() clears phase and runs the cleanup for its kind.
     */
    public final void respawn() {
        this.state = 2;
        this.phase = 0;
        this.dir = 0;
        this.counter = 200;
        this.frame = 0;
        this.reset();
    }

    /**
     * State 100 makes update() return at once, so the character stays frozen at the lifted
     * position until respawn() or calm() runs.
     */
    public final void flee() {
        // If this is the character kind 4 is chasing, the chaser is sent back to idle first, since
        // its reset respawns this character.
        if (this.kind == chaseKind) {
            Level.game.findRacer(4).respawn();
        }
        this.y -= moveStep;
        this.state = 100;
        this.dir = 0;
        this.counter = 0;
        switch (this.kind) {
            case 1: 
            case 2: 
            case 3: 
            case 4: {
                this.frame = 0;
                break;
            }
            case 5: 
            case 6: {
                this.frame = 0;
                break;
            }
            case 7: {
                this.frame = 0;
            }
        }
    }

    /**
     * Keeps x between 10 and 1040, so the 60 px body stays inside 1100. For example, x 1030 moved
     * by 20 becomes 1040.
     */
    public final void moveBy(int dx) {
        this.x += dx;
        if (this.x < 10) {
            this.x = 10;
        }
        if (this.x + 60 > 1100) {
            this.x = 1040;
        }
    }

    /**
     * update() then adds speed to y each frame and raises speed every third frame, until y passes
     * homeY.
     */
    public final void fall() {
        this.speed = 4;
        this.state = 15;
        this.phase = 0;
        this.counter = 100;
        this.frame = 0;
    }

    /**
     * True when the left edge x or the right edge x + 60 lies strictly between scrollX and scrollX
     * + 176. For example, with scrollX 100 and x 50, the right edge 110 is inside.
     */
    public final boolean isVisible() {
        if (this.x > Game.scrollX && this.x < Game.scrollX + 176) {
            return true;
        }
        if (this.x + 60 > Game.scrollX && this.x + 60 < Game.scrollX + 176) {
            return true;
        }
        return false;
    }

    /**
     * Kind 8 matches no case, so draw() draws nothing for it.
     */
    public final void draw(Graphics g) {
        if (!this.isVisible()) {
            return;
        }
        switch (this.kind) {
            case 1: {
                this.drawKind1(g);
                break;
            }
            case 2: {
                this.drawKind2(g);
                break;
            }
            case 3: {
                this.drawKind3(g);
                break;
            }
            case 4: {
                this.drawKind4(g);
                break;
            }
            case 5: {
                this.drawKind5(g);
                break;
            }
            case 6: {
                this.drawKind6(g);
                break;
            }
            case 7: {
                this.drawKind7(g);
            }
        }
    }

    /**
     * The body is anchored at its bottom-left (anchor 36 = BOTTOM|LEFT) and the overlay is placed
     * relative to the body's top, y - h. Only the offsets differ between states.
     */
    public final void drawKind1(Graphics g) {
        g.drawImage(Game.images[119 + this.frame], this.x - Game.scrollX, this.y - Game.scrollY, 36);
        int h = Game.images[119 + this.frame].getHeight();
        if (this.state == 3) {
            g.drawImage(Game.images[3 + this.pathIndex[this.dir + 1]], this.x + 12 - Game.scrollX, this.y + 20 - Game.scrollY - h, 36);
        }
        if (this.state == 100) {
            g.drawImage(Game.images[3 + this.pathIndex[this.dir + 1]], this.x + 12 - Game.scrollX, this.y + 20 - Game.scrollY - h, 36);
        }
        if (this.state == 2 || this.state == 0 || this.state == 15) {
            g.drawImage(Game.images[3 + this.pathIndex[this.dir + 1]], this.x + 12 - Game.scrollX, this.y + 13 - Game.scrollY - h, 36);
        }
        if (this.state == 1 || this.state == 14) {
            g.drawImage(Game.images[3 + this.pathIndex[this.dir + 1]], this.x + frameOffsetX[this.frame] - Game.scrollX, this.y + frameOffsetY[this.frame] - Game.scrollY - h, 36);
        }
        // From phase 2 on, item 10's sprite is drawn together with the character.
        if (this.phase > 1) {
            Sprite spr = Level.game.findItem(10);
            if (spr != null) {
                spr.drawByType(g);
            }
        }
    }

    /**
     * In phases 2 and 3, frame holds the absolute image index 158 set by updateKind4(), so only
     * that image is drawn.
     */
    public final void drawKind4(Graphics g) {
        if (this.phase == 3 || this.phase == 2) {
            g.drawImage(Game.images[this.frame], this.x - Game.scrollX, this.y - Game.scrollY, 36);
            return;
        }
        g.drawImage(Game.images[119 + this.frame], this.x - Game.scrollX, this.y - Game.scrollY, 36);
        int h = Game.images[119 + this.frame].getHeight();
        if (this.state == 3) {
            g.drawImage(Game.images[6 + this.pathIndex[this.dir + 1]], this.x + pushX - Game.scrollX, this.y + pushY - Game.scrollY - h, 36);
        }
        if (this.state == 100) {
            g.drawImage(Game.images[6 + this.pathIndex[this.dir + 1]], this.x + duckX - Game.scrollX, this.y + duckY - Game.scrollY - h, 36);
        }
        if (this.state == 2 || this.state == 0 || this.state == 15) {
            g.drawImage(Game.images[6 + this.pathIndex[this.dir + 1]], this.x + duckX - Game.scrollX, this.y + duckY - Game.scrollY - h, 36);
        }
        // During the chase (phase 1343243) the walking offsets are used whatever the state.
        if (this.state == 1 || this.state == 14 || this.phase == 1343243) {
            g.drawImage(Game.images[6 + this.pathIndex[this.dir + 1]], this.x + strikeX[this.frame] - Game.scrollX, this.y + strikeY[this.frame] - Game.scrollY - h, 36);
        }
    }

    public final void drawKind7(Graphics g) {
        if (this.phase == 3) {
            g.drawImage(Game.images[this.frame], this.x - Game.scrollX, this.y - Game.scrollY, 36);
            int h = Game.images[this.frame].getHeight();
            // In phase 3, frame holds an absolute image index (39..41), and fallX/fallY are
            // addressed relative to image 39.
            int fi = this.frame - 39;
            g.drawImage(Game.images[36 + this.pathIndex[this.dir + 1]], this.x + fallX[fi] - Game.scrollX, this.y + fallY[fi] - Game.scrollY - h, 36);
        } else {
            // Outside phase 3, frame is relative to body image 58 and indexes fallX directly while
            // walking.
            g.drawImage(Game.images[58 + this.frame], this.x - Game.scrollX, this.y - Game.scrollY, 36);
            int h = Game.images[58 + this.frame].getHeight();
            if (this.state == 100) {
                g.drawImage(Game.images[36 + this.pathIndex[this.dir + 1]], this.x + fallX[0] - Game.scrollX, this.y + fallY[0] - Game.scrollY - h, 36);
            }
            if (this.state == 3 || this.state == 2 || this.state == 15 || this.state == 0) {
                g.drawImage(Game.images[36 + this.pathIndex[this.dir + 1]], this.x + 5 - Game.scrollX, this.y + 14 - Game.scrollY - h, 36);
            }
            if (this.state == 1 || this.state == 14) {
                g.drawImage(Game.images[36 + this.pathIndex[this.dir + 1]], this.x + fallX[this.frame] - Game.scrollX, this.y + fallY[this.frame] - Game.scrollY - h, 36);
            }
        }
    }

    /**
     * Drunk odds: 30% stand (1), 50% walk (2), 20% approach (3). Sober odds: r in 0..79, so 30/80
     * stand and 50/80 walk; approach never occurs when sober.
     */
    public final int pickAction(boolean drunkMode) {
        if (drunkMode) {
            int r = Umanetto.nextInt() % 100;
            if (r < 30) {
                return 1;
            }
            if (r < 80) {
                return 2;
            }
            return 3;
        }
        int r = Umanetto.nextInt() % 80;
        if (r < 30) {
            return 1;
        }
        return 2;
    }

    /**
     * Walk speed grows with drinks: kinds 1-4 gain 1 per 12 drinks, 5-6 per 30, 7 per 40, capped
     * at 8. For example, kind 1 with 30 drinks gets 2 + 2 = 4.
     */
    public final int stepSize() {
        int s = 2;
        switch (this.kind) {
            case 1: 
            case 2: 
            case 3: 
            case 4: {
                s = 2 + this.drinks / 12;
                break;
            }
            case 5: 
            case 6: {
                s = 2 + this.drinks / 30;
                break;
            }
            case 7: {
                s = 2 + this.drinks / 40;
            }
        }
        if (s > 8) {
            s = 8;
        }
        return s;
    }

    /**
     * Called by update() when counter reaches 0. The action chosen sets state, dir, speed and a
     * new counter.
     */
    public final void chooseAction() {
        int action = 0;
        if (!drunk) {
            action = this.pickAction(false);
        } else {
            // An approaching character whose walk has ended while he is drunk starts his
            // scripted sequence. phase 1 makes updateByKind() run tick() from then on.
            if (this.state == 14) {
                this.state = 2;
                this.phase = 1;
                this.counter = 1000;
                this.done = true;
                return;
            }
            action = this.pickAction(true);
            if (action == 3) {
                // Approach is only allowed while fewer characters act up (Game.activeRacers) than
                // the stage allows and at least `limit` seconds have elapsed. Otherwise it falls
                // back to standing.
                if (Game.activeRacers >= Level.game.getStage()) {
                    action = 1;
                } else if (Game.totalTime / 1000L < this.limit) {
                    action = 1;
                }
            }
            // Kind 6 never starts an approach on its own; it only stands when drunk.
            if (this.kind == 6) {
                action = 1;
            }
        }
        switch (action) {
            case 1: {
                this.state = 2;
                this.dir = 0;
                // For example, a draw of 60 gives 60 % 200 + 40 = 100 frames of standing.
                this.counter = Umanetto.nextInt() % this.wanderRange + this.wanderMin;
                this.speed = 0;
                break;
            }
            case 2: {
                this.state = 1;
                // This random direction is replaced below once the destination side is known.
                this.dir = Umanetto.nextInt() % 2 * 2 - 1;
                int r = Umanetto.nextInt() % Game.choiceCount;
                this.speed = this.stepSize();
                // A destination is picked inside one of Game.choiceCount ranges, between
                // rangeStart and rangeEnd.
                int dest = Umanetto.nextInt() % (Game.rangeEnd[r] - Game.rangeStart[r]) + Game.rangeStart[r];
                if (dest < this.x) {
                    // counter is the number of steps needed to cover the distance. For example, x
                    // 300, dest 150 and speed 3 give 50 frames leftward.
                    this.counter = (this.x - dest) / this.speed;
                    this.dir = -1;
                } else {
                    this.counter = (dest - this.x) / this.speed;
                    this.dir = 1;
                }
                // Called right away so the first step happens on the frame the choice is made.
                this.slide();
                break;
            }
            case 3: {
                this.state = 14;
                this.aimAtTarget();
                this.slide();
            }
        }
    }

    public final void aimAtTarget() {
        // targetX() must run even for kind 4, because it picks chaseKind as a side effect.
        int dest = this.targetX();
        // kind 4 switches to chasing another character (phase 1343243 marks the chase)
        if (this.kind == 4) {
            // Kind 4 doesn't walk a fixed distance. It chases the character chaseKind in
            // updateKind4(); the large counter keeps update() from choosing a new action
            // meanwhile.
            this.state = -100;
            this.phase = 1343243;
            this.counter = 10000;
            this.speed = this.stepSize();
            return;
        }
        // For example, kind 2 at x 100 with item 7 at 400 aims at 420; with speed 2 that is 160
        // frames rightward.
        this.speed = this.stepSize();
        if (this.x > dest) {
            this.dir = -1;
            this.counter = (this.x - dest) / this.speed;
        } else {
            this.dir = 1;
            this.counter = (dest - this.x) / this.speed;
        }
    }

    /**
     * Each kind aims at a fixed offset from one item's x, found through Level.game.getItemX. Any
     * kind without a case gets its own x, so it does not move.
     */
    public final int targetX() {
        switch (this.kind) {
            case 1: {
                return spawnOffset + Level.game.getItemX(3);
            }
            case 2: {
                return 20 + Level.game.getItemX(7);
            }
            case 3: 
            case 5: {
                return -10 + Level.game.getItemX(6);
            }
            case 6: {
                return 20 + Level.game.getItemX(9);
            }
            case 4: {
                // An even draw picks kind 6, otherwise kind 5. Both branches return 0, because
                // kind 4 follows its target instead.
                if (Umanetto.nextInt() % 2 == 0) {
                    chaseKind = 6;
                } else {
                    chaseKind = 5;
                    return 0;
                }
                return 0;
            }
            case 7: {
                return 50 + Level.game.getItemX(8);
            }
        }
        return this.x;
    }

    /**
     * Returns true when chooseAction() ran this call. It also returns true, changing nothing, for
     * a fled character and for kinds 5 and 6 caught by kind 4 (phase 100 or more).
     */
    public final boolean update() {
        if (this.state == 100 || this.phase >= 100 && (this.kind == 6 || this.kind == 5)) {
            return true;
        }
        if (this.state == 15) {
            // Falling speeds up by one every third frame.
            this.y += this.speed;
            if (Game.frameCount % 3 == 0) {
                ++this.speed;
            }
            // Landing snaps y back to homeY and then stands for 20 frames.
            if (this.y > this.homeY) {
                this.y = this.homeY;
                this.speed = 0;
                this.state = 2;
                this.counter = 20;
            }
        }
        if (this.state == 1 || this.state == 14) {
            this.slide();
        }
        if (this.state == 2) {
            this.idle();
        }
        if (this.state == 3) {
            this.countdown();
        }
        boolean acted = false;
        if (this.counter == 0) {
            this.chooseAction();
            acted = true;
        }
        return acted;
    }

    /**
     * Bar width scales with the time left since the last drink. While any time is left, the shared
     * drunk flag is set; otherwise it is cleared. The last character updated in a frame decides the
     * final drunk value.
     */
    public final void updateBar() {
        this.barWidth = 0;
        if (Game.totalTime - this.lastTime < this.maxTime) {
            // For example, with maxTime 30000 and 15000 elapsed, the width is 25 * 15000 / 30000 =
            // 12 px.
            this.barWidth = (int)((long)barMaxWidth * (this.maxTime - (Game.totalTime - this.lastTime)) / this.maxTime);
            Character.drunk = true;
            return;
        }
        Character.drunk = false;
    }

    /**
     * Waits for item 3 to exist. It then rises 17 px over 17 frames, moves 20 px left over 20
     * frames, waits 100 frames and finishes at x + 30.
     */
    public final void updateKind1() {
        if (this.phase == 1) {
            Sprite trampoline = Level.game.findItem(3);
            if (trampoline == null) {
                return;
            }
            this.subCounter = 17;
            this.phase = 2;
            this.frame = 0;
        } else if (this.phase == 2) {
            if (this.subCounter > 0) {
                --this.subCounter;
                --this.y;
            } else {
                this.phase = 3;
                this.subCounter = 20;
            }
        }
        // These are plain ifs, not else-ifs, so a phase entered this frame takes its first step in
        // the same frame.
        if (this.phase == 3) {
            if (this.subCounter > 0) {
                --this.subCounter;
                --this.x;
            } else {
                this.phase = 4;
                this.subCounter = 100;
            }
        }
        if (this.phase == 4) {
            if (this.subCounter > 0) {
                --this.subCounter;
                return;
            }
            Game.lastKind = this.kind;
            Level.game.finishLevel(this.x + 30);
        }
    }

    /**
     * Parks a character caught by kind 4. With phase 100, tick() matches no step in updateKind5/6,
     * and update() is skipped as well.
     */
    public final void prepareAttack() {
        this.phase = 100;
        this.state = 2;
        this.dir = 0;
        this.frame = 0;
    }

    /**
     * Chases the character chaseKind. After the catch it holds frame 158 for 50 frames, waits
     * another 50 and then finishes.
     */
    public final void updateKind4() {
        if (this.phase == 1343243) {
            // chaseKind is expected to be 5 or 6 here, as set by targetX().
            Character target = Level.game.findRacer(chaseKind);
            int tx = target.x;
            // If the target has started its own sequence, the chase is dropped and kind 4 stands
            // for 40 frames.
            if (target.phase > 0) {
                this.phase = 0;
                this.state = 2;
                this.counter = 40;
            }
            if (tx - 10 < this.x) {
                this.x -= this.speed;
                this.dir = -1;
            } else {
                this.x += this.speed;
                this.dir = 1;
            }
            // The cycle runs 0,1,2,1 in 300 ms steps, giving frames 1,3,5,3 facing right and one
            // more facing left.
            int anim = (int)((System.currentTimeMillis() - this.startTime) / 300L % 4L);
            if (anim == 3) {
                anim = 1;
            }
            this.frame = 1 + anim * 2;
            if (this.dir == -1) {
                ++this.frame;
            }
            // Catches only when the target is 6 to 19 px to the right. For example, x 100 and tx
            // 110 snap kind 4 to x 90.
            if (Umanetto.abs(tx - this.x) < 20 && tx > 5 + this.x) {
                target.prepareAttack();
                this.x = tx - 20;
                target.done = true;
                this.phase = 2;
                this.subCounter = 50;
                this.frame = 158;
            }
        } else if (this.phase == 2) {
            if (this.subCounter > 0) {
                --this.subCounter;
                return;
            }
            this.phase = 3;
            this.subCounter = 50;
        } else if (this.phase == 3) {
            if (this.subCounter > 0) {
                --this.subCounter;
                return;
            }
            Game.lastKind = this.kind;
            Level.game.finishLevel(this.x + 30);
        }
    }

    /**
     * Waits for item 7 and calls setIdle() on it. After 40 frames the character jumps 65 px up and
     * 20 px left, then spends 40 frames in phase 3 and 40 in phase 4 before finishing.
     */
    public final void updateKind2() {
        if (this.phase == 1) {
            Sprite window = Level.game.findItem(7);
            if (window == null) {
                return;
            }
            System.out.println("MYRZILKA OPEN WINDOW!");
            window.setIdle();
            this.subCounter = 40;
            this.phase = 2;
            this.frame = 0;
        } else if (this.phase == 2) {
            if (this.subCounter > 0) {
                --this.subCounter;
            } else {
                System.out.println("ZALEZ!");
                this.phase = 3;
                this.subCounter = 40;
                this.y -= 65;
                this.x -= 20;
                this.frame = 44;
            }
        }
        if (this.phase == 3) {
            if (this.subCounter > 0) {
                --this.subCounter;
            } else {
                this.phase = 4;
                this.subCounter = 40;
            }
        }
        if (this.phase == 4) {
            if (this.subCounter > 0) {
                --this.subCounter;
                return;
            }
            Game.lastKind = this.kind;
            Level.game.finishLevel(this.x + 30);
        }
    }

    /**
     * Rises 20 px, then retries every frame until item 6 exists and calls setDefeated() on it. It
     * then counts 60 frames, calling Sprite.decrementCount() at 55, 50 … 0, twelve calls in all.
     */
    public final void updateKind5() {
        if (this.phase == 1) {
            this.subCounter = 20;
            this.phase = 2;
            this.frame = 0;
        } else if (this.phase == 2) {
            if (this.subCounter > 0) {
                --this.subCounter;
                --this.y;
            } else {
                Sprite spr = Level.game.findItem(6);
                if (spr == null) {
                    return;
                }
                spr.setDefeated();
                this.phase = 3;
                this.subCounter = 60;
            }
        }
        if (this.phase == 3) {
            if (this.subCounter > 0) {
                --this.subCounter;
                if (this.subCounter % 5 == 0) {
                    Sprite.decrementCount();
                }
            } else {
                Game.lastKind = this.kind;
                Level.game.finishLevel(this.x + 30);
            }
        }
    }

    /**
     * Same as kind 5, but over 80 frames with a call every sixth, at 78, 72 … 0, fourteen calls in
     * all.
     */
    public final void updateKind3() {
        if (this.phase == 1) {
            this.subCounter = 20;
            this.phase = 2;
            this.frame = 0;
        } else if (this.phase == 2) {
            if (this.subCounter > 0) {
                --this.subCounter;
                --this.y;
            } else {
                Sprite spr = Level.game.findItem(6);
                if (spr == null) {
                    return;
                }
                spr.setDefeated();
                this.phase = 3;
                this.subCounter = 80;
            }
        }
        if (this.phase == 3) {
            if (this.subCounter > 0) {
                --this.subCounter;
                if (this.subCounter % 6 == 0) {
                    Sprite.decrementCount();
                }
            } else {
                Game.lastKind = this.kind;
                Level.game.finishLevel(this.x + 30);
            }
        }
    }

    /**
     * Jumps with speed -6 that rises by one every fourth frame. It switches to phase 3 once it is
     * within 5 px of 70 px above homeY and no longer rising.
     */
    public final void updateKind7() {
        if (this.phase == 1) {
            this.subCounter = 70;
            this.phase = 2;
            this.frame = 0;
            this.speed = -6;
        } else if (this.phase == 2) {
            if (Umanetto.abs(this.homeY - this.y - 70) <= 5 && this.speed >= 0) {
                this.phase = 3;
                this.subCounter = 120;
                this.dir = -1;
                // Mirroring stays on until reset() calls disableMirror() for kind 7.
                Sprite.enableMirror();
            } else {
                this.y += this.speed;
                if (Game.frameCount % 4 == 0) {
                    ++this.speed;
                }
            }
        }
        if (this.phase == 3) {
            if (this.subCounter > 0) {
                --this.subCounter;
            }
            // Frames cycle 39, 40, 41, 40 in 200 ms steps; drawKind7() reads them as absolute
            // image indexes.
            int anim = (int)((System.currentTimeMillis() - this.startTime) / 200L % 4L);
            if (anim == 3) {
                anim = 1;
            }
            this.frame = 39 + anim;
            if (this.subCounter == 0) {
                Game.lastKind = this.kind;
                Level.game.finishLevel(this.x + 30);
            }
        }
    }

    /**
     * drawKind6() draws nothing during phase 2's seven frames. Phase 3 repeats kind 7's jump, and
     * phase 4 stands 120 frames with frame 0 before finishing.
     */
    public final void updateKind6() {
        if (this.phase == 1) {
            this.subCounter = 7;
            this.phase = 2;
            this.frame = 0;
            this.speed = -6;
        } else if (this.phase == 2) {
            if (this.subCounter > 0) {
                --this.subCounter;
            }
            if (this.subCounter == 0) {
                this.phase = 3;
                this.subCounter = 70;
            }
        }
        if (this.phase == 3) {
            if (Umanetto.abs(this.homeY - this.y - 70) <= 5 && this.speed >= 0) {
                this.phase = 4;
                this.subCounter = 120;
                this.dir = 0;
            } else {
                this.y += this.speed;
                if (Game.frameCount % 4 == 0) {
                    ++this.speed;
                }
            }
        }
        if (this.phase == 4) {
            if (this.subCounter > 0) {
                --this.subCounter;
                this.frame = 0;
                return;
            }
            Game.lastKind = this.kind;
            Level.game.finishLevel(this.x + 30);
        }
    }

    /**
     * Clears the sequence and undoes side effects for each kind. Kind 4 respawns the character it
     * was chasing, and kind 7 turns off the mirroring it enabled.
     */
    public final void reset() {
        this.phase = 0;
        this.subCounter = 0;
        switch (this.kind) {
            case 1: {
                Sprite trampoline = Level.game.findItem(10);
                if (trampoline != null) return;
                return;
            }
            case 4: {
                if (chaseKind == 0) return;
                Level.game.findRacer(chaseKind).respawn();
                chaseKind = 0;
                return;
            }
            case 5: 
            case 6: {
                return;
            }
            case 7: {
                Sprite.disableMirror();
                return;
            }
        }
        return;
    }

    /**
     * Called only while phase > 0. Kind 8 matches no case, so nothing happens for it.
     */
    public final void tick() {
        switch (this.kind) {
            case 1: {
                this.updateKind1();
                break;
            }
            case 2: {
                this.updateKind2();
                break;
            }
            case 3: {
                this.updateKind3();
                break;
            }
            case 4: {
                this.updateKind4();
                break;
            }
            case 5: {
                this.updateKind5();
                break;
            }
            case 6: {
                this.updateKind6();
                break;
            }
            case 7: {
                this.updateKind7();
            }
        }
    }

    /**
     * Puts the character back to a fresh start at (px, py): no drinks, empty bar, drunk flag
     * cleared.
     * Kind 8 restarts off-screen at x = -30.
     */
    public final void place(int px, int py) {
        this.x = px;
        this.y = py;
        this.phase = 0;
        this.state = 0;
        this.counter = 0;
        this.subCounter = 0;
        this.lastTime = -1000000L;
        this.frame = 0;
        this.drinks = 0;
        Character.drunk = false;
        if (this.kind == 8) {
            this.x = -30;
            this.state = 1;
        }
    }

    /**
     * updateBar() writes the shared drunk flag right before update(), so chooseAction() here sees
     * the flag this character's own bar just set. drink() can also set it between frames.
     */
    public final void updateByKind() {
        this.updateBar();
        if (this.phase > 0) {
            this.tick();
            return;
        }
        if (this.kind == 8) {
            this.updateWalker();
            return;
        }
        this.update();
    }

    /**
     * Kind 8 walks right until it passes item 13's posX + 10. States 3 and 4 each count pauseTimer
     * down to 0, and state 5 walks on to x 1220. It then parks at x -30 in state 1, which this
     * method does not handle, until startWalk() sets state 2.
     */
    public final void updateWalker() {
        if (this.state == 2) {
            Sprite arriveSite = Level.game.findItem(13);
            if (this.x < arriveSite.posX + 10) {
                this.x += this.speed;
                // Walking frames run 0 to 3 in 250 ms steps.
                this.frame = (int)((System.currentTimeMillis() - this.startTime) / 250L % 4L);
            } else {
                this.state = 3;
                this.pauseTimer = 0L;
                this.frame = 0;
            }
        } else if (this.state == 3) {
            if (this.pauseTimer > 0L) {
                this.pauseTimer -= 1L;
            }
            if (this.pauseTimer != 0L) return;
            this.state = 4;
            this.pauseTimer = 0L;
        } else if (this.state == 4) {
            if (this.pauseTimer > 0L) {
                this.pauseTimer -= 1L;
            }
            if (this.pauseTimer == 0L) {
                this.state = 5;
            }
        } else if (this.state == 5) {
            if (this.x < 1220) {
                this.x += this.speed;
                // Frames 1, 2, 3, 2 in 250 ms steps.
                int anim = (int)((System.currentTimeMillis() - this.startTime) / 250L % 4L);
                if (anim == 3) {
                    anim = 1;
                }
                this.frame = 1 + anim;
            } else {
                this.state = 1;
                this.x = -30;
                this.frame = 0;
            }
        }
    }

    /**
     * Moves speed * dir per frame while counter > 0 and animates the walk.
     */
    public final void slide() {
        if (this.counter > 0) {
            this.x += this.speed * this.dir;
            --this.counter;
            // Kinds 1 to 6 use wobbleTable; other kinds use a 0,1,2,1 cycle. Both reduce % 2 to
            // alternating frames 1 and 3.
            if (this.kind == 4 || this.kind == 1 || this.kind == 2 || this.kind == 3 || this.kind == 6 || this.kind == 5) {
                int i = (int)((System.currentTimeMillis() - this.startTime) / frameDelay % 8L);
                this.frame = 1 + wobbleTable[i] % 2 * 2;
                if (this.dir == -1) {
                    ++this.frame;
                }
            } else {
                int anim = (int)((System.currentTimeMillis() - this.startTime) / frameDelay % 4L);
                if (anim == 3) {
                    anim = 1;
                }
                this.frame = 1 + anim % 2 * 2;
                if (this.dir == -1) {
                    ++this.frame;
                }
            }
        }
        // At the end a walk (state 1) turns into 20 frames of standing. An approach (state 14)
        // stays in state 14 with counter 0, so update() calls chooseAction(), which starts the
        // sequence if drunk is set.
        if (this.counter == 0) {
            this.dir = 0;
            this.frame = 0;
            if (this.state == 1) {
                this.state = 2;
                this.counter = 20;
            } else {
                this.counter = 0;
            }
        }
    }

    /**
     * Normally it decrements counter to 0 and update() then chooses a new action in the same call.
     * The switch to state 0 happens only when counter is already 0 on entry.
     */
    public final void idle() {
        if (this.counter > 0) {
            --this.counter;
        } else {
            this.state = 0;
            this.dir = 0;
            this.frame = 0;
        }
    }

    /**
     * The stun ends with 20 more frames of standing before the next choice.
     */
    public final void countdown() {
        if (this.counter > 0) {
            --this.counter;
        }
        if (this.counter == 0) {
            this.state = 2;
            this.dir = 0;
            this.frame = 0;
            this.counter = 20;
        }
    }

    /**
     * Body images start at 130. In phase 3 only the body is drawn.
     */
    public final void drawKind5(Graphics g) {
        g.drawImage(Game.images[130 + this.frame], this.x - Game.scrollX, this.y - Game.scrollY, 36);
        int h = Game.images[130 + this.frame].getHeight();
        if (this.phase == 3) return;
        if (this.state == 0 || this.state == 2 || this.state == 15) {
            g.drawImage(Game.images[45 + this.pathIndex[this.dir + 1]], this.x - 4 - Game.scrollX, this.y + 22 - Game.scrollY - h, 36);
        }
        if (this.state == 100) {
            g.drawImage(Game.images[45 + this.pathIndex[this.dir + 1]], this.x - 4 - Game.scrollX, this.y + 22 - Game.scrollY - h, 36);
        }
        if (this.state == 3) {
            g.drawImage(Game.images[45 + this.pathIndex[this.dir + 1]], this.x - 4 - Game.scrollX, this.y + 22 - Game.scrollY - h, 36);
        }
        if (this.state == 1 || this.state == 14) {
            g.drawImage(Game.images[45 + this.pathIndex[this.dir + 1]], this.x + jumpX[this.frame] - Game.scrollX, this.y + jumpY[this.frame] - Game.scrollY - h, 36);
        }
    }

    /**
     * In phase 4 only the text is drawn, anchored TOP|LEFT (20) above the character. In phase 3
     * the overlay is drawn first and the body again on top of it.
     */
    public final void drawKind2(Graphics g) {
        if (this.phase == 4) {
            Umanetto.drawStringImage(g, "A-A-A", this.x - Game.scrollX + 30, this.y - Game.scrollY - 30, 20);
            return;
        }
        g.drawImage(Game.images[119 + this.frame], this.x - Game.scrollX, this.y - Game.scrollY, 36);
        int h = Game.images[119 + this.frame].getHeight();
        if (this.phase == 3) {
            g.drawImage(Game.images[65 + this.pathIndex[this.dir + 1]], this.x - Game.scrollX + 24, this.y - Game.scrollY + 4 - h, 36);
            g.drawImage(Game.images[119 + this.frame], this.x - Game.scrollX, this.y - Game.scrollY, 36);
            return;
        }
        if (this.state == 100) {
            g.drawImage(Game.images[33 + this.pathIndex[this.dir + 1]], this.x + 10 - Game.scrollX, this.y + 10 - Game.scrollY - h, 36);
        }
        if (this.state == 3) {
            g.drawImage(Game.images[33 + this.pathIndex[this.dir + 1]], this.x + 10 - Game.scrollX, this.y + 14 - Game.scrollY - h, 36);
        }
        if (this.state == 2 || this.state == 0 || this.state == 15) {
            g.drawImage(Game.images[33 + this.pathIndex[this.dir + 1]], this.x + 10 - Game.scrollX, this.y + 10 - Game.scrollY - h, 36);
        }
        if (this.state == 1 || this.state == 14) {
            g.drawImage(Game.images[33 + this.pathIndex[this.dir + 1]], this.x + hitX[this.frame] - Game.scrollX, this.y + hitY[this.frame] - Game.scrollY - h, 36);
        }
    }

    /**
     * Body images start at 119, and phase 3 hides the overlay.
     */
    public final void drawKind3(Graphics g) {
        g.drawImage(Game.images[119 + this.frame], this.x - Game.scrollX, this.y - Game.scrollY, 36);
        int h = Game.images[119 + this.frame].getHeight();
        if (this.phase == 3) {
            return;
        }
        if (this.state == 3) {
            g.drawImage(Game.images[42 + this.pathIndex[this.dir + 1]], this.x + 9 - Game.scrollX, this.y + 18 - Game.scrollY - h, 36);
        }
        if (this.state == 100) {
            g.drawImage(Game.images[42 + this.pathIndex[this.dir + 1]], this.x + 9 - Game.scrollX, this.y + 12 - Game.scrollY - h, 36);
        }
        if (this.state == 0 || this.state == 2 || this.state == 15) {
            g.drawImage(Game.images[42 + this.pathIndex[this.dir + 1]], this.x + 9 - Game.scrollX, this.y + 12 - Game.scrollY - h, 36);
        }
        if (this.state == 1 || this.state == 14) {
            g.drawImage(Game.images[42 + this.pathIndex[this.dir + 1]], this.x + throwX[this.frame] - Game.scrollX, this.y + throwY[this.frame] - Game.scrollY - h, 36);
        }
    }

    /**
     * Nothing is drawn during phase 2, the short pause before kind 6's jump.
     */
    public final void drawKind6(Graphics g) {
        if (this.phase == 2) {
            return;
        }
        g.drawImage(Game.images[130 + this.frame], this.x - Game.scrollX, this.y - Game.scrollY, 36);
        int h = Game.images[130 + this.frame].getHeight();
        if (this.state == 100) {
            g.drawImage(Game.images[30 + this.pathIndex[this.dir + 1]], this.x + 4 - Game.scrollX, this.y + 15 - Game.scrollY - h, 36);
        }
        if (this.state == 3) {
            g.drawImage(Game.images[30 + this.pathIndex[this.dir + 1]], this.x + 4 - Game.scrollX, this.y + 15 - Game.scrollY - h, 36);
        }
        if (this.state == 0 || this.state == 2 || this.state == 15) {
            g.drawImage(Game.images[30 + this.pathIndex[this.dir + 1]], this.x + 4 - Game.scrollX, this.y + 15 - Game.scrollY - h, 36);
        }
        if (this.state == 1 || this.state == 14) {
            g.drawImage(Game.images[30 + this.pathIndex[this.dir + 1]], this.x + slapX[this.frame] - Game.scrollX, this.y + slapY[this.frame] - Game.scrollY - h, 36);
        }
    }
}
