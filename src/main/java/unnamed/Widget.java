/*
 * Routes painting and input for a group of Drawables. Keys go to the focused item first, then move
 * the focus or activate it; pointer presses hit-test items from the last added down, remember the
 * hit item, and send drags and the release to it alone. Any open child takes every input and
 * reports it as handled. activate hands the item to its own listener when set, else to this
 * widget's. Coordinates passed to items are made relative to the widget's x and y, matching the
 * translate in draw.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A Drawable that holds items (drawn relative to its own x and y) and at most one open child,
 * which takes all input while it is open and is painted over the items.
 */
public class Widget extends Drawable
{
    public Vector items = new Vector();
    public int focusIndex = -1;
    public Widget child;
    public boolean modal;
    public boolean fullScreen;
    /**
     * The item that took the last pointer press; drags and the release go only to it. stop clears
     * it.
     */
    private Drawable pressed;

    public Widget(int id, Game listener)
    {
        super(id);
        this.listener = listener;
    }

    public void add(Drawable item)
    {
        items.addElement(item);
    }

    public final Drawable itemAt(int index)
    {
        return index < 0 || index >= items.size() ? null : (Drawable)items.elementAt(index);
    }

    public final void setModal(boolean modal)
    {
        this.modal = modal;
    }

    public void focus(int index)
    {
        // An index of -1, or any index out of range, means no item is focused.
        Drawable item = itemAt(focusIndex);
        if(item != null)
            item.focused = false;
        focusIndex = index;
        item = itemAt(focusIndex);
        if(item != null)
            item.focused = true;
    }

    /**
     * Moves the focus to the next selectable item in the given direction (1 or -1), wrapping
     * around; stays where it is when no other item is selectable.
     */
    public final void moveFocus(int step)
    {
        int count = items.size();
        // Checks at most count items, starting after the current focus: with 3 items and focus on
        // 2, step 1 tries 0 first. If only the current item is selectable, the last check
        // refocuses it; an empty list changes nothing.
        for(int i = focusIndex, n = 0; ++n <= count; )
        {
            i = (i + step + count) % count;
            if(itemAt(i).selectable)
            {
                focus(i);
                return;
            }
        }
    }

    public void open(Widget widget)
    {
        // The child is set before start so it is in place once it begins.
        child = widget;
        widget.start();
    }

    public void close()
    {
        if(child != null)
            child.stop();
        child = null;
    }

    public void release()
    {
        close();
        items.removeAllElements();
        focusIndex = -1;
    }

    public void start()
    {
        Drawable item = itemAt(focusIndex);
        // A kept focus survives only if the item is still selectable; otherwise the first
        // selectable item from index 0 takes it.
        if(item == null || !item.selectable)
        {
            focusIndex = -1;
            moveFocus(1);
        }
        else
            focus(focusIndex);
        for(int i = -1; ++i < items.size(); itemAt(i).start());
    }

    public void stop()
    {
        pressed = null;
        for(int i = -1; ++i < items.size(); itemAt(i).stop());
    }

    /** Called by an item this widget owns when its option or toggle changes. */
    public void onChange(Drawable item)
    {
    }

    public final void activate(Drawable item)
    {
        // An item's own listener takes precedence over the widget's.
        Game target = item.listener != null ? item.listener : listener;
        if(target != null)
            target.onEvent(this, item);
    }

    public void update(long time)
    {
        for(int i = -1; ++i < items.size(); itemAt(i).update(time));
        if(child != null)
            child.update(time);
    }

    public void paint(Graphics g)
    {
        draw(g);
        paintInfo(g);
    }

    public void draw(Graphics g)
    {
        g.translate(x, y);
        for(int i = -1; ++i < items.size(); itemAt(i).paint(g));
        g.translate(-x, -y);
    }

    public void paintInfo(Graphics g)
    {
        if(child != null)
            child.paint(g);
    }

    /** Paints what lies over this widget once its owner has drawn over it: its own open child. */
    public final void finish(Graphics g)
    {
        paintInfo(g);
    }

    public boolean keyPressed(int keyCode)
    {
        // The child's answer is ignored: while a child is open, no key reaches this widget's
        // items.
        if(child != null)
            return child.keyPressed(keyCode) || true;
        Drawable item = itemAt(focusIndex);
        if(item != null && item.keyPressed(keyCode))
            return true;
        switch(keyCode)
        {
        case -1:
        case -3:
            moveFocus(-1);
            return true;
        case -2:
        case -4:
            moveFocus(1);
            return true;
        case -5:
            // FIRE activates only a selectable focused item, but is reported as handled either
            // way.
            if(item != null && item.selectable)
                activate(item);
            return true;
        }
        return false;
    }

    public boolean keyReleased(int keyCode)
    {
        if(child != null)
            return child.keyReleased(keyCode) || true;
        Drawable item = itemAt(focusIndex);
        return item != null && item.keyReleased(keyCode);
    }

    public boolean pointerPressed(int px, int py)
    {
        if(child != null)
            return child.pointerPressed(px, py) || true;
        // Later items are painted over earlier ones, so searching backwards gives an overlap to
        // the one on top.
        for(int i = items.size(); --i >= 0; )
        {
            Drawable item = itemAt(i);
            if(item.selectable && item.contains(px - x, py - y))
            {
                focus(i);
                pressed = item;
                item.pointerPressed(px - x, py - y);
                return true;
            }
        }
        return false;
    }

    public boolean pointerDragged(int px, int py)
    {
        if(child != null)
            return child.pointerDragged(px, py) || true;
        return pressed != null && pressed.pointerDragged(px - x, py - y);
    }

    public boolean pointerReleased(int px, int py)
    {
        if(child != null)
            return child.pointerReleased(px, py) || true;
        Drawable item = pressed;
        pressed = null;
        if(item == null)
            return false;
        // A release the item does not handle itself activates it only inside its bounds; releasing
        // outside cancels the tap. A tracked press always reports the release as handled.
        if(!item.pointerReleased(px - x, py - y) && item.contains(px - x, py - y))
            activate(item);
        return true;
    }
}
