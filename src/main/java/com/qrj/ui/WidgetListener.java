package com.qrj.ui;

/**
 * What a widget's owner hears: shown and hidden by the screen manager, a key while the widget is on
 * top, a tick each frame, and focus gained and lost.
 */
public interface WidgetListener {
    public void onShow(Widget source);

    public void onHide(Widget source);

    public void onCommand(Widget source, int keyCode);

    public void onTick(Widget source);

    public void onFocus(Widget source);

    public void onBlur(Widget source);
}
