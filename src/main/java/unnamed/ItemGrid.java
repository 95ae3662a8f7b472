/*
 * Works on the grid's own inventory, equipment and gold, which onEvent changes as rows are bought,
 * equipped, sold or taken off; refresh then copies the counts into the cells. row is the focused
 * cell and top the first one drawn; select moves the focus and place scrolls and lays out the
 * cells. While a child menu is open, keys and taps go to it first.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The inventory and shop (id 3): five of its 29 rows (items 0..24, then the four equipped pieces)
 * at a time, the focused one marked, and the gold. UP and DOWN choose the row, LEFT and RIGHT its
 * item, FIRE activates it; the soft keys are OK (0) and back (1), key 0 (item 153) jumps between
 * the items and the equipment. It works on copies: 3/0 hands them to the board, 3/1 drops them.
 */
public final class ItemGrid extends Widget implements Game
{
    /**
     * One cell per row: cells 0..24 show inventory counts and 25..28 the equipment counts, and
     * onEvent uses each cell's id as its row index.
     */
    public ItemSlot[] cells;
    public Animation itemIcons, equipIcons;
    public int priceImage, cellImage;
    public Widget confirmMenu;
    /**
     * The setters give the grid copies; start reads them through refresh, so both must be set
     * before start.
     */
    public int[] inventory, equipment;
    public int gold;
    public boolean shopMode;
    /**
     * start reselects row, so the focused row is kept from one visit to the next.
     */
    public int row, top;
    /** The item the open confirm buys, -1 when it only says the gold does not cover it. */
    private int buying = -1;
    /**
     * The cell a press landed on; drags and the release go to it even if the pointer leaves it.
     */
    private ItemSlot pressedCell;

    public ItemGrid(int id, Game listener)
    {
        super(id, listener);
    }

    static int[] copy(int[] values)
    {
        int[] result = new int[values.length];
        System.arraycopy(values, 0, result, 0, values.length);
        return result;
    }

    public final void setInventory(int[] inventory)
    {
        this.inventory = copy(inventory);
    }

    public final void setEquipment(int[] equipment)
    {
        this.equipment = copy(equipment);
    }

    public final void setGold(int gold)
    {
        this.gold = gold;
    }

    /** Item 153 is the grid's own; 0 and 1 go to the listener. */
    public final void add(Drawable item)
    {
        // Its activation then reaches this grid's onEvent instead of the listener.
        if(item.id == 153)
            item.listener = this;
        super.add(item);
    }

    static Drawable button(Widget widget, int id)
    {
        for(int i = -1; ++i < widget.items.size(); )
            if(widget.itemAt(i).id == id)
                return widget.itemAt(i);
        return null;
    }

    /** Hides an item that has no job in this mode. */
    static void show(Drawable item, boolean shown)
    {
        item.selectable = shown;
        item.touchArea = !shown;
    }

    public final void start()
    {
        super.start();
        // Drops any focus or menu left from the last visit before the rows are set up.
        focus(-1);
        close();
        for(int i = -1; ++i < cells.length; )
        {
            // Item 0 is offered only in shop mode, and item 1 only on rows 21 and up, so the equip
            // step in onEvent indexes equipment 0..3 only.
            show(cells[i].itemAt(0), shopMode);
            show(cells[i].itemAt(1), i > 20);
            if(i > 24)
                ((TextItem)cells[i].itemAt(1)).setTextId(384);
        }
        refresh();
        select(row);
        place();
    }

    private void refresh()
    {
        for(int i = -1; ++i < cells.length; cells[i].count = i < 25 ? inventory[i] : equipment[i - 25]);
    }

    private void select(int i)
    {
        // Unfocuses the old row before the new one starts, so only one row shows focus.
        cells[row].focus(-1);
        row = i;
        cells[row].start();
    }

    /** Scrolls so that the focused row and, where there is one, a row beyond it are in sight. */
    private void place()
    {
        // Keeps one row above and one below the focused row in view, within 0..24. With row 10 and
        // top 0, top becomes 7, so rows 7..11 are drawn. Row 28 gives 24, and row 0 gives 0.
        top = Math.max(0, Math.min(Math.max(Math.min(top, row - 1), row - 3), cells.length - 5));
        // Every cell is positioned, including those off screen, which get y values above or below
        // the drawn rows.
        for(int j = -1; ++j < cells.length; cells[j].setPosition(6, 8 + (j - top) * cells[j].itemHeight));
    }

    public final void onEvent(Drawable source, Drawable item)
    {
        int i = source.id;
        if(source == confirmMenu)
        {
            // buying is -1 when the confirm only said the gold falls short, so OK then just closes
            // it.
            if(buying >= 0)
            {
                gold -= cells[buying].price;
                inventory[buying]++;
            }
            close();
        }
        else if(source == this)
        {
            // Item 153 jumps to the first equipment row, or from there back to row 0.
            select(row < 25 ? 25 : 0);
            place();
        }
        else if(i < 25 && (item.id & 1) == 0)
        {
            // An even item id on an item row opens the confirm, with text 380 when the gold covers
            // the price and 381 when it does not.
            buying = gold >= cells[i].price ? i : -1;
            ((Label)confirmMenu.itemAt(1)).textId = buying < 0 ? 381 : 380;
            // Centres the menu on (88, 102) at its current size.
            confirmMenu.setBounds(new int[] { 88 - confirmMenu.width / 2, 102 - confirmMenu.height / 2, confirmMenu.width, confirmMenu.height });
            open(confirmMenu);
        }
        else if(i < 25)
        {
            // An odd item id equips: one unit of row i moves to equipment i - 21, so row 22 goes
            // to slot 1. A count of 0 does nothing.
            if(inventory[i] > 0)
            {
                inventory[i]--;
                equipment[i - 21]++;
                LevelSelect.unlockLevel(12);
            }
        }
        else if(equipment[i - 25] > 0)
        {
            // On an equipment row, an even id sells the piece for the cell's price and an odd one
            // returns it to inventory row i - 4, so row 26 goes back to 22.
            equipment[i - 25]--;
            if((item.id & 1) == 0)
                gold += cells[i].price;
            else
                inventory[i - 4]++;
        }
        // Reached after every event, so the cells show the new counts.
        refresh();
    }

    public final void draw(Graphics g)
    {
        super.draw(g);
        for(int i = top - 1; ++i < top + 5 && i < cells.length; )
        {
            if(i == row)
            {
                // The highlight is drawn behind the focused row; if the image lookup fails with an
                // index error, the row is still drawn without it.
                try
                {
                    g.drawImage(Resources.image(cellImage), cells[i].x, cells[i].y, 0);
                }
                catch(ArrayIndexOutOfBoundsException absent) { }
            }
            cells[i].paint(g);
        }
        try
        {
            g.drawImage(Resources.image(priceImage), 8, 122, 0);
        }
        catch(ArrayIndexOutOfBoundsException absent) { }
        g.setColor(0);
        GameFont.get(-1).drawString(g, 0, String.valueOf(gold), 26, 134, 0);
    }

    public final boolean keyPressed(int keyCode)
    {
        // With a menu open, the right soft key closes it and any other key goes to the menu. With
        // none open, the soft keys and key 0 activate items 0, 1 and 153.
        if(child != null && keyCode == -7)
            close();
        else if(child != null)
            return super.keyPressed(keyCode);
        else if(keyCode == -1 || keyCode == -2)
        {
            // The selection wraps: UP on row 0 gives (0 + 28) % 29 = 28, and DOWN on row 28 gives
            // 0.
            select((row + (keyCode == -1 ? cells.length - 1 : 1)) % cells.length);
            place();
        }
        else if(keyCode == -6 || keyCode == -7 || keyCode == '0')
            activate(button(this, keyCode == -6 ? 0 : keyCode == -7 ? 1 : 153));
        else
            return cells[row].keyPressed(keyCode);
        return true;
    }

    public final boolean pointerPressed(int px, int py)
    {
        // A tap outside an open menu closes it and is consumed.
        if(child != null && !child.contains(px, py))
        {
            close();
            return true;
        }
        // Only the five drawn rows are checked, and only while no menu is open.
        for(int i = top - 1; child == null && ++i < top + 5 && i < cells.length; )
        {
            if(cells[i].contains(px, py))
            {
                if(i != row)
                    select(i);
                pressedCell = cells[i];
                return pressedCell.pointerPressed(px, py);
            }
        }
        return super.pointerPressed(px, py);
    }

    public final boolean pointerDragged(int px, int py)
    {
        return pressedCell != null ? pressedCell.pointerDragged(px, py) : super.pointerDragged(px, py);
    }

    public final boolean pointerReleased(int px, int py)
    {
        ItemSlot cell = pressedCell;
        // Cleared before the release is forwarded, so the next press starts fresh.
        pressedCell = null;
        if(cell == null)
            return super.pointerReleased(px, py);
        cell.pointerReleased(px, py);
        // Scrolls again after a tap, so a row chosen at the edge of the view is brought in along
        // with its neighbour.
        place();
        return true;
    }
}
