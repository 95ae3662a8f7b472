package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The map (id 2). Its nodes are the levels and its routes join them: the first level is open, and
 * a route from a completed level opens the one it leads to. The arrows move the selection over the
 * open levels; FIRE or a tap on a node opens the party menu (20), whose OK (258) starts the level
 * as command 2 with the level. A completed level first asks (279) whether to buy upgrades for it.
 * The soft keys send 257 (upgrades) and 256 (main menu).
 */
public final class ListPanel extends Widget implements Game
{
    /**
     * Index into nodes, labels and progress; these all share level numbering.
     */
    public int selection;
    /** Per level {name text id, description text id}; InfoPanel shows the name of its level. */
    static int[][] labels = new int[0][];
    private int[][] shapes = new int[0][];
    private int[][] routes = new int[0][];
    private int[][] points = new int[0][];
    private Drawable[] nodes = new Drawable[0];
    private int[] progress = new int[0];
    private int markerId;
    private Animation cursor;
    private boolean cursorDone;
    private TextItem title, info, upgradeKey, menuKey;
    private Widget partyMenu, confirmMenu;
    private Label partyLabel;
    private String goldLine = "";

    public ListPanel(Game listener)
    {
        super(2, listener);
    }

    /** Rows of numbers, one a line, separated by spaces. */
    private static int[][] rows(byte[] data)
    {
        // Blank lines are skipped. A value that is not a number makes Integer.parseInt throw
        // NumberFormatException before the field is replaced.
        String[] lines = Resources.split(new String(data), '\n');
        Vector rows = new Vector();
        for(int i = -1; ++i < lines.length; )
        {
            if(lines[i].trim().length() == 0)
                continue;
            String[] values = Resources.split(lines[i].trim(), ' ');
            int[] row = new int[values.length];
            for(int j = -1; ++j < row.length; row[j] = Integer.parseInt(values[j]));
            rows.addElement(row);
        }
        int[][] result = new int[rows.size()][];
        rows.copyInto(result);
        return result;
    }

    /** The ground: filled boxes "x y w h r g b". */
    public final void setMapData(byte[] data)
    {
        shapes = rows(data);
    }

    /** Routes "from to": a completed from opens to. */
    public final void setRouteData(byte[] data)
    {
        routes = rows(data);
    }

    /** The centre "x y" of each level's node. */
    public final void setNodeData(byte[] data)
    {
        points = rows(data);
    }

    /** Each level's "name description" text ids. */
    public final void setLabelData(byte[] data)
    {
        labels = rows(data);
    }

    public final void setMarkerImage(int imageId)
    {
        markerId = imageId;
    }

    public final void setCursor(Animation cursor)
    {
        this.cursor = cursor;
    }

    /** One tap area a node; its id is the level. */
    public final void layoutMap()
    {
        // Node i is level i, so points, labels and progress need a row for every node.
        nodes = new Drawable[points.length];
        for(int i = -1; ++i < nodes.length; )
        {
            nodes[i] = new Drawable(i);
            // A 16 by 16 box whose centre is the level's point.
            nodes[i].setBounds(new int[] { points[i][0] - 8, points[i][1] - 8, 16, 16 });
            nodes[i].listener = this;
            add(nodes[i]);
        }
    }

    public final void setTitleText(TextItem title)
    {
        this.title = title;
        title.kind = 1;
        title.setSelectable(false);
        // Centred on a 176 pixel wide screen.
        title.setPosition((176 - title.width) / 2, 2);
        add(title);
    }

    /** The result line, and the two soft keys in its style under it. */
    public final void setInfoText(TextItem info)
    {
        this.info = info;
        int h = info.height;
        info.setSelectable(false);
        // The keys sit 2 pixels under the info line: h 14 puts the info line at 173 and the keys
        // at 189.
        info.setPosition(11, 201 - 2 * h);
        upgradeKey = new TextItem(info, 257, GameData.upgradesText, (byte)1);
        upgradeKey.setBounds(new int[] { 2, 203 - h, 70, h });
        menuKey = new TextItem(info, 256, GameData.menuText, (byte)1);
        menuKey.setBounds(new int[] { 104, 203 - h, 70, h });
        add(info);
        add(upgradeKey);
        add(menuKey);
        refresh();
    }

    /** Centred; its Label shows the chosen level's description. */
    public final void setPartyMenu(Widget menu)
    {
        partyMenu = menu;
        menu.setBounds(new int[] { 46, 53, 84, 98 });
        // The last Label wins; with none, choose fails on a null partyLabel.
        for(int i = -1; ++i < menu.items.size(); )
            if(menu.itemAt(i) instanceof Label)
                partyLabel = (Label)menu.itemAt(i);
    }

    /** A panel asking whether to buy upgrades before a completed level: yes (0) or play (258). */
    public final void setConfirmMenu(Widget menu)
    {
        confirmMenu = menu;
        menu.setBounds(new int[] { 16, 50, 144, 104 });
        // Item 0 is stretched to cover the whole menu.
        menu.itemAt(0).setBounds(new int[] { 0, 0, 144, 104 });
        TextItem yes = (TextItem)menu.itemAt(1);
        yes.setTextId(12);
        // The button's bottom sits 6 pixels above the menu's bottom edge.
        yes.setBounds(new int[] { 8, 98 - yes.height, 60, yes.height });
        TextItem play = new TextItem(yes, 258, 13, (byte)1);
        play.setPosition(76, yes.y);
        Label prompt = new Label();
        prompt.textId = GameData.replayText;
        prompt.setFont(3);
        prompt.alignment = 4;
        prompt.setSelectable(false);
        // The prompt fills the space above the buttons, centred by alignment 4.
        prompt.setBounds(new int[] { 8, 6, 128, 88 - yes.height });
        menu.add(prompt);
        menu.add(play);
    }

    /** Shared with OptionsLayer.progress: a level's result, 0 until completed. */
    public final void setProgress(int[] progress)
    {
        // The array itself is kept, so recordResult writes into it.
        this.progress = progress;
    }

    public final void clear()
    {
        close();
        select(0);
    }

    private boolean isOpen(int level)
    {
        // Level 0 is always open; any other level opens when it is completed or a completed level
        // has a route to it.
        if(level == 0 || progress[level] > 0)
            return true;
        for(int i = -1; ++i < routes.length; )
            if(routes[i][1] == level && progress[routes[i][0]] > 0)
                return true;
        return false;
    }

    public final void refresh()
    {
        // selectable mirrors isOpen; draw greys out nodes that are not selectable.
        for(int i = -1; ++i < nodes.length; nodes[i].setSelectable(isOpen(i)));
        if(title != null)
            title.setTextId(labels[selection][0]);
        if(info != null)
            info.setText(GameFlow.getString(GameData.starsText) + " " + progress[selection]);
        refreshGold();
    }

    public final void refreshGold()
    {
        goldLine = GameFlow.getString(GameData.goldText) + " " + OptionsLayer.gold;
    }

    /** Keeps the better result, opens the levels it leads to and selects the first new one. */
    public final void recordResult(int level, int result)
    {
        // A lower result never replaces a better one.
        if(result > progress[level])
            progress[level] = result;
        for(int i = -1; ++i < routes.length; )
        {
            // Only the first route to an uncompleted level is followed; select refreshes, so the
            // early return skips nothing.
            if(routes[i][0] == level && progress[routes[i][1]] == 0)
            {
                select(routes[i][1]);
                return;
            }
        }
        refresh();
    }

    private void select(int level)
    {
        selection = level;
        if(cursor != null)
            cursor.reset();
        // The cursor animation replays for each new selection until advance returns true.
        cursorDone = false;
        refresh();
    }

    private void choose()
    {
        // Closed levels ignore FIRE and taps.
        if(!isOpen(selection))
            return;
        if(progress[selection] > 0)
        {
            open(confirmMenu);
            return;
        }
        partyLabel.textId = labels[selection][1];
        open(partyMenu);
    }

    /** The open level nearest in the arrow's direction. */
    private void move(int dx, int dy)
    {
        // cost is distance along the arrow plus twice the sideways offset. Moving right from the
        // selection, a node at 20,10 costs 40 and one at 30,0 costs 30, so the straighter one
        // wins.
        int best = -1, bestCost = 0;
        for(int i = -1; ++i < nodes.length; )
        {
            // Top-left corners differ by the same amounts as the centres.
            int ax = nodes[i].x - nodes[selection].x, ay = nodes[i].y - nodes[selection].y;
            // Only nodes strictly ahead count; with none, the selection stays.
            int along = ax * dx + ay * dy, cost = along + 2 * Math.abs(ax * dy - ay * dx);
            if(along > 0 && isOpen(i) && (best < 0 || cost < bestCost))
            {
                best = i;
                bestCost = cost;
            }
        }
        if(best >= 0)
            select(best);
    }

    public final void start()
    {
        super.start();
        refresh();
    }

    public final void update(long time)
    {
        super.update(time);
        if(cursor != null && cursor.frameWidth > 0 && !cursorDone)
            cursorDone = cursor.advance(time);
    }

    public final boolean keyPressed(int keyCode)
    {
        // -6 and -7 are the soft keys and -5 is FIRE. -1 and -2 move up and down, -3 and -4 left
        // and right.
        boolean soft = keyCode == -6 || keyCode == -7;
        // While a menu is open, a soft key only closes it.
        if(child != null && soft && (child == partyMenu || child == confirmMenu))
            close();
        else if(child != null)
            child.keyPressed(keyCode);
        else if(keyCode == -5)
            choose();
        else if(soft)
            activate(keyCode == -6 ? upgradeKey : menuKey);
        else if(keyCode <= -1 && keyCode >= -4)
            move(keyCode == -3 ? -1 : keyCode == -4 ? 1 : 0, keyCode == -1 ? -1 : keyCode == -2 ? 1 : 0);
        else
            return false;
        // Every handled key reports consumed; unknown keys fall through to false.
        return true;
    }

    /** A tap outside the party or confirm menu closes it. */
    public final boolean pointerPressed(int px, int py)
    {
        if(child != null && (child == partyMenu || child == confirmMenu) && !child.contains(px, py))
        {
            close();
            return true;
        }
        return super.pointerPressed(px, py);
    }

    /** A node chose its level; 258 starts the selection; the confirm menu's yes opens the upgrades (279). */
    public final void onEvent(Drawable source, Drawable item)
    {
        // Events with this panel as the source are taken as node taps, with item.id as the level.
        if(source == this)
        {
            select(item.id);
            choose();
            return;
        }
        close();
        // Any menu event closes the menu before it is passed on; the selected node carries the
        // level as its id.
        if(item.id == 258)
            listener.onEvent(this, nodes[selection]);
        else if(source == confirmMenu)
            listener.onEvent(this, confirmMenu);
    }

    public final void draw(Graphics g)
    {
        for(int i = -1; ++i < shapes.length; )
        {
            int[] s = shapes[i];
            // Components 255, 128, 0 make 0xff8000.
            g.setColor(s[4] << 16 | s[5] << 8 | s[6]);
            g.fillRect(s[0], s[1], s[2], s[3]);
        }
        for(int i = -1; ++i < routes.length; )
        {
            int[] a = points[routes[i][0]], b = points[routes[i][1]];
            // A route is bright once the level it starts from is completed.
            g.setColor(progress[routes[i][0]] > 0 ? 0xf0d060 : 0x6a5a40);
            g.drawLine(a[0], a[1], b[0], b[1]);
            // A second line one pixel down makes routes 2 pixels thick.
            g.drawLine(a[0], a[1] + 1, b[0], b[1] + 1);
        }
        // selection indexes nodes, so nothing is drawn before layoutMap.
        if(cursor != null && cursor.frameWidth > 0 && nodes.length > 0)
        {
            // Centres the cursor on the node's centre.
            cursor.setPosition(nodes[selection].x + 8 - cursor.frameWidth / 2, nodes[selection].y + 8 - cursor.frameHeight / 2);
            cursor.paint(g);
        }
        GameFont f = GameFont.get(-1);
        for(int i = -1; ++i < nodes.length; )
        {
            Drawable n = nodes[i];
            g.setColor(n.selectable ? 0xf8f0d0 : 0x808080);
            g.fillArc(n.x, n.y, 16, 16, 0, 360);
            g.setColor(0);
            // An arc outline covers width + 1 pixels, so 15 matches the 16 pixel fill.
            g.drawArc(n.x, n.y, 15, 15, 0, 360);
            // Levels are numbered from 1 on screen.
            f.drawString(g, 1, String.valueOf(i + 1), n.x + 8, n.y + 13, Graphics.HCENTER);
            try
            {
                if(progress[i] > 0)
                    g.drawImage(Resources.image(markerId), n.x + 10, n.y - 4, 0);
            }
            catch(ArrayIndexOutOfBoundsException absent) { }
        }
        g.setColor(0xffffff);
        // Right-aligned to x 172.
        f.drawString(g, 1, goldLine, 172, 36, Graphics.RIGHT);
        super.draw(g);
    }
}
