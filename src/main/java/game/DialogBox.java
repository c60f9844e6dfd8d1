/*
 * Bottom-centred dialog panel, sized to its box image, that shows a speaker name and pages of
 * text. showLine resets the page and reveal counters and caches the page count. Each drawText call
 * then reveals one more step of the current page and records whether the page is complete. Key
 * presses in onCommand finish or turn pages, and after the last page they resume the script
 * engine.
 */
package game;

import com.qrj.script.ScriptEngine;
import com.qrj.tool.BitmapFont;
import com.qrj.tool.Tools;
import com.qrj.ui.TextPanel;
import com.qrj.ui.Widget;
import com.qrj.ui.WidgetListener;

import exterior.GameCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Dialog box with a speaker name and paged text. textOffset is how far the current page has been
 * revealed.
 */
class DialogBox
extends TextPanel
implements WidgetListener {
    Image boxImage = Tools.loadNamedImage("15");
    BitmapFont nameFont;
    String speakerName;
    int pageIndex;
    int textOffset;
    int pageCount;
    boolean finished;

    public DialogBox() {
        super("\u5bf9\u8bdd\u6846");
        this.setPosition((GameCanvas.screenWidth - this.boxImage.getWidth()) / 2, GameCanvas.screenHeight - this.boxImage.getHeight());
        this.setWidth(this.boxImage.getWidth());
        this.setHeight(this.boxImage.getHeight());
        this.setTextArea(8, 23, 221, 57);
        this.nameFont = new BitmapFont(Tools.loadImage(156), "\u4efb\u51b0\u6708\u8212\u60a6\u537f\u7518\u6653\u60a0\u6587\u667a\u5b87", 12, 12);
        this.setFont(GameCanvas.font);
        this.setListener(this);
    }

    public void showLine(int speaker, String text) {
        // speaker must be 0 to 3, because it indexes this four-name table directly.
        String[] names = new String[]{"\u4efb \u51b0\u6708", "\u8212 \u60a6\u537f", "\u7518 \u6653\u60a0", "\u5b87 \u6587\u667a"};
        this.speakerName = names[speaker];
        this.setText(text);
        this.pageIndex = 0;
        this.textOffset = 0;
        // pageCount is read after setText so that it reflects the layout of the new text.
        this.pageCount = this.getTextLayout().pageCount();
    }

    @Override
    public void drawHeader(Graphics graphics) {
        graphics.drawImage(this.boxImage, 0, 0, 0);
        this.nameFont.drawString(graphics, this.speakerName, 19, 5);
    }

    @Override
    public void drawText(Graphics graphics) {
        graphics.setColor(GameData.textColor);
        // finished is refreshed only here, so onCommand acts on the state from the most recent
        // paint; textOffset grows by one on each paint.
        this.finished = this.getTextLayout().drawPage(graphics, this.pageIndex, this.textOffset++);
    }

    @Override
    public void slideIn(Graphics graphics) {
        // animFrame is clamped to 6, where the box has slid from the right edge (offset
        // screenWidth) to x 0; for example frame 3 draws it half a screen to the right.
        if (this.animFrame > 6) {
            this.animFrame = 6;
        }
        graphics.drawImage(this.boxImage, (6 - this.animFrame) * GameCanvas.screenWidth / 6, 0, 0);
    }

    @Override
    public void slideOut(Graphics graphics) {
        graphics.drawImage(this.boxImage, this.animFrame * GameCanvas.screenWidth / 6, 0, 0);
        // From frame 5 on, the box is five sixths of the screen width to the right, and the phase
        // is set to 0 to end the slide-out.
        if (this.animFrame >= 5) {
            this.setPhase(0);
        }
    }

    public void onShow(Widget source) {
    }

    public void onHide(Widget source) {
    }

    @Override
    public void onCommand(Widget source, int keyCode) {
        switch (keyCode) {
            // Key code 0 is ignored.
            case 0: {
                break;
            }
            default: {
                // a key press either finishes the current page at once or moves on to the next one
                if (this.finished) {
                    // Past the last page the script is resumed instead of resetting the offset;
                    // for example with pageCount 2, the second press on a finished page makes
                    // pageIndex 2 and resumes.
                    if (++this.pageIndex >= this.pageCount) {
                        ScriptEngine.resume(false);
                        break;
                    }
                    this.textOffset = 0;
                    break;
                }
                this.textOffset += 1000;
            }
        }
    }

    public void onTick(Widget source) {
    }

    public void onFocus(Widget source) {
    }

    public void onBlur(Widget source) {
    }
}
