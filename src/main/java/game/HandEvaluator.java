/*
 * Declares three methods: a seat setter and two int-returning evaluations over tile arrays.
 */
package game;

public interface HandEvaluator {
    public void setSeat(int seat);

    public int countMeld(boolean[] tiles);

    public int evaluateHand(int[][] hand);
}
