/*
 * Checks the sound switch on main menu item 2 and the music player behind it, how TextPanel splits
 * text into lines and pages, and ints stored in the record bytes.
 */
package com.qrj.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import exterior.GameCanvas;
import exterior.MahjongMainMenu;
import exterior.Phone;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;

import org.junit.Test;

public class ToolsTest {
    @Test
    public void soundTurnsTheMusicOffAndOnAgain() throws Exception {
        Tools.soundOn = true;
        // Choosing item 2 turns soundOn from true to false, and a second FIRE on the
        // still-selected item turns it and the player back on.
        Phone.choose(2);
        MahjongMainMenu menu = (MahjongMainMenu)Phone.screen();
        assertFalse(Tools.soundOn);
        Phone.frames(1);
        assertTrue(Tools.player.getState() != Player.STARTED);
        assertEquals("\u58f0\u97f3 \u5173", menu.menuItems[2]);
        Phone.press(Canvas.FIRE);
        Phone.frames(1);
        assertTrue(Tools.soundOn);
        assertEquals(Player.STARTED, Tools.player.getState());
        assertEquals("\u58f0\u97f3 \u5f00", menu.menuItems[2]);
    }

    @Test
    public void textWrapsAtTheWidthBreaksAtBarsAndPagesByWholeLines() throws Exception {
        Phone.start();
        Font font = GameCanvas.font;
        // The panel is four 'a' widths wide and one pixel over two lines high, so a page holds two
        // lines: "aaaaaa" wraps to "aaaa" and "aa", "||" leaves an empty line, giving five lines,
        // three pages and a scroll limit of two pages.
        TextPanel panel = new TextPanel(0, 0, font.charWidth('a') * 4, font.getHeight() * 2 + 1);
        panel.setText("aaaaaa|aa||aaa", font);
        assertEquals(5, panel.lines.size());
        assertEquals("aa", panel.lines.elementAt(1));
        assertEquals(3, panel.pageCount());
        assertEquals(font.getHeight() * 2, panel.getPageHeight());
        assertEquals(font.getHeight() * 4, panel.getScrollLimit());
        Graphics graphics = GameCanvas.graphics;
        assertFalse(panel.drawPage(graphics, 0, 5));
        assertTrue(panel.drawPage(graphics, 0, 6));
        assertTrue(panel.drawPage(graphics, 2, 3));
    }

    @Test
    public void recordIntsKeepTheirSignAndAllFourBytes() {
        byte[] record = new byte[10];
        Tools.writeInt(-300, record, 6);
        assertEquals(-300, Tools.readInt(record, 6));
        // The 0xFF and 0x80 bytes have their top bit set, so this round trip fails if readInt
        // sign-extends a byte; record[5] staying 0 shows writeInt touches nothing before offset 6.
        Tools.writeInt(0x12FF80FF, record, 6);
        assertEquals(0x12FF80FF, Tools.readInt(record, 6));
        assertEquals(0, record[5]);
    }
}
