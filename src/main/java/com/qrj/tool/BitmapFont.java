package com.qrj.tool;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A font drawn from a strip of equal cells: glyph i of the glyph string is the i-th cell. A
 * character that is not in the glyph string draws nothing and only advances.
 */
public class BitmapFont {
    Image strip;
    String glyphs;
    int cellWidth;
    int cellHeight;
    int spacing;
    int align;
    int verticalAlign;

    public BitmapFont(Image strip, String glyphs, int cellWidth, int cellHeight) {
        this.strip = strip;
        this.glyphs = glyphs;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    /** 0 draws from x, 1 centres the text on x and 2 ends it at x. */
    public void setAlign(int align) {
        this.align = align;
    }

    /** 0 draws down from y and 2 centres the text on y. */
    public void setVerticalAlign(int verticalAlign) {
        this.verticalAlign = verticalAlign;
    }

    public void drawString(Graphics graphics, String text, int x, int y) {
        int advance = this.cellWidth + this.spacing;
        int width = text.length() * advance - this.spacing;
        if (this.align == 1) {
            x -= width / 2;
        } else if (this.align == 2) {
            x -= width;
        }
        if (this.verticalAlign == 2) {
            y -= this.cellHeight / 2;
        }
        for (int i = 0; i < text.length(); i++) {
            int glyph = this.glyphs.indexOf(text.charAt(i));
            if (glyph >= 0) {
                graphics.drawRegion(this.strip, glyph * this.cellWidth, 0, this.cellWidth, this.cellHeight, 0, x, y, 0);
            }
            x += advance;
        }
    }
}
