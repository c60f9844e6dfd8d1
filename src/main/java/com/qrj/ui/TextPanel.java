package com.qrj.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A widget that shows wrapped text in a text area. Phase 1 slides it in (slideIn each frame while
 * animFrame counts up to 6, then phase 2), 2 shows it open (the header, then the text clipped to
 * the text area), 3 slides it out (slideOut each frame; the subclass ends it with phase 0) and 0
 * draws nothing. All of it is drawn relative to the widget's position.
 */
public abstract class TextPanel extends Widget {
    protected int animFrame;
    int phase;
    int areaX;
    int areaY;
    int areaWidth;
    int areaHeight;
    Font font;
    com.qrj.tool.TextPanel layout;

    public TextPanel(String name) {
        super(name);
    }

    public void setTextArea(int x, int y, int width, int height) {
        this.areaX = x;
        this.areaY = y;
        this.areaWidth = width;
        this.areaHeight = height;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public void setText(String text) {
        this.layout = new com.qrj.tool.TextPanel(this.areaX, this.areaY, this.areaWidth, this.areaHeight);
        this.layout.setText(text, this.font);
    }

    public com.qrj.tool.TextPanel getTextLayout() {
        return this.layout;
    }

    public void setPhase(int phase) {
        this.phase = phase;
        this.animFrame = 0;
    }

    public void paint(Graphics graphics) {
        graphics.translate(this.getX(), this.getY());
        switch (this.phase) {
            case 1: {
                this.slideIn(graphics);
                if (++this.animFrame > 6) {
                    this.setPhase(2);
                }
                break;
            }
            case 2: {
                this.drawHeader(graphics);
                int clipX = graphics.getClipX();
                int clipY = graphics.getClipY();
                int clipWidth = graphics.getClipWidth();
                int clipHeight = graphics.getClipHeight();
                graphics.clipRect(this.areaX, this.areaY, this.areaWidth, this.areaHeight);
                this.drawText(graphics);
                graphics.setClip(clipX, clipY, clipWidth, clipHeight);
                break;
            }
            case 3: {
                this.slideOut(graphics);
                ++this.animFrame;
            }
        }
        graphics.translate(-this.getX(), -this.getY());
    }

    public abstract void drawHeader(Graphics graphics);

    public abstract void drawText(Graphics graphics);

    public abstract void slideIn(Graphics graphics);

    public abstract void slideOut(Graphics graphics);
}
