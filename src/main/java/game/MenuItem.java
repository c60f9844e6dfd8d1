/*
 * One selectable text row whose height is the game font height plus 2 and which listens to its own
 * events. Focus sets selected and blur clears it, and while selected, paint fills the row white
 * behind the label.
 */
package game;

import com.qrj.tool.Tools;
import com.qrj.ui.Widget;
import com.qrj.ui.WidgetListener;

import exterior.GameCanvas;

import javax.microedition.lcdui.Graphics;

class MenuItem
extends Widget
implements WidgetListener {
    public String label;
    public boolean selected;

    public MenuItem() {
        super("\u9009\u9879");
        this.setHeight(GameCanvas.font.getHeight() + 2);
        this.setListener(this);
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void paint(Graphics graphics) {
        if (this.selected) {
            graphics.setColor(0xFFFFFF);
            graphics.fillRect(this.getX(), this.getY(), this.getWidth(), this.getHeight());
        }
        // The border colour is the text colour with all RGB bits flipped; for example, text
        // 0x000000 gets a 0xFFFFFF border.
        Tools.drawBorderedString(graphics, GameData.textColor, GameData.textColor ^ 0xFFFFFF, this.label, this.getX(), this.getY(), 0);
    }

    public void onShow(Widget source) {
    }

    public void onHide(Widget source) {
    }

    public void onCommand(Widget source, int keyCode) {
    }

    public void onTick(Widget source) {
    }

    public void onFocus(Widget source) {
        this.selected = true;
    }

    public void onBlur(Widget source) {
        this.selected = false;
    }
}
