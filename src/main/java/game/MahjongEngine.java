package game;

import com.qrj.tool.Screen;
import com.qrj.tool.Tools;

import exterior.GameCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The match (screen 2): one hand between the player (seat 0, the dealer) and the opponents named by
 * setPlayerCount and setPlayer, in the venue set by setScene. The 136 tiles are shuffled and 13
 * dealt to each seat. A turn draws; a complete hand wins at once, else a tile is discarded: the
 * player picks it with LEFT/RIGHT and drops it with FIRE, an opponent drops the tile whose removal
 * leaves the most melds. A discard that completes another seat's hand wins for that seat, and an
 * empty wall draws the hand. The loser (the discarder, or every other seat on a self-drawn win)
 * pays fan x 100 gp. Key 1 on the player's turn opens the item menu. FIRE after the result goes
 * back to the main menu, or to the story in story mode.
 */
public class MahjongEngine implements Screen {
    /** Gold per seat. gold[0] is the player's: it comes from the save and goes back into it. */
    public static int[] gold = new int[4];
    static int playerCount = 2;
    /** Per opponent seat: the figure 1..3 and the outfit (level) 1..3. */
    static int[] figures = new int[4];
    static int[] levels = new int[4];
    static int scene;
    static boolean storyMode;
    int[] wall = new int[136];
    int wallIndex;
    int[][] hands = new int[4][14];
    int[] handSizes = new int[4];
    HandEvaluator evaluator = new HandScorer(this.hands, this.handSizes);
    int turn;
    int cursor;
    int delay;
    int lastDiscard;
    boolean over;
    int winner;
    int fan;
    int[] payments = new int[4];
    Image venueImage;
    CharacterScene portrait;
    ShopScreen shop;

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

    public void enter() {
        gold[0] = Tools.readInt(Tools.record, 6);
        for (int seat = 1; seat < 4; seat++) {
            gold[seat] = 1000;
        }
        for (int i = 0; i < this.wall.length; i++) {
            this.wall[i] = i / 4;
        }
        for (int i = this.wall.length - 1; i > 0; i--) {
            int j = Tools.randomIndex(i + 1);
            int tile = this.wall[i];
            this.wall[i] = this.wall[j];
            this.wall[j] = tile;
        }
        this.wallIndex = 0;
        for (int seat = 0; seat < playerCount; seat++) {
            for (this.handSizes[seat] = 0; this.handSizes[seat] < 13; this.handSizes[seat]++) {
                this.hands[seat][this.handSizes[seat]] = this.wall[this.wallIndex++];
            }
            this.sortHand(seat);
        }
        this.venueImage = Tools.loadImage(137 + scene);
        this.over = false;
        this.shop = null;
        this.lastDiscard = -1;
        this.turn = 0;
        this.drawTile();
    }

    public void tick() {
    }

    public void handleInput(int action, int key) {
        Graphics graphics = GameCanvas.graphics;
        if (this.shop != null) {
            this.shop.paintWithGold(graphics);
            this.shop.onCommandWithGold(this.shop, key);
            if (key == -7) {
                this.shop = null;
            }
            return;
        }
        this.paint(graphics);
        if (this.over) {
            if (key == Canvas.FIRE) {
                GameCanvas.getInstance().switchScreen(storyMode ? 4 : 1);
            }
        } else if (this.turn != 0) {
            if (--this.delay <= 0) {
                this.discard(this.chooseDiscard());
            }
        } else {
            switch (key) {
                case Canvas.LEFT: {
                    this.cursor = (this.cursor + this.handSizes[0] - 1) % this.handSizes[0];
                    break;
                }
                case Canvas.RIGHT: {
                    this.cursor = (this.cursor + 1) % this.handSizes[0];
                    break;
                }
                case Canvas.FIRE: {
                    this.discard(this.cursor);
                    break;
                }
                case Canvas.UP:
                case Canvas.KEY_NUM1: {
                    this.shop = new ShopScreen();
                    this.shop.initialize();
                }
            }
        }
    }

    public void releaseResources() {
        this.portrait = null;
        this.venueImage = null;
        Tools.releaseAll();
    }

    /** The seat in turn draws; a complete hand wins at once, an empty wall draws the hand. */
    void drawTile() {
        if (this.wallIndex == this.wall.length) {
            this.finish(-1, -1, 0);
            return;
        }
        this.hands[this.turn][this.handSizes[this.turn]++] = this.wall[this.wallIndex++];
        int fan = this.handFan(this.turn);
        if (fan > 0) {
            this.finish(this.turn, -1, fan);
            return;
        }
        this.cursor = this.handSizes[this.turn] - 1;
        this.delay = 6;
    }

    /** The seat in turn drops a tile; the first other seat it completes wins, else play goes on. */
    void discard(int index) {
        int seat = this.turn;
        this.lastDiscard = this.hands[seat][index];
        this.hands[seat][index] = this.hands[seat][--this.handSizes[seat]];
        this.sortHand(seat);
        for (int i = 1; i < playerCount; i++) {
            int other = (seat + i) % playerCount;
            this.hands[other][this.handSizes[other]++] = this.lastDiscard;
            int fan = this.handFan(other);
            if (fan > 0) {
                this.finish(other, seat, fan);
                return;
            }
            this.handSizes[other]--;
        }
        this.turn = (seat + 1) % playerCount;
        this.drawTile();
    }

    /** The tile whose removal leaves the most melds in the hand of the seat in turn. */
    int chooseDiscard() {
        this.evaluator.setSeat(this.turn);
        boolean[] flags = new boolean[this.handSizes[this.turn]];
        int best = 0;
        int bestMelds = -1;
        for (int i = 0; i < flags.length; i++) {
            for (int j = 0; j < flags.length; j++) {
                flags[j] = j != i;
            }
            int melds = this.evaluator.countMeld(flags);
            if (melds > bestMelds) {
                best = i;
                bestMelds = melds;
            }
        }
        return best;
    }

    int handFan(int seat) {
        int[][] counts = new int[4][9];
        for (int i = 0; i < this.handSizes[seat]; i++) {
            counts[this.hands[seat][i] / 9][this.hands[seat][i] % 9]++;
        }
        return this.evaluator.evaluateHand(counts);
    }

    void sortHand(int seat) {
        for (int i = 1; i < this.handSizes[seat]; i++) {
            int tile = this.hands[seat][i];
            int j = i;
            for (; j > 0 && this.hands[seat][j - 1] > tile; j--) {
                this.hands[seat][j] = this.hands[seat][j - 1];
            }
            this.hands[seat][j] = tile;
        }
    }

    /**
     * Ends the hand: winner -1 is a drawn hand, loser -1 a self-drawn win. The player's gold goes
     * into the save, and the opponent who won or paid comes out over the venue.
     */
    void finish(int winner, int loser, int fan) {
        this.over = true;
        this.winner = winner;
        this.fan = fan;
        for (int seat = 0; seat < 4; seat++) {
            this.payments[seat] = 0;
        }
        for (int seat = 0; seat < playerCount; seat++) {
            if (winner >= 0 && seat != winner && (loser < 0 || seat == loser)) {
                this.payments[seat] -= this.fan * 100;
                this.payments[winner] += this.fan * 100;
            }
        }
        for (int seat = 0; seat < playerCount; seat++) {
            gold[seat] += this.payments[seat];
        }
        Tools.writeInt(gold[0], Tools.record, 6);
        Tools.saveRecord();
        int shown = winner > 0 ? winner : (loser > 0 ? loser : 1);
        this.portrait = new CharacterScene();
        this.portrait.loadBackground(137 + scene);
        this.portrait.loadVariant(figures[shown] - 1, levels[shown] - 1);
        this.portrait.setPhase(1);
    }

    String seatName(int seat) {
        return seat == 0 ? "\u6211" : NpcPanel.npcNames[figures[seat] - 1];
    }

    void paint(Graphics graphics) {
        graphics.setFont(GameCanvas.font);
        if (this.over) {
            this.portrait.paint(graphics);
            String title = "\u6d41\u5c40";
            if (this.winner >= 0) {
                title = new StringBuffer().append(this.seatName(this.winner)).append(" \u548c\u724c ").append(this.fan).append(" \u756a").toString();
            }
            Tools.drawBorderedString(graphics, 0xFFFF00, 0, title, 8, 8, 0);
            for (int seat = 0; seat < playerCount; seat++) {
                StringBuffer line = new StringBuffer().append(this.seatName(seat)).append("  ");
                if (this.payments[seat] >= 0) {
                    line.append('+');
                }
                line.append(this.payments[seat]).append(" gp  ").append(gold[seat]).append(" gp");
                Tools.drawBorderedString(graphics, 0xFFFFFF, 0, line.toString(), 8, 32 + seat * 20, 0);
            }
            Tools.drawBorderedString(graphics, 0xFFFFFF, 0, "5\u952e\u7ee7\u7eed", GameCanvas.screenWidth - 2, GameCanvas.screenHeight - 5, Graphics.BASELINE | Graphics.RIGHT);
            return;
        }
        graphics.drawImage(this.venueImage, 0, 0, 0);
        for (int seat = 1; seat < playerCount; seat++) {
            String line = new StringBuffer().append(this.seatName(seat)).append("  ").append(this.handSizes[seat]).append("\u5f20  ").append(gold[seat]).append(" gp").toString();
            Tools.drawBorderedString(graphics, 0xFFFFFF, 0, line, 4, 4 + (seat - 1) * 20, 0);
        }
        Tools.drawBorderedString(graphics, 0xFFFFFF, 0, new StringBuffer().append("\u4f59\u724c ").append(this.wall.length - this.wallIndex).toString(), 4, 100, 0);
        Tools.drawBorderedString(graphics, 0xFFFF00, 0, new StringBuffer().append("\u8f6e\u5230 ").append(this.seatName(this.turn)).toString(), 4, 124, 0);
        if (this.lastDiscard >= 0) {
            this.drawTileBox(graphics, this.lastDiscard, (GameCanvas.screenWidth - 16) / 2, 150);
        }
        int x = (GameCanvas.screenWidth - this.handSizes[0] * 16) / 2;
        for (int i = 0; i < this.handSizes[0]; i++) {
            this.drawTileBox(graphics, this.hands[0][i], x + i * 16, i == this.cursor && this.turn == 0 ? 250 : 258);
        }
        Tools.drawBorderedString(graphics, 0xFFFFFF, 0, new StringBuffer().append(this.seatName(0)).append("  ").append(gold[0]).append(" gp").toString(), 4, 298, 0);
    }

    /** A tile as a small box labelled with its rank and suit, or its honour. */
    void drawTileBox(Graphics graphics, int tile, int x, int y) {
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(x, y, 15, 34);
        graphics.setColor(0);
        graphics.drawRect(x, y, 15, 34);
        if (tile < 27) {
            graphics.drawChar((char)('1' + tile % 9), x + 8, y + 1, Graphics.TOP | Graphics.HCENTER);
            graphics.drawChar("\u4e07\u6761\u7b52".charAt(tile / 9), x + 8, y + 17, Graphics.TOP | Graphics.HCENTER);
        } else {
            graphics.drawChar("\u4e1c\u5357\u897f\u5317\u4e2d\u53d1\u767d".charAt(tile - 27), x + 8, y + 9, Graphics.TOP | Graphics.HCENTER);
        }
    }
}
