package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A framed row showing an animation frame, an " x count" label and an optional icon with its text.
 */
public final class ItemSlot extends Widget implements GameConstants
{
    private int textOffset = 0;

    public int labelX, iconX;

    public Image icon;

    public int iconId;

    public int count = 0;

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

        addChild(animation);
    }

    public final void setIcon(int iconId, Image icon, int labelX, int iconX)
    {
        this.icon = icon;
        this.iconId = iconId;
        this.labelX = labelX;
        this.iconX = iconX;
    }

    public final void addItem(ButtonWidget item)
    {
        addChild((Drawable) item);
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
            Fonts.get(-1).drawString(graphics, 0, " x " + count, x + textOffset + 12 + 20 , y + height - (height - Fonts.get(-1).getHeight(0)) / 2, 0);
        }

        if(icon != null)
        {
            Fonts.get(-1).drawString(graphics, 0, Texts.getString(iconId), x + labelX, y + height - (height - Fonts.get(-1).getHeight(0)) / 2, 0);

            graphics.drawImage(icon, x + iconX, y + (height - icon.getHeight()) / 2, 0);
        }
    }

    public final boolean onPointerPressed(int x, int y)
    {
        return super.onPointerPressed(x, y);
    }

    public final boolean onPointerReleased(int x, int y)
    {
        return super.onPointerReleased(x, y);
    }

    public final boolean onPointerDragged(int x, int y)
    {
        return super.onPointerDragged(x, y);
    }
}
