package com.qrj.ui;

import com.qrj.script.ScriptEngine;
import com.qrj.tool.Screen;
import com.qrj.tool.Tools;

import exterior.GameCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The story screen: a stack of shown widgets. Each frame it clears to the background colour,
 * paints the widgets bottom to top, ticks them and hands the key to the top one's listener.
 * Entering it lets the story script go on.
 */
public class ScreenManager implements Screen {
    static Vector widgets = new Vector();

    /** Puts a widget on top; it is shown and takes the focus from the one below. */
    public static void show(Widget widget) {
        if (!widgets.isEmpty()) {
            Widget below = (Widget)widgets.lastElement();
            if (below.listener != null) {
                below.listener.onBlur(below);
            }
        }
        widgets.addElement(widget);
        if (widget.listener != null) {
            widget.listener.onShow(widget);
            widget.listener.onFocus(widget);
        }
    }

    /** Takes a shown widget off; the one below it gets the focus back. */
    static void hide(Widget widget) {
        if (!widgets.removeElement(widget)) {
            return;
        }
        if (widget.listener != null) {
            widget.listener.onHide(widget);
        }
        if (!widgets.isEmpty()) {
            Widget top = (Widget)widgets.lastElement();
            if (top.listener != null) {
                top.listener.onFocus(top);
            }
        }
    }

    public void enter() {
        ScriptEngine.resume(false);
    }

    public void tick() {
    }

    public void handleInput(int action, int key) {
        GameCanvas.fillScreen(GameCanvas.backgroundColor);
        Graphics graphics = GameCanvas.graphics;
        for (int i = 0; i < widgets.size(); i++) {
            ((Widget)widgets.elementAt(i)).paint(graphics);
        }
        for (int i = 0; i < widgets.size(); i++) {
            Widget widget = (Widget)widgets.elementAt(i);
            if (widget.active && widget.listener != null) {
                widget.listener.onTick(widget);
            }
        }
        if (!widgets.isEmpty()) {
            Widget top = (Widget)widgets.lastElement();
            if (top.active && top.listener != null) {
                top.listener.onCommand(top, key);
            }
        }
    }

    public void releaseResources() {
        Tools.releaseAll();
    }
}
