/*
 * JUnit tests that drive story mode through a simulated phone. Each test starts a story with
 * Phone.choose(0), presses keys and steps frames, and reads the screen stack through Shown. Each
 * test then calls endStory, which leaves the game on the mahjong main menu. toMap presses FIRE
 * through the opening dialogue until the world map is on top. The shop test also checks that
 * Tools.record is written to the "mahjong" record store.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.qrj.tool.Tools;
import com.qrj.ui.ScreenManager;
import com.qrj.ui.Shown;

import exterior.MahjongMainMenu;
import exterior.Phone;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class StoryTest {
    static WorldMapScreen toMap() {
        // The 300-press cap stops a stalled script from hanging the test; if the map never shows,
        // the cast below fails instead.
        for (int i = 0; i < 300 && !(Shown.top() instanceof WorldMapScreen); i++) {
            Phone.press(Canvas.FIRE);
        }
        return (WorldMapScreen)Shown.top();
    }

    /** Picks the map's last row, which ends the story. */
    static void endStory(WorldMapScreen map) {
        // Only UP is pressed, so this relies on selection wrapping from row 0 up to row 3, as the
        // selection test checks.
        while (map.getSelectedIndex() != 3) {
            Phone.press(Canvas.UP);
        }
        Phone.press(Canvas.FIRE);
        assertTrue(Phone.screen() instanceof MahjongMainMenu);
    }

    @Test
    public void dialogueRevealsFinishesAndTurnsEachPageThenTheScriptGoesOn() throws Exception {
        Phone.choose(0);
        assertTrue(Phone.screen() instanceof ScreenManager);
        DialogBox box = (DialogBox)Shown.top();
        assertEquals("\u5b87 \u6587\u667a", box.speakerName);
        assertTrue(box.pageCount >= 2);
        Phone.frames(7);
        for (int page = 0; page < box.pageCount; page++) {
            // On each page one frame leaves the text unfinished, the first FIRE finishes it
            // without turning the page (pageIndex still equals page), and the second FIRE turns
            // it; after the last page the same box shows the next speaker.
            Phone.frames(1);
            assertFalse(box.finished);
            Phone.press(Canvas.FIRE);
            Phone.frames(1);
            assertTrue(box.finished);
            assertEquals(page, box.pageIndex);
            assertEquals("\u5b87 \u6587\u667a", box.speakerName);
            Phone.press(Canvas.FIRE);
        }
        assertSame(box, Shown.top());
        assertEquals("\u4efb \u51b0\u6708", box.speakerName);
        endStory(toMap());
    }

    @Test
    public void mapSelectionWrapsAndItsLastRowEndsTheStory() throws Exception {
        Phone.choose(0);
        WorldMapScreen map = toMap();
        NpcPanel first = (NpcPanel)Shown.item(map, 0);
        MenuItem last = (MenuItem)Shown.item(map, 3);
        assertEquals(0, map.getSelectedIndex());
        // While row 0 is selected its panel state is 1 or 2; when UP wraps the selection to row 3
        // it becomes 3.
        assertTrue(first.state == 1 || first.state == 2);
        Phone.press(Canvas.UP);
        assertEquals(3, map.getSelectedIndex());
        assertEquals(3, first.state);
        assertTrue(last.selected);
        Phone.press(Canvas.DOWN);
        assertEquals(0, map.getSelectedIndex());
        assertFalse(last.selected);
        endStory(map);
        assertEquals(3, GameData.selectedLocation);
    }

    @Test
    public void aGirlOnTheMapLeadsToHerSceneAndAStoryMatchThatReturnsToTheScript() throws Exception {
        // Puts 1000 gold, kept as an int at offset 6 of Tools.record, before the story starts.
        Tools.writeInt(1000, Tools.record, 6);
        Phone.choose(0);
        WorldMapScreen map = toMap();
        // RIGHT moves from row 0 to row 1, which FIRE stores as GameData.selectedLocation.
        Phone.press(Canvas.RIGHT);
        Phone.press(Canvas.FIRE);
        assertEquals(1, GameData.selectedLocation);
        DialogBox box = (DialogBox)Shown.top();
        assertEquals("\u8212 \u60a6\u537f", box.speakerName);
        // Up to 30 FIRE presses step through her dialogue until the match engine replaces the
        // screen manager.
        for (int i = 0; i < 30 && !(Phone.screen() instanceof MahjongEngine); i++) {
            Phone.press(Canvas.FIRE);
        }
        MahjongEngine match = (MahjongEngine)Phone.screen();
        assertTrue(MahjongEngine.storyMode);
        assertEquals(2, MahjongEngine.playerCount);
        assertEquals(2, MahjongEngine.figures[1]);
        assertEquals(5, MahjongEngine.scene);
        MatchTest.playOut(match);
        // After the match is played out, one FIRE returns to the screen manager with the map still
        // on top.
        Phone.press(Canvas.FIRE);
        assertTrue(Phone.screen() instanceof ScreenManager);
        assertTrue(Shown.top() instanceof WorldMapScreen);
        endStory((WorldMapScreen)Shown.top());
    }

    @Test
    public void theShopOnTheMapBuysOnlyWhatTheGoldCoversAndClosesIntoTheMap() throws Exception {
        Phone.choose(0);
        WorldMapScreen map = toMap();
        // Key code -7 opens the shop from the map, and the same code later closes it.
        Phone.press(-7);
        ShopScreen shop = (ShopScreen)Shown.top();
        // Trace: with 250 gold, buying the second item raises record[1] from 0 to 1 and leaves 50,
        // a cost of 200; the first item is then refused at 50 gold.
        Tools.writeInt(250, Tools.record, 6);
        Tools.record[0] = 0;
        Tools.record[1] = 0;
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.FIRE);
        assertEquals(1, Tools.record[1]);
        assertEquals(50, Tools.readInt(Tools.record, 6));
        Phone.press(Canvas.FIRE);
        Phone.press(Canvas.UP);
        Phone.press(Canvas.FIRE);
        assertEquals(1, Tools.record[1]);
        assertEquals(0, Tools.record[0]);
        assertEquals(50, Tools.readInt(Tools.record, 6));
        Tools.writeInt(1000, Tools.record, 6);
        // With record[0] at 99, a purchase is refused even though 1000 gold covers it.
        Tools.record[0] = 99;
        Phone.press(Canvas.FIRE);
        assertEquals(99, Tools.record[0]);
        assertEquals(1000, Tools.readInt(Tools.record, 6));
        Phone.press(-7);
        assertSame(map, Shown.top());
        assertEquals(1, ((NpcPanel)Shown.item(map, 0)).state);
        endStory(map);
        // After the story ends, record 1 of the store must match Tools.record byte for byte.
        RecordStore store = RecordStore.openRecordStore("mahjong", false);
        assertArrayEquals(Tools.record, store.getRecord(1));
        store.closeRecordStore();
    }
}
