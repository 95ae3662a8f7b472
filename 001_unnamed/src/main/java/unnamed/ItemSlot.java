package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A framed row showing an animation frame, an " x count" label and an optional icon with its text.
 */
public final class ItemSlot extends Widget implements GameData
{
    private int textOffset = 0;

    public int labelX, iconX;

    public Image icon;

    public int iconId;

    public int count = 0;

    public int itemHeight;

    public int price = -1;

    public ItemSlot(int transform, Game scene)
    {
        super(transform, scene);
    }

    public final void setPosition(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    /**
     * textOffset takes the first frame's width, so the count label sits after the sprite whatever
     * frame is shown.
     */
    public final void setAnimation(Animation animation, int spriteId)
    {
        animation.setFrame(spriteId);
        textOffset = animation.frameWidth;
        count = count;

        add(animation);
    }

    public final void setIcon(int iconId, Image icon, int labelX, int iconX)
    {
        this.icon = icon;
        this.iconId = iconId;
        this.labelX = labelX;
        this.iconX = iconX;
    }

    /** SKELETON: shows the price with the image priceImage. */
    public final void setPrice(int price, int priceImage, int labelX, int iconX)
    {
        this.price = price;
    }

    public final void addItem(TextItem item)
    {
        add((Drawable) item);
    }

    public final void paint(Graphics graphics)
    {
        graphics.setColor(0xffd681);
        graphics.drawRoundRect(x, y, width, height, 4, 4);

        super.paint(graphics);

        // A negative count hides the count label.
        if(count >= 0)
        {
            // The baseline puts the font height centred vertically in the slot.
            GameFont.get(-1).drawString(graphics, 0, " x " + count, x + textOffset + 12 + 20 , y + height - (height - GameFont.get(-1).lineHeight(0)) / 2, 0);
        }

        if(icon != null)
        {
            GameFont.get(-1).drawString(graphics, 0, GameFlow.getString(iconId), x + labelX, y + height - (height - GameFont.get(-1).lineHeight(0)) / 2, 0);

            graphics.drawImage(icon, x + iconX, y + (height - icon.getHeight()) / 2, 0);
        }
    }

    public final boolean pointerPressed(int x, int y)
    {
        return super.pointerPressed(x, y);
    }

    public final boolean pointerReleased(int x, int y)
    {
        return super.pointerReleased(x, y);
    }

    public final boolean pointerDragged(int x, int y)
    {
        return super.pointerDragged(x, y);
    }
}
