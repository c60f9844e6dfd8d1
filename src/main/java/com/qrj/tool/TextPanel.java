package com.qrj.tool;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text wrapped into lines at the panel width and broken at '|'. The help screen scrolls it by
 * pixels; the dialog box shows it a page at a time, revealing a page letter by letter.
 */
public class TextPanel {
    int x;
    int y;
    int width;
    int height;
    int charGap;
    int lineGap;
    Font font;
    Vector lines = new Vector();

    public TextPanel(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void setSpacing(int charGap, int lineGap) {
        this.charGap = charGap;
        this.lineGap = lineGap;
    }

    public void setText(String text, Font font) {
        this.font = font;
        this.lines.removeAllElements();
        StringBuffer line = new StringBuffer();
        int lineWidth = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '|') {
                this.lines.addElement(line.toString());
                line.setLength(0);
                lineWidth = 0;
                continue;
            }
            int charWidth = font.charWidth(c) + this.charGap;
            if (lineWidth + charWidth > this.width && line.length() > 0) {
                this.lines.addElement(line.toString());
                line.setLength(0);
                lineWidth = 0;
            }
            line.append(c);
            lineWidth += charWidth;
        }
        if (line.length() > 0) {
            this.lines.addElement(line.toString());
        }
    }

    int getLineHeight() {
        return this.font.getHeight() + this.lineGap;
    }

    int getLinesPerPage() {
        return Math.max(1, this.height / this.getLineHeight());
    }

    /** The height of the whole lines that fit in the panel. */
    public int getPageHeight() {
        return this.getLinesPerPage() * this.getLineHeight();
    }

    /** The largest scroll: the one that puts the last line at the top. */
    public int getScrollLimit() {
        return Math.max(0, this.lines.size() - 1) * this.getLineHeight();
    }

    /** Draws the lines scrolled up by scroll pixels, clipped to the panel. */
    public void paint(Graphics graphics, int scroll) {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        graphics.clipRect(this.x, this.y, this.width, this.height);
        graphics.setFont(this.font);
        for (int i = 0; i < this.lines.size(); i++) {
            this.drawLine(graphics, (String)this.lines.elementAt(i), this.y + i * this.getLineHeight() - scroll, Integer.MAX_VALUE);
        }
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public int pageCount() {
        return Math.max(1, (this.lines.size() + this.getLinesPerPage() - 1) / this.getLinesPerPage());
    }

    /**
     * Draws the first revealed characters of a page and returns true once the whole page shows.
     */
    public boolean drawPage(Graphics graphics, int page, int revealed) {
        graphics.setFont(this.font);
        int first = page * this.getLinesPerPage();
        for (int i = first; i < this.lines.size() && i < first + this.getLinesPerPage(); i++) {
            revealed -= this.drawLine(graphics, (String)this.lines.elementAt(i), this.y + (i - first) * this.getLineHeight(), revealed);
        }
        return revealed >= 0;
    }

    /** Draws up to count characters of a line and returns the line's length. */
    int drawLine(Graphics graphics, String line, int lineY, int count) {
        int charX = this.x;
        for (int i = 0; i < line.length() && i < count; i++) {
            graphics.drawChar(line.charAt(i), charX, lineY, Graphics.TOP | Graphics.LEFT);
            charX += this.font.charWidth(line.charAt(i)) + this.charGap;
        }
        return line.length();
    }
}
