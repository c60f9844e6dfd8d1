/*
 * Plays matches through the running game and by direct calls on a MahjongEngine: opponent and
 * venue picks, a full hand to its scored result, the item menu on key 1, discard wins, self draws,
 * an empty wall and the opponent's discard choice. Statics such as playerCount, gold and
 * Tools.record carry over between tests.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qrj.tool.Tools;

import exterior.MahjongMainMenu;
import exterior.Phone;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class MatchTest {
    /** Free mode: figure 1 in outfit 1 and figure 3 in outfit 2 chosen, on to the venue pick. */
    static MahjongMainMenu pickOpponents() throws Exception {
        // After this sequence the state is 3, with playerCount 3, seat 1 figure 1 outfit 1 and
        // seat 2 figure 3 outfit 2.
        Phone.choose(1);
        MahjongMainMenu menu = (MahjongMainMenu)Phone.screen();
        Phone.frames(10);
        Phone.press(Canvas.FIRE);
        Phone.press(Canvas.RIGHT);
        Phone.frames(17);
        Phone.press(Canvas.RIGHT);
        Phone.frames(17);
        Phone.press(Canvas.DOWN);
        Phone.frames(17);
        Phone.press(Canvas.FIRE);
        Phone.press(-6);
        return menu;
    }

    static MahjongEngine startMatch() throws Exception {
        // Offset 6 is where enter reads the player's gold, so the match starts with 1000;
        // record[0] is reset so the shop test can see it become 1.
        Tools.writeInt(1000, Tools.record, 6);
        Tools.record[0] = 0;
        pickOpponents();
        Phone.press(Canvas.FIRE);
        return (MahjongEngine)Phone.screen();
    }

    /** Discards with FIRE on the player's turns, and lets the opponents play, until the hand ends. */
    static void playOut(MahjongEngine match) {
        for (int i = 0; i < 3000 && !match.over; i++) {
            if (match.turn == 0) {
                // FIRE drops the tile at the cursor, which drawTile puts on the just-drawn tile;
                // an opponent drops once its delay of 6 frames runs down.
                Phone.press(Canvas.FIRE);
            } else {
                Phone.frames(1);
            }
        }
    }

    @Test
    public void opponentPickGoesOnOnlyWithSomebodyChosen() throws Exception {
        Phone.choose(1);
        Phone.frames(10);
        Phone.press(-7);
        assertEquals(1, MahjongMainMenu.state);
        Phone.choose(1);
        Phone.frames(10);
        Phone.press(Canvas.KEY_NUM0);
        assertEquals(2, MahjongMainMenu.state);
        pickOpponents();
        assertEquals(3, MahjongMainMenu.state);
        assertEquals(3, MahjongEngine.playerCount);
        assertEquals(1, MahjongEngine.figures[1]);
        assertEquals(1, MahjongEngine.levels[1]);
        assertEquals(3, MahjongEngine.figures[2]);
        assertEquals(2, MahjongEngine.levels[2]);
    }

    @Test
    public void venuePickWrapsOverAllElevenVenuesAndStartsTheMatch() throws Exception {
        MahjongMainMenu menu = pickOpponents();
        Phone.press(Canvas.LEFT);
        Phone.frames(5);
        assertEquals(10, menu.displayIndex);
        Phone.press(Canvas.RIGHT);
        Phone.frames(5);
        assertEquals(0, menu.displayIndex);
        Phone.press(Canvas.LEFT);
        Phone.frames(5);
        Phone.press(-7);
        assertEquals(2, MahjongMainMenu.state);
        Phone.frames(10);
        Phone.press(-7);
        Phone.frames(1);
        assertEquals(1, menu.displayIndex);
        pickOpponents();
        Phone.press(Canvas.LEFT);
        Phone.frames(4);
        Phone.press(Canvas.FIRE);
        assertTrue(Phone.screen() instanceof MahjongEngine);
        assertEquals(10, MahjongEngine.scene);
        assertFalse(MahjongEngine.storyMode);
    }

    @Test
    public void aHandIsPlayedToAScoredResultAndBackToTheMenu() throws Exception {
        MahjongEngine match = startMatch();
        // 136 - 39 - 1 = 96: 13 dealt to each of three seats plus the player's first draw.
        assertEquals(136 - 3 * 13 - 1, match.wall.length - match.wallIndex);
        playOut(match);
        assertTrue(match.over);
        assertEquals(0, match.payments[0] + match.payments[1] + match.payments[2]);
        for (int seat = 0; seat < 3 && match.winner >= 0; seat++) {
            // A discard win charges only the discarder and a self draw every other seat, so each
            // loser pays 0 or 100 x fan and the three sum to 0.
            assertTrue(seat == match.winner || match.payments[seat] == 0 || match.payments[seat] == -100 * match.fan);
        }
        assertEquals(1000 + match.payments[0], MahjongEngine.gold[0]);
        RecordStore store = RecordStore.openRecordStore("mahjong", false);
        assertEquals(MahjongEngine.gold[0], Tools.readInt(store.getRecord(1), 6));
        store.closeRecordStore();
        assertNotNull(match.portrait.bodyImage);
        Phone.press(Canvas.FIRE);
        assertTrue(Phone.screen() instanceof MahjongMainMenu);
    }

    @Test
    public void keyOneOpensTheItemMenuThatSpendsTheMatchGold() throws Exception {
        MahjongEngine match = startMatch();
        Phone.press(Canvas.KEY_NUM1);
        assertNotNull(match.shop);
        // The purchase takes 100 gp of match gold and sets record[0] to 1, while the saved gold at
        // offset 6 stays 1000 until finish writes it.
        Phone.press(Canvas.FIRE);
        assertEquals(900, MahjongEngine.gold[0]);
        assertEquals(1, Tools.record[0]);
        assertEquals(1000, Tools.readInt(Tools.record, 6));
        Phone.press(-7);
        assertNull(match.shop);
        Phone.press(Canvas.FIRE);
        assertEquals(13, match.handSizes[0]);
    }

    @Test
    public void discardsWinForTheSeatTheyCompleteAndEveryoneElsePaysASelfDrawnWin() throws Exception {
        Phone.start();
        MahjongEngine match = new MahjongEngine();
        MahjongEngine.setPlayerCount(3);
        match.enter();
        // Three runs and the pung of 27 with a lone 33, so the hand completes on a second 33.
        int[] waiting = {0, 1, 2, 9, 10, 11, 18, 19, 20, 27, 27, 27, 33};
        System.arraycopy(waiting, 0, match.hands[2], 0, 13);
        match.handSizes[2] = 13;
        match.hands[0][0] = 33;
        // Seat 1 is offered the 33 first; seat 2 completes for 1 fan and only the discarder, seat
        // 0, pays 100.
        match.discard(0);
        assertTrue(match.over);
        assertEquals(2, match.winner);
        assertEquals(-100, match.payments[0]);
        assertEquals(0, match.payments[1]);
        assertEquals(100, match.payments[2]);

        match.enter();
        System.arraycopy(waiting, 0, match.hands[1], 0, 13);
        match.handSizes[1] = 13;
        // The next wall tile becomes 33, so seat 1 draws into a 1-fan self-drawn win and both
        // other seats pay 100.
        match.wall[match.wallIndex] = 33;
        match.turn = 1;
        match.drawTile();
        assertEquals(1, match.winner);
        assertEquals(-100, match.payments[0]);
        assertEquals(200, match.payments[1]);
        assertEquals(-100, match.payments[2]);

        match.enter();
        match.turn = 1;
        match.wallIndex = match.wall.length;
        match.drawTile();
        assertTrue(match.over);
        assertEquals(-1, match.winner);
        assertEquals(0, match.payments[0]);
    }

    @Test
    public void anOpponentDropsTheTileThatLeavesTheMostMelds() throws Exception {
        Phone.start();
        MahjongEngine match = new MahjongEngine();
        int[] hand = {0, 1, 2, 4, 9, 10, 11, 18, 19, 20, 27, 27, 27, 33};
        System.arraycopy(hand, 0, match.hands[1], 0, 14);
        match.handSizes[1] = 14;
        match.turn = 1;
        // Dropping 0, 1 or 2 breaks the first run, leaving 3 melds; dropping tile 4 at index 3
        // leaves 4, and so does 33 at index 13, but only a strictly larger count replaces the
        // best, so index 3 wins.
        assertEquals(3, match.chooseDiscard());
    }
}
