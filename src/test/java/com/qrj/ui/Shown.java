package com.qrj.ui;

/** What the story screen shows: the widget on top, and a list's items. */
public class Shown {
    public static Widget top() {
        return (Widget)ScreenManager.widgets.lastElement();
    }

    public static Widget item(ListWidget list, int index) {
        return (Widget)list.items.elementAt(index);
    }
}
