/*
 * Drives the running MIDlet's main menu through Phone: start-up, the six-item carousel, help,
 * about and exit. The tests share one game through static state, so each reaches the menu through
 * Phone; MahjongMainMenu.state reads 0 before the menu, 1 on it, 4 in help and 5 in about.
 */
package exterior;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.qrj.tool.Tools;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MainMenuTest {
    @Test
    public void startOpensTheCanvasAndPlaysTheOpeningIntoTheMenu() throws Exception {
        Phone.start();
        if (MahjongMainMenu.state != 0) {
            // another test ran first: end the game and start it again
            Phone.choose(5);
            Phone.start();
        }
        GameCanvas canvas = Phone.canvas;
        // The 240 by 320 size follows from the large device description that Phone.start hands to
        // Headless.
        assertSame(canvas, Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent());
        assertEquals(240, GameCanvas.screenWidth);
        assertEquals(320, GameCanvas.screenHeight);
        assertTrue(Phone.screen() instanceof MahjongMainMenu);
        assertEquals(0, MahjongMainMenu.state);
        int frames = 0;
        // The 200-frame cap keeps a stuck state from hanging the test, and frames > 50 requires
        // state 0 to last more than 50 frames.
        while (MahjongMainMenu.state == 0 && frames < 200) {
            Phone.frames(1);
            frames++;
        }
        assertEquals(1, MahjongMainMenu.state);
        assertTrue(frames > 50);
    }

    @Test
    public void carouselWrapsBothWaysAndTheDescriptionScrolls() throws Exception {
        MahjongMainMenu menu = Phone.menu();
        while (menu.selectedIndex != 0) {
            Phone.press(Canvas.RIGHT);
            Phone.frames(5);
        }
        Phone.press(Canvas.LEFT);
        Phone.frames(5);
        // LEFT from item 0 lands on 5, then RIGHT steps 0, 1, 2, 3, 4 and wraps to 5 on the sixth
        // press, so the carousel wraps over six items both ways.
        assertEquals(5, menu.displayIndex);
        for (int i = 1; i <= 6; i++) {
            Phone.press(Canvas.RIGHT);
            Phone.frames(5);
            assertEquals(i % 6 == 0 ? 5 : i - 1, menu.displayIndex);
        }
        int x = menu.textScrollX;
        Phone.frames(1);
        // The description text moves 3 pixels left per frame.
        assertEquals(x - 3, menu.textScrollX);
    }

    @Test
    public void helpPagesDownAndUpAndGoesBack() throws Exception {
        Phone.choose(3);
        MahjongMainMenu menu = (MahjongMainMenu)Phone.screen();
        assertEquals(4, MahjongMainMenu.state);
        int page = menu.helpPanel.getPageHeight();
        Phone.press(Canvas.DOWN);
        // One DOWN scrolls by exactly one page height; ten more must stop at the scroll limit, and
        // ten UP presses stop at 0.
        assertEquals(page, menu.helpScroll);
        for (int i = 0; i < 10; i++) {
            Phone.press(Canvas.DOWN);
        }
        assertTrue(menu.helpScroll <= menu.helpPanel.getScrollLimit());
        Phone.press(Canvas.UP);
        assertEquals(menu.helpScroll, Math.max(0, menu.helpScroll));
        for (int i = 0; i < 10; i++) {
            Phone.press(Canvas.UP);
        }
        assertEquals(0, menu.helpScroll);
        Phone.press(-7);
        assertEquals(1, MahjongMainMenu.state);
    }

    @Test
    public void aboutShowsUntilTheRightSoftKey() throws Exception {
        Phone.choose(4);
        assertEquals(5, MahjongMainMenu.state);
        Phone.press(Canvas.FIRE);
        // On the about screen FIRE and key -6 leave state 5 unchanged; of the three keys only -7
        // returns to the menu.
        Phone.press(-6);
        assertEquals(5, MahjongMainMenu.state);
        Phone.press(-7);
        assertEquals(1, MahjongMainMenu.state);
    }

    @Test
    public void exitSavesTheRecordAndEndsTheMidlet() throws Exception {
        Phone.menu();
        Object midlet = MIDletBridge.getCurrentMIDlet();
        // Marking byte 3 makes the stored record match only if exit writes the current array into
        // record 1 of the store.
        Tools.record[3] = 42;
        Phone.choose(5);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof MahjongMIDlet);
        RecordStore store = RecordStore.openRecordStore("mahjong", false);
        assertArrayEquals(Tools.record, store.getRecord(1));
        store.closeRecordStore();
    }
}
