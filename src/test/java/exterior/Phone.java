package exterior;

import javax.microedition.lcdui.Canvas;

import org.microemu.app.Headless;

/**
 * Starts the real MIDlet under MicroEmulator's Headless (again once it has exited) and takes its
 * frame loop over, so that a test presses keys and runs frames one at a time.
 */
public class Phone {
    static GameCanvas canvas;

    public static GameCanvas start() throws Exception {
        if (canvas == null || canvas.current == null) {
            GameCanvas old = canvas;
            Headless.main(new String[]{"--appclassloader", "system", "--device", "org/microemu/device/large/device.xml", "exterior.MahjongMIDlet"});
            while (GameCanvas.getInstance() == old || GameCanvas.getInstance().loop == null) {
                Thread.sleep(10);
            }
            canvas = GameCanvas.getInstance();
            Thread loop = canvas.loop;
            canvas.loop = null;
            loop.join();
        }
        return canvas;
    }

    /** Presses a key as the game reads it (UP 1, LEFT 2, RIGHT 5, DOWN 6, FIRE 8, else the raw code) and runs a frame. */
    public static void press(int key) {
        if (key == Canvas.UP || key == Canvas.LEFT || key == Canvas.RIGHT || key == Canvas.DOWN || key == Canvas.FIRE) {
            key = canvas.getKeyCode(key);
        }
        canvas.keyPressed(key);
        frames(1);
    }

    public static void frames(int count) {
        for (int i = 0; i < count; i++) {
            canvas.frame();
        }
    }

    public static Object screen() {
        return canvas.current;
    }

    /** The main menu after its opening, on whatever screen the game was. */
    public static MahjongMainMenu menu() throws Exception {
        start();
        if (!(canvas.current instanceof MahjongMainMenu) || MahjongMainMenu.state > 1) {
            canvas.switchScreen(1);
        }
        for (int i = 0; i < 200 && MahjongMainMenu.state != 1; i++) {
            frames(1);
        }
        return (MahjongMainMenu)canvas.current;
    }

    /** Slides the menu carousel to an item and presses FIRE on it. */
    public static void choose(int item) throws Exception {
        MahjongMainMenu menu = menu();
        while (menu.selectedIndex != item) {
            press(Canvas.RIGHT);
            frames(4);
        }
        press(Canvas.FIRE);
    }
}
