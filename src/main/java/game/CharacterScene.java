/*
 * Draws a background plus a character built from three layers: a body image, a head image at
 * headOffsetX/Y, and a face frame at faceOffsetX/Y chosen by pose. loadVariant picks the image ids
 * and offsets for one of three scenes and must run before the figure appears, since paint stops
 * after the background while bodyImage is null. Each paint call advances tick. Phase 1 slides the
 * figure up from the bottom over six paints and then holds it in phase 2. Phase 3 slides it down
 * over six paints and then drops to phase 0, where only the background is drawn.
 */
package game;

import com.qrj.tool.Tools;
import com.qrj.ui.Widget;

import exterior.GameCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class CharacterScene
extends Widget {
    Image background;
    int variant;
    Image bodyImage;
    Image headImage;
    Image[] frames;
    int pose;
    int headOffsetX;
    int headOffsetY;
    int faceOffsetX;
    int faceOffsetY;
    public int phase;
    public int tick;

    public CharacterScene() {
        super("\u573a\u666f");
    }

    public void loadBackground(int imageId) {
        this.background = Tools.loadImage(imageId);
    }

    /**
     * Each scene case loads seven face frames in the order drawFace indexes them: idle, two blink
     * images, then the images for poses 1 to 4. The head image id is a scene base plus variant,
     * and three ids separate each base from the first frame id, so variants 0 to 2 map to distinct
     * head images; for example scene 1 with variant 2 loads head 30. A scene outside 0 to 2 only
     * stores the variant and keeps the previous images.
     */
    public void loadVariant(int scene, int variant) {
        this.variant = variant;
        switch (scene) {
            case 0: {
                this.bodyImage = Tools.loadImage(16);
                this.headImage = Tools.loadImage(17 + variant);
                this.headOffsetX = 20;
                this.headOffsetY = 86;
                this.frames = new Image[7];
                this.frames[0] = Tools.loadImage(20);
                this.frames[1] = Tools.loadImage(21);
                this.frames[2] = Tools.loadImage(22);
                this.frames[3] = Tools.loadImage(23);
                this.frames[4] = Tools.loadImage(24);
                this.frames[5] = Tools.loadImage(25);
                this.frames[6] = Tools.loadImage(26);
                this.faceOffsetX = 83;
                this.faceOffsetY = 39;
                break;
            }
            case 1: {
                this.bodyImage = Tools.loadImage(27);
                this.headImage = Tools.loadImage(28 + variant);
                this.headOffsetX = 34;
                this.headOffsetY = 91;
                this.frames = new Image[7];
                this.frames[0] = Tools.loadImage(31);
                this.frames[1] = Tools.loadImage(32);
                this.frames[2] = Tools.loadImage(33);
                this.frames[3] = Tools.loadImage(34);
                // Frame 4 reloads image 31, the idle face, so pose 2 looks like the resting face
                // in this scene; scene 2 does the same with image 41.
                this.frames[4] = Tools.loadImage(31);
                this.frames[5] = Tools.loadImage(35);
                this.frames[6] = Tools.loadImage(36);
                this.faceOffsetX = 67;
                this.faceOffsetY = 36;
                break;
            }
            case 2: {
                this.bodyImage = Tools.loadImage(37);
                this.headImage = Tools.loadImage(38 + variant);
                this.headOffsetX = 19;
                this.headOffsetY = 0;
                this.frames = new Image[7];
                this.frames[0] = Tools.loadImage(41);
                this.frames[1] = Tools.loadImage(42);
                this.frames[2] = Tools.loadImage(43);
                this.frames[3] = Tools.loadImage(44);
                this.frames[4] = Tools.loadImage(41);
                this.frames[5] = Tools.loadImage(45);
                this.frames[6] = Tools.loadImage(46);
                this.faceOffsetX = 10;
                this.faceOffsetY = 37;
            }
        }
    }

    public void setPose(int pose) {
        this.pose = pose;
    }

    public void drawFace(Graphics graphics, int x, int y) {
        // Poses 0 to 4 each draw one frame at the face offset; any other pose draws no face.
        switch (this.pose) {
            case 0: {
                // blink for a few frames out of every 82 ticks
                if (this.tick % 82 == 79 || this.tick % 82 == 81) {
                    graphics.drawImage(this.frames[1], x + this.faceOffsetX, y + this.faceOffsetY, 0);
                    break;
                }
                // The blink shows frames 1, 2, 1 on ticks 79, 80 and 81 of each 82-tick cycle; for
                // example tick 162 gives 162 % 82 = 80, the middle blink image.
                if (this.tick % 82 == 80) {
                    graphics.drawImage(this.frames[2], x + this.faceOffsetX, y + this.faceOffsetY, 0);
                    break;
                }
                graphics.drawImage(this.frames[0], x + this.faceOffsetX, y + this.faceOffsetY, 0);
                break;
            }
            case 1: {
                graphics.drawImage(this.frames[3], x + this.faceOffsetX, y + this.faceOffsetY, 0);
                break;
            }
            case 2: {
                graphics.drawImage(this.frames[4], x + this.faceOffsetX, y + this.faceOffsetY, 0);
                break;
            }
            case 3: {
                graphics.drawImage(this.frames[5], x + this.faceOffsetX, y + this.faceOffsetY, 0);
                break;
            }
            case 4: {
                graphics.drawImage(this.frames[6], x + this.faceOffsetX, y + this.faceOffsetY, 0);
            }
        }
    }

    /**
     * Resetting tick matters because the slide formulas in paint count from tick 1 to 6; it also
     * restarts the blink cycle.
     */
    public void setPhase(int phase) {
        this.phase = phase;
        this.tick = 0;
    }

    public void paint(Graphics graphics) {
        if (this.background != null) {
            graphics.drawImage(this.background, 0, 0, 0);
        }
        if (this.bodyImage == null) {
            return;
        }
        // The figure is centred horizontally on the body image width and placed 16 px from the
        // top, or at the top edge when variant (not scene) is 2.
        int x = (GameCanvas.screenWidth - this.bodyImage.getWidth()) / 2;
        int y = 16;
        if (this.variant == 2) {
            y = 0;
        }
        // tick is advanced before the switch, so the first slide frame uses tick 1 and the last
        // uses tick 6.
        ++this.tick;
        // Phase 0 and any other value draw no figure, though tick still advances.
        switch (this.phase) {
            case 3: {
                // The slide-out offset grows from one sixth to the full distance to the screen
                // bottom; with screenHeight 320 and y 16, tick 1 gives 304 / 6 = 50 and tick 6
                // gives 304, which puts the top of the figure on the bottom edge.
                int offset = this.tick * (GameCanvas.screenHeight - y) / 6;
                graphics.drawImage(this.bodyImage, x, y + offset, 0);
                graphics.drawImage(this.headImage, x + this.headOffsetX, y + this.headOffsetY + offset, 0);
                this.drawFace(graphics, x, y + offset);
                if (this.tick == 6) {
                    this.setPhase(0);
                }
                break;
            }
            case 1: {
                // The slide-in covers the same distance in reverse: tick 1 gives 5 * 304 / 6 = 253
                // and tick 6 gives 0, the resting position that phase 2 holds.
                int offset = (6 - this.tick) * (GameCanvas.screenHeight - y) / 6;
                graphics.drawImage(this.bodyImage, x, y + offset, 0);
                graphics.drawImage(this.headImage, x + this.headOffsetX, y + this.headOffsetY + offset, 0);
                this.drawFace(graphics, x, y + offset);
                if (this.tick == 6) {
                    this.setPhase(2);
                }
                break;
            }
            // Phase 2 keeps drawing at rest while tick keeps counting, which drives the idle blink
            // in drawFace.
            case 2: {
                graphics.drawImage(this.bodyImage, x, y, 0);
                graphics.drawImage(this.headImage, x + this.headOffsetX, y + this.headOffsetY, 0);
                this.drawFace(graphics, x, y);
            }
        }
    }
}
