/*
 * Draws the world objects of a scrolling scene with MIDP Graphics: the tiled sky, ground and
 * bushes, props, a banner with coins, event-gated decorations and a crane that comes down, waits
 * and lifts a racer. Each Sprite carries a numeric type; the constructors run per-type setup,
 * updateFrame advances the crane or the animated frame each tick, and draw culls by isVisible and
 * then picks a drawing routine by type. Static fields are shared by every instance: tile sizes,
 * the coin count, the mirror flag and the crane phase and speeds. All drawing subtracts
 * Game.scrollX and Game.scrollY to turn world coordinates into screen coordinates.
 */
import javax.microedition.lcdui.Graphics;

public final class Sprite {

    public int type;
    public int posX;
    public int posY;
    public int frame;
    public long startTime;
    public int width;
    /**
     * Set only by initGroundTiles. The bush row is placed this far above the ground line.
     */
    public static int groundOffset;
    /**
     * The tiling draw methods take scrollX modulo these widths, so a tile width of zero would
     * throw ArithmeticException. Each tiled sprite's init method must run before it is drawn.
     */
    public static int groundTileWidth;
    public static int skyTileHeight;
    public static int skyTileWidth;
    public static int bushTileWidth;
    /**
     * Kept in step with Game.mirrorMode by enableMirror and disableMirror. While it is set, some
     * props draw with a wobble instead of still.
     */
    public static boolean mirrored = false;
    public int minTime;
    /**
     * Number of coins left, shared by every sprite. Type 6 and reset set it to 12 and
     * decrementCount never takes it below 0, but drawCoinRow shows at most 6.
     */
    public static int count = 0;
    /**
     * Offsets for jump frames 1 to 3 in the type 40/43 animation, indexed by step - 1.
     */
    public static final int[] jumpOffsetX = {40, 39, 41};
    public static final int[] jumpOffsetY = {39, 38, 38};
    /**
     * draw adds one for each sprite that passes isVisible. isVisible takes one back for an
     * unmeasured sprite, so that sprite adds no net count.
     */
    public static int activeFrames = 0;
    /**
     * Offsets for the three wobble steps, indexed 0 to 2 by elapsed time in 300 ms slices.
     */
    public static final int[] wobbleX = {3, 1, -3};
    public static final int[] wobbleY = {-2, 3, 0};
    /**
     * Crane phase used by updateMovement and drawCrane. 1 comes down, 2 waits, 3 lifts, 4 is
     * finished.
     */
    public static int state = 0;
    /**
     * Pixels per tick the crane moves down (lowerSpeed) and up (liftSpeed). waitTime is in
     * frameCount ticks, and gapHeight is the distance kept above the target when the crane stops.
     */
    public static int lowerSpeed = 5;
    public static int liftSpeed = 3;
    public static int waitTime = 5;
    public static int gapHeight = 140;

    static {
        // Holiday tables, built here but not kept
        String[] holidayDates = {"31 \u0434\u0435\u043a\u0430\u0431\u0440\u044f", "7 \u044f\u043d\u0432\u0430\u0440\u044f",
                "14 \u044f\u043d\u0432\u0430\u0440\u044f", "14 \u0444\u0435\u0432\u0440\u0430\u043b\u044f",
                "23 \u0444\u0435\u0432\u0440\u0430\u043b\u044f", "8 \u043c\u0430\u0440\u0442\u0430",
                "1 \u0430\u043f\u0440\u0435\u043b\u044f", "12 \u0430\u043f\u0440\u0435\u043b\u044f",
                "1 \u043c\u0430\u044f", "9 \u043c\u0430\u044f", "12 \u0438\u044e\u043d\u044f",
                "1 \u0441\u0435\u043d\u0442\u0435\u0431\u0440\u044f", "4 \u043d\u043e\u044f\u0431\u0440\u044f", ""};
        String[] holidayNames = {"\u0421 \u041d\u041e\u0412\u042b\u041c \u0413\u041e\u0414\u041e\u041c",
                "\u0420\u041e\u0416\u0414\u0415\u0421\u0422\u0412\u041e",
                "\u0421\u0422\u0410\u0420\u042b\u0419 \u041d\u041e\u0412\u042b\u0419 \u0413\u041e\u0414",
                "\u0414\u0415\u041d\u042c \u041b\u042e\u0411\u0412\u0418",
                "\u0414\u0415\u041d\u042c \u041c\u0423\u0416\u0427\u0418\u041d",
                "\u0416\u0415\u041d\u0421\u041a\u0418\u0419 \u0414\u0415\u041d\u042c",
                "\u0414\u0415\u041d\u042c \u0428\u0423\u0422\u041e\u041a",
                "\u0414\u0415\u041d\u042c \u041a\u041e\u0421\u041c\u041e\u041d\u0410\u0412\u0422\u0418\u041a\u0418",
                "\u0414\u0415\u041d\u042c \u0422\u0420\u0423\u0414\u0410",
                "\u0414\u0415\u041d\u042c \u041f\u041e\u0411\u0415\u0414\u042b",
                "\u0414\u0415\u041d\u042c \u041d\u0415\u0417\u0410\u0412\u0418\u0421\u0418\u041c\u041e\u0421\u0422\u0418",
                "\u0414\u0415\u041d\u042c \u0417\u041d\u0410\u041d\u0418\u0419",
                "\u0414\u0415\u041d\u042c \u0415\u0414\u0418\u041d\u0421\u0422\u0412\u0410", ""};
    }

    /**
     * Builds a sprite that draw() holds back until Game.totalTime reaches minTime seconds. A
     * minTime of 0 means no delay.
     */
    public Sprite(int type, int posX, int posY, int minTime) {
        this.type = type;
        this.posX = posX;
        this.posY = posY;
        // Sets a frame for every type, not only 50 to 52. For example, type 51 gives 78.
        this.frame = 77 + this.type - 50;
        // Backdates the start time by a value from Umanetto.nextInt(), so animations keyed on
        // startTime do not all start in phase.
        this.startTime = System.currentTimeMillis() - Umanetto.nextInt() % 2000 - 500L;
        this.minTime = minTime;
    }

    /**
     * Setup for level objects. Some cases write shared static state or register this sprite in
     * Game fields that draw and updateMovement read later.
     */
    public Sprite(int type, int posX, int posY) {
        this.type = type;
        this.posX = posX;
        this.posY = posY;
        switch(this.type) {
        default:
            break;

        case 16:
            // Reads groundOffset, so the ground sprite (type 1) must be built first. Otherwise the
            // row sits at y 208.
            initBushes();
            break;

        case 2:
            initSky();
            break;

        case 1:
            initGroundTiles();
            break;

        case 6:
            count = 12;
            break;

        case 13:
            // Later draw calls for types 11, 35 to 44 and 100 read Game.eventSprite.frame, so a
            // type 13 sprite must exist before any of them is drawn.
            Game.eventSprite = this;
            break;

        case 50:
        case 51:
        case 52:
            this.frame = 77 + this.type - 50;
            break;

        case 4:
            Game.crane = this;
            // The crane always starts at the top, and updateMovement measures its travel from
            // there.
            this.posY = 0;
            break;

        case 12:
            this.frame = 13 + Umanetto.nextInt() % 3;
            this.startTime = (int)(Game.totalTime - Umanetto.nextInt() % 2000) - 200;
            break;

        case 7:
            // Stored as type 14, so this sprite draws as a flag.
            this.type = 14;
            break;
        }
        this.startTime = System.currentTimeMillis() - Umanetto.nextInt() % 2000 - 500L;
    }

    public void initGroundTiles() {
        groundTileWidth = 30;
        groundOffset = 38;
    }

    public void initBushes() {
        this.posY = 208 - groundOffset;
        bushTileWidth = 57;
    }

    public void initSky() {
        skyTileWidth = 32;
        skyTileHeight = 32;
    }

    /**
     * Type 10 draws image 10 here, while draw uses images 11 and 2 for the same type.
     */
    public void drawByType(Graphics g) {
        switch(this.type) {
        default:
            break;

        case 10:
            drawSprite(g, 10);
            break;
        }
    }

    /**
     * Tests three points against the open range (scrollX, scrollX + 176): the left edge minus 10,
     * the right edge plus 10 and the centre plus 10. For example, with scrollX 100, posX 80 and
     * width 40, the left point is 70 (outside) and the right point is 130 (inside), so the sprite
     * is visible.
     */
    public boolean isVisible() {
        // The sky and ground tile across the whole view, so they are never culled.
        if(this.type == 1 || this.type == 2) {
            return true;
        }
        // Width is still 0 until drawSprite first measures an image, so an unmeasured sprite must
        // count as visible for that to happen.
        if(this.width == 0) {
            activeFrames--;
            return true;
        }
        if(this.posX - 10 > Game.scrollX && this.posX - 10 < Game.scrollX + 176) {
            return true;
        }
        if(this.posX + this.width + 10 > Game.scrollX && this.posX + this.width + 10 < Game.scrollX + 176) {
            return true;
        }
        return this.posX + this.width / 2 + 10 > Game.scrollX && this.posX + this.width / 2 + 10 < Game.scrollX + 176;
    }

    /**
     * Fills a 3-column by 2-row grid column by column, bottom row first. drawn counts every slot,
     * so a count of 4 fills columns 0 and 1, and any count of 6 or more fills all six slots.
     */
    public void drawCoinRow(Graphics g) {
        int drawn = 0;
        for(int column = 0; column < 3; column++) {
            for(int row = 0; row < 2; row++) {
                if(drawn < count) {
                    // Anchor 20 is TOP | LEFT.
                    g.drawImage(Game.images[70], (this.posX + column * 12) - Game.scrollX + 12, (this.posY - row * 10) - Game.scrollY - 26, 20);
                }
                drawn++;
            }
        }

    }

    /**
     * In mode 0 the hook image and the shaft length follow the crane phase in state. Other modes
     * draw a fixed shaft with image 114.
     */
    public void drawCrane(Graphics g) {
        if(Game.modeIndex == 0) {
            // When nothing is grabbed, two shaft segments and the open hook (image 104) are drawn.
            if(!Game.grabbed) {
                g.drawImage(Game.images[106], (this.posX - Game.scrollX) - 4, (this.posY - Game.scrollY) - 18, 20);
                g.drawImage(Game.images[106], (this.posX - Game.scrollX) - 4, this.posY - Game.scrollY, 20);
                g.drawImage(Game.images[104], this.posX - Game.scrollX, (this.posY - Game.scrollY) + 18, 20);
            } else if(state == 1 || state == 2) {
                // Stacks 18 px segments upward from the crane to cover the shaft above it. For
                // example, posY 100 gives a top row of 6, so 7 segments are drawn, from 108 px above the
                // crane down to its own row.
                for(int row = this.posY / 18 + 1; row >= 0; row--) {
                    g.drawImage(Game.images[106], (this.posX - Game.scrollX) - 4, (this.posY - Game.scrollY) - row * 18, 20);
                }

                g.drawImage(Game.images[104], this.posX - Game.scrollX, (this.posY - Game.scrollY) + 18, 20);
            } else if(state == 3) {
                for(int row = this.posY / 18 + 1; row >= 0; row--) {
                    g.drawImage(Game.images[106], (this.posX - Game.scrollX) - 4, (this.posY - Game.scrollY) - row * 18, 20);
                }

                // While lifting, image 105 replaces 104 under the shaft.
                g.drawImage(Game.images[105], this.posX - Game.scrollX, (this.posY - Game.scrollY) + 18, 20);
            } else if(state == 4) {
                g.drawImage(Game.images[106], (this.posX - Game.scrollX) - 4, (this.posY - Game.scrollY) - 18, 20);
                g.drawImage(Game.images[106], (this.posX - Game.scrollX) - 4, this.posY - Game.scrollY, 20);
                g.drawImage(Game.images[105], this.posX - Game.scrollX, (this.posY - Game.scrollY) + 18, 20);
            }
        } else {
            g.drawImage(Game.images[106], (this.posX - Game.scrollX) - 4, this.posY - Game.scrollY, 20);
            g.drawImage(Game.images[106], (this.posX - Game.scrollX) - 4, (this.posY - Game.scrollY) + 18, 20);
            g.drawImage(Game.images[114], (this.posX - Game.scrollX) + 4, (this.posY - Game.scrollY) + 18, 20);
        }
    }

    /**
     * Rendering entry point. It culls first, then waits for minTime, then draws by type. Any type
     * without a case draws nothing.
     */
    public void draw(Graphics g) {
        if(!isVisible()) {
            return;
        }
        activeFrames++;
        // Game.totalTime is read as milliseconds here. For example, with minTime 5 nothing is
        // drawn until totalTime reaches 5000.
        if(this.minTime != 0 && Game.totalTime / 1000L < this.minTime) {
            return;
        }
        switch(this.type) {
        default:
            break;

        case 3:
            drawSprite(g, 2);
            break;

        case 13:
            drawSprite(g, 16);
            break;

        case 16:
            drawBushes(g);
            break;

        case 22:
            drawSprite(g, 57);
            break;

        case 1:
            drawGround(g);
            break;

        case 2:
            drawSky(g);
            break;

        case 4:
            drawCrane(g);
            break;

        case 11:
            // Depends on Game.eventSprite, set by the type 13 constructor.
            if(Game.eventSprite.frame == 0 || Game.eventSprite.frame == 1 || Game.eventSprite.frame == 2) {
                drawSprite(g, 12);
                break;
            }
            break;

        // Both images share this sprite's position, and width is measured from image 11, the first
        // one drawn.
        case 10:
            drawSprite(g, 11);
            drawSprite(g, 2);
            break;

        case 5:
            drawSprite(g, 9);
            break;

        case 6:
            drawBanner(g);
            break;

        case 7:
            drawSprite(g, 66);
            break;

        case 8:
            // When mirrored, the same image 49 is drawn through drawWobbling.
            if(!mirrored) {
                drawSprite(g, 49);
                break;
            }
            drawWobbling(g);
            break;

        case 9:
            drawAnimatedIcon(g);
            break;

        case 12:
            drawSprite(g, this.frame);
            break;

        case 14:
            drawFlag(g);
            break;

        case 15:
            drawSign(g);
            break;

        case 17:
            drawSprite(g, 56);
            break;

        case 18:
            drawSprite(g, 55);
            break;

        case 19:
            drawSprite(g, 54);
            break;

        case 20:
            drawSprite(g, 29);
            break;

        case 21:
            drawSprite(g, 51);
            break;

        case 24:
            drawSprite(g, 84);
            break;

        case 25:
            drawSprite(g, 75);
            break;

        case 26:
            if(mirrored) {
                drawWobblingSprite(g, 76);
            } else {
                drawSprite(g, 76);
            }
            break;

        case 27:
            if(mirrored) {
                drawWobblingSprite(g, 90);
            } else {
                drawSprite(g, 90);
            }
            break;

        case 28:
            drawSprite(g, 71);
            break;

        case 29:
            if(mirrored) {
                drawWobblingSprite(g, 89);
            } else {
                drawSprite(g, 89);
            }
            break;

        case 30:
            if(mirrored) {
                drawWobblingSprite(g, 72);
            } else {
                drawSprite(g, 72);
            }
            break;

        case 31:
            drawSprite(g, 91);
            break;

        case 32:
            if(mirrored) {
                drawWobblingSprite(g, 83);
            } else {
                drawSprite(g, 83);
            }
            break;

        case 33:
            drawSprite(g, 74);
            break;

        case 34:
            drawSprite(g, 73);
            break;

        case 35:
            if(Game.eventSprite.frame == 5) {
                drawSprite(g, 144);
            }
            break;

        case 36:
            if(Game.eventSprite.frame == 6) {
                drawSprite(g, 142);
            }
            break;

        case 37:
            if(Game.eventSprite.frame == 12) {
                drawSprite(g, 141);
            }
            break;

        case 38:
            if(Game.eventSprite.frame == 4 || Game.eventSprite.frame == 9) {
                drawSprite(g, 143);
            }
            break;

        case 39:
        case 44:
            if(Game.eventSprite.frame != 11 && Game.eventSprite.frame == 8) {
                return;
            }
            break;

        case 40:
        case 43:
            if(Game.eventSprite.frame == 10 || Game.eventSprite.frame == 7) {
                drawSprite(g, 153);
                int step;
                // Cycles through 4 steps of 200 ms each. Step 0 shows only image 153, and steps 1
                // to 3 add a second image offset by the jump tables. For example, 450 ms gives
                // step 2, offset (39, 38) and image 155.
                if((step = Umanetto.abs((int)((System.currentTimeMillis() - this.startTime) / 200L)) % 4) > 0) {
                    // posX and posY are shifted only for the drawSprite call and restored right
                    // after it, so the stored position never changes.
                    this.posX += jumpOffsetX[step - 1];
                    this.posY -= jumpOffsetY[step - 1];
                    drawSprite(g, 153 + step);
                    this.posX -= jumpOffsetX[step - 1];
                    this.posY += jumpOffsetY[step - 1];
                }
            }
            break;

        case 42:
            if(Game.eventSprite.frame == 3) {
                drawSprite(g, 145);
            }
            break;

        case 50:
        case 51:
        case 52:
            drawSprite(g, this.frame);
            break;

        case 100:
            if(Game.eventSprite.frame == 0 || Game.eventSprite.frame == 1 || Game.eventSprite.frame == 2) {
                drawSprite(g, 157);
            }
            if(Game.eventSprite.frame == 11 || Game.eventSprite.frame == 12) {
                drawSprite(g, 146);
            }
            break;
        }
    }

    /**
     * Floors at 0, so extra calls after the last coin do nothing.
     */
    public static void decrementCount() {
        if(count > 0) {
            count--;
        }
    }

    /**
     * Image 51 is drawn 5 px left of the flag's position with anchor TOP | LEFT, while drawSprite
     * draws image 52 with anchor BOTTOM | LEFT.
     */
    public void drawFlag(Graphics g) {
        drawSprite(g, 52);
        if(Game.images[51] != null) {
            g.drawImage(Game.images[51], (this.posX - Game.scrollX) - 5, this.posY - Game.scrollY, 20);
        }
    }

    public void drawAnimatedIcon(Graphics g) {
        // Shows a three-frame bubble above the icon once the level is done and racer 6 is in phase
        // 4.
        if(Game.levelDone && Level.game.findRacer(6).phase == 4) {
            int bubbleFrame;
            // Advances every 500 ms after Game.levelEndTime. For example, 1200 ms gives 4800 /
            // 2000 = 2, which is image 98. From 1500 ms on the value is 3, and the method returns
            // before drawing anything, the icon included.
            if((bubbleFrame = (int)((System.currentTimeMillis() - Game.levelEndTime) * 4L) / 2000) > 2) {
                return;
            }
            drawSprite(g, 48);
            // Anchor 36 is BOTTOM | LEFT, so the bubble's bottom edge sits 60 px above the
            // sprite's base line.
            g.drawImage(Game.images[96 + bubbleFrame], (this.posX - Game.scrollX) + 10, (this.posY - Game.scrollY) - 60, 36);
            return;
        }
        drawSprite(g, 48);
    }

    public void drawSign(Graphics g) {
        // Both end images are raised by their own height, so their bottom edges rest on posY.
        // drawCoinRow is drawn between them.
        g.drawImage(Game.images[68], this.posX - Game.scrollX, (this.posY - Game.scrollY) - Game.images[68].getHeight(), 20);
        drawCoinRow(g);
        g.drawImage(Game.images[69], (this.posX - Game.scrollX) + 40, (this.posY - Game.scrollY) - Game.images[69].getHeight(), 20);
    }

    public void drawBanner(Graphics g) {
        drawSign(g);
    }

    /**
     * Restores the shared state to its start: mirror off and 12 coins.
     */
    public void reset() {
        disableMirror();
        count = 12;
    }

    public void setDefeated() {
        // From then on, draw treats the sprite as type 15 and shows the sign with coins.
        this.type = 15;
    }

    public static void enableMirror() {
        mirrored = true;
        Game.mirrorMode = true;
    }

    public static void disableMirror() {
        mirrored = false;
        Game.mirrorMode = false;
    }

    public void setIdle() {
        // From then on, draw shows the flag.
        this.type = 14;
    }

    public void drawWobbling(Graphics g) {
        // Same 300 ms three-step cycle as drawWobblingSprite, fixed to image 49. For example, 700
        // ms gives index 2 and an offset of (-3, 0).
        int index = (int)((System.currentTimeMillis() - this.startTime) / 300L % 3L);
        g.drawImage(Game.images[49], (this.posX - Game.scrollX) + wobbleX[index], (this.posY - Game.scrollY) + wobbleY[index], 36);
    }

    public void updateFrame() {
        if(this.type == 12) {
            // Steps through frames 13 to 15 every 250 ms of totalTime since startTime. For
            // example, a 1000 ms gap gives 4 % 3 = 1, which is frame 14.
            this.frame = 13 + Umanetto.abs((int)(Game.totalTime - this.startTime)) / 250 % 3;
            return;
        }
        if(this.type == 4) {
            updateMovement();
            return;
        } else {
            return;
        }
    }

    /**
     * A state machine that runs once per tick while Game.grabbed is set. The target is looked up
     * again by Game.grabbedId on each use. With gapHeight 140, a target at y 300 and lowerSpeed 5,
     * the crane comes down from 0 until posY reaches 160 (32 ticks), then waits waitTime ticks.
     */
    public void updateMovement() {
        if(!Game.grabbed) {
            return;
        }
        if(state == 1) {
            // Keeps coming down until the crane is within gapHeight of the target character, then
            // records the tick that starts the wait.
            if(this.posY + gapHeight < Level.game.findRacer(Game.grabbedId).y) {
                this.posY += lowerSpeed;
            } else if(state == 1) {
                // Only this method advances state in order from 1 to 4. Phase 4 is not changed
                // here, so the crane stays put.
                state = 2;
                Game.grabFrame = Game.frameCount;
            }
        } else if(state == 2) {
            // Holds for waitTime ticks counted from the recorded grabFrame.
            if(Game.frameCount < Game.grabFrame + waitTime) {
                return;
            }
            if(state == 2) {
                state = 3;
                Game.grabFrame = Game.frameCount;
                // After the wait the target flees, and the lift begins.
                Level.game.findRacer(Game.grabbedId).flee();
            }
        } else if(state == 3) {
            if(this.posY > 0) {
                // For example, from posY 160 with liftSpeed 3 the crane takes 54 ticks to pass 0,
                // ending at -2.
                this.posY -= liftSpeed;
                // Moves the target by the same amount as the crane, so it is carried along.
                // Because posY changes in steps of liftSpeed, it can stop just at or below 0.
                Level.game.findRacer(Game.grabbedId).y -= liftSpeed;
            } else if(state == 3) {
                state = 4;
            }
        }
    }

    /**
     * Skips missing images quietly. The first image drawn fixes width for all later isVisible
     * checks, even if other images are drawn later. Anchor 36 is BOTTOM | LEFT, so posY is the
     * sprite's base line.
     */
    public void drawSprite(Graphics g, int imageIndex) {
        if(Game.images[imageIndex] == null) {
            return;
        }
        if(this.width == 0) {
            this.width = Game.images[imageIndex].getWidth();
        }
        g.drawImage(Game.images[imageIndex], this.posX - Game.scrollX, this.posY - Game.scrollY, 36);
    }

    /**
     * Indexes wobbleX and wobbleY by elapsed time in 300 ms slices. For example, 400 ms gives step
     * 1, an offset of (1, 3).
     */
    public void drawWobblingSprite(Graphics g, int imageIndex) {
        int step = (int)((System.currentTimeMillis() - this.startTime) / 300L % 3L);
        g.drawImage(Game.images[imageIndex], (this.posX - Game.scrollX) + wobbleX[step], (this.posY - Game.scrollY) + wobbleY[step], 36);
    }

    public void drawGround(Graphics g) {
        // Shifts the row left by the scroll remainder and draws enough tiles to span 176 px plus a
        // spare tile. For example, scrollX 95 with 30 px tiles gives startX -5 and 1 + 206 / 30 =
        // 7 tiles, which cover x -5 to 205.
        int startX = -(Game.scrollX % groundTileWidth);
        int tiles = 1 + (176 + groundTileWidth) / groundTileWidth;
        for(int tile = 0; tile < tiles; tile++) {
            // Tiles have their bottom edges on y 208, and only horizontal scrolling moves them.
            g.drawImage(Game.images[1], startX + tile * groundTileWidth, 208, 36);
        }

    }

    public void drawBushes(Graphics g) {
        // Same tiling as drawGround with 57 px tiles. For example, 1 + 233 / 57 = 5 tiles,
        // bottom-aligned at posY.
        int startX = -(Game.scrollX % bushTileWidth);
        int tiles = 1 + (176 + bushTileWidth) / bushTileWidth;
        for(int tile = 0; tile < tiles; tile++) {
            g.drawImage(Game.images[50], startX + tile * bushTileWidth, this.posY, 36);
        }

    }

    public void drawSky(Graphics g) {
        int startX = -(Game.scrollX % skyTileWidth);
        int columns = 1 + (176 + skyTileWidth) / skyTileWidth;
        // Rows cover the 208 px height from the top. With 32 px tiles that is 1 + 6 = 7 rows. The
        // sky ignores scrollY.
        int rows = 1 + 208 / skyTileHeight;
        for(int column = 0; column < columns; column++) {
            for(int row = 0; row < rows; row++) {
                g.drawImage(Game.images[0], startX + column * skyTileWidth, row * skyTileHeight, 20);
            }
        }

    }
}
