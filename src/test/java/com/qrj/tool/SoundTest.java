package com.qrj.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import exterior.MahjongMainMenu;
import exterior.Phone;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;

public class SoundTest {
    @Test
    public void soundTurnsTheMusicOffAndOnAgain() throws Exception {
        Tools.soundOn = true;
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
}
