/*
 * Location list drawn over a full-screen background image, with a bordered label at the
 * bottom-right corner. The constructor publishes the background image through
 * GameData.worldMapImage but does not set a listener, so registerListener must be called before
 * key presses reach onCommand. The selection wraps at both ends, and focus and blur switch the
 * list's highlight on and off.
 */
package game;

import com.qrj.script.ScriptEngine;
import com.qrj.tool.Tools;
import com.qrj.ui.ListWidget;
import com.qrj.ui.ScreenManager;
import com.qrj.ui.Widget;
import com.qrj.ui.WidgetListener;

import exterior.GameCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Map location list. The -7 key opens the shop. FIRE stores the selected index in
 * GameData.selectedLocation and resumes the script engine.
 */
class WorldMapScreen
extends ListWidget
implements WidgetListener {
    Image backgroundImage = Tools.loadImage(154);

    public WorldMapScreen() {
        super("\u5927\u5730\u56fe");
        GameData.worldMapImage = this.backgroundImage;
    }

    public void registerListener() {
        this.setListener(this);
    }

    @Override
    public void paint(Graphics graphics) {
        graphics.drawImage(this.backgroundImage, 0, 0, 0);
        this.paintItems(graphics);
        Tools.drawBorderedString(graphics, 0xFFFFFF, 255, "\u5546\u5e97", GameCanvas.screenWidth - 2, GameCanvas.screenHeight - 5, Graphics.BASELINE | Graphics.RIGHT);
    }

    public void onShow(Widget source) {
    }

    public void onHide(Widget source) {
    }

    @Override
    public void onCommand(Widget source, int keyCode) {
        switch (keyCode) {
            case -7: {
                // A new shop is built and initialized on each press, so it opens at the first item
                // with its description starting from the right edge.
                ShopScreen shopScreen = new ShopScreen();
                shopScreen.initialize();
                ScreenManager.show(shopScreen);
                break;
            }
            case Canvas.FIRE: {
                // source is cast to ListWidget, so this listener must only be attached to list
                // widgets.
                GameData.selectedLocation = ((ListWidget)source).getSelectedIndex();
                ScriptEngine.resume(false);
                break;
            }
            case Canvas.RIGHT: 
            case Canvas.DOWN: {
                ListWidget list = (ListWidget)source;
                // Moving past either end wraps around; for example with 4 items, DOWN on index 3
                // selects 0, and UP on index 0 selects 3.
                if (list.getSelectedIndex() == list.getItemCount() - 1) {
                    list.setSelectedIndex(0);
                    break;
                }
                list.setSelectedIndex(list.getSelectedIndex() + 1);
                break;
            }
            case Canvas.UP: 
            case Canvas.LEFT: {
                ListWidget list = (ListWidget)source;
                if (list.getSelectedIndex() == 0) {
                    list.setSelectedIndex(list.getItemCount() - 1);
                    break;
                }
                list.setSelectedIndex(list.getSelectedIndex() - 1);
            }
        }
    }

    public void onTick(Widget source) {
    }

    @Override
    public void onFocus(Widget source) {
        this.setHighlighted(true);
    }

    @Override
    public void onBlur(Widget source) {
        this.setHighlighted(false);
    }
}
