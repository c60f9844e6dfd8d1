/*
 * Scores hands given as per-suit rank counts, and counts melds among a seat's flagged tiles: a
 * non-winning hand scores 0, four melds and a pair 1, seven distinct pairs 2, all pungs add 1, and
 * one suit adds 1 with honours or 3 without.
 */
package game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HandScorerTest {
    HandScorer scorer = new HandScorer(new int[4][14], new int[4]);

    /** Counts by suit and rank from one string of ranks per suit, the honours last (1..7). */
    static int[][] counts(String first, String second, String third, String honours) {
        int[][] counts = new int[4][9];
        String[] suits = {first, second, third, honours};
        for (int suit = 0; suit < 4; suit++) {
            for (int i = 0; i < suits[suit].length(); i++) {
                // Digit '1' is index 0, so counts("123", "", "", "11") sets counts[0][0..2] to 1
                // and counts[3][0] to 2.
                counts[suit][suits[suit].charAt(i) - '1']++;
            }
        }
        return counts;
    }

    @Test
    public void handsThatDoNotWinScoreNothing() {
        assertEquals(0, this.scorer.evaluateHand(counts("1234", "258", "1469", "1")));
        assertEquals(0, this.scorer.evaluateHand(counts("123", "456", "789", "1122")));
        assertEquals(0, this.scorer.evaluateHand(counts("123", "456", "789", "11")));
        // The four suit-two 1s count neither as two of the seven pairs nor as a pung with one left
        // over, so these 14 tiles score 0.
        assertEquals(0, this.scorer.evaluateHand(counts("11223344", "1111", "", "22")));
    }

    @Test
    public void fourMeldsAndAPairWinOneFan() {
        assertEquals(1, this.scorer.evaluateHand(counts("123", "456", "789", "22333")));
        // "11123" only works as pair 11 and run 123, so a winning split must be found even though
        // reading 111 as a pung fails.
        assertEquals(1, this.scorer.evaluateHand(counts("11123", "345", "567", "444")));
    }

    @Test
    public void sevenPairsWinTwoFan() {
        assertEquals(2, this.scorer.evaluateHand(counts("1199", "55", "2288", "7733")));
    }

    @Test
    public void allPungsAddAFanWhicheverPairIsTried() {
        // "111222333" splits as three runs or as three pungs; 2 fan shows the pung split is the
        // one counted.
        assertEquals(2, this.scorer.evaluateHand(counts("111222333", "99", "", "555")));
        assertEquals(2, this.scorer.evaluateHand(counts("111", "999", "44", "222555")));
    }

    @Test
    public void oneSuitAddsOneWithHonoursAndThreeAlone() {
        assertEquals(2, this.scorer.evaluateHand(counts("123456789", "", "", "11122")));
        assertEquals(4, this.scorer.evaluateHand(counts("11123456789999", "", "", "")));
        assertEquals(5, this.scorer.evaluateHand(counts("", "", "11335577992244", "")));
    }

    @Test
    public void countMeldCountsOnlyFlaggedTilesAndTheBestSplit() {
        // With all flagged, the pung of 0, run 1-2-3, run 13-14-15 and the pung of 27 make 4,
        // leaving 30; clearing index 10 breaks the honour pung, then index 7 the middle run.
        int[] tiles = {0, 0, 0, 1, 2, 3, 13, 14, 15, 27, 27, 27, 30};
        System.arraycopy(tiles, 0, this.scorer.hands[2], 0, tiles.length);
        this.scorer.handSizes[2] = tiles.length;
        this.scorer.setSeat(2);
        boolean[] flags = new boolean[13];
        for (int i = 0; i < 13; i++) {
            flags[i] = true;
        }
        assertEquals(4, this.scorer.countMeld(flags));
        flags[10] = false;
        assertEquals(3, this.scorer.countMeld(flags));
        flags[7] = false;
        assertEquals(2, this.scorer.countMeld(flags));
        // Seat 0 holds no tiles in this scorer, so nothing flagged is counted.
        this.scorer.setSeat(0);
        assertEquals(0, this.scorer.countMeld(flags));
    }
}
