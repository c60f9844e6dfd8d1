/*
 * Keeps child widgets in a row with one selected index. Selection changes and highlighting both go
 * through focusSelected, so while highlighted the selected item's listener is focused and a
 * replaced one is blurred first.
 */
package com.qrj.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Widgets in a row with one selected. While the list is highlighted its selected item has the
 * focus: changing the selection blurs the old item and focuses the new one.
 */
public class ListWidget extends Widget {
    Vector items = new Vector();
    int selectedIndex;
    boolean highlighted;

    public ListWidget(String name) {
        super(name);
    }

    public void addItem(Widget item) {
        this.items.addElement(item);
    }

    public int getItemCount() {
        return this.items.size();
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * Unhighlighting first blurs the old item while selectedIndex still names it; rehighlighting
     * then focuses the new one. If the list was not highlighted, no listener hears anything.
     */
    public void setSelectedIndex(int index) {
        boolean highlighted = this.highlighted;
        this.setHighlighted(false);
        this.selectedIndex = index;
        this.setHighlighted(highlighted);
    }

    /**
     * The guard stops a repeated call from sending a second onFocus or onBlur.
     */
    public void setHighlighted(boolean highlighted) {
        if (this.highlighted != highlighted) {
            this.highlighted = highlighted;
            this.focusSelected(highlighted);
        }
    }

    void focusSelected(boolean focus) {
        // selectedIndex must name an existing item; on an empty list elementAt throws.
        Widget item = (Widget)this.items.elementAt(this.selectedIndex);
        if (item.listener == null) {
            return;
        }
        if (focus) {
            item.listener.onFocus(item);
        } else {
            item.listener.onBlur(item);
        }
    }

    public void paintItems(Graphics graphics) {
        for (int i = 0; i < this.items.size(); i++) {
            ((Widget)this.items.elementAt(i)).paint(graphics);
        }
    }

    public void paint(Graphics graphics) {
        this.paintItems(graphics);
    }
}
