package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The stats (id 5): a row a stat, showing its level and the points one step costs; the row's
 * number items raise it by their number of steps while the points cover it. UP and DOWN choose
 * the row (its button, a toggle framing the icon, is pressed), LEFT and RIGHT the number, FIRE
 * buys; the soft keys are OK (0) and back (1), key 0 (item 153) takes back what was bought here.
 * It works on copies: 5/0 applies them to the board, 5/1 drops them.
 */
public final class StatPanel extends Widget implements Game
{
    public TextItem[] buttons = new TextItem[5];
    public int buttonImage, cellImage, priceImage;
    public Animation icons;
    public ItemSlot[] rows = new ItemSlot[5];
    public int[] stats;
    public int points;
    public int row;
    private int[] givenStats;
    private int givenPoints;

    public StatPanel(int id, Game listener)
    {
        super(id, listener);
        // Rows are stacked 21 pixels apart from y 8, so row 4 spans 92 to 113, above the points
        // line drawn at 134.
        for(int i = -1; ++i < rows.length; )
        {
            rows[i] = new ItemSlot(i, this);
            rows[i].itemHeight = 21;
            rows[i].setBounds(new int[] { 6, 8 + i * 21, 164, 21 });
        }
    }

    public final void setStats(int[] stats)
    {
        givenStats = stats;
        // Purchases change only this copy; givenStats keeps the values handed in, so the reset
        // through item 153 can restore them.
        this.stats = ItemGrid.copy(stats);
    }

    public final void setPoints(int points)
    {
        givenPoints = points;
        this.points = points;
    }

    /** Item 153 is the panel's own; 0 and 1 go to the listener. */
    public final void add(Drawable item)
    {
        if(item.id == 153)
            item.listener = this;
        super.add(item);
    }

    public final void start()
    {
        super.start();
        focus(-1);
        // Every entry of buttons must be set before start, and each button sits 7 pixels right of
        // and 1 below its row.
        for(int i = -1; ++i < buttons.length; buttons[i].setPosition(rows[i].x + 7, rows[i].y + 1));
        refresh();
        // select first releases the row stored in row, so the panel reopens on the row chosen last
        // time.
        select(row);
    }

    private void refresh()
    {
        for(int i = -1; ++i < rows.length; rows[i].count = stats[i]);
    }

    private void select(int i)
    {
        rows[row].focus(-1);
        buttons[row].setPressed(false);
        row = i;
        rows[row].start();
        buttons[row].setPressed(true);
    }

    public final void onEvent(Drawable source, Drawable item)
    {
        if(source == this)
        {
            setStats(givenStats);
            setPoints(givenPoints);
        }
        else
        {
            // The item's text must be a whole number; any other text throws NumberFormatException.
            int steps = Integer.parseInt(((TextItem)item).text);
            // Nothing is bought unless all the steps are affordable: 3 steps at price 4 need at
            // least 12 points.
            if(steps * rows[source.id].price <= points)
            {
                points -= steps * rows[source.id].price;
                stats[source.id] += steps;
                LevelSelect.unlockLevel(13);
            }
        }
        // Both paths end by copying stats into the row counts, so the rows always show the working
        // copy.
        refresh();
    }

    public final void draw(Graphics g)
    {
        super.draw(g);
        for(int i = -1; ++i < rows.length; )
        {
            if(i == row)
            {
                try
                {
                    g.drawImage(Resources.image(cellImage), rows[i].x, rows[i].y, 0);
                }
                catch(ArrayIndexOutOfBoundsException absent) { }
                buttons[i].paint(g);
            }
            rows[i].paint(g);
        }
        g.setColor(0);
        GameFont.get(-1).drawString(g, 0, GameFlow.getString(383) + " " + points, 8, 134, 0);
    }

    public final boolean keyPressed(int keyCode)
    {
        // UP adds rows.length - 1 to step back with wrap-around, so from row 0 it goes to row 4.
        if(keyCode == -1 || keyCode == -2)
            select((row + (keyCode == -1 ? rows.length - 1 : 1)) % rows.length);
        else if(keyCode == -6 || keyCode == -7 || keyCode == '0')
            activate(ItemGrid.button(this, keyCode == -6 ? 0 : keyCode == -7 ? 1 : 153));
        else
            return rows[row].keyPressed(keyCode);
        return true;
    }

    public final boolean pointerPressed(int px, int py)
    {
        for(int i = -1; ++i < rows.length; )
        {
            if(rows[i].contains(px, py))
            {
                select(i);
                // The hit row is selected first, so later drags and the release go to that same
                // row.
                return rows[i].pointerPressed(px, py);
            }
        }
        return super.pointerPressed(px, py);
    }

    public final boolean pointerDragged(int px, int py)
    {
        return rows[row].pointerDragged(px, py) || super.pointerDragged(px, py);
    }

    public final boolean pointerReleased(int px, int py)
    {
        return rows[row].pointerReleased(px, py) || super.pointerReleased(px, py);
    }
}
