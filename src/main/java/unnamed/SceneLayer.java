/*
 * Pre-renders a static background, tiled when its size differs from the layer's, and positioned
 * overlay images into one offscreen image. Each frame it draws that image and, while visible,
 * paints and advances a fixed-capacity list of animations in the order they were added.
 * rebuildBuffer uses the inherited width and height and must run after setBackground and
 * setOverlays for them to show. release drops the source images but keeps the built buffer, and
 * input events are never consumed.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SceneLayer extends Drawable {
    private Animation[] children;
    public boolean visible;
    private Image[] overlays;
    private int[][] overlayPositions;
    private Image background;
    private int tileWidth;
    private int tileHeight;
    private Image buffer;
    /**
     * Fixed at construction and sizes the children array, so it caps how many animations the layer
     * holds.
     */
    private int capacity;
    private int count;
    
    public SceneLayer(int id, int capacity) {
        super(id);
        this.capacity = capacity;
        this.children = new Animation[this.capacity];
        this.count = 0;
        this.visible = true;
    }
    
    public final void setBackground(Image image) {
        this.background = image;
        this.tileWidth = image.getWidth();
        this.tileHeight = image.getHeight();
    }
    
    public final void rebuildBuffer() {
        this.buffer = Image.createImage(width, height);
        Graphics graphics = this.buffer.getGraphics();

        if (this.background != null) {
            // A background exactly the layer's size is drawn once; any other size is repeated from
            // the top-left corner.
            if (this.tileHeight == height && this.tileWidth == width) {
                graphics.drawImage(this.background, 0, 0, 0);
            } else {
                // Tile the background across the whole layer
                int rows = height / this.tileHeight + 1;
                // The extra row and column cover a partial tile at the edge: a width of 100 with
                // 30-wide tiles gives 4 columns reaching 120, and the buffer clips the excess.
                int cols = width / this.tileWidth + 1;

                int row = -1;
                while (++row < rows) {
                    int col = -1;
                    while (++col < cols) {
                        graphics.drawImage(this.background,
                                col * this.tileWidth,
                                row * this.tileHeight,
                                0);
                    }
                }
            }
        }

        if (this.overlays != null) {
            int i = -1;
            // The bound comes from the positions array, so overlays needs at least as many entries
            // as positions.
            while (++i < this.overlayPositions.length) {
                graphics.drawImage(this.overlays[i],
                        this.overlayPositions[i][0],
                        this.overlayPositions[i][1],
                        0);
            }
        }
    }
    
    public final void setOverlays(Image[] overlays, int[][] positions) {
        this.overlays = overlays;
        this.overlayPositions = positions;
    }
    
    public final void onReset() {
    }
    
    public final void release() {
        this.overlays = null;
        this.overlayPositions = null;
        this.background = null;
    }
    
    public final void paint(Graphics graphics) {
        // The buffer stays null until rebuildBuffer runs, so only the animations are painted
        // before then.
        if (this.buffer != null) {
            graphics.drawImage(this.buffer, 0, 0, 0);
        }
        if (this.visible) {
            int i = -1;
            while (++i < this.count) {
                this.children[i].paint(graphics);
            }
        }
    }
    
    public final boolean pointerPressed(int x, int y) {
        return false;
    }
    
    public final boolean pointerReleased(int x, int y) {
        return false;
    }
    
    public final boolean pointerDragged(int x, int y) {
        return false;
    }
    
    public final boolean keyPressed(int key) {
        return false;
    }
    
    public final boolean keyReleased(int key) {
        return false;
    }
    
    public final void update(long time) {
        if (this.visible) {
            int i = -1;

            while(++i < this.count) {
                // Every child gets the same time value, in the order the children were added.
                this.children[i].advance(time);
            }
        }
    }
    
    public final void addChild(Animation animation) {
        // Once capacity is reached, further animations are dropped without any signal.
        if (this.count < this.capacity) {
            this.children[this.count++] = animation;
        }
    }
    
    
}
