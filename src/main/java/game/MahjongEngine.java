package game;

/**
 * The match's settings, handed over by the menu and the story.
 */
public class MahjongEngine {
    /** Gold per seat. gold[0] is the player's: it comes from the save and goes back into it. */
    public static int[] gold = new int[4];
    static int playerCount = 2;
    /** Per opponent seat: the figure 1..3 and the outfit (level) 1..3. */
    static int[] figures = new int[4];
    static int[] levels = new int[4];
    static int scene;
    static boolean storyMode;

    /** 2..4: the player and 1..3 opponents. */
    public static void setPlayerCount(int count) {
        playerCount = count;
    }

    public static void setPlayer(int slot, int figure, int level) {
        figures[slot] = figure;
        levels[slot] = level;
    }

    /** The venue, 0..10. */
    public static void setScene(int venue) {
        scene = venue;
    }

    public static void setStoryMode(boolean story) {
        storyMode = story;
    }
}
