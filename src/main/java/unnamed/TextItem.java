/*
 * Draws a button frame sliced from one style image, then centres the item's label inside the
 * inset; the state row comes from toggle, pressed and focused. Input arrives from the owning
 * Widget: keyPressed cycles a list's options, pointerPressed marks a touch-down and
 * pointerReleased decides whether it became a tap, with option and toggle changes reported through
 * owner.onChange. A false return from pointerReleased leaves the owner free to activate the item
 * when the release lands inside it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A button or an option list. kind 0 draws only its image, 1 its text (text, else the string
 * textId), 2 the selected option, 3 its text over an option list. The style image holds frames
 * states stacked (normal, focused, pressed); layout is the text's inset {left, top, right,
 * bottom}.
 */
public class TextItem extends Drawable
{
    public int textId;
    public String text;
    public byte kind;
    public int font;
    public int colour = 0;
    public int imageId;
    public byte[] layout = { 0, 0, 0, 0 };
    public int frames = 1;
    public int frameWidth, frameHeight;
    public Vector options = new Vector();
    public int selectedIndex = 0;
    public boolean toggle;
    public boolean pressed;
    public boolean dragging;
    public boolean blinking;
    private long blinkTime;

    public TextItem(int id, int textId, byte kind, int font)
    {
        super(id);
        this.textId = textId;
        this.kind = kind;
        this.font = font;
    }

    /** A new item with the template's style, font and bounds. */
    public TextItem(TextItem template, int id, int textId, byte kind)
    {
        this(id, textId, kind, template.font);
        // The full stacked height is passed because setStyle divides it by frames again, so the
        // copy ends up with the template's frameHeight.
        setStyle(template.imageId, template.layout, (byte)template.frames, template.frameWidth, template.frameHeight * template.frames);
        setBounds(new int[] { template.x, template.y, template.width, template.height });
        text = template.text;
        colour = template.colour;
    }

    public final void setStyle(int imageId, byte[] layout, byte frames, int w, int h)
    {
        this.imageId = imageId;
        this.layout = layout;
        this.frames = frames;
        frameWidth = w;
        // h is the height of the whole stacked image, e.g. 60 with 3 frames gives 20-pixel states;
        // the item's bounds are reset to one frame.
        frameHeight = h / frames;
        width = w;
        height = frameHeight;
    }

    public final void setText(String text)
    {
        this.text = text;
    }

    public final void setTextId(int textId)
    {
        this.textId = textId;
        // Clearing text makes label fall back to the string table entry for textId.
        text = null;
    }

    public final void addOption(String option)
    {
        options.addElement(option);
    }

    public final void select(int index)
    {
        // An index outside the option list is ignored, keeping the current selection.
        if(index >= 0 && index < options.size())
            selectedIndex = index;
    }

    public final void setToggle(boolean toggle)
    {
        this.toggle = toggle;
    }

    public final void setBlink(int time)
    {
        blinkTime = time;
    }

    public final void setPosition(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    public final void setPressed(boolean pressed)
    {
        this.pressed = pressed;
    }

    public final String label()
    {
        if(kind == 2)
            return options.isEmpty() ? "" : (String)options.elementAt(selectedIndex);
        return text != null ? text : GameFlow.getString(textId);
    }

    public void update(long time)
    {
        // The blink phase wraps at one second; while blinking, draw hides the item for phases 700
        // to 999, the last 300 ms of each second.
        blinkTime = (blinkTime + time) % 1000;
    }

    public void draw(Graphics g)
    {
        if(touchArea)
            return;
        if(blinking && blinkTime >= 700)
            return;
        try
        {
            Image image = Resources.image(imageId);
            // A toggle shows row 1 while pressed regardless of focus; other items rank pressed (2)
            // above focused (1). The clamp keeps images with fewer rows on their last row.
            int state = toggle ? (pressed ? 1 : 0) : pressed ? 2 : focused ? 1 : 0;
            if(state >= frames)
                state = frames - 1;
            int top = y + (height - frameHeight) / 2;
            // The cap is half the frame width but at most 4 pixels, so the frame's edges are never
            // stretched.
            int cap = frameWidth / 2 < 4 ? frameWidth / 2 : 4;
            int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
            // Three slices: the left and right caps of the frame and its middle repeated between.
            for(int left = x; left < x + width - cap; left += frameWidth - 2 * cap > 0 ? frameWidth - 2 * cap : 1)
            {
                // Each middle slice draws the frame shifted one cap left so its inner part lines
                // up at left. For frameWidth 20, width 50 and cap 4, slices start at x, x+12, x+24
                // and x+36, stepping 12.
                g.clipRect(left, top, left == x ? Math.min(frameWidth, width) - cap : x + width - cap - left, frameHeight);
                g.drawImage(image, left == x ? x : left - cap, top - state * frameHeight, 0);
                // clipRect only narrows the clip, so the caller's clip is restored after every
                // slice.
                g.setClip(clipX, clipY, clipW, clipH);
            }
            // The right cap draws the whole frame flush with the right edge but shows only its
            // last cap pixels.
            g.clipRect(x + width - cap, top, cap, frameHeight);
            g.drawImage(image, x + width - frameWidth, top - state * frameHeight, 0);
            g.setClip(clipX, clipY, clipW, clipH);
        }
        catch(ArrayIndexOutOfBoundsException absent) { }
        // A missing style image skips the frame only; the text below is still drawn.
        if(kind == 0)
            return;
        String s = label();
        if(kind == 2 && focused && options.size() > 1)
            s = "< " + s + " >";
        GameFont f = GameFont.get(-1);
        int left = x + layout[0], right = x + width - layout[2];
        // Centres one line of the font inside the top and bottom insets; for height 20, insets 2
        // and 2 and a line height of 10 this gives y + 15.
        int bottom = y + layout[1] + (height - layout[1] - layout[3] + f.lineHeight(font)) / 2;
        g.setColor(colour);
        f.drawString(g, font, s, (left + right) / 2, bottom, Graphics.HCENTER);
    }

    /** LEFT and RIGHT change the option of a list and tell the owner. */
    public boolean keyPressed(int keyCode)
    {
        // Only lists (kind 2 or 3) with two or more options react, and only to keys -3 and -4.
        if(kind < 2 || options.size() < 2 || (keyCode != -3 && keyCode != -4))
            return false;
        // Stepping back adds size - 1 so the modulo stays non-negative: with 3 options, 0 goes to
        // 2.
        selectedIndex = (selectedIndex + (keyCode == -3 ? options.size() - 1 : 1)) % options.size();
        if(owner != null)
            owner.onChange(this);
        return true;
    }

    public boolean pointerPressed(int px, int py)
    {
        if(!contains(px, py))
            return false;
        // dragging records that the touch began inside, so a release counts only when both press
        // and release were inside.
        dragging = true;
        // Toggles are not marked pressed on touch-down; they flip on release instead.
        if(!toggle)
            pressed = true;
        return true;
    }

    /** A tap on a list moves to the next option; a tap on a toggle flips it. Both tell the owner. */
    public boolean pointerReleased(int px, int py)
    {
        boolean inside = dragging && contains(px, py);
        dragging = false;
        if(!toggle)
            pressed = false;
        if(inside && toggle)
            pressed = !pressed;
        // A tap on a list advances like key -4 and returns true, so the owner does not also
        // activate it.
        if(inside && kind >= 2 && options.size() > 1)
            return keyPressed(-4);
        if(inside && toggle && owner != null)
            owner.onChange(this);
        return false;
    }
}
