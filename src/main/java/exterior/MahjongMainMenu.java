/*
 * Runs the game's front-end screens as a state machine kept in the static state field: an animated
 * opening, a sliding main menu, a figure and outfit picker, a venue picker for free play, a paged
 * help text and an about page. Each handleInput call dispatches to the draw method for the current
 * state, which paints the frame and reacts to the key, and then advances stateTicks. changeState
 * frees the images of the state being left, resets stateTicks and loads what the next state needs.
 * Every state first repaints the shared scrolling tile background. startMatch hands the picked
 * figures to MahjongEngine and stores their indices, which loadFreeModeImages then reads.
 */
package exterior;

import com.qrj.tool.BitmapFont;
import com.qrj.tool.Screen;
import com.qrj.tool.TextPanel;
import com.qrj.tool.Tools;

import game.MahjongEngine;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Implements the Screen contract through enter, tick, handleInput and releaseResources. Per-frame
 * work happens in handleInput, not in tick.
 */
public class MahjongMainMenu implements Screen {
    public Graphics graphics;
    
    /**
     * Current sub-screen, matching the dispatch in handleInput: 0 opening, 1 main menu, 2 figure
     * select, 3 free mode, 4 help, 5 about. It is static, so it keeps its value between enter
     * calls.
     */
    public static int state = 0;

    public int screenWidth;
    
    public int screenHeight;
    
    /**
     * Frames since the last changeState. The opening's timeline and the blinking effects are all
     * keyed to this counter.
     */
    public static int stateTicks;
    
    public Image tileImage;
    
    public Image groundImage;
    
    /**
     * Grows by one on every background draw and sets the phase of the tiled pattern, so the
     * background drifts continuously.
     */
    public int bgOffset;
    
    public Image panelImage;
    
    public Image headImage;
    
    public Image faceImage;
    
    Image logoImage;
    
    Image leftTextImage;
    
    Image rightTextImage;
    
    Image bottomLeftImage;
    
    Image bottomRightImage;
    
    Image bottomBarImage;
    
    Image dividerImage;

    /**
     * Top edge of the character panel. The opening slides it upward, and the main menu draws it
     * wherever the opening left it.
     */
    public int menuY;
    
    /**
     * Carousel labels, paired by index with menuDescriptions. Entry 2 is rewritten each frame to
     * show the sound setting.
     */
    public String menuItems[];
    
    public String menuDescriptions[];

    public BitmapFont menuFont;
    
    public Image arrowImage;
    
    /**
     * X of the scrolling marquee text. It is shared by the menu description, the picker rules and
     * the free-mode hint, and each of them resets it to screenWidth when it starts.
     */
    int textScrollX;
    
    /**
     * Item drawn in the centre. During a slide it still holds the previous item while
     * selectedIndex already holds the new one.
     */
    public int displayIndex;
    
    public int selectedIndex;
    
    /**
     * Remaining slide distance of the carousel. Its sign gives the direction, and input is only
     * read while it is 0.
     */
    public int slideOffset;
    
    Image lineImage;
    
    Image uncheckedImage;
    
    Image playerIcons[];
    
    Image figureImages[];
    
    Image valueIcon;
    
    BitmapFont labelFont;
    
    BitmapFont numberFont;
    
    BitmapFont titleFont;

    /**
     * On the main menu this chooses which figure's panel, head and face images are shown. In the
     * figure picker it is the cursor over the three figures.
     */
    public int playerIndex;
    
    /**
     * Outfit level for each figure, from 0 to 2. It picks the head and backdrop variant and goes
     * to MahjongEngine plus one.
     */
    public int levels[];
    
    /**
     * Figures toggled into the match. The number of true entries decides how many opponents
     * startMatch sets up.
     */
    public boolean chosenFlags[];

    public Image selectionCursor;
    
    /**
     * Figure and variant actually drawn. They follow playerIndex and levels only when
     * transitionTimer passes 0, in the middle of a slide.
     */
    public int currentFigure;
    
    public int currentVariant;
    
    /**
     * Counts down once per picker frame. From 8 down to 1 the old figure slides out, at 0 it is
     * swapped, from -1 to -7 the new one slides in, and input is read only below -8.
     */
    public int transitionTimer;

    public Image figureBodies[];
    
    public Image figureHeads[][];
    
    public Image figureBackdrops[][];
    
    public Image figureOverlays[][];
    
    /**
     * Offsets of the face image from the panel's left edge, indexed by figure 0 to 2. The picker
     * measures them from the mirrored body's right edge.
     */
    public int faceOffsetX[] = {
        83, 67, 10
    };
    
    public int faceOffsetY[] = {
        39, 36, 37
    };
    
    /**
     * Offsets of the head image from the panel, indexed by figure in the same way as the face
     * offsets.
     */
    public int headOffsetX[] = {
        20, 34, 19
    };
    
    public int headOffsetY[] = {
        86, 91, 0
    };
    
    /**
     * Four numbers per figure, shown beside the letters of labelKeys with the same index.
     */
    public int figureStats[][];
    
    public String labelKeys;
    
    public Image frameImage;
    
    public String characterNames[];
    
    public String rulesText;
    
    /**
     * Figure indices in ascending order, filled by startMatch. loadFreeModeImages needs them to
     * pick the player icons.
     */
    public int selectedIndices[];

    public Image listIcons[];
    
    public String hintText;

    public TextPanel helpPanel;
    
    /**
     * Pixel offset into helpPanel. It changes in whole pages and stays between 0 and the panel's
     * scroll limit.
     */
    public int helpScroll;
    
    public Image helpBackground;
    
    public Image loadingImage;

    /**
     * Reads GameCanvas.screenHeight directly, because the instance dimensions are only copied in
     * enter. The panel starts 168 px above the bottom edge.
     */
    public MahjongMainMenu() {
        menuY = GameCanvas.screenHeight - 168;

        menuItems = new String[] { "\u6545\u4e8b\u6a21\u5f0f", "\u81ea\u7531\u6a21\u5f0f", "\u58f0\u97F3", "\u6e38\u620F\u5E2E\u52A9", "\u6e38\u620F\u5173\u4E8E", "\u9000\u51FA\u6E38\u620F" };
        menuDescriptions = new String[] { "\u901a\u8fc7\u9ebb\u5c06\u6e38\u620f\u6765\u8ffd\u6c42\u5973\u5b69\u5b50,\u5e26\u6709\u517b\u6210\u8981\u7d20\u7684\u6e38\u620f\u6a21\u5f0f.", "\u53ef\u4ee5\u81ea\u7531\u9009\u62e9\u548c\u5973\u5b69\u5b50\u6253\u9ebb\u5c06\u7684\u6a21\u5f0f.2\u4eba,3\u4eba,4\u4eba\u81ea\u7531\u8fdb\u884c.", "\u53ef\u4ee5\u66f4\u6539\u6e38\u620f\u97f3\u4e50,\u66f4\u6362\u80cc\u666f\u989c\u8272.", "\u6e38\u620f\u64cd\u4f5c\u4ecb\u7ecd,\u9ebb\u5c06\u756a\u6570\u8bb2\u89e3.", "\u5f00\u53d1\u516c\u53f8,\u4eba\u5458\u53ca\u5ba2\u670d\u8054\u7cfb\u65b9\u5f0f", "\u9000\u51fa\u5929\u4ed9\u96c0\u5a18\u9ebb\u5c06\u6e38\u620f." };
        labelKeys = "tbwh";
        characterNames = new String[] { "\u4efb\u7a7a\u51b0\u6708", "\u8212\u7a7a\u60a6\u537f", "\u7518\u7a7a\u6653\u60a0" };
        rulesText = "4/6\u952E\u5207\u6362\u4EBA\u7269,2/8\u952E\u66F4\u6362\u8863\u670D,5\u952E\u786E\u5B9A/\u53D6\u6D88\u9009\u62E9,\u88AB\u9009\u4E2D\u7684\u4EBA\u4F1A\u9AD8\u4EAE\u663E\u793A,\u9009\u4E2D1\u4EBA\u5C31\u662F2\u4EBA\u9EBB\u5C06,\u9009\u4E2D2\u4EBA\u5C31\u662F3\u4EBA\u9EBB\u5C06,\u9009\u4E2D3\u4EBA\u5C31\u662F4\u4EBA\u9EBB\u5C06,0\u952E\u5F00\u59CB\u6E38\u620F.";
    }

    /**
     * Caches the canvas graphics and size for the draw methods, clears the image cache, then
     * restarts the opening. changeState first frees whatever the state left from a previous visit
     * was holding.
     */
    public void enter() {
        graphics = GameCanvas.graphics;
        graphics.setFont(GameCanvas.font);
        screenWidth = GameCanvas.screenWidth;
        screenHeight = GameCanvas.screenHeight;
        Tools.clearCache();
        changeState(0);
    }

    /**
     * The first switch frees the state being left, using the old value of state. The second loads
     * for the new one. States 4 and 5 free nothing here, because the help exit nulls helpPanel
     * itself.
     */
    public void changeState(int newState) {
        switch (state) {
            case 1:
                releaseMenuImages();
                break;

            case 2:
                releaseFigureSelectImages();
                break;

            case 3:
                releaseFreeModeImages();
                break;

            default:
                break;
        }

        // stateTicks restarts at 0 for every state, so animations keyed to it play from the
        // beginning on each entry.
        state = newState;
        stateTicks = 0;
        switch (state) {
            case 0:
                // Picks a random figure for the opening and menu artwork before loadMenuImages
                // reads playerIndex.
                playerIndex = Tools.randomIndex(3);
                // falls through: the opening uses the menu images as well
            case 1:
                loadMenuImages();
                break;

            case 2:
                loadFigureSelectImages();
                break;

            case 3:
                loadFreeModeImages();
                break;

            case 4:
                loadHelp();
                break;

            default:
                break;
        }
    }

    /**
     * Left empty: drawing, input and the tick counter are all handled in handleInput.
     */
    public void tick() {
    }

    /**
     * States 0 to 4 receive the key argument and state 5 receives action. The draw call runs
     * before stateTicks is incremented, so a frame sees the tick count it was entered with.
     */
    public void handleInput(int action, int key) {
        switch (state) {
            case 0:
                drawOpeningStory(key);
                break;

            case 1:
                drawMainMenu(key);
                break;

            case 2:
                drawFigureSelect(key);
                break;

            case 3:
                drawFreeMode(key);
                break;

            case 4:
                drawHelp(key);
                break;

            case 5:
                drawAbout(action);
                break;

            default:
                break;
        }
        // Counted after the draw, so a state entered during this call begins its first frame at 1.
        stateTicks++;
    }

    /**
     * Image ids paired with playerIndex are the same ones loadFigureSelectImages uses for
     * figureBodies, figureHeads[i][0] and figureOverlays[i][0]. Any value other than 0 or 1 takes
     * the third set.
     */
    public void loadMenuImages() {
        groundImage = Tools.loadNamedImage("1");
        tileImage = Tools.loadImage(9);
        switch (playerIndex) {
            case 0:
                panelImage = Tools.loadImage(16);
                headImage = Tools.loadImage(17);
                faceImage = Tools.loadImage(20);
                break;

            case 1:
                panelImage = Tools.loadImage(27);
                headImage = Tools.loadImage(28);
                faceImage = Tools.loadImage(31);
                break;

            default:
                panelImage = Tools.loadImage(37);
                headImage = Tools.loadImage(38);
                faceImage = Tools.loadImage(41);
                break;
        }
        logoImage = Tools.loadImage(103);
        leftTextImage = Tools.loadImage(104);
        rightTextImage = Tools.loadImage(106);
        bottomLeftImage = Tools.loadImage(105);
        bottomRightImage = Tools.loadImage(107);
        bottomBarImage = Tools.loadImage(108);
        dividerImage = Tools.loadNamedImage("22");
        menuFont = new BitmapFont(Tools.loadImage(61), "\u6545\u4e8b\u6a21\u5f0f\u81ea\u7531\u65b0\u7684\u7ee7\u7eed\u8bbe\u7f6e\u5e2e\u52a9\u5173\u4e8e\u9000\u51fa\u6e38\u620f\u58f0\u97f3\u5f00\u5173\u8fd4\u56de\u83dc\u5355", 19, 19);
        menuFont.setAlign(1);
        menuFont.setSpacing(1);
        menuFont.setVerticalAlign(2);
        arrowImage = Tools.loadNamedImage("9");
    }

    /**
     * Clears to a flat colour, then tiles tileImage with a phase taken from bgOffset, and puts
     * groundImage on the bottom edge.
     */
    public void drawTiledBackground() {
        GameCanvas.fillScreen(0xffb0cf);
        int tileWidth = tileImage.getWidth();
        int tileHeight = tileImage.getHeight();
        bgOffset++;

        // Java's % keeps the sign, so this is always between -(tileWidth-1) and 0. With tileWidth
        // 32 and bgOffset 40 the columns start at -8, and advancing bgOffset moves them left.
        int startX = -bgOffset % tileWidth;

        do {
            if (startX >= GameCanvas.screenWidth) {
                break;
            }
            // Rows start one tile above the top, at bgOffset % tileHeight - tileHeight. With
            // tileHeight 32 and bgOffset 40 that is -24, so the rows creep down while the columns
            // creep left, giving a diagonal drift.
            for (int y = bgOffset % tileHeight - tileHeight; y < GameCanvas.screenHeight; y += tileHeight) {
                graphics.drawImage(tileImage, startX, y, 0);
            }
            startX += tileWidth;
        } while (true);
        // tileImage and groundImage are never released, because every state draws this
        // background.
        graphics.drawImage(groundImage, 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
    }

    /**
     * Plays a fixed timeline on stateTicks: a white fade until tick 16, the panel rising from 47
     * to 66, then the logo, texts, bars and divider sliding in until tick 89, when the main menu
     * takes over.
     */
    public void drawOpeningStory(int key) {
        drawTiledBackground();
        // At tick 16 the counter jumps to 46, and handleInput then makes it 47. This skips a span
        // of ticks the draw code does not use.
        if (stateTicks >= 16) {
            if (stateTicks < 46) {
                stateTicks = 46;
            } else if (stateTicks < 46 + 21) {
                // Runs for ticks 47 to 66, moving the panel up 8 px a tick, at most 160 px in
                // total, limited by the two clamps that follow.
                menuY -= 8;
                if (menuY < 0) {
                    menuY = 0;
                }
                if (menuY < screenWidth - panelImage.getHeight()) {
                    menuY = screenWidth - panelImage.getHeight();
                }
            }
        }
        // Centres the panel horizontally. The head and face are placed from its corner using this
        // figure's offsets.
        int panelX = (screenWidth - panelImage.getWidth()) / 2;

        graphics.drawImage(panelImage, panelX, menuY, 0);
        graphics.drawImage(headImage, panelX + headOffsetX[playerIndex], menuY + headOffsetY[playerIndex], 0);
        graphics.drawImage(faceImage, panelX + faceOffsetX[playerIndex], menuY + faceOffsetY[playerIndex], 0);

        if (stateTicks == 0) {
            GameCanvas.fillScreen(0xffffff);
        }

        // During ticks 0 to 15 a translucent white layer covers the scene and thins out each tick.
        // At tick 0 the screen is first filled solid white.
        if (stateTicks < 16) {
            int fadePixelsCount = 256;
            int fadeAlpha = 16 - stateTicks;
            // Puts (16 - stateTicks) * 17 into the alpha byte: tick 1 gives 0xFF (opaque), tick 8
            // gives 136 and tick 15 gives 17.
            fadeAlpha = fadeAlpha * 0x11000000;
            int fadeColor = 0xffffff | fadeAlpha;
            int fadePixels[] = new int[fadePixelsCount];

            for (int p = 0; p < fadePixelsCount; p++) {
                fadePixels[p] = fadeColor;
            }

            // A 16 by 16 ARGB tile with alpha processing, drawn on a 16 px grid to cover the whole
            // screen. A new one is built every tick, because its alpha changes.
            Image fadeImage = Image.createRGBImage(fadePixels, 16, 16, true);
            for (int fy = 0; fy < screenHeight; fy += 16) {

                for (int fx = 0; fx < screenWidth; fx += 16) {
                    graphics.drawImage(fadeImage, fx, fy, 0);
                }
            }
        }
        int logoX = 78;
        int logoY = 98;

        // Before tick 67 the logo is parked at x = screenWidth, off the right edge.
        if (stateTicks >= 16 + 51) {
            if (stateTicks < 16 + 59) {
                // Over ticks 67 to 74 the logo slides from screenWidth to 78. With screenWidth
                // 240, tick 67 gives 240, tick 71 gives 159, tick 74 gives 98, and from tick 75 it
                // rests at 78.
                logoX = logoX + (8 - (stateTicks - (16 + 51))) * (screenWidth - logoX) / 8;
            }
        } else {
            logoX = screenWidth;
        }
        graphics.drawImage(logoImage, logoX, logoY, 0);
        int leftTextX = 12;
        int leftTextY = 185;

        if (stateTicks >= 16 + 51) {
            if (stateTicks < 16 + 59) {
                // Starts at -width, just off the left edge, at tick 67, and moves right to x 12 by
                // tick 75.
                leftTextX = leftTextX - (8 - (stateTicks - (16 + 51))) * (leftTextX + leftTextImage.getWidth()) / 8;
            }
        } else {
            leftTextX = screenWidth;
        }
        graphics.drawImage(leftTextImage, leftTextX, leftTextY, 0);
        int rightTextX = 15;
        int rightTextY = 122;

        // Before tick 71 the image is hidden by its x. From tick 71 to 74 its y animates instead,
        // from -height down to 122.
        if (stateTicks >= 16 + 55) {
            if (stateTicks < 16 + 59) {
                rightTextY = rightTextY - (4 - (stateTicks - (16 + 55))) * (rightTextY + rightTextImage.getHeight()) / 4;
            }
        } else {
            rightTextX = screenWidth;
        }
        graphics.drawImage(rightTextImage, rightTextX, rightTextY, 0);
        int bottomLeftX = 86;
        int bottomLeftY = 152;

        if (stateTicks >= 16 + 55) {
            if (stateTicks < 16 + 59) {
                // Starts at 152 + 152 = 304 on tick 71 and rises to 152. At tick 74 it is at 190.
                bottomLeftY += ((4 - (stateTicks - (16 + 55))) * bottomLeftY) / 4;
            }
        } else {
            bottomLeftX = screenWidth;
        }
        graphics.drawImage(bottomLeftImage, bottomLeftX, bottomLeftY, 0);
        int barX = 0;
        int barY = 0;

        // The top and bottom bars stay hidden until tick 75, then move in over ticks 75 to 82,
        // from a full bar height outside the screen to flush with the edge.
        if (stateTicks >= 16 + 59) {
            if (stateTicks < 16 + 67) {
                barY = barY - ((8 - (stateTicks - (16 + 59))) * bottomBarImage.getHeight()) / 8;
            }
        } else {
            barX = screenWidth;
        }
        graphics.drawImage(bottomBarImage, barX, barY, 0);
        // The same bar is drawn rotated at the bottom edge, so one barY offset retracts the top and
        // bottom bars together.
        graphics.drawRegion(bottomBarImage, 0, 0, bottomBarImage.getWidth(), bottomBarImage.getHeight(), Sprite.TRANS_ROT180, barX, screenHeight - barY, Graphics.BOTTOM | Graphics.LEFT);
        int dividerX = 0;
        int dividerY = 255;

        if (stateTicks >= 16 + 67) {
            if (stateTicks < 16 + 74) {
                // Slides from screenWidth at tick 83 to x 0 at tick 89.
                dividerX += (6 - (stateTicks - (16 + 67))) * screenWidth / 6;
            }
        } else {
            dividerX = screenWidth;
        }
        for (int i = 0; i < screenWidth / dividerImage.getWidth() + 1; i++) {
            graphics.drawImage(dividerImage, dividerX + dividerImage.getWidth() * i, dividerY, Graphics.VCENTER | Graphics.LEFT);
        }

        // Tick 89 is the first frame where every element is in its final place, so the opening
        // hands over to the menu on that frame.
        if (stateTicks >= 16 + 73) {
            changeState(1);
        }
    }

    /**
     * Draws the finished opening layout statically. Below it sits a three-item carousel (previous,
     * current, next, with wraparound) and a scrolling outlined description. FIRE, LEFT and RIGHT
     * are handled only while no slide is running.
     */
    public void drawMainMenu(int currentKey) {
        drawTiledBackground();
        int panelX = (screenWidth - panelImage.getWidth()) / 2;

        graphics.drawImage(panelImage, panelX, menuY, 0);
        graphics.drawImage(headImage, panelX + headOffsetX[playerIndex], menuY + headOffsetY[playerIndex], 0);
        graphics.drawImage(faceImage, panelX + faceOffsetX[playerIndex], menuY + faceOffsetY[playerIndex], 0);
        graphics.drawImage(logoImage, 78, 98, 0);
        graphics.drawImage(leftTextImage, 12, 185, 0);
        graphics.drawImage(rightTextImage, 15, 122, 0);
        graphics.drawImage(bottomLeftImage, 86, 152, 0);
        graphics.drawImage(bottomBarImage, 0, 0, 0);
        graphics.drawRegion(bottomBarImage, 0, 0, bottomBarImage.getWidth(), bottomBarImage.getHeight(), Sprite.TRANS_ROT180, 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
        int menuItemY = 255;

        // Rewrites the sound label every frame from Tools.soundOn, so it follows toggles made here
        // or anywhere else.
        if (Tools.soundOn) {
            menuItems[2] = "\u58f0\u97f3 \u5f00";
        } else {
            menuItems[2] = "\u58f0\u97f3 \u5173";
        }
        // When idle, the centre item is synced to selectedIndex and the neighbours are drawn at x
        // 0 and at screenWidth.
        if (slideOffset == 0) {
            displayIndex = selectedIndex;
            int leftIndex = displayIndex - 1;

            if (leftIndex < 0) {
                leftIndex = menuItems.length - 1;
            }
            menuFont.drawString(graphics, menuItems[leftIndex], 0, menuItemY);
            int rightIndex = displayIndex + 1;

            if (rightIndex >= menuItems.length) {
                rightIndex = 0;
            }
            menuFont.drawString(graphics, menuItems[rightIndex], screenWidth, menuItemY);

            for (int i = 0; i < screenWidth / dividerImage.getWidth() + 1; i++) {
                // One extra copy covers the partial tile at the right edge.
                graphics.drawImage(dividerImage, dividerImage.getWidth() * i, menuItemY, Graphics.VCENTER | Graphics.LEFT);
            }
            menuFont.drawString(graphics, menuItems[displayIndex], screenWidth / 2, menuItemY);
            int arrowLeftX = screenWidth / 2 - 60;
            int arrowSize = 14;

            graphics.setClip(arrowLeftX, menuItemY - arrowSize / 2, arrowSize, arrowSize);
            // The 14 px clip window shows one of five 14 px columns of arrowImage, chosen by
            // stateTicks % 5, which animates the arrows. The clip is reset to the full screen
            // afterwards.
            graphics.drawImage(arrowImage, arrowLeftX - stateTicks % 5 * arrowSize, menuItemY - arrowSize / 2, 0);
            int arrowRightX = screenWidth / 2 + 46;

            graphics.setClip(arrowRightX, menuItemY - arrowSize / 2, arrowSize, arrowSize);
            graphics.drawImage(arrowImage, arrowRightX - stateTicks % 5 * arrowSize, menuItemY - arrowSize / 2, 0);
            graphics.setClip(0, 0, screenWidth, screenHeight);
        } else {
            // Each slide frame moves the three labels by scrollOffset and eases slideOffset toward
            // 0 by screenWidth/8. With screenWidth 240, a LEFT press (slideOffset -120) gives
            // scrollOffset 0, 30, 60 and 90 over four frames, then slideOffset is 0.
            int scrollOffset = 0;

            if (slideOffset < 0) {
                scrollOffset = screenWidth / 2 + slideOffset;
                slideOffset += screenWidth / 8;
            } else if (slideOffset > 0) {
                scrollOffset = -screenWidth / 2 + slideOffset;
                slideOffset -= screenWidth / 8;
            }
            int leftIndex = displayIndex - 1;

            if (leftIndex < 0) {
                leftIndex = menuItems.length - 1;
            }
            menuFont.drawString(graphics, menuItems[leftIndex], 0 + scrollOffset, menuItemY);
            int rightIndex = displayIndex + 1;

            if (rightIndex >= menuItems.length) {
                rightIndex = 0;
            }
            menuFont.drawString(graphics, menuItems[rightIndex], screenWidth + scrollOffset, menuItemY);
            menuFont.drawString(graphics, menuItems[displayIndex], screenWidth / 2 + scrollOffset, menuItemY);

            for (int i = 0; i < screenWidth / dividerImage.getWidth() + 1; i++) {
                graphics.drawImage(dividerImage, dividerImage.getWidth() * i, menuItemY, Graphics.VCENTER | Graphics.LEFT);
            }

        }
        int bottomY = screenHeight - 4;
        graphics.setColor(0);
        // Four black copies offset by 1 px, then white on top, give an outlined marquee.
        graphics.drawString(menuDescriptions[selectedIndex], textScrollX - 1, bottomY, Graphics.BASELINE | Graphics.LEFT);
        graphics.drawString(menuDescriptions[selectedIndex], textScrollX + 1, bottomY, Graphics.BASELINE | Graphics.LEFT);
        graphics.drawString(menuDescriptions[selectedIndex], textScrollX, bottomY - 1, Graphics.BASELINE | Graphics.LEFT);
        graphics.drawString(menuDescriptions[selectedIndex], textScrollX, bottomY + 1, Graphics.BASELINE | Graphics.LEFT);
        graphics.setColor(0xffffff);
        graphics.drawString(menuDescriptions[selectedIndex], textScrollX, bottomY, Graphics.BASELINE | Graphics.LEFT);
        // Moves the marquee 3 px a frame. Once the whole string has passed the left edge it
        // restarts at the right edge.
        textScrollX -= 3;

        if (textScrollX < -graphics.getFont().stringWidth(menuDescriptions[selectedIndex])) {
            textScrollX = screenWidth;
        }
        // Keys are ignored during a slide, so displayIndex and selectedIndex agree whenever FIRE
        // acts.
        if (slideOffset == 0) {
            switch (currentKey) {
                case Canvas.FIRE:
                    if (slideOffset != 0) {
                        return;
                    }
                    // Acts on the centred item: 0 clears the cache and switches to screen 4, 1
                    // opens the figure picker, 2 toggles sound, 3 opens help, 4 opens the about
                    // page, and 5 switches to screen 3.
                    switch (displayIndex) {
                        case 0:
                            Tools.clearCache();
                            GameCanvas.getInstance().switchScreen(4);
                            break;

                        case 1:
                            changeState(2);
                            Tools.collectGarbage();
                            break;

                        case 2:
                            // Turning sound off also stops any playing sound. Turning it on only
                            // sets the flag.
                            if (Tools.soundOn) {
                                Tools.soundOn = false;
                                Tools.stopSound();
                            } else {
                                Tools.soundOn = true;
                            }
                            break;

                        case 3:
                            changeState(4);
                            break;

                        case 4:
                            changeState(5);
                            break;

                        case 5:
                            GameCanvas.getInstance().switchScreen(3);
                            break;
                    }
                    break;

                case Canvas.LEFT:
                    selectedIndex--;
                    if (selectedIndex < 0) {
                        selectedIndex = menuItems.length - 1;
                    }
                    // The index wraps, and the marquee restarts so the new item's description
                    // scrolls in from the right.
                    slideOffset = -screenWidth / 2;
                    textScrollX = screenWidth;
                    break;

                case Canvas.RIGHT:
                    selectedIndex++;
                    if (selectedIndex >= menuItems.length) {
                        selectedIndex = 0;
                    }
                    slideOffset = screenWidth / 2;
                    textScrollX = screenWidth;
                    break;
            }
        }
    }

    /**
     * Drops the menu artwork and font, then asks for garbage collection. tileImage and groundImage
     * are kept.
     */
    public void releaseMenuImages() {
        panelImage = null;
        headImage = null;
        faceImage = null;
        logoImage = null;
        leftTextImage = null;
        rightTextImage = null;
        bottomLeftImage = null;
        bottomRightImage = null;
        bottomBarImage = null;
        dividerImage = null;
        menuFont = null;
        arrowImage = null;
        Tools.collectGarbage();
    }

    /**
     * Loads the picker's assets in stages, repainting a progress screen between them. It also
     * resets the cursor, the transition and all choices, so returning here from free mode starts
     * with nothing chosen.
     */
    public void loadFigureSelectImages() {
        // each drawLoading step fills another sixteenth of the loading bar
        drawLoading(1);
        currentFigure = 0;
        currentVariant = 0;
        transitionTimer = 0;
        // transitionTimer starts at 0, so the first picker frame takes it to -1 and figure 0
        // slides in from the left. Input is accepted from the ninth frame.
        playerIndex = 0;
        lineImage = Tools.loadNamedImage("11");
        uncheckedImage = Tools.loadNamedImage("12");
        figureImages = new Image[3];
        drawLoading(2);
        figureImages[0] = Tools.loadImage(116);
        figureImages[1] = Tools.loadImage(117);
        figureImages[2] = Tools.loadImage(118);
        drawLoading(3);
        playerIcons = new Image[3];
        playerIcons[0] = Tools.loadImage(78);
        playerIcons[1] = Tools.loadImage(85);
        playerIcons[2] = Tools.loadImage(91);
        drawLoading(4);
        valueIcon = Tools.loadImage(120);
        labelFont = new BitmapFont(Tools.loadImage(119), "tbwh", 11, 15);
        labelFont.setSpacing(2);
        drawLoading(5);
        numberFont = new BitmapFont(Tools.loadImage(97), "1234567890+-", 10, 15);
        numberFont.setAlign(2);
        drawLoading(6);
        numberFont.setSpacing(2);
        titleFont = new BitmapFont(Tools.loadImage(136), "\u4efb\u51b0\u6708\u8212\u60a6\u537f\u7518\u6653\u60a0\u7a7a", 32, 35);
        titleFont.setAlign(2);
        drawLoading(7);
        levels = new int[3];
        chosenFlags = new boolean[3];
        selectionCursor = Tools.loadImage(123);
        // Starts the rules marquee at the right edge.
        textScrollX = screenWidth;
        drawLoading(8);
        figureBodies = new Image[3];
        figureBodies[0] = Tools.loadImage(16);
        figureBodies[1] = Tools.loadImage(27);
        figureBodies[2] = Tools.loadImage(37);
        drawLoading(9);
        figureHeads = new Image[3][3];
        figureHeads[0][0] = Tools.loadImage(17);
        figureHeads[0][1] = Tools.loadImage(18);
        figureHeads[0][2] = Tools.loadImage(19);
        figureHeads[1][0] = Tools.loadImage(28);
        drawLoading(10);
        figureHeads[1][1] = Tools.loadImage(29);
        figureHeads[1][2] = Tools.loadImage(30);
        figureHeads[2][0] = Tools.loadImage(38);
        figureHeads[2][1] = Tools.loadImage(39);
        figureHeads[2][2] = Tools.loadImage(40);
        drawLoading(11);
        figureBackdrops = new Image[3][3];
        figureBackdrops[0][0] = Tools.loadImage(109);
        // The first figure's three variants share one backdrop image.
        figureBackdrops[0][1] = figureBackdrops[0][0];
        figureBackdrops[0][2] = figureBackdrops[0][0];
        drawLoading(12);
        figureBackdrops[1][0] = Tools.loadImage(110);
        figureBackdrops[1][1] = Tools.loadImage(111);
        figureBackdrops[1][2] = Tools.loadImage(112);
        drawLoading(13);
        figureBackdrops[2][0] = Tools.loadImage(113);
        figureBackdrops[2][1] = Tools.loadImage(114);
        figureBackdrops[2][2] = Tools.loadImage(115);
        drawLoading(13);
        figureOverlays = new Image[3][3];
        figureOverlays[0][0] = Tools.loadImage(20);
        figureOverlays[0][1] = Tools.loadImage(21);
        figureOverlays[0][2] = Tools.loadImage(22);
        drawLoading(14);
        figureOverlays[1][0] = Tools.loadImage(31);
        figureOverlays[1][1] = Tools.loadImage(32);
        figureOverlays[1][2] = Tools.loadImage(33);
        drawLoading(15);
        figureOverlays[2][0] = Tools.loadImage(41);
        figureOverlays[2][1] = Tools.loadImage(42);
        figureOverlays[2][2] = Tools.loadImage(43);
        frameImage = Tools.loadNamedImage("8");
        // Each row has four entries, one per letter in labelKeys.
        figureStats = new int[3][];
        figureStats[0] = new int[] { 164, 85, 59, 87 };
        figureStats[1] = new int[] { 167, 87, 59, 89 };
        figureStats[2] = new int[] { 159, 70, 50, 69 };
        drawLoading(16);
    }

    /**
     * Frees everything loadFigureSelectImages made, including levels and chosenFlags, so the picks
     * do not survive leaving the picker.
     */
    public void releaseFigureSelectImages() {
        lineImage = null;
        uncheckedImage = null;
        figureImages = null;
        playerIcons = null;
        valueIcon = null;
        titleFont = null;
        labelFont = null;
        numberFont = null;
        levels = null;
        chosenFlags = null;
        selectionCursor = null;
        figureBodies = null;
        figureHeads = null;
        figureBackdrops = null;
        figureOverlays = null;
        figureStats = null;
        frameImage = null;
        Tools.collectGarbage();
    }

    /**
     * Draws the mirrored figure with a slide transition, the outfit list on the right, the stats
     * and the two-part name, the figure icons with chosen marks and the cursor frame, and the
     * rules marquee. Keys act only once the transition has finished.
     */
    public void drawFigureSelect(int currentKey) {
        drawTiledBackground();
        // Places the body so its right edge is at x 176, which makes charX + width equal 176
        // before any slide.
        int charX = 176 - figureBodies[currentFigure].getWidth();

        transitionTimer--;
        // While the old figure slides out, it moves left by (8 - timer) * 176 / 5. Timer 7 shifts
        // it 35 px and timer 1 shifts it 246 px, off the screen.
        if (transitionTimer > 0) {
            charX -= ((8 - transitionTimer) * (charX + figureBodies[currentFigure].getWidth())) / 5;
        } else if (transitionTimer == 0) {
            currentFigure = playerIndex;
            currentVariant = levels[playerIndex];
            charX = -1000;
        } else if (transitionTimer > -8) {
            charX -= ((8 + transitionTimer) * (charX + figureBodies[currentFigure].getWidth())) / 5;
        }
        int charY = 16;

        // Figure 1 is drawn 16 px higher than the others.
        if (currentFigure == 1) {
            charY = 0;
        }
        Image bgImage = figureBackdrops[currentFigure][currentVariant];
        Image bodyImage = figureBodies[currentFigure];

        graphics.drawRegion(bodyImage, 0, 0, bodyImage.getWidth(), bodyImage.getHeight(), Sprite.TRANS_MIRROR, charX, charY, 0);
        Image headImageLocal = figureHeads[currentFigure][currentVariant];

        // With the body mirrored, the shared head and face offsets are measured from the body's
        // right edge instead of its left.
        graphics.drawRegion(headImageLocal, 0, 0, headImageLocal.getWidth(), headImageLocal.getHeight(), Sprite.TRANS_MIRROR, charX + figureBodies[currentFigure].getWidth() - headOffsetX[currentFigure], charY + headOffsetY[currentFigure], Graphics.TOP | Graphics.RIGHT);
        Image overlayImage;

        // Picks the face variant by stateTicks % 40: variant 1 on frames 37 and 39 and variant 2
        // on frame 38, a three-frame change every 40 ticks.
        switch (stateTicks % 40) {
            default:
                overlayImage = figureOverlays[currentFigure][0];
                break;

            case 37:
            case 39:
                overlayImage = figureOverlays[currentFigure][1];
                break;

            case 38:
                overlayImage = figureOverlays[currentFigure][2];
                break;
        }
        graphics.drawRegion(overlayImage, 0, 0, overlayImage.getWidth(), overlayImage.getHeight(), Sprite.TRANS_MIRROR, charX + figureBodies[currentFigure].getWidth() - faceOffsetX[currentFigure], charY + faceOffsetY[currentFigure], Graphics.TOP | Graphics.RIGHT);

        for (int i = 0; i < screenWidth; i += lineImage.getWidth()) {
            graphics.drawImage(lineImage, i, 216, 0);
        }
        // Splits the free width into four equal gaps around three icons. With screenWidth 240 and
        // 60 px icons the gap is 15, so the icons sit at x 15, 90 and 165.
        int iconSpacing = (screenWidth - playerIcons[0].getWidth() * 3) / 4;

        for (int i = 0; i < playerIcons.length; i++) {
            graphics.drawImage(playerIcons[i], iconSpacing + (playerIcons[i].getWidth() + iconSpacing) * i, 244, 0);
            if (!chosenFlags[i]) {
                graphics.drawImage(uncheckedImage, iconSpacing + (playerIcons[i].getWidth() + iconSpacing) * i + 4, 248, 0);
            }
        }
        // The cursor sits 54 px into the icon slot of playerIndex.
        int frameX = iconSpacing + (playerIcons[0].getWidth() + iconSpacing) * playerIndex + 54;
        int frameY = 296;

        // During the slide-out the cursor starts at the old icon. With a one-step move it is
        // offset by timer/8 of one slot, so at timer 7 it is 7/8 of the way back.
        if (transitionTimer > 0 && currentFigure != playerIndex) {
            if (currentFigure > playerIndex) {
                frameX += ((playerIcons[0].getWidth() + iconSpacing) * transitionTimer) / 8;
            }
            if (currentFigure < playerIndex) {
                frameX -= ((playerIcons[0].getWidth() + iconSpacing) * transitionTimer) / 8;
            }
        }
        // selectionCursor holds two 32 px frames. The clip shows one; the second shows while FIRE
        // is pressed and input is enabled.
        graphics.setClip(frameX, frameY, 32, 24);
        if (currentKey == Canvas.FIRE && transitionTimer < -8) {
            graphics.drawImage(selectionCursor, frameX - 32, frameY, 0);
        } else {
            graphics.drawImage(selectionCursor, frameX, frameY, 0);
        }
        graphics.setClip(0, 0, screenWidth, screenHeight);
        // The chosen variant's entry sits flush right and the others are pushed 32 px further
        // right. Rows are 27 px apart starting at y 50.
        for (int i = 0; i < figureImages.length; i++) {
            if (i == currentVariant) {
                // The selected entry retracts 4 px per tick during the slide-out (timer 7 gives
                // +4, timer 1 gives +28) and returns during the slide-in, after the variant
                // changes at 0.
                if (transitionTimer > 0) {
                    graphics.drawImage(figureImages[i], screenWidth + 32 - transitionTimer * 4, 50 + 27 * i, Graphics.TOP | Graphics.RIGHT);
                } else if (transitionTimer > -8) {
                    graphics.drawImage(figureImages[i], screenWidth + 32 + transitionTimer * 4, 50 + 27 * i, Graphics.TOP | Graphics.RIGHT);
                } else {
                    graphics.drawImage(figureImages[i], screenWidth, 50 + 27 * i, Graphics.TOP | Graphics.RIGHT);
                }
            } else {
                graphics.drawImage(figureImages[i], screenWidth + 32, 50 + 27 * i, Graphics.TOP | Graphics.RIGHT);
            }
        }
        int statX = 152;
        int statY = 146;

        // Stats are hidden only on the swap frame. Rows are drawn at y 162, 178, 194 and 210, each
        // a letter, a number and the value icon.
        if (transitionTimer != 0) {
            for (int i = 0; i < figureStats[currentFigure].length; i++) {
                statY += 16;
                // labelKeys and labelFont's glyph set are the same four letters, paired by index
                // with figureStats, so no stats row may be longer than labelKeys.
                labelFont.drawString(graphics, new StringBuffer().append(labelKeys.charAt(i)).toString(), statX, statY);
                numberFont.drawString(graphics, new StringBuffer().append(figureStats[currentFigure][i]).toString(), statX + 50, statY);
                graphics.drawImage(valueIcon, statX + 52, statY, Graphics.BOTTOM | Graphics.LEFT);
            }
        }
        int titleY = 12;

        // Each name must be at least four characters long. Characters 2 and 3 are drawn at the
        // right edge and characters 0 and 1 are drawn 48 px to their left.
        titleFont.drawString(graphics, characterNames[currentFigure].substring(2, 4), screenWidth, titleY);
        titleFont.drawString(graphics, characterNames[currentFigure].substring(0, 2), screenWidth - 48, titleY);
        int rulesY = 239;

        graphics.setColor(0);
        graphics.drawString(rulesText, textScrollX - 1, rulesY, Graphics.BASELINE | Graphics.LEFT);
        graphics.drawString(rulesText, textScrollX + 1, rulesY, Graphics.BASELINE | Graphics.LEFT);
        graphics.drawString(rulesText, textScrollX, rulesY - 1, Graphics.BASELINE | Graphics.LEFT);
        graphics.drawString(rulesText, textScrollX, rulesY + 1, Graphics.BASELINE | Graphics.LEFT);
        graphics.setColor(0xffffff);
        graphics.drawString(rulesText, textScrollX, rulesY, Graphics.BASELINE | Graphics.LEFT);
        textScrollX -= 3;
        if (textScrollX < -graphics.getFont().stringWidth(rulesText)) {
            textScrollX = screenWidth;
        }
        // Input opens only after the slide-in ends, so a key press cannot start a new transition
        // in the middle of one.
        if (transitionTimer < -8) {
            switch (currentKey) {
                // Key code -7 returns to the main menu, which frees the picker's assets through
                // changeState.
                case -7: 
                    changeState(1);
                    break;

                case Canvas.KEY_NUM0:
                case -6: 
                    // Moves to free mode only when at least one figure is chosen. Otherwise the
                    // key does nothing.
                    if (startMatch()) {
                        changeState(3);
                    }
                    break;

                // The cursor clamps at 0 and 2 without wrapping. The slide starts only when the
                // cursor actually moved.
                case Canvas.LEFT:
                    playerIndex--;
                    if (playerIndex < 0) {
                        playerIndex = 0;
                    } else {
                        transitionTimer = 8;
                    }
                    break;

                case Canvas.RIGHT:
                    playerIndex++;
                    if (playerIndex >= figureBodies.length) {
                        playerIndex = figureBodies.length - 1;
                    } else {
                        transitionTimer = 8;
                    }
                    break;

                // Changes the outfit level of the figure under the cursor, limited to 0 to 2. The
                // new variant shows after the swap at timer 0.
                case Canvas.DOWN:
                    levels[playerIndex]++;
                    if (levels[playerIndex] > 2) {
                        levels[playerIndex] = 2;
                    } else {
                        transitionTimer = 8;
                    }
                    break;

                case Canvas.UP:
                    levels[playerIndex]--;
                    if (levels[playerIndex] < 0) {
                        levels[playerIndex] = 0;
                    } else {
                        transitionTimer = 8;
                    }
                    break;

                // Toggles the chosen flag. The unchecked overlay on the figure's icon appears or
                // disappears accordingly.
                case Canvas.FIRE:
                    chosenFlags[playerIndex] = !chosenFlags[playerIndex];
                    break;
            }
        }
    }

    /**
     * Counts the chosen figures and returns false when there are none. Otherwise it records their
     * indices and registers them with MahjongEngine.
     */
    public boolean startMatch() {
        int count = 0;

        for (int i = 0; i < chosenFlags.length; i++) {
            if (chosenFlags[i]) {
                count++;
            }
        }

        if (count == 0) {
            return false;
        }
        selectedIndices = new int[count];
        // One seat more than the number of chosen figures is requested.
        MahjongEngine.setPlayerCount(count + 1);
        // idx is incremented before setPlayer reads it, so the chosen figures take seats 1 upward
        // in index order. Example: flags {true,false,true} with levels {0,0,2} give
        // setPlayerCount(3), selectedIndices {0,2}, setPlayer(1,1,1) and setPlayer(2,3,3).
        for (int i = 0, idx = 0; i < chosenFlags.length; i++) {

            if (chosenFlags[i]) {
                selectedIndices[idx++] = i;
                MahjongEngine.setPlayer(idx, i + 1, levels[i] + 1);
            }
        }
        return true;
    }

    /**
     * Requires selectedIndices from a successful startMatch. It loads eleven venue icons (ids 124
     * to 134) and one player icon per chosen figure.
     */
    public void loadFreeModeImages() {
        lineImage = Tools.loadNamedImage("13");
        uncheckedImage = Tools.loadImage(135);
        listIcons = new Image[11];
        for (int k = 0; k < listIcons.length; k++) {
            listIcons[k] = Tools.loadImage(124 + k);
        }
        // Uses the same icon ids as the picker, but only for the chosen figures and in their index
        // order.
        playerIcons = new Image[selectedIndices.length];

        for (int i = 0; i < selectedIndices.length; i++) {
            switch (selectedIndices[i]) {
                case 0:
                    playerIcons[i] = Tools.loadImage(78);
                    break;

                case 1:
                    playerIcons[i] = Tools.loadImage(85);
                    break;

                case 2:
                    playerIcons[i] = Tools.loadImage(91);
                    break;
            }
        }
        // Free mode starts its carousel at venue 0 whatever the main menu had selected.
        selectedIndex = 0;
        displayIndex = 0;
        hintText = "4,6\u952E\u5207\u6362\u573A\u666F,5\u952E\u5F00\u59CB\u6E38\u620F,\u53F3\u8F6F\u952E\u8FD4\u56DE.";
        textScrollX = screenWidth;
    }

    /**
     * Frees only the venue list and hint. lineImage, uncheckedImage and playerIcons stay until
     * later loads replace them.
     */
    public void releaseFreeModeImages() {
        listIcons = null;
        hintText = null;
        // selectedIndex held the venue (0..10); the carousel has six items, so it comes back on
        // free mode.
        selectedIndex = 1;
    }

    /**
     * Runs the same sliding carousel as the main menu, over the venue icons. It shows the chosen
     * opponents' icons and a hint marquee, and on confirm it starts a non-story match at the
     * centred venue.
     */
    public void drawFreeMode(int currentKey) {
        drawTiledBackground();
        // In this state uncheckedImage holds image 135, drawn centred at the top, not the
        // unchecked mark.
        graphics.drawImage(uncheckedImage, screenWidth / 2, 10, Graphics.TOP | Graphics.HCENTER);
        int selectionBarY = 64 + 4;

        if (slideOffset == 0) {
            displayIndex = selectedIndex;
            int leftIndex = displayIndex - 1;

            if (leftIndex < 0) {
                leftIndex = listIcons.length - 1;
            }
            graphics.drawImage(listIcons[leftIndex], 0, selectionBarY, Graphics.TOP | Graphics.HCENTER);
            int rightIndex = displayIndex + 1;

            if (rightIndex >= listIcons.length) {
                rightIndex = 0;
            }
            graphics.drawImage(listIcons[rightIndex], screenWidth, selectionBarY, Graphics.TOP | Graphics.HCENTER);
            graphics.drawImage(lineImage, 0, selectionBarY - 6, 0);
            graphics.drawImage(listIcons[displayIndex], screenWidth / 2, selectionBarY, Graphics.TOP | Graphics.HCENTER);
        } else {
            int scrollOffset = 0;

            if (slideOffset < 0) {
                scrollOffset = screenWidth / 2 + slideOffset;
                slideOffset += screenWidth / 8;
            } else if (slideOffset > 0) {
                scrollOffset = -screenWidth / 2 + slideOffset;
                slideOffset -= screenWidth / 8;
            }
            int leftIndex = displayIndex - 1;

            if (leftIndex < 0) {
                leftIndex = listIcons.length - 1;
            }
            graphics.drawImage(listIcons[leftIndex], 0 + scrollOffset, selectionBarY, Graphics.TOP | Graphics.HCENTER);
            int rightIndex = displayIndex + 1;

            if (rightIndex >= listIcons.length) {
                rightIndex = 0;
            }
            graphics.drawImage(listIcons[rightIndex], screenWidth + scrollOffset, selectionBarY, Graphics.TOP | Graphics.HCENTER);
            graphics.drawImage(listIcons[displayIndex], screenWidth / 2 + scrollOffset, selectionBarY, Graphics.TOP | Graphics.HCENTER);
            graphics.drawImage(lineImage, 0, selectionBarY - 6, 0);
        }
        // Spreads n icons over n + 1 equal gaps. With screenWidth 240, two 60 px icons give gaps
        // of 40, so the icons sit at x 40 and 140.
        int iconSpacing = (screenWidth - playerIcons[0].getWidth() * playerIcons.length) / (playerIcons.length + 1);

        for (int i = 0; i < playerIcons.length; i++) {
            graphics.drawImage(playerIcons[i], iconSpacing + (playerIcons[i].getWidth() + iconSpacing) * i, 222, 0);
        }
        int hintY = screenHeight - 4;

        graphics.setColor(0);
        graphics.drawString(hintText, textScrollX - 1, hintY, Graphics.BASELINE | Graphics.LEFT);
        graphics.drawString(hintText, textScrollX + 1, hintY, Graphics.BASELINE | Graphics.LEFT);
        graphics.drawString(hintText, textScrollX, hintY - 1, Graphics.BASELINE | Graphics.LEFT);
        graphics.drawString(hintText, textScrollX, hintY + 1, Graphics.BASELINE | Graphics.LEFT);
        graphics.setColor(0xffffff);
        graphics.drawString(hintText, textScrollX, hintY, Graphics.BASELINE | Graphics.LEFT);
        textScrollX -= 3;
        if (textScrollX < -graphics.getFont().stringWidth(hintText)) {
            textScrollX = screenWidth;
        }
        // As on the main menu, keys are ignored while a slide runs, so displayIndex names the
        // venue that is actually centred.
        if (slideOffset == 0) {
            switch (currentKey) {
                // Going back rebuilds the picker from scratch, which clears the earlier choices.
                case -7: 
                    changeState(2);
                    break;

                // The engine reads the scene and mode set here before screen 2 is shown.
                case -6:
                case Canvas.FIRE:
                    MahjongEngine.setScene(displayIndex);
                    MahjongEngine.setStoryMode(false);
                    GameCanvas.getInstance().switchScreen(2);
                    break;

                case Canvas.LEFT:
                    selectedIndex--;
                    if (selectedIndex < 0) {
                        selectedIndex = listIcons.length - 1;
                    }
                    slideOffset = -screenWidth / 2;
                    break;

                case Canvas.RIGHT:
                    selectedIndex++;
                    if (selectedIndex >= listIcons.length) {
                        selectedIndex = 0;
                    }
                    slideOffset = screenWidth / 2;
                    break;
            }
        }
    }

    /**
     * Builds the help panel only while helpPanel is null. Leaving help nulls it, so each visit
     * lays out the text again and starts at the top.
     */
    public void loadHelp() {
        if (helpPanel == null) {
            // The height is a whole number of 16 px rows, one fewer than fit above the bottom text
            // line. With screenHeight 320 and a 16 px font: (318 - 16) / 16 = 18, minus 1 gives
            // 17, so 272 px.
            helpPanel = new TextPanel(8, 8, GameCanvas.screenWidth - 16, (-1 + (GameCanvas.screenHeight - 2 - graphics.getFont().getHeight()) / 16) * 16);
            helpPanel.setSpacing(1, 1);
            String str = (new StringBuffer()).append("\u6e38\u620f\u5e2e\u52a9:|").append(" |").toString();

            str = (new StringBuffer()).append(str).append("\u64cd\u4f5c\u8bf4\u660e\uff1a|").toString();
            str = (new StringBuffer()).append(str).append(" \u6570\u5b57\u952e2\u4e0a\u9009\u62e9|").toString();
            str = (new StringBuffer()).append(str).append(" \u6570\u5b57\u952e4\u5de6\u9009\u62e9|").toString();
            str = (new StringBuffer()).append(str).append(" \u6570\u5b57\u952e6\u53f3\u9009\u62e9|").toString();
            str = (new StringBuffer()).append(str).append(" \u6570\u5b57\u952e8\u4e0b\u9009\u62e9|").toString();
            str = (new StringBuffer()).append(str).append(" \u6570\u5b57\u952e5\u786e\u5b9a|").toString();
            str = (new StringBuffer()).append(str).append(" \u6570\u5b57\u952e1\u9053\u5177\u83dc\u5355|").toString();
            str = (new StringBuffer()).append(str).append(" \u5de6\u8f6f\u952e\u6682\u505c\u83dc\u5355|").toString();
            str = (new StringBuffer()).append(str).append(" \u53f3\u8f6f\u952e\u8fd4\u56de|").toString();
            str = (new StringBuffer()).append(str).append("\u6545\u4e8b\u6a21\u5f0f:|").toString();
            str = (new StringBuffer()).append(str).append("  \u53ef\u4ee5\u9009\u62e9\u60f3\u8981\u8fdb\u884c\u9ebb\u5c06\u5bf9\u6218\u7684\u5bf9\u624b\u8fdb\u884c\u6e38\u620f\uff0c\u6bcf\u8fdb\u5165\u9ebb\u5c06\u6e38\u620f\u4e00\u6b21\u6e38\u620f\u65f6\u95f4\u524d\u8fdb\u4e00\u7ae0\u3002\u73a9\u5bb6\u6bcf\u548c\u4e00\u4f4d\u5973\u5b69\u5b50\u5bf9\u6218\uff0c\u90fd\u4f1a\u589e\u52a0\u548c\u8fd9\u4f4d\u5973\u5b69\u5b50\u7684\u597d\u611f\u5ea6\uff0c\u597d\u611f\u5ea6\u5c06\u76f4\u63a5\u5f71\u54cd\u6e38\u620f\u7684\u7ed3\u5c40\u3002|").toString();
            str = (new StringBuffer()).append(str).append("  2\u30018\u952e\u5207\u6362\u9009\u62e9\u4eba\u7269\u6216\u8005\u9009\u9879\uff0c5\u952e\u786e\u5b9a\uff0c\u5de6\u8f6f\u952e\u6682\u505c\u83dc\u5355\uff0c\u53f3\u8f6f\u952e\u8fd4\u56de\u3002|").toString();
            str = (new StringBuffer()).append(str).append("\u9053\u5177\u5546\u5e97\uff1a|").toString();
            str = (new StringBuffer()).append(str).append("  \u53ef\u4ee5\u4f7f\u7528\u6e38\u620f\u4e2d\u7684\u91d1\u94b1\u5728\u8fd9\u91cc\u5151\u6362\u6e38\u620f\u4e2d\u53ef\u4ee5\u4f7f\u7528\u7684\u9053\u5177\uff0c\u8fd9\u4e9b\u9053\u5177\u90fd\u4f1a\u5bf9\u73a9\u5bb6\u7684\u6e38\u620f\u4ea7\u751f\u5f71\u54cd\u3002\u9053\u5177\u51715\u79cd\uff0c\u5206\u4e3a\u5728\u9ebb\u5c06\u6e38\u620f\u5f00\u59cb\u4e4b\u524d\u4f7f\u7528\u548c\u9ebb\u5c06\u6e38\u620f\u4e2d\u4f7f\u7528\uff0c\u6bcf\u79cd\u9053\u5177\u7684\u5177\u4f53\u7684\u8bf4\u660e\u548c\u4f7f\u7528\u65f6\u673a\uff0c\u53ef\u4ee5\u770b\u6e38\u620f\u4e2d\u9053\u5177\u5546\u5e97\u5185\u7684\u8be6\u7ec6\u4ecb\u7ecd\u3002|").toString();
            // Each appended piece ends with a '|' marker. The whole string is passed with the
            // current font so the panel can lay it out.
            helpPanel.setText(str, graphics.getFont());
            helpBackground = Tools.loadNamedImage("24");
            helpScroll = 0;
        }
    }

    /**
     * Draws a 16 px tiled frame sized to the screen, two blinking key hints at the bottom and the
     * current page of the panel. UP and DOWN move a page at a time.
     */
    public void drawHelp(int key) {
        drawTiledBackground();
        Tools.drawFrame(helpBackground, graphics, 16, 16, 0, 0, GameCanvas.screenWidth / 16 - 2, (GameCanvas.screenHeight - graphics.getFont().getHeight() - 2) / 16 - 2);
        // The hint colour alternates each tick between white and yellow.
        if (stateTicks % 2 == 0) {
            graphics.setColor(0xffffff);
        } else {
            graphics.setColor(0xffff00);
        }
        graphics.drawString("\u8fd4\u56de", GameCanvas.screenWidth - 2, GameCanvas.screenHeight - 5, Graphics.BASELINE | Graphics.RIGHT);
        graphics.drawString("\u4e0a\u4e0b\u952e\u7ffb\u9875", 2, GameCanvas.screenHeight - 5, Graphics.BASELINE | Graphics.LEFT);
        graphics.setColor(0);
        helpPanel.paint(graphics, helpScroll);
        switch (key) {
            case Canvas.UP:
                // Paging up stops at offset 0.
                helpScroll -= helpPanel.getPageHeight();
                if (helpScroll < 0) {
                    helpScroll = 0;
                }
                break;

            // A page down that would pass getScrollLimit is undone, so the view stays on the last
            // full page.
            case Canvas.DOWN:
                helpScroll += helpPanel.getPageHeight();
                if (helpScroll > helpPanel.getScrollLimit()) {
                    helpScroll -= helpPanel.getPageHeight();
                }
                break;

            // Nulls the panel so loadHelp rebuilds it next time. helpBackground is kept and
            // drawAbout reuses it.
            case -7: 
                helpPanel = null;
                changeState(1);
                break;
        }
    }

    public void drawAbout(int currentKey) {
        if (helpBackground == null) {
            helpBackground = Tools.loadNamedImage("24");
        }
        // The lines are rebuilt on every frame.
        String aboutText[] = new String[12];

        aboutText[0] = "\u5173\u4e8e\uff1a";
        aboutText[1] = "\u6e38\u620f\u5f00\u53d1\u5546\uff1a";
        aboutText[2] = "  \u661f\u6cb3\u4e92\u52a8";
        aboutText[3] = "            \u5de5\u4f5c\u5ba4";
        aboutText[4] = "\u5ba2\u670d\u7535\u8bdd\uff1a";
        aboutText[5] = "  000-00000000";
        aboutText[6] = "\u5ba2\u670d\u90ae\u7bb1\uff1a";
        aboutText[7] = " service@studio.example";
        aboutText[8] = "\u5236\u4f5c\u5c0f\u7ec4\uff1a";
        aboutText[9] = "  \u7f8e\u672f\uff1a\u5f20\u4e09";
        aboutText[10] = "  \u7b56\u5212\uff1a\u674e\u56db";
        aboutText[11] = "  \u7a0b\u5e8f\uff1a\u8d75\u516d";
        drawTiledBackground();
        Tools.drawFrame(helpBackground, graphics, 16, 16, 0, 0, GameCanvas.screenWidth / 16 - 2, (GameCanvas.screenHeight - graphics.getFont().getHeight() - 5) / 16 - 2);
        if (stateTicks % 2 == 0) {
            graphics.setColor(0xffffff);
        } else {
            graphics.setColor(0xffff00);
        }
        graphics.drawString("\u8fd4\u56de", GameCanvas.screenWidth - 2, GameCanvas.screenHeight - 5, Graphics.BASELINE | Graphics.RIGHT);
        for (int i = 0; i < aboutText.length; i++) {
            Tools.drawBorderedString(graphics, 0xffffff, 0, aboutText[i], 8, 8 + i * 22, 0);
        }
        switch (currentKey) {
            default:
                break;

            case -7: 
                changeState(1);
                break;
        }
    }

    /**
     * Shows a progress screen while assets load inside a single call, where no normal frame can be
     * drawn.
     */
    public void drawLoading(int loadingStep) {
        // The splash image is picked at random on the first call and then kept for later calls.
        if (loadingImage == null) {
            loadingImage = Tools.loadImage(148 + Math.abs(Tools.randomSigned(3)));
        }
        GameCanvas.fillScreen(0x461c70);
        graphics.setColor(0x6c1c70);
        // The bar grows up from the bottom by screenHeight / 16 per step. With screenHeight 320,
        // step 4 covers the bottom 80 px and step 16 fills the screen.
        graphics.fillRect(0, GameCanvas.screenHeight - GameCanvas.screenHeight / 16 * loadingStep, GameCanvas.screenWidth, GameCanvas.screenHeight);
        graphics.drawImage(loadingImage, 0, 0, 0);
        // Pushes the frame out at once, because the caller keeps loading before control returns.
        GameCanvas.flushScreen();
    }

    /**
     * Passes the release on to Tools.releaseAll. No fields of this class are cleared here.
     */
    public void releaseResources() {
        Tools.releaseAll();
    }

}
