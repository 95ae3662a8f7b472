package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A framed row showing an animation frame, an "xcount" label and an optional icon with its text
 * (the price, once setPrice is called).
 */
public final class ItemSlot extends Widget implements GameData
{
    public int labelX, iconX;

    public Image icon;

    public int iconId;

    public int count = 0;

    public int itemHeight;

    public int price = -1;

    public ItemSlot(int id, Game listener)
    {
        super(id, listener);
    }

    public final void setPosition(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    public final void setAnimation(Animation animation, int spriteId)
    {
        animation.setFrame(spriteId);
        animation.setSelectable(false);

        add(animation);
    }

    public final void setIcon(int iconId, Image icon, int labelX, int iconX)
    {
        this.icon = icon;
        this.iconId = iconId;
        this.labelX = labelX;
        this.iconX = iconX;
    }

    /** The price is drawn at labelX after the image priceImage at iconX. */
    public final void setPrice(int price, int priceImage, int labelX, int iconX)
    {
        this.price = price;
        this.labelX = labelX;
        this.iconX = iconX;
        try
        {
            icon = Resources.image(priceImage);
        }
        catch(ArrayIndexOutOfBoundsException absent) { }
    }

    public final void addItem(TextItem item)
    {
        add(item);
    }

    public final void paint(Graphics graphics)
    {
        graphics.setColor(0xffd681);
        graphics.drawRoundRect(x, y, width, height, 4, 4);

        super.paint(graphics);

        graphics.setColor(0);
        // A negative count hides the count label, which ends just before the price image.
        if(count >= 0)
        {
            // The baseline puts the font height centred vertically in the slot.
            GameFont.get(-1).drawString(graphics, 0, "x" + count, x + iconX - 2, y + height - (height - GameFont.get(-1).lineHeight(0)) / 2, Graphics.RIGHT);
        }

        if(icon != null)
        {
            GameFont.get(-1).drawString(graphics, 0, price >= 0 ? String.valueOf(price) : GameFlow.getString(iconId), x + labelX, y + height - (height - GameFont.get(-1).lineHeight(0)) / 2, 0);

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
