package com.qrj.tool;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * Shared helpers: cached images, outlined text, the save record, the music and random numbers.
 */
public class Tools {
    /**
     * The save: bytes 0..4 are the counts of the five shop items and bytes 6..9 the gold,
     * big-endian.
     */
    public static byte[] record;
    public static boolean soundOn = true;
    static Hashtable cache = new Hashtable();
    static Random random = new Random();
    static Player player;

    /**
     * Numbered pictures live in /pic and named ones in /ui, so loadImage(16) and
     * loadNamedImage("16") are different pictures.
     */
    public static Image loadImage(int id) {
        return loadCached(new StringBuffer().append("/pic/").append(id).append(".png").toString());
    }

    public static Image loadNamedImage(String name) {
        return loadCached(new StringBuffer().append("/ui/").append(name).append(".png").toString());
    }

    static Image loadCached(String path) {
        Image image = (Image)cache.get(path);
        if (image == null) {
            try {
                image = Image.createImage(path);
            } catch (IOException e) {
                throw new RuntimeException(path);
            }
            cache.put(path, image);
        }
        return image;
    }

    public static void clearCache() {
        cache.clear();
    }

    public static void releaseAll() {
        clearCache();
        collectGarbage();
    }

    public static void collectGarbage() {
        System.gc();
    }

    /**
     * Draws the text four times 1px aside in borderColor, then once in color on top.
     */
    public static void drawBorderedString(Graphics graphics, int color, int borderColor, String text, int x, int y, int anchor) {
        graphics.setColor(borderColor);
        graphics.drawString(text, x - 1, y, anchor);
        graphics.drawString(text, x + 1, y, anchor);
        graphics.drawString(text, x, y - 1, anchor);
        graphics.drawString(text, x, y + 1, anchor);
        graphics.setColor(color);
        graphics.drawString(text, x, y, anchor);
    }

    /**
     * Draws a frame from a 3x3 grid of tiles: the corners once, the edges cols or rows times and
     * the middle filled, so the frame is (cols + 2) tiles wide and (rows + 2) tiles high.
     */
    public static void drawFrame(Image image, Graphics graphics, int tileWidth, int tileHeight, int x, int y, int cols, int rows) {
        for (int row = 0; row < rows + 2; row++) {
            int tileY = row == 0 ? 0 : (row > rows ? 2 : 1);
            for (int col = 0; col < cols + 2; col++) {
                int tileX = col == 0 ? 0 : (col > cols ? 2 : 1);
                graphics.drawRegion(image, tileX * tileWidth, tileY * tileHeight, tileWidth, tileHeight, 0, x + col * tileWidth, y + row * tileHeight, 0);
            }
        }
    }

    /**
     * Loads the save from the record store. A new save starts with 1000 gold and no items.
     */
    public static void loadRecord() {
        record = null;
        try {
            RecordStore store = RecordStore.openRecordStore("mahjong", true);
            if (store.getNumRecords() > 0) {
                record = store.getRecord(1);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (record == null) {
            record = new byte[10];
            writeInt(1000, record, 6);
        }
    }

    public static void saveRecord() {
        try {
            RecordStore store = RecordStore.openRecordStore("mahjong", true);
            if (store.getNumRecords() > 0) {
                store.setRecord(1, record, 0, record.length);
            } else {
                store.addRecord(record, 0, record.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int readInt(byte[] data, int offset) {
        return (data[offset] & 0xFF) << 24 | (data[offset + 1] & 0xFF) << 16 | (data[offset + 2] & 0xFF) << 8 | data[offset + 3] & 0xFF;
    }

    public static void writeInt(int value, byte[] data, int offset) {
        data[offset] = (byte)(value >> 24);
        data[offset + 1] = (byte)(value >> 16);
        data[offset + 2] = (byte)(value >> 8);
        data[offset + 3] = (byte)value;
    }

    /**
     * Starts the one looping tune, or lets it go on where it already plays.
     */
    public static void playSound() {
        try {
            if (player == null) {
                player = Manager.createPlayer(Tools.class.getResourceAsStream("/music.mid"), "audio/midi");
                player.setLoopCount(-1);
            }
            if (player.getState() != Player.STARTED) {
                player.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stopSound() {
        if (player != null) {
            try {
                player.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Returns 0..n-1. */
    public static int randomIndex(int n) {
        return random.nextInt(n);
    }

    /** Returns -(n-1)..n-1. */
    public static int randomSigned(int n) {
        return random.nextInt() % n;
    }
}
