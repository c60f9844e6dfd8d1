package exterior;

import com.qrj.script.ScriptEngine;
import com.qrj.tool.Screen;
import com.qrj.tool.Tools;
import com.qrj.ui.ScreenManager;

import game.MahjongEngine;
import game.StoryDirector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The full-screen canvas and the frame loop. Screens draw into an off-screen image whose Graphics
 * is graphics; paint() copies it to the display. Each frame the current screen gets tick(), then
 * handleInput(key, key) with the key pressed since the last frame: the game action for UP (1),
 * LEFT (2), RIGHT (5), DOWN (6) and FIRE (8), else the raw key code (-6, -7, 48...), 0 for none.
 * Screens: 1 main menu, 2 the match, 3 exit, 4 the story.
 */
public class GameCanvas extends Canvas implements Runnable {
    public static int screenWidth;
    public static int screenHeight;
    public static Font font;
    public static Graphics graphics;
    /** The colour the story screen clears to. */
    public static int backgroundColor;
    static GameCanvas instance;
    MIDlet midlet;
    Image buffer;
    Screen[] screens;
    Screen current;
    int key;
    Thread loop;

    public GameCanvas(MIDlet midlet) {
        instance = this;
        this.midlet = midlet;
        this.setFullScreenMode(true);
        screenWidth = this.getWidth();
        screenHeight = this.getHeight();
        this.buffer = Image.createImage(screenWidth, screenHeight);
        graphics = this.buffer.getGraphics();
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        graphics.setFont(font);
        this.screens = new Screen[]{null, new MahjongMainMenu(), new MahjongEngine(), null, new ScreenManager()};
        ScriptEngine.load("/story.txt", new StoryDirector());
    }

    public static GameCanvas getInstance() {
        return instance;
    }

    /** Leaves the current screen and enters another; screen 3 saves and ends the MIDlet. */
    public void switchScreen(int id) {
        if (this.current != null) {
            this.current.releaseResources();
        }
        this.current = this.screens[id];
        if (id == 3) {
            Tools.stopSound();
            Tools.saveRecord();
            this.loop = null;
            this.midlet.notifyDestroyed();
            return;
        }
        this.current.enter();
    }

    public static void fillScreen(int rgb) {
        graphics.setColor(rgb);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
    }

    /** Shows the off-screen image now. */
    public static void flushScreen() {
        instance.repaint();
        instance.serviceRepaints();
    }

    public static void setBackgroundColor(int rgb) {
        backgroundColor = rgb;
    }

    protected void paint(Graphics g) {
        g.drawImage(this.buffer, 0, 0, 0);
    }

    protected void keyPressed(int keyCode) {
        int action = this.getGameAction(keyCode);
        if (action == UP || action == LEFT || action == RIGHT || action == DOWN || action == FIRE) {
            this.key = action;
        } else {
            this.key = keyCode;
        }
    }

    void start() {
        this.loop = new Thread(this);
        this.loop.start();
    }

    synchronized void frame() {
        int key = this.key;
        this.key = 0;
        if (this.current == null) {
            return;
        }
        if (Tools.soundOn) {
            Tools.playSound();
        }
        this.current.tick();
        this.current.handleInput(key, key);
        if (this.current != null) {
            flushScreen();
        }
    }

    public void run() {
        while (this.loop == Thread.currentThread()) {
            long start = System.currentTimeMillis();
            this.frame();
            long rest = 80 - (System.currentTimeMillis() - start);
            if (rest > 0) {
                try {
                    Thread.sleep(rest);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
