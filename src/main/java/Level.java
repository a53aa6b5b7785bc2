/*
 * Runs the game's full-screen canvas: the timed splash screens, the main and resume menus, the
 * score table and the info and help pages, and it hands painting and key input to Game while a
 * level is being played. The constructor centres a fixed 176x208 drawing area, loads or resets the
 * saved scores and starts a thread whose run() shows the splash and then opens the main menu.
 * Static state ties the parts together: screenState picks the menu screen, menuVisible switches
 * between menu and game, and keyState holds the last pressed key as a bit flag for Game to read.
 * Scores and the music setting are saved together as one record, holding seven ints followed by a
 * boolean.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class Level extends Canvas implements Runnable {

    public static Image imageBottom;
    public static Image imageTop;
    public static Image imageCenter;
    public static Game game;
    /**
     * Screen chosen by drawScreen: 0 splash, 1 main menu, 2 resume menu, 3 score table, 4 info
     * pages, 5 help.
     */
    public static int screenState;
    /**
     * Off-screen 176x208 image that every frame is drawn into; paint creates it lazily, and it is
     * set to null when play starts so it is rebuilt later.
     */
    public static Image backBuffer;
    private static String[] menuItems;
    private static int selectedIndex;
    /**
     * True while run() is showing the splash; keyPressed ignores every key until it turns false.
     */
    public static boolean running;
    public static int infoPage;
    public static boolean gameStarted;
    private static Thread loopThread;
    /**
     * Left edge of the centred 176x208 area, e.g. a 240-pixel-wide screen gives 240/2 - 88 = 32.
     */
    public static int offsetX;
    public static int offsetY;
    public static int screenWidth;
    public static int screenHeight;
    public static RecordStore recordStore = null;
    /**
     * Eight slots, but only the first seven are saved and shown; addScore uses the last slot to
     * insert a new value.
     */
    public static int[] scores = {0, 0, 0, 0, 0, 0, 0, 0};
    public static boolean musicOn = true;
    public static boolean menuVisible;
    /**
     * Bit flag of the most recent key in play, e.g. 2 for up and 2048 for fire; 0 when no key is
     * held.
     */
    public static int keyState;
    public static int lastKeyState;
    public static boolean needsClear;
    public static long finishTime;
    public static boolean needsRestart;
    public static boolean needsMusicRestart;

    // Probes vendor classes and key names to identify soft keys; results are not stored.
    public final void detectSoftKeys() {
        // If the first vendor class loads, the method returns at once and skips all key-name
        // probing.
        try {
            Class.forName("com.siemens.mp.game.Light");
            return;
        } catch (ClassNotFoundException ex0) {
        }
        try {
            Class.forName("com.motorola.phonebook.PhoneBookRecord");
            String name1 = super.getKeyName(-21).toUpperCase();
            name1.indexOf("SOFT");
            return;
        } catch (ClassNotFoundException ex2) {
            try {
                String name3 = super.getKeyName(21).toUpperCase();
                name3.indexOf("SOFT");
                String name4 = super.getKeyName(-6).toUpperCase();
                name4.indexOf("SOFT");
            } catch (Exception ex3) {
            }
            // Scans key codes -127 to 126; codes that have no name throw, and the catch skips
            // them.
            for (int code = -127; code < 127; code++) {
                try {
                    String nm = super.getKeyName(code).toUpperCase();
                    if (nm.indexOf("SOFT") >= 0) {
                        super.getKeyName(code).indexOf("1");
                        super.getKeyName(code).indexOf("2");
                    }
                } catch (Exception ex4) {
                }
            }
            return;
        }
    }

    public Level() {
        Level.keyState = 0;
        super.setFullScreenMode(true);
        Level.screenState = 0;
        this.detectSoftKeys();
        Level.screenWidth = super.getWidth();
        Level.screenHeight = super.getHeight();
        // Example: a 176x208 screen gives offsets 0,0 and a 240x320 screen gives 32,56.
        Level.offsetX = Level.screenWidth / 2 - 88;
        Level.offsetY = Level.screenHeight / 2 - 104;
        // Screens narrower than 172 pixels would get a negative offset, e.g. 128/2 - 88 = -24, so
        // it is forced to 0; widths of 172 to 175 still give -1 or -2.
        if (Level.screenWidth + 4 < 176) {
            Level.offsetX = 0;
        }
        if (Level.screenHeight + 4 < 208) {
            Level.offsetY = 0;
        }
        // Stays 0 if the store cannot be opened, which makes the code below reset the scores.
        int recordCount = 0;
        try {
            Level.recordStore = RecordStore.openRecordStore("Umanetto_01", true);
            recordCount = Level.recordStore.getNumRecords();
        } catch (Exception ex) {
        }
        // Saved data is accepted only when the store holds exactly one record, the form that
        // saveScores writes.
        if (recordCount != 1) {
            Level.resetScores();
        } else {
            Level.loadScores();
        }
        // screenState is still 0 here, so loadImages loads all three splash images.
        Level.loadImages();
        // run() first uses game after 5000 ms, and that use is inside a try.
        Level.loopThread = new Thread(this);
        Level.loopThread.start();
        Level.menuVisible = true;
        // Must follow loadScores so the music menu labels match the saved musicOn value.
        this.updateMusicLabel();
        Level.game = new Game();
        Level.game.start();
        // Game.active is cleared right after start and set to true only when the first entry of
        // the resume menu is chosen in handleMenuKey.
        Game.active = false;
        Level.menuVisible = true;
        Umanetto.PlayMusic();
    }

    public final void paint(Graphics g) {
        // Blanks the whole device area once, so the border outside the centred 176x208 area is
        // black.
        if (Level.needsClear) {
            g.setColor(0);
            g.fillRect(0, 0, 320, 480);
            Level.needsClear = false;
        }
        // Also rebuilds the buffer after handleMenuKey sets it to null when play starts.
        if (Level.backBuffer == null) {
            Level.backBuffer = Image.createImage(176, 208);
        }
        Graphics bufGraphics = Level.backBuffer.getGraphics();
        this.drawScreen(bufGraphics);
        // The clip and translation apply only to the screen Graphics; the buffer is drawn in its
        // own 0..176 by 0..208 coordinates.
        this.setupClip(g);
        g.drawImage(Level.backBuffer, 0, 0, 20);
    }

    public final void drawProgressBar(Graphics g) {
        g.setColor(8947848);
        g.fillRect(44, 198, 88, 10);
        g.setColor(16711680);
        // The fill scales to 84 pixels, e.g. progressIndex 5 of progressMax 10 gives 84*5/10 = 42;
        // progressMax must not be 0.
        g.fillRect(46, 200, (84 * Game.progressIndex) / Game.progressMax, 6);
    }

    public final void drawScreen(Graphics g) {
        // The loading bar takes priority over both the game and the menus.
        if (Umanetto.loading) {
            this.drawProgressBar(g);
            return;
        }
        // With the menu hidden, Game paints the whole frame.
        if (Level.game != null && !Level.menuVisible) {
            Level.game.paint(g);
            return;
        }
        if (Level.menuVisible) {
            switch (Level.screenState) {
                case 0:
                    this.drawSplash(g);
                    return;
                case 1:
                case 2:
                    this.drawMenu(g);
                    return;
                case 3:
                    this.drawScores(g);
                    return;
                case 4:
                    this.drawInfo(g);
                    return;
                case 5:
                    this.drawHelp(g);
                    return;
                default:
                    return;
            }
        }
    }

    private void setupClip(Graphics g) {
        g.setClip(Level.offsetX, Level.offsetY, 176, 208);
        g.translate(Level.offsetX, Level.offsetY);
    }

    public final void run() {
        long startTime = System.currentTimeMillis();
        boolean exited = false;
        Level.running = true;
        Level.needsClear = true;
        while (Level.running) {
            // Runs once, after SHOW_LOGO_TIME: dropping the top and bottom images makes drawSplash
            // switch to its centre-image branch.
            if (!exited && System.currentTimeMillis() - startTime > Umanetto.SHOW_LOGO_TIME) {
                Level.needsClear = true;
                Level.imageBottom = null;
                Level.imageTop = null;
                exited = true;
                System.gc();
                Thread.yield();
                this.repaintNow();
            }

            // After SHOW_TIME the game's level is set up, the main menu is shown and the loop
            // ends, because running becomes false in the same pass.
            if (System.currentTimeMillis() - startTime > Umanetto.SHOW_TIME) {
                // Any exception from the game setup is swallowed, so showMenu still runs and the
                // menu still appears.
                try {
                    Level.imageCenter = null;
                    System.gc();
                    Level.game.startLevel();
                    Level.menuVisible = true;

                    Game.active = false;
                    Level.game.finishLevel(Game.originY + 88 - 30);
                } catch (Exception ex) {
                }
                this.showMenu();
                Thread.yield();
                Level.running = false;
                Level.needsClear = true;
                Level.finishTime = System.currentTimeMillis();
            }
            // The loop never sleeps; it yields and repaints on every pass until running is false.
            Thread.yield();
            this.repaintNow();
        }
    }

    /**
     * Zeroes all eight slots and rewrites the record, which also saves the current musicOn value.
     */
    public static final void resetScores() {
        try {
            for (int i = 0; i < Level.scores.length; i++) {
                Level.scores[i] = 0;
            }
            Level.saveScores();
        } catch (Exception ex) {
        }
    }

    public static final void addScore(int newScore) {
        // Insertion step: the new value goes in the last slot and moves up while it is strictly
        // greater than the one above it. Example: [50,30,20,0,0,0,0,0] plus 40 gives
        // [50,40,30,20,0,0,0,0]. An equal score stays below the older one.
        Level.scores[7] = newScore;
        int i = 7;
        while (i > 0 && Level.scores[i] > Level.scores[i - 1]) {
            int temp = Level.scores[i - 1];
            Level.scores[i - 1] = Level.scores[i];
            Level.scores[i] = temp;
            i--;
        }
        try {
            Level.saveScores();
        } catch (Exception ex) {
        }
    }

    public static final void loadScores() {
        try {
            // Reads record 1, the only record saveScores leaves, in the order it was written:
            // seven ints, then the music flag.
            if (Level.recordStore.getRecordSize(1) > 0) {
                ByteArrayInputStream bais = new ByteArrayInputStream(Level.recordStore.getRecord(1));
                DataInputStream dis = new DataInputStream(bais);
                for (int i = 0; i < 7; i++) {
                    Level.scores[i] = dis.readInt();
                }
                Level.musicOn = dis.readBoolean();
                dis.close();
                bais.close();
            }
        } catch (Exception e) {
            // Any read failure, such as a short or missing record, falls back to zeros and
            // rewrites the store.
            Level.resetScores();
        }
    }

    public final void showMenu() {
        Level.gameStarted = false;
        Level.imageBottom = null;
        System.gc();
        Level.screenState = 1;
        this.setMenuItems(Umanetto.MenuMain);
    }

    public static final void saveScores() {
        try {
            // Deleting and reopening the store leaves the new record as the only one, so a fresh
            // store gives it ID 1, which loadScores reads and the constructor's one-record check
            // expects.
            if (Level.recordStore.getNumRecords() > 0) {
                Level.recordStore.closeRecordStore();
                RecordStore.deleteRecordStore("Umanetto_01");
                Level.recordStore = RecordStore.openRecordStore("Umanetto_01", true);
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            for (int i = 0; i < 7; i++) {
                dos.writeInt(Level.scores[i]);
            }
            dos.writeBoolean(Level.musicOn);
            dos.flush();

            byte[] data = baos.toByteArray();
            // Errors anywhere in the save are swallowed.
            Level.recordStore.addRecord(data, 0, data.length);
            dos.close();
            baos.close();
        } catch (Exception e) {
        }
    }

    private void setMenuItems(String[] items) {
        Level.menuItems = items;
        // Each new menu starts with its first entry selected.
        Level.selectedIndex = 0;
    }

    private void drawInfo(Graphics g) {
        g.setColor(13215584);
        g.fillRect(0, 0, 240, 320);
        if (Level.infoPage == 1) {
            for (int i = 0; i < Umanetto.Info.length; i++) {
                // Rows are 11 pixels apart and start near the middle. Example: 10 lines give 10 +
                // (104 - 40) + (i - 2)*11, so row 0 is at y 52. Anchor 3 centres each string on
                // its point.
                int yPos = 10 + (104 - (Umanetto.Info.length / 2) * 8) + (i - 2) * 11;
                Umanetto.drawStringImage(g, Umanetto.Info[i], 88, yPos, 3);
            }
        } else {
            for (int i = 0; i < Umanetto.Info1.length; i++) {
                int yPos = 10 + (104 - (Umanetto.Info1.length / 2) * 8) + (i - 2) * 11;
                Umanetto.drawStringImage(g, Umanetto.Info1[i], 88, yPos, 3);
            }
        }
    }

    private void drawMenu(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        // The game frame is painted first as a backdrop, and the panel and menu entries are drawn
        // over it.
        Level.game.paint(g);
        Level.game.drawPanel(g, 20, 30, 140, 150);

        for (int i = 0; i < Level.menuItems.length; i++) {
            Umanetto.drawStringImage(g, Level.menuItems[i], 93, 58 + i * 13, 3);
            if (i == Level.selectedIndex) {
                // Anchor 10 is right edge and vertical centre, so the marker ends at x 58, left of
                // the highlighted entry, which is centred at x 93.
                g.drawImage(Game.images[78], 58, 58 + i * 13 - 2, 10);
            }
        }
    }

    private void drawSplash(Graphics g) {
        // imageBottom is null once run() has passed SHOW_LOGO_TIME, so only the centre image is
        // drawn after that.
        if (Level.imageBottom == null) {
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            if (Level.imageCenter != null) {
                g.drawImage(Level.imageCenter, 88, 104, 3);
            }
        } else {
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            if (Level.imageTop != null) {
                g.drawImage(Level.imageTop, 88, 20, 17);
            }
            if (Level.imageBottom != null) {
                g.drawImage(Level.imageBottom, 88, 157, 3);
            }
        }
    }

    private void drawScores(Graphics g) {
        g.setColor(10027008);
        g.fillRect(0, 0, 240, 320);
        Level.game.drawPanel(g, 20, 40, 140, 150);
        Umanetto.drawStringImage(g, "ТАБЛИЦА РЕКОРДОВ", 88, 12, 3);
        for (int i = 0; i < 7; i++) {
            // Row y is 104 - 8*8 + (i - 1)*13 + 30 = 70 + (i - 1)*13, so the first score is at y
            // 57; only the seven saved slots are listed.
            Umanetto.drawStringImage(g, new StringBuffer().append(Integer.toString(Level.scores[i])).append(" сек.").toString(), 88, 104 - Level.scores.length * 8 + (i - 1) * 13 + 30, 3);
        }
    }

    public static final void loadImages() {
        try {
            // In the splash state all three images load; in any other state only the centre image
            // loads. Any failure leaves the images null, and drawSplash checks each one for null.
            if (Level.screenState == 0) {
                Level.imageCenter = Image.createImage(Umanetto.StrImageFolder + "s");
                Level.imageTop = Image.createImage(Umanetto.StrImageFolder + "amedia.png");
                Level.imageBottom = Image.createImage(Umanetto.StrImageFolder + "l");
            } else {
                Level.imageCenter = Image.createImage(Umanetto.StrImageFolder + "s");
            }
        } catch (Exception e) {
        }
    }

    public final void repaintNow() {
        this.repaint();
        // serviceRepaints blocks until paint has finished, so callers, including the run() loop,
        // draw one frame at a time.
        this.serviceRepaints();
    }

    public final void keyPressed(int keyCode) {
        if (Level.running) {
            return;
        }
        // The info screen (4) goes to handleMenuKey for paging, while on the score (3) and help
        // (5) screens any key returns to the resume menu or the main menu.
        if (Level.menuVisible) {
            switch (Level.screenState) {
                case 1:
                case 2:
                case 4:
                    this.handleMenuKey(keyCode);
                    break;
                case 3:
                case 5:
                    if (Level.gameStarted) {
                        this.showResumeMenu();
                    } else {
                        this.showMenu();
                    }
                    this.repaintNow();
                    break;
            }
            return;
        }
        // In game: map game actions and keypad digits to key bit flags
        int action = this.getGameAction(keyCode);
        switch (action) {
            case Canvas.UP:
                Level.keyState = 2;
                return;
            case Canvas.LEFT:
                Level.keyState = 128;
                return;
            case Canvas.RIGHT:
                Level.keyState = 8;
                return;
            case Canvas.DOWN:
                Level.keyState = 32;
                return;
            case Canvas.FIRE:
                Level.keyState = 2048;
                return;
            default:
                switch (keyCode) {
                    case Canvas.KEY_POUND:
                        Level.keyState = 1024;
                        return;
                    case Canvas.KEY_STAR:
                        Level.keyState = 256;
                        return;
                    case Canvas.KEY_NUM0:
                        Level.keyState = 512;
                        return;
                    case Canvas.KEY_NUM1:
                        Level.keyState = 1;
                        return;
                    case Canvas.KEY_NUM2:
                        Level.keyState = 2;
                        return;
                    case Canvas.KEY_NUM3:
                        Level.keyState = 4;
                        return;
                    case Canvas.KEY_NUM4:
                        Level.keyState = 128;
                        return;
                    case Canvas.KEY_NUM5:
                        Level.keyState = 2048;
                        return;
                    case Canvas.KEY_NUM6:
                        Level.keyState = 8;
                        return;
                    case Canvas.KEY_NUM7:
                        Level.keyState = 64;
                        return;
                    case Canvas.KEY_NUM8:
                        Level.keyState = 32;
                        return;
                    case Canvas.KEY_NUM9:
                        Level.keyState = 16;
                        return;
                    default:
                        return;
                }
        }
    }

    public final void keyReleased(int keyCode) {
        // Clearing on any release means that releasing one of two held keys also drops the other.
        if (!Level.menuVisible && !Level.running) {
            Level.keyState = 0;
        }
    }

    private void handleMenuKey(int key) {
        if (!Level.menuVisible) {
            return;
        }
        int mappedKey;
        // Keypad 5, 8 and 2 are forced to FIRE, DOWN and UP whatever the device's own game-action
        // mapping is.
        if (key == Canvas.KEY_NUM5) {
            mappedKey = Canvas.FIRE;
        } else {
            mappedKey = this.getGameAction(key);
        }
        if (key == Canvas.KEY_NUM8) {
            mappedKey = Canvas.DOWN;
        }
        if (key == Canvas.KEY_NUM2) {
            mappedKey = Canvas.UP;
        }
        switch (mappedKey) {
            case Canvas.UP:
                // Wraps around, e.g. index 0 with 4 entries gives (0 + 3) % 4 = 3, the last entry.
                Level.selectedIndex = (Level.selectedIndex + Level.menuItems.length - 1) % Level.menuItems.length;
                this.repaintNow();
                return;
            case Canvas.DOWN:
                // On the info screen, DOWN moves to the second page instead of moving the
                // selection.
                if (Level.screenState == 4) {
                    Level.infoPage = 2;
                    this.repaintNow();
                    return;
                }
                Level.selectedIndex = (Level.selectedIndex + 1) % Level.menuItems.length;
                this.repaintNow();
                return;
            case Canvas.FIRE:
                // On info page 1, FIRE turns to page 2; on page 2 it leaves for the resume menu if
                // a game has started, otherwise for the main menu.
                if (Level.screenState == 4 && Level.infoPage == 1) {
                    Level.infoPage = 2;
                    this.repaintNow();
                    return;
                }
                if (Level.screenState == 4) {
                    if (Level.gameStarted) {
                        this.showResumeMenu();
                    } else {
                        this.showMenu();
                    }
                    Level.selectedIndex = 0;
                    this.repaintNow();
                    return;
                }
                // Entries are matched with ==, so a match needs the identical String object that
                // is stored in the menu arrays.
                if (Level.menuItems[Level.selectedIndex] == Umanetto.MenuMain[0]) {
                    System.gc();
                    Level.game.requestRestart();
                    return;
                }
                // Label 17 is shown while music is on, so choosing it turns music off; label 27
                // does the reverse.
                if (Level.menuItems[Level.selectedIndex] == Umanetto.Localization.getString(17)) {
                    this.disableMusic();
                    this.updateMusicLabel();
                    this.repaintNow();
                    return;
                }
                if (Level.menuItems[Level.selectedIndex] == Umanetto.Localization.getString(27)) {
                    this.enableMusic();
                    this.updateMusicLabel();
                    this.repaintNow();
                    return;
                }
                // There is no return here, so the checks below still run, but they test the same
                // selected entry.
                if (Level.menuItems[Level.selectedIndex] == Umanetto.Localization.getString(14)) {
                    Level.screenState = 4;
                    Level.infoPage = 1;
                    this.repaintNow();
                }
                if (Level.menuItems[Level.selectedIndex] == Umanetto.MenuMain[5]) {
                    Umanetto.StopMusic();
                    Umanetto.Instance.destroyApp(false);
                    Umanetto.Instance.notifyDestroyed();
                }
                if (Level.menuItems[Level.selectedIndex] == Umanetto.MenuMain[3]) {
                    Level.screenState = 5;
                    Level.needsClear = true;
                    this.repaintNow();
                }
                if (Level.menuItems[Level.selectedIndex] == Umanetto.MenuMain[4]) {
                    Level.screenState = 3;
                    Level.needsClear = true;
                    this.repaintNow();
                }
                // Starting play: the menu is replaced by one entry, the splash image and back
                // buffer are freed, and the game is activated with the menu hidden.
                if (Level.menuItems[Level.selectedIndex] == Umanetto.MenuMainResume[0]) {
                    this.showNewGameMenu();
                    Level.imageCenter = null;
                    Level.backBuffer = null;
                    System.gc();
                    Game.active = true;
                    Level.menuVisible = false;
                    Level.needsClear = true;
                }
                return;
        }
    }

    /**
     * Shows the resume menu over the game that pauseApp stopped.
     */
    public final void pause() {
        Level.menuVisible = true;
        this.showResumeMenu();
    }

    public final void showResumeMenu() {
        // gameStarted makes the score, help and info screens return here instead of the main menu.
        // loadImages runs before screenState is set to 2, so it still sees the previous state.
        Level.gameStarted = true;
        Level.loadImages();
        Level.screenState = 2;
        this.setMenuItems(Umanetto.MenuMainResume);
    }

    private void showNewGameMenu() {
        Level.menuItems = new String[1];
        // This one-entry list is not drawn during play; pause and showResumeMenu replace it with
        // the resume menu when the menu is shown again.
        Level.menuItems[0] = Umanetto.Localization.getString(32);
        Level.selectedIndex = 0;
        this.repaintNow();
    }

    public final void enableMusic() {
        Level.musicOn = true;
        Umanetto.ReplayMusic();
        // The music flag is saved inside the score record, so the whole record is rewritten.
        Level.saveScores();
    }

    public final void disableMusic() {
        Umanetto.StopMusic();
        Level.musicOn = false;
        Level.saveScores();
    }

    /**
     * The music entry is item 1 in the main menu and item 2 in the resume menu; both follow the
     * setting.
     */
    public final void updateMusicLabel() {
        if (Level.musicOn) {
            // The chained assignment puts the same String object in both arrays, which the ==
            // matching in handleMenuKey relies on.
            Umanetto.MenuMain[1] = Umanetto.MenuMainResume[2] = Umanetto.Localization.getString(17);
        } else {
            Umanetto.MenuMain[1] = Umanetto.MenuMainResume[2] = Umanetto.Localization.getString(27);
        }
    }

    public final void drawHelp(Graphics g) {
        g.setColor(10027008);
        g.fillRect(0, 0, 240, 320);
        // Unlike the menu labels, the help text is fixed here and not taken from
        // Umanetto.Localization.
        TextRenderer.drawText(g, "Цель игры - напоить всех работников Northwind и следить чтобы никто из них ничего плохого не натворил. Поставь рекорд продолжительности праздника!", 10, 10, 156, 20, 0x0001 | 0x0004 | 0x0020 | 0x0040);
        TextRenderer.drawText(g, "Управление:", 10, 80, 156, 20, 0x0001 | 0x0004 | 0x0020 | 0x0040);
        TextRenderer.drawText(g, "4,6 - выбор персонажа,", 10, 100, 156, 20, 0x0001 | 0x0004 | 0x0020 | 0x0040);
        TextRenderer.drawText(g, "2,8 - выбор рука/бутылка", 10, 120, 156, 20, 0x0001 | 0x0004 | 0x0020 | 0x0040);
        TextRenderer.drawText(g, "5 - действие", 10, 140, 156, 20, 0x0001 | 0x0004 | 0x0020 | 0x0040);
    }
}
