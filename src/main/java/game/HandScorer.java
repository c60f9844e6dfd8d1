package game;

/**
 * The rules of the match. Tiles are numbered 0..33: tile / 9 is the suit (0..2, or 3 for the seven
 * honours) and tile % 9 the rank. A hand wins with four melds (pungs or runs) and a pair, or with
 * seven pairs. Fan: 1 for a win, 2 for seven pairs, +1 all pungs, +1 one suit with honours, +3 one
 * suit alone.
 */
class HandScorer implements HandEvaluator {
    int[][] hands;
    int[] handSizes;
    int seat;

    HandScorer(int[][] hands, int[] handSizes) {
        this.hands = hands;
        this.handSizes = handSizes;
    }

    public void setSeat(int seat) {
        this.seat = seat;
    }

    /** Counts the complete melds among the seat's tiles whose flag is true. */
    public int countMeld(boolean[] tiles) {
        int[][] counts = new int[4][9];
        for (int i = 0; i < this.handSizes[this.seat]; i++) {
            if (tiles[i]) {
                counts[this.hands[this.seat][i] / 9][this.hands[this.seat][i] % 9]++;
            }
        }
        return mostMelds(counts, 0);
    }

    /** The most melds that the tiles from position tile (suit * 9 + rank) on can make at once. */
    static int mostMelds(int[][] counts, int tile) {
        while (tile < 34 && counts[tile / 9][tile % 9] == 0) {
            tile++;
        }
        if (tile == 34) {
            return 0;
        }
        int[] suit = counts[tile / 9];
        int rank = tile % 9;
        suit[rank]--;
        int best = mostMelds(counts, tile);
        suit[rank]++;
        if (suit[rank] >= 3) {
            suit[rank] -= 3;
            best = Math.max(best, 1 + mostMelds(counts, tile));
            suit[rank] += 3;
        }
        if (tile < 27 && rank < 7 && suit[rank + 1] > 0 && suit[rank + 2] > 0) {
            suit[rank]--;
            suit[rank + 1]--;
            suit[rank + 2]--;
            best = Math.max(best, 1 + mostMelds(counts, tile));
            suit[rank]++;
            suit[rank + 1]++;
            suit[rank + 2]++;
        }
        return best;
    }

    /** Takes counts by suit and rank; returns the fan of a winning hand, 0 for one that does not win. */
    public int evaluateHand(int[][] hand) {
        int tiles = 0;
        int pairs = 0;
        int suits = 0;
        for (int suit = 0; suit < 4; suit++) {
            int inSuit = 0;
            for (int rank = 0; rank < 9; rank++) {
                tiles += hand[suit][rank];
                inSuit += hand[suit][rank];
                if (hand[suit][rank] == 2) {
                    pairs++;
                }
            }
            if (suit < 3 && inSuit > 0) {
                suits++;
            }
        }
        int fan;
        if (tiles != 14) {
            return 0;
        } else if (pairs == 7) {
            fan = 2;
        } else {
            fan = 0;
            for (int pair = 0; pair < 34; pair++) {
                int[] suit = hand[pair / 9];
                if (suit[pair % 9] < 2) {
                    continue;
                }
                suit[pair % 9] -= 2;
                if (mostMelds(hand, 0) == 4) {
                    fan = Math.max(fan, allPungs(hand) ? 2 : 1);
                }
                suit[pair % 9] += 2;
            }
            if (fan == 0) {
                return 0;
            }
        }
        if (suits == 1) {
            fan += hand[3][0] + hand[3][1] + hand[3][2] + hand[3][3] + hand[3][4] + hand[3][5] + hand[3][6] > 0 ? 1 : 3;
        }
        return fan;
    }

    static boolean allPungs(int[][] hand) {
        for (int tile = 0; tile < 34; tile++) {
            if (hand[tile / 9][tile % 9] % 3 != 0) {
                return false;
            }
        }
        return true;
    }
}
