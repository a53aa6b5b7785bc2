/*
 * MIDlet entry point for a 176x208 game, holding shared static state: localized menu string
 * arrays, a table of 100 random absolute values, and the single Level canvas it shows. startApp
 * builds the Level once and, on later calls, only restarts the music if needed. pauseApp and
 * ExitToMenu stop an active Game, reload the splash image and set restart flags on Level. Image
 * packs are resource files holding a count, that many sizes, then each image's bytes in order. One
 * MIDI Player is held statically and is replaced on each replay.
 */
import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class Umanetto extends MIDlet {

    public static Level Menu;
    public static Umanetto Instance;
    public static Random Rnd;
    /**
     * Read position in MasRnd; nextInt advances it and wraps it to 0 after the last entry.
     */
    public static int CurRnd;
    public static int[] MasRnd; 
    
    public static final long SHOW_LOGO_TIME = 2500;
    public static final long SHOW_TIME = 5000;
    public static Image ImgFont;
    public static String[] MenuMain;
    public static String[] MenuMainResume;
    public static String[] MenuOption;
    public static String[] MenuHelp;
    public static String[] MenuRecords;
    public static String[] Info;
    public static String[] Info1;
    public static String[] Help;
    
    /**
     * These are MIDP Graphics anchor masks: 20 is LEFT(4)|TOP(16), 3 is HCENTER(1)|VCENTER(2), and
     * 24 is RIGHT(8)|TOP(16).
     */
    public static final int LEFTTOP = 20;
    public static final int HCENTERVCENTER = 3;
	public static final int RIGHTTOP = 24;
    
	public static Localization Localization;
    
    public static final String StrImageFolder = "/176_Mega_Lite/";
    
    public static final int SCREEN_W = 176;
    public static final int SCREEN_H = 208;
    public static final int PICT_W = 176;
    public static final int PICT_H = 208;
    
    public Umanetto() {
        
        // Localization must be initialized before the getString calls below fill the menus.
        Localization = new Localization();
        Localization.init();
        
        Rnd = new Random();
        MasRnd = new int[100];
        for  (int i = 0; i < MasRnd.length; ++i)
            MasRnd[i] = abs(Rnd.nextInt()); 
        // Rnd is dropped once the table is filled, so later random numbers come only from nextInt
        // cycling through MasRnd.
        Rnd = null;
    
    int index = 0;
    
    MenuMain = new String[6];
    MenuMain[index++] = Localization.getString(10);
    MenuMain[index++] = Localization.getString(17);
    MenuMain[index++] = Localization.getString(14);
    MenuMain[index++] = "ПОМОЩЬ";
    MenuMain[index++] = "РЕКОРДЫ";
    MenuMain[index++] = "ВЫХОД";

    index = 0;

    // This is MenuMain with a resume entry in front, so each shared item sits one index higher;
    // the last three reuse MenuMain[3..5].
    MenuMainResume = new String[7];
    MenuMainResume[index++] = "ПРОДОЛЖИТЬ";
    MenuMainResume[index++] = Localization.getString(10);
    MenuMainResume[index++] = Localization.getString(17);
    MenuMainResume[index++] = Localization.getString(14);
    MenuMainResume[index++] = MenuMain[3];
    MenuMainResume[index++] = MenuMain[4];
    MenuMainResume[index++] = MenuMain[5];
    
    index = 0;

    MenuRecords = new String[1];
    MenuRecords[index++] = Localization.getString(20);
    
    index = 0;
    Info = new String[8];
    Info[index++] = "Правообладатель:";
    Info[index++] = "Publisher ";
    Info[index++] = "www.publisher.example";
    Info[index++] = "";
    Info[index++] = "Разработка:";
    Info[index++] = "Developer";
    Info[index++] = "www.developer.example";
    Info[index++] = "(c) 2007";
    
    index = 0;
    Info1 = new String[11];
    Info1[index++] = "Главный разработчик:";
    Info1[index++] = "Иванов Иван";
    Info1[index++] = "";
    Info1[index++] = "Геймдизайн:";
    Info1[index++] = "Петров Пётр";
    Info1[index++] = "";
    Info1[index++] = "Графика:";
    Info1[index++] = "Сидоров Сергей";
    Info1[index++] = "";
    Info1[index++] = "Музыка:";
    Info1[index++] = "Кузнецов Николай";
}
    
    public static void drawStringImage(Graphics g, String s, int x, int y, int anchor) {	
		// The screen width is passed as the layout width, and 101 is passed through unchanged.
		TextRenderer.drawText(g, s, x, y, SCREEN_W, anchor, 101);
    }
    
    public void startApp() {
        
	// startApp also runs on resume from pause; the existing Level is kept so the game state
	// survives, and the music that pauseApp stopped starts again.
	if (Menu != null) {
	    // needsMusicRestart is set by pauseApp and ExitToMenu; clearing it here keeps repeated
	    // resumes from restarting the music again.
	    if (Level.needsMusicRestart) {
		Level.needsMusicRestart = false;
		ReplayMusic();
	    }
	    return;
	}
        
	// loadImageRes and PlayMusic reach resources through Instance, so it is set before the Level
	// is created.
	Instance = this;

	Menu = new Level();

	Display.getDisplay(this).setCurrent(Menu);
    }

    /**
     * Only acts while a game is running. It stops the game and the music, loads the splash image
     * after a GC to free memory first, and flags the level and music for restart.
     */
    public void pauseApp() {
	if (Game.active) {
	    Game.active = false;
	    System.gc();
	    try {
		// If the splash image fails to load, imageCenter keeps its old value.
		Level.imageCenter = Image.createImage(StrImageFolder + "s");
	    } catch (Exception e) {
	    }

	    Menu.pause();

	    Level.needsRestart = true;
	    Level.needsMusicRestart = true;
	    
	    StopMusic();
            
	    Menu.repaintNow();
	}
    }
    
    /**
     * Unlike pauseApp, this shows the menu and restarts the music at once instead of stopping it.
     */
    public void ExitToMenu() {
        if (Game.active) {
            Game.active = false;
	    System.gc();
	    try {
		Level.imageCenter = Image.createImage(StrImageFolder + "s");
	    } catch (Exception e) {
	    }

	    Menu.showMenu();
            
	    Level.needsRestart = true;
	    Level.needsMusicRestart = true;
	    
	    ReplayMusic();
            
	    Menu.repaintNow();            
        }
    }

    public void destroyApp(boolean unconditional) {
    }

    public static boolean loading;
    
    /**
     * Example: a file with count 3 and sizes 500, 8 and 900 has a 16-byte header, then the three
     * entries. An unused slot is skipped and set to null, and a used slot that is already loaded
     * is skipped and kept. isUsed and img need at least count elements.
     */
    public static void loadImageRes(Image[] img, boolean[] isUsed, String fileName, boolean doShowProgress) {

        loading = true; 
        DataInputStream is = new DataInputStream(Instance.getClass().getResourceAsStream(StrImageFolder + fileName));
        
	try {
	    int cnt = is.readInt();
            
	    if (doShowProgress) {
		// With progress on, progressIndex runs from 0 to progressMax and a repaint follows each
		// entry.
		Game.progressMax = cnt - 1;
	    }

	    int[] size = new int[cnt];

	    for (int i = 0; i < cnt; i++) {
		size[i] = is.readInt();
	    }

	    for (int i = 0; i < cnt; i++) {
		if (isUsed[i]) {
		    if (img[i] == null) {
			img[i] = readImage(is, size[i]);
		    } else {
			is.skipBytes(size[i]);
		    }
		} else {
		    is.skipBytes(size[i]);
		    img[i] = null;
		}

		if (doShowProgress) {
		    Game.progressIndex = i;

		    Menu.repaintNow();
		}
	    }

	    is.close();
	} catch (Exception e) {
                // On failure, images read before the error stay in img, and the stream is closed.
                loading = false;                
	    e.printStackTrace();
	    try { is.close(); } catch (Exception ex) { }
		
	}
        
        System.gc();
        loading = false;

    }

    public static int abs(int a) {
	if (a < 0) {
	    return -a;
	} else {
	    return a;
	}
    }

    /**
     * Returns the squared length, which avoids a square root; len(3, 4) gives 25.
     */
    public static int len(int a, int b){
	return a*a+b*b;
    }

    /**
     * With 100 entries, the 101st call returns MasRnd[0] again, so the sequence repeats.
     */
    public static int nextInt(){
        if  (CurRnd == MasRnd.length)
            CurRnd = 0;
        return MasRnd[CurRnd++];
    }
    
    /**
     * This variant takes a full resource path, shows no progress, leaves loading alone, and
     * re-reads used images even if they are already loaded.
     */
    public static void loadImageRes(Image[] img, boolean[] isUsed, String fileName) {

	DataInputStream is = new DataInputStream(Instance.getClass().getResourceAsStream(fileName));
	try {
	    int cnt = is.readInt();
	    
            int[] size = new int[cnt];

	    for (int i = 0; i < cnt; i++) {
		size[i] = is.readInt();
	    }

            
	    for (int i = 0; i < cnt; i++) {
		if (isUsed[i]) {
		    img[i] = readImage(is, size[i]);
		} else {
		    is.skipBytes(size[i]);
		    img[i] = null;
		}
	    }

	    is.close();
	} catch (Exception e) {
	    try { is.close(); } catch (Exception ex) { }
	}
        
    }

    /**
     * Entries of 10 bytes or less yield null instead of an image; a failed read leaves the rest of
     * the buffer zeroed and Image.createImage may then throw.
     */
    private static Image readImage(DataInputStream is, int size) {

	byte[] data = new byte[size];
	
	try {
	    is.readFully(data);
	} catch (Exception e) {
	    
	}
	
	Image img = null;

	// entries of 10 bytes or less are treated as empty
	if (size > 10) {
	    img = Image.createImage(data, 0, data.length);
	}

	data = null;

	return img;
    }

    
    /**
     * At most one player exists; StopMusic releases it and sets this back to null.
     */
    private static Player musicPlayer = null;
    
     public static void PlayMusic() {
        if(!Level.musicOn) { return; }
        try { 
            musicPlayer = Manager.createPlayer(Instance.getClass().getResourceAsStream("/midi/x.mid"), "audio/midi");
            // A loop count of -1 makes the MIDI repeat indefinitely.
            musicPlayer.setLoopCount(-1);
            if(musicPlayer.getState()!=Player.STARTED) musicPlayer.start(); 
        } catch (Exception e) { }
    }
    
    public static void StopMusic() {
        try {
            if(musicPlayer!=null) {
                musicPlayer.stop();
                musicPlayer.deallocate();
                musicPlayer.close();
                musicPlayer=null;
            }
        } catch (Exception e) { }
    }
    
    public static void ReplayMusic() {
        // Stopping first releases the previous player before PlayMusic creates a new one.
        StopMusic();
        PlayMusic();        
    }   
    
}
