package exterior;

import com.qrj.tool.Tools;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: loads the save, shows the full-screen GameCanvas and runs its loop from the main menu.
 */
public class MahjongMIDlet extends MIDlet {
    GameCanvas canvas;

    protected void startApp() {
        if (this.canvas == null) {
            Tools.loadRecord();
            this.canvas = new GameCanvas(this);
            Display.getDisplay(this).setCurrent(this.canvas);
            this.canvas.switchScreen(1);
            this.canvas.start();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        Tools.saveRecord();
    }
}
