package game;

import javax.microedition.lcdui.Image;

/**
 * State the story widgets share.
 */
public class GameData {
    /** The colour of dialogue and menu row text. */
    public static int textColor = 0x000000;
    public static Image worldMapImage;
    /** The row last chosen on the world map; the story script branches on it. */
    public static int selectedLocation;
}
