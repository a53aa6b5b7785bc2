/*
 * Runs a side-scrolling party scene. A thread loop advances the game logic about every 50 ms, and
 * paint draws items, characters, the timer and overlays from the same static state. startLevel has
 * to run before the loop goes active: it builds the item list once, places or moves the seven
 * racers, sorts them by kind, centers the camera and loads images. On each tick, handleInput turns
 * Level.keyState into steering flags and selection changes, and updateGame advances the
 * characters, the race timer and the tutorial phase. syncCrane and updateCamera then make the
 * viewport follow the selected racer, and finishLevel and exitToMenu hand control back to the
 * menu.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Game extends Thread
{
    public static int bonusCount;
    public static int spareCount;

    // images cache
    public static Image[] images;
    // viewport position (camera)
    public static int scrollX = 0;
    public static int scrollY = 0;
    // start/lifecycle flags
    public static long startTime;
    /**
     * The kind whose act ended the party; it selects the end image that loadEndImage builds a
     * path for, as end<lastKind>.png.
     */
    public static int lastKind;
    /**
     * Set on the first updateGame call, which opens tutorial page 1; nothing shown here resets it.
     */
    public static boolean started = false;
    /**
     * Becomes true the first time every racer reports Character.drunk after a tick; that moment
     * opens tutorial page 2.
     */
    public static boolean timerStarted = false;
    /**
     * Makes sure tutorial page 3 opens only once per run of the game.
     */
    public static boolean hurryTriggered = false;
    /**
     * While true, updateGame returns right after the first-start check, so racers, items, timer
     * and camera all stay still.
     */
    public static boolean frozen;
    /**
     * Time of the last tutorial phase change; handleInput ignores keys for 1000 ms after it so a
     * key that is still held does not close the page at once.
     */
    public static long stateChangeTime;
    public static boolean toggleFlag;
    public static boolean gameOver;
    /**
     * 0 means normal play; 1 to 3 pick a tutorial page, and while it is above 0, paint shows only
     * that page and handleInput only waits for it to be dismissed.
     */
    public static int phase;
    /**
     * Guard that makes loadImages run its body at most once, even if loading throws.
     */
    public static boolean imagesLoaded;
    public static boolean levelEnded;
    public static boolean levelDone;
    /**
     * run's inner tick loop runs only while this is true; it also controls whether drawRacers
     * draws each racer's bar.
     */
    public static boolean active;
    public static boolean restartPending;
    /**
     * Milliseconds between the two latest logic ticks, added to totalTime and, while all racers
     * are drunk, to raceTime.
     */
    public long frameTime;
    public static long frameStart;
    /**
     * Counts logic ticks since start; handleGrab stores it in grabFrame.
     */
    public static int frameCount;
    public static long totalTime;
    /**
     * Second value at which walker.startWalk last fired, so the 30-second check fires once per
     * matching second rather than on every tick within it.
     */
    public static long lastWalkSecond;

    // controls/state
    public static boolean moveLeft;
    public static boolean moveRight;
    /**
     * Base number of pixels a grabbed racer moves per tick; updateGame scales it up after long
     * steering pauses.
     */
    public static int steerStep = 5;
    public static int activeRacers;
    /**
     * AND of Character.drunk read after each racer's tick; it decides whether raceTime advances.
     */
    public static boolean allDrunk;
    public static int[] rangeStart = new int[]{10, 180, 500, 800, 1000};
    public static int[] rangeEnd = new int[]{100, 380, 700, 920, 1050};
    public static int choiceCount = rangeEnd.length;
    // gameplay entities
    public static Character[] racers;
    public static Character walker;
    /**
     * Capacity 90; startLevel adds 78 items, and addItem does no bounds check, so adding past the
     * capacity throws.
     */
    public static Sprite[] items;
    public static int itemCount;
    public static int racerCount;
    // selection/timeline
    public static int selectedIndex = 0;
    /**
     * Its posX follows the selected racer and drives the camera target; handleGrab resets posY
     * when a racer is released.
     */
    public static Sprite crane;
    public static Sprite eventSprite;
    /**
     * 0 means the grab action and 1 means the calm action in handleGrab; advanceMode and
     * toggleMode flip it.
     */
    public static int modeIndex;
    /**
     * Advances only on ticks where allDrunk holds; drawTimer shows it as m:ss, and finishLevel
     * adds it to the score in whole seconds.
     */
    public static long raceTime;
    public static boolean grabbed;
    public static int grabFrame;
    public static int grabbedId;
    /**
     * Time of the last left or right key press; updateGame uses the time since then to speed up
     * steering.
     */
    public static long lastSteerTime;
    public static long levelEndTime;
    public static int originY;
    public static boolean mirrorMode;
    // loading bar: the pack entry being read and the last entry's index
    public static int progressIndex;
    public static int progressMax;

    /**
     * Each new Game replaces the shared static arrays and resets their counts, so items and racers
     * from an earlier instance are dropped; walker is kept.
     */
    public Game()
    {
        items = new Sprite[30 * 3];
        itemCount = 0;
        racers = new Character[7];
        racerCount = 0;
        images = new Image[200];
        modeIndex = 0;
        startTime = System.currentTimeMillis();
    }

    /**
     * Heights are measured up from a 208-pixel baseline: height 178 gives y = 30, and height 0
     * gives y = 208.
     */
    public final void addItem(int x, int y, int height)
    {
        items[itemCount] = new Sprite(x, y, 208 - height);
        itemCount += 1;
    }

    public final void addItem(int x, int y, int height, int direction)
    {
        items[itemCount] = new Sprite(x, y, 208 - height, direction);
        itemCount += 1;
    }

    /**
     * If a racer of this kind already exists, it is moved instead of added, so calling startLevel
     * again never creates duplicates; the 7-slot array allows seven distinct kinds.
     */
    public final void addRacer(int kind, int x, int height)
    {
        Character c;

        if ((c = findRacer(kind)) != null)
        {
            c.place(x, 208 - height);
            return;
        }
        else
        {
            racers[racerCount] = new Character(kind, x, 208 - height);
            racerCount += 1;
            return;
        }
    }

    public final void loadEndImage()
    {
        // Any failure while loading, such as a missing file, is caught and ignored, so finishing a
        // level never throws from here.
        try
        {
            Image.createImage(new StringBuffer().append(Umanetto.StrImageFolder).append("end").append(lastKind).append(".png").toString());
            Thread.yield();
            return;
        }
        catch (Exception e)
        {
            return;
        }
    }

    /**
     * Shows the tutorial page for phase 1 (giving each guest a drink), phase 2 (the timer starts
     * once everyone is drunk) or phase 3 (calming rowdy guests), wrapped into a 112-pixel-wide box
     * inside the panel.
     */
    public final void drawTutorial(Graphics g)
    {
        drawPanel(g, 20, 30, 140, 150);

        if (phase == 1)
        {
            TextRenderer.drawText(g, "Вечеринка в компании Acme!!! Напои всех сотрудников - для этого выбери бутылку кнопками 2,8 и нажми кнопку 5 на каждом сотруднике, чтобы появилась зеленая полоска алкоголя", 34, 45, 112, 20, 0x65);
        }

        if (phase == 2)
        {
            TextRenderer.drawText(g, "Когда все сотрудники пьяны - запускается таймер в левом верхнем углу. Чем дольше продлится Ваш праздник, тем лучше! Главное - следить чтобы никто не дебоширил!", 34, 45, 112, 20, 0x65);
        }

        if (phase == 3)
        {
            TextRenderer.drawText(g, "Пьяные сотрудники начинают хулиганить! Выбери руку кнопками 2,8 и нажми кнопку 5 на хулигане, чтобы успокоить его", 34, 45, 112, 20, 0x65);
        }
    }

    public final void drawPanel(Graphics g, int x, int y, int w, int h)
    {
        // Border tiles switch between images 112 and 113 based on tick parity; the 300 ms clock
        // shifts the starting parity, so the pattern blinks. For example, between 0 and 299 ms
        // after start, tick starts at 1 and the first tile uses 113.
        int tick = 0; // alternates the blinking border tile frames

        g.setColor(0x990000);
        g.fillRect(x + 8, y, w - 12, h - 10);

        if ((System.currentTimeMillis() - startTime) / 300L % 2L == 0L)
        {
            tick += 1;
        }

        // Width and height are rounded down to whole tiles of 21 by 28 pixels: w = 140 becomes 126
        // and h = 150 becomes 140, giving 6 columns and 5 rows.
        w -= w % 21;
        h -= h % 28;
        int i;

        for (i = 0; i < h / 28; ++i)
        {
            // Anchor 20 is Graphics.TOP | LEFT (16 + 4), so x and y give each tile's top-left
            // corner.
            g.drawImage(images[110], x + i, y + i * 28, 20);
            g.drawImage(images[112 + tick % 2], x + i, y + i * 28, 20);
            ++tick;
        }

        // The extra step flips parity at the corner, so the top edge does not continue the left
        // edge's alternation.
        ++tick;

        for (i = 0; i < w / 21; ++i)
        {
            g.drawImage(images[109], x + i * 21, y, 20);

            if (i > 0)
            {
                g.drawImage(images[112 + tick % 2], x + i * 21, y, 20);
                ++tick;
            }
        }

        for (i = 0; i < h / 28; ++i)
        {
            g.drawImage(images[110], x + w - i + 8, y + i * 28, 20);
            g.drawImage(images[112 + tick % 2], x + w - i + 8, y + i * 28, 20);
            ++tick;
        }

        for (i = 0; i < w / 17; ++i)
        {
            g.drawImage(images[108], x + i * 17 + 3, y + w + 7, 20);
            g.drawImage(images[112 + tick % 2], x + i * 17 + 3, y + w + 7, 20);
            ++tick;
        }
    }

    public final void paint(Graphics g)
    {
        // Drawing order sets priority: a tutorial page hides everything else, then the game-over
        // panel, then the scene; a pause overlay is drawn over the scene last.
        if (phase > 0)
        {
            drawTutorial(g);
            return;
        }

        if (gameOver)
        {
            drawGameOver(g);
            return;
        }

        drawItems(g);
        drawRacers(g);
        drawTimer(g);

        if (levelEnded)
        {
            // gameOver is set here, while painting, 2000 ms after finishLevel, and only when the
            // menu is hidden; the switch to the game-over panel therefore depends on repaints
            // happening.
            boolean shouldEnd = System.currentTimeMillis() - levelEndTime > 2000L;

            if (!Level.menuVisible && shouldEnd)
            {
                gameOver = true;
            }
        }

        if (Level.menuVisible)
        {
            drawPauseOverlay(g);
        }
    }

    public final void drawPauseOverlay(Graphics g)
    {
        int col, row;

        // An 8 by 9 grid of 24-pixel tiles covers 192 by 216 pixels, which is more than the 176 by
        // 208 area used elsewhere for the camera.
        for (col = 0; col <= 7; ++col)
        {
            for (row = 0; row <= 8; ++row)
            {
                g.drawImage(images[115], col * 24, row * 24, 20);
            }
        }
    }

    public final void drawGameOver(Graphics g)
    {
        drawPanel(g, 20, 30, 140, 150);
        Umanetto.drawStringImage(g, "КОНЕЦ ИГРЫ", 88, 104, 3);
    }

    public final void drawTimer(Graphics g)
    {
        // Minutes come from raceTime / 60000 and seconds from the remainder, zero-padded: raceTime
        // 125000 gives "2:" then 5, which becomes "2:05".
        String timeString = new StringBuffer().append(raceTime / 60000L).append(":").toString();
        int seconds;

        if ((seconds = (int) (raceTime / 1000L % 60L)) < 10)
        {
            timeString = new StringBuffer().append(timeString).append("0").toString();
        }

        timeString = new StringBuffer().append(timeString).append(seconds).toString();
        Umanetto.drawStringImage(g, timeString, 3, 4, 20);
    }

    public final void drawRacers(Graphics g)
    {
        int i;

        // The walker is drawn first, so racers appear on top of it.
        walker.draw(g);

        for (i = 0; i < racerCount; ++i)
        {
            racers[i].draw(g);

            if (active)
            {
                racers[i].drawBar(g, i);
            }
        }
    }

    public final void drawItems(Graphics g)
    {
        int i;

        for (i = 0; i < itemCount; ++i)
        {
            items[i].draw(g);
        }
    }

    public static final void loadImages()
    {
        if (imagesLoaded)
        {
            return;
        }

        imagesLoaded = true;
        // Every one of the 200 flags is set, asking for all image slots to be loaded into images.
        boolean[] flags = new boolean[200];
        int i;

        for (i = 0; i < flags.length; ++i)
        {
            flags[i] = true;
        }

        try
        {
            Umanetto.loadImageRes(images, flags, "pics", true);
            Thread.yield();
            Thread.sleep(100L);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void finishLevel(int flash)
    {
        // The guard keeps the score from being added twice: it fires once until startLevel clears
        // levelEnded.
        if (levelEnded)
        {
            return;
        }

        // Whole seconds are scored before the timer is cleared: 95400 ms adds 95.
        Level.addScore((int) (raceTime / 1000L));
        raceTime = 0L;
        levelEnded = true;
        levelEndTime = System.currentTimeMillis();
        setCameraTo(flash);
        loadEndImage();
        levelDone = true;
        // Clearing keyState means the press that ended the level cannot also satisfy handleInput's
        // exit check, which needs a nonzero keyState.
        Level.keyState = 0;
    }

    public final void exitToMenu()
    {
        items[0].reset();
        Umanetto.Menu.showMenu();
        // Clearing active ends run's inner tick loop, so run falls back to polling the menu.
        active = false;
        Level.menuVisible = true;
        Level.keyState = 0;
        gameOver = false;
    }

    /**
     * Returns posX of the first item with this type, or 0 if there is none. Types 6 and 7 fall
     * back to 15 and 14, and since those are not 6 or 7, the recursion ends after one step.
     */
    public final int getItemX(int idx)
    {
        int i;

        for (i = 0; i < itemCount; ++i)
        {
            if (items[i].type == idx)
            {
                return items[i].posX;
            }
        }

        if (idx == 6)
        {
            return getItemX(15);
        }
        else
        {
            if (idx == 7)
            {
                return getItemX(14);
            }
            else
            {
                return 0;
            }
        }
    }

    /**
     * Linear search that returns the first racer of this kind, or null; addRacer relies on the
     * null to decide whether to add a new racer.
     */
    public final Character findRacer(int targetKind)
    {
        int i;

        for (i = 0; i < racerCount; ++i)
        {
            if (racers[i].kind == targetKind)
            {
                return racers[i];
            }
        }

        return null;
    }

    public final void startLevel()
    {
        int i;

        levelEnded = false;
        levelDone = false;
        levelEndTime = 0L;
        raceTime = 0L;
        grabbed = false;
        Sprite.state = 0;
        selectedIndex = 0;

        // The item list is built only the first time, while itemCount is 0; later restarts only
        // reset items[0].
        if (itemCount > 0)
        {
            items[0].reset();
        }

        if (itemCount == 0)
        {
            addItem(2, 0, 0);
            addItem(1, 0, 0);
            addItem(16, 0, 0);

            // Seven evenly spaced items at x = 136 * i + 20, that is 20, 156, 292 and so on up to
            // 836, each at y = 30.
            for (i = 0; i < 7; ++i)
            {
                addItem(21, 136 * i + 20, 178);
            }

            addItem(3, 130, 38);
            addItem(27, 204, 26, 20);
            addItem(27, 195, 23, 10);
            addItem(5, 135, 140);
            addItem(18, 100, 32);
            addItem(19, 27, 73);
            addItem(17, 15, 16);
            addItem(25, 45, 52);
            addItem(20, 96, 90);
            addItem(11, 230, 22);
            addItem(13, 450, 100);
            addItem(34, 350, 20);
            addItem(38, 210, 64);
            addItem(35, 230, 70);
            addItem(36, 250, 80);
            addItem(40, 250, 25);
            addItem(39, 235, 30);
            addItem(37, 200, 140);
            addItem(42, 230, 90);
            addItem(27, 432, 31, 10);
            addItem(27, 435, 30, 20);
            addItem(27, 440, 32, 30);
            addItem(27, 460, 32, 50);
            addItem(27, 474, 36, 60);
            addItem(27, 480, 32, 70);
            addItem(27, 484, 31, 80);
            addItem(27, 487, 29, 90);
            addItem(8, 400, 16);
            addItem(32, 418, 76);
            addItem(30, 418, 70);
            addItem(29, 409, 68);
            addItem(27, 500, 76);
            addItem(27, 480, 74);
            addItem(28, 670, 16, 30);
            addItem(26, 500, 72);
            addItem(29, 518, 70);
            addItem(24, 420, 160);
            addItem(14, 700, 75);
            addItem(9, 580, 16);
            addItem(6, 930, 70);
            addItem(19, 530, 80);
            addItem(19, 385, 90);
            addItem(20, 325, 116);
            addItem(20, 639, 113);
            addItem(25, 830, 152);
            addItem(22, 820, 27);
            addItem(18, 800, 32);
            addItem(28, 300, 19, 90);
            addItem(50, 200, 20, 150);
            addItem(50, 80, 12, 45);
            addItem(51, 445, 18, 10);
            addItem(51, 495, 24, 100);
            addItem(52, 749, 14, 20);
            addItem(52, 49, 19, 220);
            addItem(50, 800, 18, 45);
            addItem(50, 8, 18, 95);
            addItem(51, 950, 18, 95);
            addItem(52, 870, 18, 145);
            addItem(33, 1020, 20);
            addItem(100, 50, 180);
            addItem(100, 310, 70);
            addItem(100, 655, 80);
            addItem(100, 785, 90);
            addItem(100, 1040, 150);
            addItem(12, 125, 160);
            addItem(12, 190, 162);
            addItem(12, 158, 190);
            addItem(4, 0, 0);
        }

        // Racer heights 13 down to 1 give y from 195 to 207; kinds 1 to 7 are added in this order,
        // so after sorting, index 0 holds kind 1 at x = 220, which the camera then centers on.
        addRacer(1, 220, 13);
        addRacer(2, 60, 11);
        addRacer(3, 620, 9);
        addRacer(4, 820, 7);
        addRacer(5, 950, 5);
        addRacer(6, 755, 3);
        addRacer(7, 678, 1);
        sortRacers();
        selectedIndex = 0;
        setCameraTo(racers[selectedIndex].x);

        if (walker == null)
        {
            walker = new Character(8, 0, 193);
        }

        restartPending = false;
        modeIndex = 0;
        loadImages();

        // The menu is hidden here only when Level.screenState is nonzero; otherwise it keeps its
        // current visibility.
        if (Level.screenState != 0)
        {
            Level.menuVisible = false;
        }
    }

    /**
     * Bubble sort by ascending kind that repeats until a pass makes no swap. Equal kinds are never
     * swapped, so their order is kept, and seven entries need at most seven passes.
     */
    public final void sortRacers()
    {
        boolean swapped = true;

        while (swapped)
        {
            swapped = false;
            for (int i = 1; i < racerCount; i++)
            {
                if (racers[i].kind < racers[i - 1].kind)
                {
                    Character tmp = racers[i];
                    racers[i] = racers[i - 1];
                    racers[i - 1] = tmp;
                    swapped = true;
                }
            }
        }
    }

    public final void requestRestart()
    {
        restartPending = true;
    }

    public final Sprite findItem(int idx)
    {
        int i;

        for (i = 0; i < itemCount; ++i)
        {
            if (items[i].type == idx)
            {
                return items[i];
            }
        }

        if (idx == 6)
        {
            return findItem(15);
        }
        else
        {
            if (idx == 7)
            {
                return findItem(14);
            }
            else
            {
                return null;
            }
        }
    }

    /**
     * The startup block runs only when a restart was requested, at the top of the loop, so a
     * restart always rebuilds the level and sets active again.
     */
    public final void run()
    {
        int timeCheck = 0;
        long windowStart = System.currentTimeMillis();

        while (true)
        {
            Thread.yield();

            if (restartPending)
            {
                Thread.yield();
                startLevel();
                restartPending = false;
                active = true;
                Level.menuVisible = false;
            }

            frameStart = System.currentTimeMillis();
            frameTime = 0L;

            // Keeps the tick rate near 20 per second with catch-up. timeCheck counts ticks in the
            // current 1000 ms window, and a tick runs whenever timeCheck * 50 is less than the
            // time elapsed in that window. At 120 ms with timeCheck 2, 100 < 120, so a tick runs;
            // then 150 < 120 fails and the loop waits.
            while (active)
            {
                if (System.currentTimeMillis() - windowStart > 1000L)
                {
                    timeCheck = 0;
                    windowStart = System.currentTimeMillis();
                }

                Thread.yield();

                if (timeCheck * 50 < System.currentTimeMillis() - windowStart)
                {
                    // каждые 50 мс игровые изменения
                    ++timeCheck;
                    ++frameCount;
                    frameTime = System.currentTimeMillis() - frameStart;
                    frameStart = System.currentTimeMillis();
                    handleInput();
                    updateGame();
                    pollMenu();

                    // Each tick where the menu displayable is not on screen calls the host's
                    // pauseApp.
                    if (!Umanetto.Menu.isShown())
                    {
                        Umanetto.Instance.pauseApp();
                    }
                }
            }

            // While inactive with the menu shown, menu polling starts 100 ms after
            // Level.finishTime, and only if that time has been set.
            if (Level.menuVisible)
            {
                if (Level.finishTime > 0L && System.currentTimeMillis() - Level.finishTime > 100L)
                {
                    pollMenu();
                    Thread.yield();
                }
            }
        }
    }

    /**
     * Turns race seconds into a stage: up to 40 gives 1, 41 to 90 gives 2, up to 150 gives 3, up
     * to 300 gives 4, up to 430 gives 5, up to 590 gives 6, up to 780 gives 7, and anything longer
     * gives 0. For example, 100 s gives stage 3.
     */
    public final int getStage()
    {
        int elapsed = (int) (raceTime / 1000L);

        if (elapsed <= 40)
        {
            return 1;
        }

        if (elapsed <= 90)
        {
            return 2;
        }

        if (elapsed <= 150)
        {
            return 3;
        }

        if (elapsed <= 300)
        {
            return 4;
        }

        if (elapsed <= 430)
        {
            return 5;
        }

        if (elapsed <= 590)
        {
            return 6;
        }

        return elapsed <= 780 ? 7 : 0;
    }

    public final void updateGame()
    {
        int i;

        // The first tick always opens tutorial page 1, even before the frozen check.
        if (!started)
        {
            phase = 1;
            started = true;
            stateChangeTime = System.currentTimeMillis();
        }

        if (frozen)
        {
            return;
        }

        totalTime += frameTime;

        if (grabbed)
        {
            i = steerStep;
            long idleTime;

            // Speed rises the longer no steering key has been pressed: base 5 becomes 5 * 3 / 2 =
            // 7 after 2 s, and 7 * 8 / 5 = 11 after 5 s, all with integer division.
            if ((idleTime = System.currentTimeMillis() - lastSteerTime) > 2000L)
            {
                i = i * 3 / 2;

                if (idleTime > 5000L)
                {
                    i = i * 8 / 5;
                }
            }

            // A grabbed racer moves only once Sprite.state equals 4; handleGrab sets the state to
            // 1 on pickup.
            if (Sprite.state == 4)
            {
                if (moveLeft)
                {
                    racers[selectedIndex].moveBy(-i);
                }

                if (moveRight)
                {
                    racers[selectedIndex].moveBy(i);
                }
            }

            crane.posX = racers[selectedIndex].x - 40;
        }

        int activeCount = 0;
        allDrunk = true;

        // Character.drunk is static, so the AND reads its value right after each racer's own tick.
        for (i = 0; i < racerCount; ++i)
        {
            racers[i].updateByKind();
            allDrunk &= Character.drunk;

            if (racers[i].phase > 0 || racers[i].state == 14)
            {
                ++activeCount;
            }
        }

        activeRacers = activeCount;

        for (i = 0; i < racerCount; ++i)
        {
            // A finished racer is moved to index 0, the old first racer goes to index 1, and those
            // in between shift right by one. For example, A B C D with C done becomes C A B D. The
            // selection is then found again by kind, so it stays on the same character.
            if (racers[i].done)
            {
                int selectedKind = racers[selectedIndex].kind;

                // A done racer already at index 0 only has its flag cleared, and the break stops
                // the scan for this tick.
                if (i == 0)
                {
                    racers[0].done = false;
                    break;
                }

                Character t = racers[0];
                racers[0] = racers[i];
                int j;

                for (j = i; j > 1; --j)
                {
                    racers[j] = racers[j - 1];
                }

                racers[1] = t;
                racers[0].done = false;

                for (j = 0; j < racerCount; ++j)
                {
                    if (racers[j].kind == selectedKind)
                    {
                        selectedIndex = j;
                    }
                }
            }
        }

        // Page 3 opens once the timer is running, at least one racer is active, and no other page
        // is showing.
        if (timerStarted && activeRacers > 0 && phase == 0 && !hurryTriggered)
        {
            phase = 3;
            hurryTriggered = true;
            stateChangeTime = System.currentTimeMillis();
        }

        if (allDrunk)
        {
            raceTime += frameTime;

            if (!timerStarted)
            {
                phase = 2;
                timerStarted = true;
                stateChangeTime = System.currentTimeMillis();
            }
        }

        walker.updateByKind();

        // Calls walker.startWalk once when raceTime reaches each multiple of 30 seconds while the
        // walker is in state 1. At 0 s, lastWalkSecond is already 0, so it does not fire; at 30 s
        // it fires and records 30.
        if (raceTime / 1000L % 30L == 0L && lastWalkSecond != raceTime / 1000L && walker.state == 1)
        {
            walker.startWalk();
            lastWalkSecond = raceTime / 1000L;
        }

        for (i = 0; i < itemCount; ++i)
        {
            items[i].updateFrame();
        }

        System.gc();

        // After the level ends, the crane and camera stop following, so the view stays where
        // finishLevel placed it.
        if (!levelEnded)
        {
            syncCrane();
            updateCamera();
        }

    }

    public final void syncCrane()
    {
        crane.posX = racers[selectedIndex].x;
    }

    public final void updateCamera()
    {
        int prevScrollX = scrollX;
        int prevScrollY = scrollY;

        // Targets the crane's posX plus 30, minus half the 176-pixel view width, clamped to 0
        // through 924 on a 1100-pixel-wide world.
        scrollX = (crane.posX + 30) - 88;

        if (scrollX < 0)
        {
            scrollX = 0;
        }

        if (scrollX + 176 >= 1100)
        {
            scrollX = 1100 - 176;
        }

        // Step size grows with distance: 10 px per tick normally, 20 beyond 176, 30 beyond 352 and
        // 50 beyond 880. Going from 0 to a target of 400 gives i = 3, so the camera moves 30 px
        // this tick.
        int i = 1;

        if (Umanetto.abs(prevScrollX - scrollX) > 176)
        {
            ++i;
        }

        if (Umanetto.abs(prevScrollX - scrollX) > 352)
        {
            ++i;
        }

        if (Umanetto.abs(prevScrollX - scrollX) > 880)
        {
            i += 2;
        }

        if (Umanetto.abs(prevScrollX - scrollX) > 10 * i)
        {
            if (prevScrollX - scrollX < 0)
            {
                scrollX = prevScrollX + 10 * i;
            }
            else
            {
                scrollX = prevScrollX - 10 * i;
            }
        }

        if (Umanetto.abs(prevScrollY - scrollY) > 20)
        {
            if (prevScrollY - scrollY < 0)
            {
                scrollY = prevScrollY + 20;
            }
            else
            {
                scrollY = prevScrollY - 20;
            }
        }

        // Any scrollY of 0 or more is reset to 0 here, and since scrollY starts at 0, vertical
        // scrolling stays at 0.
        if (scrollY + 208 >= 208)
        {
            scrollY = 0;
        }
    }

    /**
     * Jumps at once, with no step limit, centering worldX in the 176-pixel view: 50 gives -38,
     * clamped to 0, while 1000 gives 912, which stays because 912 + 176 is still below 1100.
     */
    public final void setCameraTo(int worldX)
    {
        scrollX = worldX - 88;

        if (scrollX < 0)
        {
            scrollX = 0;
        }

        if (scrollX + 176 >= 1100)
        {
            scrollX = 1100 - 176;
        }
    }

    /**
     * Picks the nearest racer strictly to the right of the current one; if there is none, it wraps
     * to the leftmost. The 10000 sentinel assumes every x is below 10000, and a racer with the
     * same x as the current one is skipped.
     */
    public final void selectNextRacer()
    {
        if (grabbed)
        {
            return;
        }

        // The starting index is copied because selectedIndex changes inside the loop, while the
        // comparison must keep using the original racer's x.
        int startIndex = selectedIndex;
        int bestX = 10000;

        int i;

        for (i = 0; i < racerCount; ++i)
        {
            if (racers[i].x > racers[startIndex].x && racers[i].x < bestX)
            {
                selectedIndex = i;
                bestX = racers[i].x;
            }
        }

        if (bestX == 10000)
        {
            for (i = 0; i < racerCount; ++i)
            {
                if (racers[i].x < bestX)
                {
                    bestX = racers[i].x;
                    selectedIndex = i;
                }
            }
        }
    }

    /**
     * Mirror of selectNextRacer: picks the nearest racer strictly to the left, and wraps to the
     * rightmost when there is none.
     */
    public final void selectPrevRacer()
    {
        if (grabbed)
        {
            return;
        }

        int startIndex = selectedIndex;
        int bestX = -10000;

        int i;

        for (i = 0; i < racerCount; ++i)
        {
            if (racers[i].x < racers[startIndex].x && racers[i].x > bestX)
            {
                selectedIndex = i;
                bestX = racers[i].x;
            }
        }

        if (bestX == -10000)
        {
            for (i = 0; i < racerCount; ++i)
            {
                if (racers[i].x > bestX)
                {
                    bestX = racers[i].x;
                    selectedIndex = i;
                }
            }
        }
    }

    /**
     * Like toggleMode, it only flips modeIndex between 0 and 1, and it is blocked while a racer is
     * held so the action cannot change mid-grab.
     */
    public final void advanceMode()
    {
        if (grabbed)
        {
            return;
        }

        modeIndex = (modeIndex + 1) % 2;
    }

    public final void toggleMode()
    {
        if (grabbed)
        {
            return;
        }

        modeIndex = (modeIndex + 1) % 2;
    }

    public final void handleGrab()
    {
        // In mode 0 the key toggles between picking up the selected racer (recording its kind and
        // the tick) and putting it down, which resets the crane's posY and Sprite.state.
        if (modeIndex == 0)
        {
            if (!grabbed)
            {
                grabbed = true;
                racers[selectedIndex].drink();
                grabFrame = frameCount;
                grabbedId = racers[selectedIndex].kind;
                Sprite.state = 1;
            }
            else
            {
                grabbed = false;
                crane.posY = 0;
                Sprite.state = 0;
                racers[selectedIndex].fall();
            }

            return;
        }

        if (modeIndex == 1)
        {
            racers[selectedIndex].calm();
            return;
        }
    }

    public final void handleInput()
    {
        // While a tutorial page is showing, any key closes it, but only after 1000 ms, and every
        // other input is ignored.
        if (phase > 0)
        {
            if (System.currentTimeMillis() - stateChangeTime > 1000L && Level.keyState != 0)
            {
                phase = 0;
                Level.keyState = 0;
            }

            return;
        }

        if (levelEnded && Level.keyState != 0)
        {
            if (System.currentTimeMillis() - levelEndTime > 1000L)
            {
                exitToMenu();
            }

            return;
        }

        // lastKeyState holds the previous tick's keyState, so this pauses only on the first tick
        // that bit 1024 is pressed.
        if ((Level.lastKeyState & 1024) == 0 && (Level.keyState & 1024) != 0)
        {
            Level.keyState = 0;
            Level.lastKeyState = 0;
            Umanetto.Instance.pauseApp();
            // The game's own pause suspends nothing, so the music plays on in the pause menu.
            Umanetto.ReplayMusic();
            return;
        }

        // moveLeft and moveRight stay true for as long as the key is held and drive steering.
        // Changing the selection needs lastKeyState == 0, that is, no key held on the previous tick:
        // holding right for three ticks sets moveRight three times but selects the next racer only
        // once.
        if ((Level.keyState & 128) != 0)
        {
            moveLeft = true;
            lastSteerTime = System.currentTimeMillis();

            if (Level.lastKeyState == 0)
            {
                selectPrevRacer();
            }
        }
        else
        {
            moveLeft = false;
        }

        if ((Level.keyState & 8) != 0)
        {
            moveRight = true;
            lastSteerTime = System.currentTimeMillis();

            if (Level.lastKeyState == 0)
            {
                selectNextRacer();
            }
        }
        else
        {
            moveRight = false;
        }

        if ((Level.keyState & 2) != 0 && Level.lastKeyState == 0)
        {
            advanceMode();
        }

        if ((Level.keyState & 32) != 0 && Level.lastKeyState == 0)
        {
            toggleMode();
        }

        if ((Level.keyState & 2048) != 0 && Level.lastKeyState == 0)
        {
            handleGrab();
        }

        if ((Level.keyState & 512) != 0 && Level.lastKeyState == 0)
        {
            toggleFlag = !toggleFlag;
        }

        // Saving the current keys as the last ones is what makes the lastKeyState == 0 checks above
        // fire only on a new press.
        Level.lastKeyState = Level.keyState;
    }

    public final void pollMenu()
    {
        Umanetto.Menu.repaintNow();
    }
}
