/*
 * Map figure that slides a coin-and-price tag out from behind its sprite while focused and back in
 * when blurred. The coin icon, fonts, glow image and name table are static and shared by every
 * instance, and the first constructor call loads them. configure must run before paint, since it
 * picks the sprite, sizes the widget to it and registers the panel as its own listener. state
 * drives paint: 0 idle, 1 sliding out, 2 fully out with glow, 3 sliding back; focus starts phase 1
 * and blur starts phase 3.
 */
package game;

import com.qrj.tool.BitmapFont;
import com.qrj.tool.Tools;
import com.qrj.ui.Widget;
import com.qrj.ui.WidgetListener;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class NpcPanel
extends Widget
implements WidgetListener {
    /**
     * state and frame are reset together through setPhase, and frame counts the paints within a
     * slide.
     */
    public int state = 0;
    int frame;
    boolean facingLeft;
    Image sprite;
    int kind;
    int price;
    public static Image coinIcon;
    public static BitmapFont nameFont;
    public static BitmapFont priceFont;
    public static Image glowImage;
    public static String[] npcNames;

    public void setPhase(int phase) {
        this.state = phase;
        this.frame = 0;
    }

    public NpcPanel() {
        super("\u5927\u5730\u56fe\u4e2dNPC");
        // The null check on coinIcon guards the whole block, so the shared assets are loaded once
        // for the class.
        if (coinIcon == null) {
            coinIcon = Tools.loadImage(155);
            nameFont = new BitmapFont(Tools.loadImage(156), "\u4efb\u51b0\u6708\u8212\u60a6\u537f\u7518\u6653\u60a0", 12, 12);
            nameFont.setSpacing(1);
            nameFont.setAlign(2);
            priceFont = new BitmapFont(Tools.loadImage(157), "0123456789gp", 6, 7);
            priceFont.setSpacing(1);
            priceFont.setAlign(2);
            glowImage = Tools.loadImage(123);
        }
    }

    public void configure(int kind, int x, int y, int price, boolean facingLeft) {
        this.kind = kind;
        this.facingLeft = facingLeft;
        // Only kinds 0 to 2 set a sprite, and the size calls below need one; kind also indexes
        // npcNames, which has three entries.
        switch (kind) {
            case 0: {
                this.sprite = Tools.loadImage(151);
                break;
            }
            case 1: {
                this.sprite = Tools.loadImage(152);
                break;
            }
            case 2: {
                this.sprite = Tools.loadImage(153);
            }
        }
        this.price = price;
        this.setPosition(x, y);
        this.setWidth(this.sprite.getWidth());
        this.setHeight(this.sprite.getHeight());
        this.setListener(this);
    }

    public void paint(Graphics graphics) {
        switch (this.state) {
            case 0: {
                graphics.drawImage(this.sprite, this.getX(), this.getY(), 0);
                break;
            }
            case 1: {
                if (this.facingLeft) {
                    // The tag moves 6 px per paint, and because it is drawn before the sprite it
                    // appears from under it. With width 48 and facing right, x runs from getX() to
                    // getX()+42 over 8 paints, then phase 2 holds it at getX()+48.
                    this.drawNameTag(graphics, this.getX() + this.getWidth() - coinIcon.getWidth() - this.frame * 6, this.getY());
                } else {
                    this.drawNameTag(graphics, this.getX() + this.frame * 6, this.getY());
                }
                if (++this.frame >= this.getWidth() / 6) {
                    this.setPhase(2);
                }
                graphics.drawImage(this.sprite, this.getX(), this.getY(), 0);
                this.drawGlow(graphics, this.getX() + 24, this.getY() + 24);
                break;
            }
            case 2: {
                if (this.facingLeft) {
                    this.drawNameTag(graphics, this.getX() - coinIcon.getWidth(), this.getY());
                } else {
                    this.drawNameTag(graphics, this.getX() + this.getWidth(), this.getY());
                }
                graphics.drawImage(this.sprite, this.getX(), this.getY(), 0);
                this.drawGlow(graphics, this.getX() + 24, this.getY() + 24);
                break;
            }
            case 3: {
                if (this.facingLeft) {
                    // Sliding back uses the same positions in reverse: frame 0 places the tag
                    // fully out and the last frame one step short of the start, after which phase
                    // 0 stops drawing it.
                    this.drawNameTag(graphics, this.getX() + this.getWidth() - coinIcon.getWidth() - (this.getWidth() / 6 - this.frame) * 6, this.getY());
                } else {
                    this.drawNameTag(graphics, this.getX() + (this.getWidth() / 6 - this.frame) * 6, this.getY());
                }
                if (++this.frame >= this.getWidth() / 6) {
                    this.setPhase(0);
                }
                graphics.drawImage(this.sprite, this.getX(), this.getY(), 0);
            }
        }
    }

    public void drawNameTag(Graphics graphics, int x, int y) {
        graphics.drawImage(coinIcon, x, y, 0);
        // The name and price sit 27 px right of the icon's left edge, at 16 and 28 px below its
        // top.
        nameFont.drawString(graphics, npcNames[this.kind], x + 27, y + 16);
        priceFont.drawString(graphics, new StringBuffer().append(this.price).append(" gp").toString(), x + 27, y + 28);
    }

    public void drawGlow(Graphics graphics, int x, int y) {
        // The current clip is saved and restored so that the 32 by 24 window used for the glow
        // does not limit later drawing.
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        graphics.setClip(x, y, 32, 24);
        graphics.drawImage(glowImage, x, y, 0);
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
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
        // Focusing mid-slide restarts the slide-out from frame 0.
        this.setPhase(1);
    }

    public void onBlur(Widget source) {
        this.setPhase(3);
    }

    static {
        npcNames = new String[]{"\u4efb \u51b0\u6708", "\u8212 \u60a6\u537f", "\u7518 \u6653\u60a0"};
    }
}
