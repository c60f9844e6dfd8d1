/*
 * Shop screen listing five items with price, owned count and a scrolling description, over a
 * diagonally scrolling tiled background. Owned counts live in Tools.record[0] to record[4], one
 * per item row. paint and onCommand take gold from the int stored in Tools.record at offset 6,
 * while paintWithGold and onCommandWithGold use MahjongEngine.gold[0] instead; only the first pair
 * are overrides. initialize must run before the first paint, since it loads every image and font,
 * sets the listener and starts the description at the right screen edge.
 */
package game;

import com.qrj.tool.BitmapFont;
import com.qrj.tool.Tools;
import com.qrj.ui.Widget;
import com.qrj.ui.WidgetListener;

import exterior.GameCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ShopScreen
extends Widget
implements WidgetListener {
    Image titleImage;
    Image panelImage;
    Image highlightImage;
    Image footerImage;
    BitmapFont nameFont;
    BitmapFont priceFont;
    BitmapFont countFont;
    /**
     * itemNames, itemPrices and itemDescriptions are parallel arrays indexed by selectedIndex;
     * paint divides the panel into 5 rows, so they must stay at five entries.
     */
    String[] itemNames = new String[] {" \u6362\u724c\u672f", "*\u5982\u610f\u624b", " \u52a0\u500d\u5361", " \u514d\u6218\u724c", "*\u671b\u8fdc\u955c"};
    int[] itemPrices = new int[]{100, 200, 300, 300, 200};
    String[] itemDescriptions = new String[]{"\u5728\u9ebb\u5c06\u6e38\u620f\u5f00\u59cb\u65f6,\u81ea\u52a8\u5f39\u51fa\u63d0\u793a,\u6e38\u620f\u53d1\u724c\u4e4b\u540e,\u672a\u51fa\u7b2c\u4e00\u5f20\u724c\u4e4b\u524d\u4f7f\u7528,\u6362\u73a9\u5bb6\u624b\u4e2d\u6240\u6709\u7684\u724c.", "\u5728\u9ebb\u5c06\u6e38\u620f\u4e2d\u63091\u53f7\u952e\u53ef\u4ee5\u9009\u62e9\u4f7f\u7528,\u6bcf\u6b21\u4f7f\u7528\u91cd\u65b0\u6478\u4e00\u5f20\u724c,\u53ef\u5728\u6478\u724c\u4e4b\u540e,\u672a\u51fa\u724c\u4e4b\u524d\u4f7f\u7528.", "\u5728\u9ebb\u5c06\u6e38\u620f\u5f00\u59cb\u65f6,\u81ea\u52a8\u5f39\u51fa\u63d0\u793a,\u6e38\u620f\u53d1\u724c\u4e4b\u540e,\u672a\u51fa\u7b2c\u4e00\u5f20\u724c\u4e4b\u524d\u4f7f\u7528,\u8d62\u65f6\u756a\u6570\u00d72,\u8f93\u4e86\u5219\u4e0d\u7ffb\u500d.", "\u5728\u9ebb\u5c06\u6e38\u620f\u4e2d\u63091\u53f7\u952e\u53ef\u4ee5\u9009\u62e9\u4f7f\u7528,\u9650\u5728\u81ea\u5df1\u6253\u51fa6\u5f20\u724c\u4e4b\u524d.\u5728\u522b\u4eba\u81ea\u6478\u6216\u7ed9\u4eba\u70b9\u70ae\u65f6,\u8f93\u7684\u5206\u6570\u51cf\u5c1150%.", "\u5728\u9ebb\u5c06\u6e38\u620f\u4e2d\u63091\u53f7\u952e\u53ef\u4ee5\u9009\u62e9\u4f7f\u7528,\u5728\u6293\u5b8c\u724c,\u672a\u6253\u724c\u4ee5\u524d,\u53ef\u4ee5\u770b\u5bf9\u624b\u7684\u724c,\u6253\u51fa\u724c\u4ee5\u540e\u6062\u590d."};
    /**
     * selectedIndex is kept within 0 to 4 by clamping in the key handlers; scrollOffset is the
     * current x position of the description.
     */
    int selectedIndex;
    int scrollOffset;
    public Image backgroundTile;
    public Image bottomImage;
    /**
     * frameCounter advances once per drawBackground call and sets the tile shift.
     */
    public int frameCounter;

    public ShopScreen() {
        super("\u5546\u5e97");
    }

    public void initialize() {
        this.setListener(this);
        this.bottomImage = Tools.loadNamedImage("1");
        this.backgroundTile = Tools.loadImage(9);
        this.titleImage = Tools.loadImage(158);
        this.panelImage = Tools.loadNamedImage("19");
        this.footerImage = Tools.loadNamedImage("16");
        this.highlightImage = Tools.loadNamedImage("22");
        this.nameFont = new BitmapFont(Tools.loadImage(162), "\u6362\u724c\u672f\u5982\u610f\u624b\u52a0\u500d\u5361\u514d\u6218\u724c\u671b\u8fdc\u955c*", 16, 16);
        this.nameFont.setAlign(1);
        this.priceFont = new BitmapFont(Tools.loadImage(160), "0123456789.gp", 8, 9);
        this.priceFont.setSpacing(2);
        this.priceFont.setAlign(1);
        this.countFont = new BitmapFont(Tools.loadImage(161), "0123456789", 10, 10);
        this.countFont.setSpacing(2);
        this.countFont.setAlign(1);
        // Starting at screenWidth places the description just off the right edge, so it scrolls
        // in.
        this.scrollOffset = GameCanvas.screenWidth;
        this.setActive(true);
    }

    @Override
    public void paint(Graphics graphics) {
        this.drawBackground(graphics);
        graphics.drawImage(this.titleImage, 9, 3, 0);
        int panelX = (GameCanvas.screenWidth - this.panelImage.getWidth()) / 2;
        // The panel is centred horizontally and raised 20 px above the vertical centre.
        int panelY = (GameCanvas.screenHeight - this.panelImage.getHeight()) / 2 - 20;
        graphics.drawImage(this.panelImage, panelX, panelY, 0);
        graphics.drawImage(this.footerImage, 0, 225, 0);
        Tools.drawBorderedString(graphics, 0xFFFFFF, 255, "\u8fd4\u56de", GameCanvas.screenWidth - 2, GameCanvas.screenHeight - 5, Graphics.BASELINE | Graphics.RIGHT);
        // the gold amount is stored in the save record at offset 6
        int gold = Tools.readInt(Tools.record, 6);
        this.priceFont.drawString(graphics, new StringBuffer().append(gold).append(" gp").toString(), 235, panelY - 9);
        // rowHeight splits the panel, minus a 3 px margin at top and bottom, into 5 rows; with a
        // 166 px panel the rows are 32 px tall, row 0 centres at panelY+19 and row 4 at
        // panelY+147.
        int rowHeight = (this.panelImage.getHeight() - 6) / 5;
        for (int row = 0; row < this.itemNames.length; ++row) {
            int rowY = panelY + 3 + rowHeight / 2 + row * rowHeight;
            if (this.selectedIndex == row) {
                // The caller's clip is saved so that the narrower highlight clip can be undone
                // before the row text is drawn.
                int clipX = graphics.getClipX();
                int clipY = graphics.getClipY();
                int clipWidth = graphics.getClipWidth();
                int clipHeight = graphics.getClipHeight();
                graphics.setClip(panelX + 2, 0, this.panelImage.getWidth() - 4, GameCanvas.screenHeight);
                // The last tile may overrun the panel, and the clip trims it. Tiles are centred on rowY.
                for (int x = panelX + 2; x < panelX + this.panelImage.getWidth() - 4; x += this.highlightImage.getWidth()) {
                    graphics.drawImage(this.highlightImage, x, rowY, Graphics.VCENTER | Graphics.LEFT);
                }
                graphics.setClip(clipX, clipY, clipWidth, clipHeight);
            }
            this.nameFont.drawString(graphics, this.itemNames[row], panelX + 16, rowY);
            this.priceFont.drawString(graphics, new StringBuffer().append(this.itemPrices[row]).append(" gp").toString(), panelX + 162, rowY);
            // Owned counts come straight from the record entry for this row.
            this.countFont.drawString(graphics, new StringBuffer().append(Tools.record[row]).toString(), panelX + 212, rowY);
        }
        // The description is drawn at scrollOffset and moves 2 px left per paint. Once it has
        // fully left the screen (offset at or below minus its width in the current font), it
        // restarts at the right edge. With screenWidth 240 and a 300 px text that takes 270
        // paints.
        Tools.drawBorderedString(graphics, 0xFFFFFF, 0, this.itemDescriptions[this.selectedIndex], this.scrollOffset, 260, 0);
        this.scrollOffset -= 2;
        if (this.scrollOffset <= -graphics.getFont().stringWidth(this.itemDescriptions[this.selectedIndex])) {
            this.scrollOffset = GameCanvas.screenWidth;
        }
    }

    // Same as paint, but shows the gold held by the mahjong engine.
    public void paintWithGold(Graphics graphics) {
        this.drawBackground(graphics);
        graphics.drawImage(this.titleImage, 9, 3, 0);
        int panelX = (GameCanvas.screenWidth - this.panelImage.getWidth()) / 2;
        int panelY = (GameCanvas.screenHeight - this.panelImage.getHeight()) / 2 - 20;
        graphics.drawImage(this.panelImage, panelX, panelY, 0);
        graphics.drawImage(this.footerImage, 0, 225, 0);
        Tools.drawBorderedString(graphics, 0xFFFFFF, 255, "\u8fd4\u56de", GameCanvas.screenWidth - 2, GameCanvas.screenHeight - 5, Graphics.BASELINE | Graphics.RIGHT);
        // Apart from this gold source every step matches paint, so a layout change must be made in
        // both methods.
        int gold = MahjongEngine.gold[0];
        this.priceFont.drawString(graphics, new StringBuffer().append(gold).append(" gp").toString(), 235, panelY - 9);
        int rowHeight = (this.panelImage.getHeight() - 6) / 5;
        for (int row = 0; row < this.itemNames.length; ++row) {
            int rowY = panelY + 3 + rowHeight / 2 + row * rowHeight;
            if (this.selectedIndex == row) {
                int clipX = graphics.getClipX();
                int clipY = graphics.getClipY();
                int clipWidth = graphics.getClipWidth();
                int clipHeight = graphics.getClipHeight();
                graphics.setClip(panelX + 2, 0, this.panelImage.getWidth() - 4, GameCanvas.screenHeight);
                for (int x = panelX + 2; x < panelX + this.panelImage.getWidth() - 4; x += this.highlightImage.getWidth()) {
                    graphics.drawImage(this.highlightImage, x, rowY, Graphics.VCENTER | Graphics.LEFT);
                }
                graphics.setClip(clipX, clipY, clipWidth, clipHeight);
            }
            this.nameFont.drawString(graphics, this.itemNames[row], panelX + 16, rowY);
            this.priceFont.drawString(graphics, new StringBuffer().append(this.itemPrices[row]).append(" gp").toString(), panelX + 162, rowY);
            this.countFont.drawString(graphics, new StringBuffer().append(Tools.record[row]).toString(), panelX + 212, rowY);
        }
        Tools.drawBorderedString(graphics, 0xFFFFFF, 0, this.itemDescriptions[this.selectedIndex], this.scrollOffset, 260, 0);
        this.scrollOffset -= 2;
        if (this.scrollOffset <= -graphics.getFont().stringWidth(this.itemDescriptions[this.selectedIndex])) {
            this.scrollOffset = GameCanvas.screenWidth;
        }
    }

    // Fills the screen with the background tile, shifted by one pixel each frame.
    public void drawBackground(Graphics graphics) {
        GameCanvas.setBackgroundColor(0xFFB0CF);
        int tileWidth = this.backgroundTile.getWidth();
        int tileHeight = this.backgroundTile.getHeight();
        ++this.frameCounter;
        // Tiles move 1 px left and 1 px down per frame. Both start values are at most 0, so the
        // first column and row always cover the top-left corner; with 32 px tiles at frameCounter
        // 5, x starts at -5 and y at -27.
        for (int x = -this.frameCounter % tileWidth; x < GameCanvas.screenWidth; x += tileWidth) {
            for (int y = this.frameCounter % tileHeight - tileHeight; y < GameCanvas.screenHeight; y += tileHeight) {
                graphics.drawImage(this.backgroundTile, x, y, 0);
            }
        }
        // This image sits on the bottom edge.
        graphics.drawImage(this.bottomImage, 0, GameCanvas.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
    }

    public void onShow(Widget source) {
    }

    public void onHide(Widget source) {
    }

    @Override
    public void onCommand(Widget source, int keyCode) {
        switch (keyCode) {
            // -7 closes the screen, and the arrow keys move the selection without wrapping.
            case -7: {
                this.close();
                break;
            }
            case Canvas.DOWN: {
                // The description restarts only when the selection actually moves; at the last row
                // the index is clamped back and the current text keeps scrolling.
                ++this.selectedIndex;
                if (this.selectedIndex < this.itemNames.length) {
                    this.scrollOffset = GameCanvas.screenWidth;
                    break;
                }
                this.selectedIndex = this.itemNames.length - 1;
                break;
            }
            case Canvas.UP: {
                --this.selectedIndex;
                if (this.selectedIndex < 0) {
                    this.selectedIndex = 0;
                    break;
                }
                this.scrollOffset = GameCanvas.screenWidth;
                break;
            }
            case Canvas.FIRE: {
                // A purchase needs enough gold and fewer than 99 owned; for example, 250 gold
                // buying the 200 gp second item raises its count by one and writes back 50.
                int gold = Tools.readInt(Tools.record, 6);
                if (gold >= this.itemPrices[this.selectedIndex] && Tools.record[this.selectedIndex] < 99) {
                    Tools.record[this.selectedIndex]++;
                    Tools.writeInt(gold - this.itemPrices[this.selectedIndex], Tools.record, 6);
                }
                break;
            }
        }
    }

    /**
     * Same key handling as onCommand, but FIRE checks and deducts MahjongEngine.gold[0]; the owned
     * count still goes to Tools.record.
     */
    public void onCommandWithGold(Widget source, int keyCode) {
        switch (keyCode) {
            case -7: {
                this.close();
                break;
            }
            case Canvas.DOWN: {
                ++this.selectedIndex;
                if (this.selectedIndex < this.itemNames.length) {
                    this.scrollOffset = GameCanvas.screenWidth;
                    break;
                }
                this.selectedIndex = this.itemNames.length - 1;
                break;
            }
            case Canvas.UP: {
                --this.selectedIndex;
                if (this.selectedIndex < 0) {
                    this.selectedIndex = 0;
                    break;
                }
                this.scrollOffset = GameCanvas.screenWidth;
                break;
            }
            case Canvas.FIRE: {
                if (MahjongEngine.gold[0] >= this.itemPrices[this.selectedIndex] && Tools.record[this.selectedIndex] < 99) {
                    Tools.record[this.selectedIndex]++;
                    MahjongEngine.gold[0] -= this.itemPrices[this.selectedIndex];
                }
                break;
            }
        }
    }

    @Override
    public void onTick(Widget source) {
    }

    public void onFocus(Widget source) {
    }

    public void onBlur(Widget source) {
    }
}
