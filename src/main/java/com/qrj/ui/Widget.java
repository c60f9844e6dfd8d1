package com.qrj.ui;

import javax.microedition.lcdui.Graphics;

/**
 * A rectangle of the story screen that paints itself and tells its listener about keys and focus.
 * Only an active widget hears ticks and keys.
 */
public abstract class Widget {
    String name;
    int x;
    int y;
    int width;
    int height;
    WidgetListener listener;
    boolean active = true;

    public Widget(String name) {
        this.name = name;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setListener(WidgetListener listener) {
        this.listener = listener;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public abstract void paint(Graphics graphics);

    /** Takes the widget off the screen manager. */
    public void close() {
        ScreenManager.hide(this);
    }
}
