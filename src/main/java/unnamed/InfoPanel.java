package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The upgrades (id 8): a row an upgrade with its level and the price of its next level. A row
 * opens the tier menu (23), whose OK (256) buys that level when the gold covers the price; the
 * hint tells what the focused upgrade does, or that the gold is short. Item 0 (or a soft key) goes
 * back to the map.
 */
public final class InfoPanel extends Widget implements Game
{
    /** Shared with OptionsLayer.upgrades; BoardLayer.applyUpgrades gets it. */
    public static int[] upgradeLevels = new int[0];
    /**
     * Static, so focus changes and purchases in any instance write to the same hint.
     */
    public static Label hintLabel;
    private Animation portrait, icon;
    private int digitsId;
    private TextItem levelText;
    private TextItem[] rows = new TextItem[0];
    private Widget tierMenu;
    private Label tierPrompt;
    private int tierTop;
    private Drawable back;
    private int level = -1, chosen, gold;

    public InfoPanel(Game listener)
    {
        super(8, listener);
    }

    public static void setUpgrades(int[] upgrades)
    {
        upgradeLevels = upgrades;
    }

    public final void setPortrait(Animation portrait)
    {
        this.portrait = portrait;
        portrait.setPosition(8, 6);
    }

    /** A strip of the ten digits 0 to 9, side by side. */
    public final void setDigitFont(int imageId)
    {
        digitsId = imageId;
    }

    /** Points at the focused row. */
    public final void setIcon(Animation icon)
    {
        this.icon = icon;
    }

    /** The style of the rows. */
    public final void setLevelText(TextItem text)
    {
        levelText = text;
    }

    public final void layoutItems()
    {
        for(int i = -1; ++i < items.size(); )
            if(itemAt(i).id == 0)
                back = itemAt(i);
        rows = new TextItem[GameData.upgradeCount];
        for(int i = -1; ++i < rows.length; )
        {
            // Row i gets id i + 1 so id 0 stays the back item. focus and onEvent subtract the 1
            // again.
            rows[i] = new TextItem(levelText, i + 1, GameData.upgradeNames + i, (byte)1);
            // Rows stack from y 52, each levelText.height + 4 apart. For example, height 12 gives
            // 52, 68, 84.
            rows[i].setBounds(new int[] { 24, 52 + i * (levelText.height + 4), 104, levelText.height });
            rows[i].listener = this;
            add(rows[i]);
        }
    }

    public final void resetSelection()
    {
        focus(items.indexOf(rows[0]));
    }

    /** A row's hint follows the focus. */
    public final void focus(int index)
    {
        super.focus(index);
        Drawable item = itemAt(index);
        // Only ids above 0 are rows; focusing the back item leaves the hint as it is.
        if(hintLabel != null && item != null && item.id > 0)
            hintLabel.textId = GameData.upgradeHints + item.id - 1;
    }

    public final void refresh()
    {
        // For example, "name 2/5": level 2 of 5 priced levels.
        for(int i = -1; ++i < rows.length; )
            rows[i].setText(GameFlow.getString(GameData.upgradeNames + i) + " " + upgradeLevels[i] + "/" + GameData.upgradePrices[i].length);
    }

    /** Centred; its Label names the upgrade, the price is drawn over it. */
    public final void setConfirmMenu(Widget menu)
    {
        tierMenu = menu;
        menu.setBounds(new int[] { 46, 53, 84, 98 });
        for(int i = -1; ++i < menu.items.size(); )
        {
            if(menu.itemAt(i) instanceof Label)
                tierPrompt = (Label)menu.itemAt(i);
            // Remembers the OK button's y so paintInfo can draw the price just above it.
            if(menu.itemAt(i).id == 256)
                tierTop = menu.itemAt(i).y;
        }
    }

    public final void setHint(Label hint)
    {
        hintLabel = hint;
        add(hint);
        // Refocusing makes the newly added hint show the focused row at once.
        focus(focusIndex);
    }

    /** The level whose upgrades these are (command 2/279); its name shows under the title. */
    public final void setLevel(int level)
    {
        this.level = level;
    }

    public final void setGold(int gold)
    {
        this.gold = gold;
    }

    public final int getGold()
    {
        return gold;
    }

    private int price(int upgrade)
    {
        int[] prices = GameData.upgradePrices[upgrade];
        // -1 means the upgrade is at its top level; every caller treats a negative price as
        // "nothing to buy".
        return upgradeLevels[upgrade] < prices.length ? prices[upgradeLevels[upgrade]] : -1;
    }

    /** A row asks the tier menu; its OK buys when the gold covers the price. */
    public final void onEvent(Drawable source, Drawable item)
    {
        // Rows report with this widget as source. Any other source is the tier menu.
        if(source == this)
        {
            chosen = item.id - 1;
            if(price(chosen) >= 0)
            {
                tierPrompt.textId = GameData.upgradeNames + chosen;
                open(tierMenu);
            }
            return;
        }
        close();
        if(price(chosen) > gold)
        {
            hintLabel.textId = GameData.noGoldText;
            return;
        }
        // Gold is taken before the level rises, because price reads the current level.
        gold -= price(chosen);
        upgradeLevels[chosen]++;
        LevelSelect.unlockLevel(9);
        boolean top = true;
        // top stays true only if no upgrade has a next level. With no upgrades it is true.
        for(int i = -1; ++i < upgradeLevels.length; top &= price(i) < 0);
        if(top)
            LevelSelect.unlockLevel(10);
        refresh();
    }

    public final void start()
    {
        super.start();
        refresh();
    }

    public final void stop()
    {
        super.stop();
        // Without a level, draw shows no level name until setLevel runs again.
        level = -1;
    }

    public final void update(long time)
    {
        super.update(time);
        if(icon != null && icon.frameWidth > 0)
            icon.advance(time);
    }

    /** Either soft key closes the tier menu, or goes back. */
    public final boolean keyPressed(int keyCode)
    {
        if(keyCode != -6 && keyCode != -7)
            return super.keyPressed(keyCode);
        if(child != null)
            close();
        else
            activate(back);
        return true;
    }

    public final boolean pointerPressed(int px, int py)
    {
        // A touch outside the open tier menu only closes it.
        if(child != null && !child.contains(px, py))
        {
            close();
            return true;
        }
        return super.pointerPressed(px, py);
    }

    /** Digits from the digit strip, ending at x or centred on it. */
    private void number(Graphics g, int value, int x, int top, boolean centre)
    {
        try
        {
            Image digits = Resources.image(digitsId);
            // Each digit is a tenth of the strip. For example, an 80 px strip gives w 8, and
            // centring 3 digits starts right at x + 12.
            int w = digits.getWidth() / 10, right = centre ? x + String.valueOf(value).length() * w / 2 : x;
            // Draws from the last digit leftward, so right is the end of the number.
            for(String s = String.valueOf(value); s.length() > 0; s = s.substring(0, s.length() - 1))
            {
                right -= w;
                g.drawRegion(digits, (s.charAt(s.length() - 1) - '0') * w, 0, w, digits.getHeight(), 0, right, top, 0);
            }
        }
        catch(ArrayIndexOutOfBoundsException absent) { }
    }

    public final void draw(Graphics g)
    {
        super.draw(g);
        GameFont f = GameFont.get(-1);
        g.setColor(0);
        f.drawString(g, 0, GameFlow.getString(GameData.upgradesText), 100, 20, Graphics.HCENTER);
        if(level >= 0)
            f.drawString(g, 1, GameFlow.getString(ListPanel.labels[level][0]), 100, 32, Graphics.HCENTER);
        f.drawString(g, 1, GameFlow.getString(GameData.goldText), 24, 46, 0);
        number(g, gold, 168, 38, false);
        for(int i = -1; ++i < rows.length; )
        {
            if(price(i) >= 0)
                number(g, price(i), 168, rows[i].y + rows[i].height / 2 - 4, false);
            if(rows[i].focused && icon != null && icon.frameWidth > 0)
            {
                icon.setPosition(8, rows[i].y + (rows[i].height - icon.frameHeight) / 2);
                icon.paint(g);
            }
        }
        if(portrait != null && portrait.frameWidth > 0)
            portrait.paint(g);
    }

    /** The price of the level the tier menu offers. */
    public final void paintInfo(Graphics g)
    {
        super.paintInfo(g);
        // The price shows only while the tier menu is the open child.
        if(child != null && child == tierMenu)
            number(g, price(chosen), 88, tierMenu.y + tierTop - 14, true);
    }
}
