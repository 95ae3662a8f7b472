/*
 * Runs one level of the pest board. startLevel resets the level or restores it from saveState's
 * bytes, then shows the goal message. After onEvent sets stage to 1, update spawns falling pests
 * on a timer, sends each idle pest to the nearest pile or lets it eat, flies the chaser and moves
 * the cursor. Pests, piles and the chaser report back through onPressed, onAction, onMoveEnd and
 * onTimeout, which remove pests, pay gold and score, drop eaten piles, and end in win() or the
 * lost popup. The set… methods must run before startLevel, which uses pauseMenu, pileLook, goal
 * and messageWidget.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The board (id 1): pests fall onto the field, walk to the nearest food pile and eat it until
 * their time is up; the player catches them and puts more food down. The level is won when its
 * pests are done and food is left, and lost when the food is gone. The numbers of play come from
 * GameData (board section), raised by equipment, stats and upgrades.
 */
public final class BoardLayer extends Widget implements Game
{
    /**
     * The score of the level being played: startLevel zeroes it, each catch adds play[4], and
     * score() reads it.
     */
    public static int pendingScore;
    /**
     * Set by every startLevel to the size of LevelSelect.pendingLevels at that moment.
     */
    public static int levelIndex;
    public Animation iconSheet;
    public Animation effect;
    /**
     * Shows the pests still to come plus those on the field; see refreshCounter.
     */
    public TextItem counterText = new TextItem(-1, -1, (byte)1, 4);
    /**
     * Item counts 0..24 (the cycle only walks food 0..20), counts of the four equipment pieces,
     * and the five stat levels; saveState writes them in this order.
     */
    public int[] inventory = new int[25], equipment = new int[4], stats = new int[5];
    /**
     * While playing, gold is the stored gold plus this level's earnings; points are stat points,
     * raised by the stars of a win.
     */
    public int gold, points;
    /**
     * True only when play was started by item 16.
     */
    public boolean shopMode;

    private final SceneLayer scene = new SceneLayer(-1, 4);
    /**
     * The thrown object; finished means it is idle and a new throw may start.
     */
    private final ChaserSprite chaser = new ChaserSprite(-1);
    /**
     * Enemy and TimedSprite lists, drawn in this order, so the last pest is drawn on top and
     * pestAt tries it first.
     */
    private final Vector pests = new Vector(), piles = new Vector();
    /**
     * The eight numbers of play in GameData.playValues order, rebuilt by refreshStats.
     */
    private final int[] play = new int[8];
    /**
     * The level of each upgrade; empty until applyUpgrades.
     */
    private int[] upgrades = new int[0];
    private Frame frame;
    private Animation pestLook, pileLook, preview, slotHighlight;
    private Image topImage, shadowImage, slot, marker, cursor;
    private Widget messageWidget, winWidget, popup, pauseMenu, listMenu, noFood;
    private Label goal;
    private TextItem rowLook, softKey;
    private final TextItem[] results = new TextItem[3];
    /** 0 the goal is shown, 1 playing, 2 the level is over. */
    private int stage;
    /**
     * nextId is shared by piles and pests, so a pile id never equals a pest id; it is never reset.
     * foodStart totals the food units put down, each pile capped at 240; effectTime counts down
     * the milliseconds of the catch effect.
     */
    private int level, spawned, spawnTimer, nextId, earned, foodStart, stars, selected, effectTime, caught, lost;
    /**
     * The cursor in 11-bit fixed point, and the held direction on each axis: -1, 0 or 1.
     */
    private int cursorX, cursorY, cursorDX, cursorDY;
    private boolean paused, suspended;

    public BoardLayer(Game listener)
    {
        super(1, listener);
        scene.setBounds(new int[] { 0, 0, 176, 205 });
        chaser.listener = this;
        // The chaser reports its arrival back to this board through onPressed.
        chaser.interval = 300;
    }

    public static int score()
    {
        return pendingScore;
    }

    public final void setFrame(Frame frame)
    {
        this.frame = frame;
    }

    public final void setBackground(int imageId)
    {
        scene.setBackground(Resources.image(imageId));
    }

    /** The sprite sheet: pests, the falling pest's top image and shadow, piles, thrown object, decorations. */
    public final void loadSprites(int imageId, int[][] frames)
    {
        // Rows of frames: 0..4 pest, 5 falling top, 6 shadow, 7..10 pile, 11..15 thrown object,
        // 16..17 decoration, so at least 18 rows are needed.
        Image sheet = Resources.image(imageId);
        pestLook = look(sheet, frames, 0, 5, false);
        topImage = Image.createImage(sheet, frames[5][0], frames[5][1], frames[5][2], frames[5][3], 0);
        shadowImage = Image.createImage(sheet, frames[6][0], frames[6][1], frames[6][2], frames[6][3], 0);
        pileLook = look(sheet, frames, 7, 4, false);
        // The pile plays frames 0 to 3 once, then swaps between 2 and 3, 80 ms a frame.
        pileLook.sequence = new byte[] { 0, 1, 2, 3, 2, 3 };
        pileLook.setFrameDuration(80);
        chaser.image = look(sheet, frames, 11, 5, false);
        chaser.width = chaser.image.frameWidth;
        chaser.height = chaser.image.frameHeight;
        // Each call adds one decoration per entry of decorPlaces to the scene, so calling this
        // twice doubles them.
        for(int i = -1; ++i < GameData.decorPlaces.length; )
        {
            Animation decoration = look(sheet, frames, 16, 2, true);
            decoration.setFrameDuration(500);
            decoration.setPosition(GameData.decorPlaces[i][0], GameData.decorPlaces[i][1]);
            scene.addChild(decoration);
        }
    }

    private static Animation look(Image sheet, int[][] frames, int first, int count, boolean looping)
    {
        int[][] rects = new int[count][];
        // Copies count consecutive rows starting at first; the row arrays are shared, not copied.
        for(int i = -1; ++i < count; rects[i] = frames[first + i]);
        Animation animation = new Animation(-1, looping);
        animation.setFrames(sheet, rects);
        return animation;
    }

    public final void setTiles(int tiles, int decorations, int border)
    {
        // The three images go to the tilePlaces spots, and the scene's buffer is built again
        // afterwards.
        scene.setOverlays(new Image[] { Resources.image(tiles), Resources.image(decorations), Resources.image(border) }, GameData.tilePlaces);
        scene.rebuildBuffer();
    }

    private Widget panel(Drawable[] items)
    {
        // A full-screen modal widget whose items report to this board.
        Widget widget = new Widget(1, this);
        widget.setBounds(new int[] { 0, 0, 176, 205 });
        widget.setModal(true);
        for(int i = -1; ++i < items.length; widget.add(items[i]));
        return widget;
    }

    public final void setMessagePanel(SpriteItem panel, TextItem ok, Label message, Label title, Label goal)
    {
        messageWidget = panel(new Drawable[] { panel, message, title, goal, ok });
        // startLevel points this label at the level's goal text.
        this.goal = goal;
    }

    /** The look of the result rows of a won level. */
    public final void setTextPanel(SpriteItem panel, TextItem text)
    {
        // Only the text's look is kept: setButtonPanel copies it into the result rows, so this
        // must run first.
        rowLook = text;
    }

    public final void setActionPanel(SpriteItem panel, TextItem ok, Label prompt)
    {
        // setButtonPanel adds the result box to this widget, so this must also run before it.
        winWidget = panel(new Drawable[] { panel, prompt, ok });
    }

    public final void setPreview(Animation preview, Image slot, Animation highlight)
    {
        this.preview = preview;
        this.slot = slot;
        // The preview's frames are indexed by item number; the highlight's frame 0 shows a held
        // item and frame 1 an empty slot.
        slotHighlight = highlight;
    }

    public final void setMarker(int imageId)
    {
        marker = Resources.image(imageId);
    }

    public final void setCursor(int imageId)
    {
        cursor = Resources.image(imageId);
    }

    /** Tells the player who asks for food that none is held; its OK (33) closes it. */
    public final void setConfirmPanel(SpriteItem panel, TextItem ok)
    {
        Label text = new Label();
        text.textId = 359;
        text.alignment = 4;
        text.setBounds(new int[] { 22, 20, 132, 140 });
        text.setSelectable(false);
        noFood = panel(new Drawable[] { panel, text, ok });
    }

    /**
     * The box of a won level's result, centred on the action panel: stars, gold and score, and
     * the soft key that completes the level like the OK.
     */
    public final void setButtonPanel(SpriteItem panel, TextItem button)
    {
        Widget box = new Widget(-1, this);
        // Centred across the 176-pixel screen: a 120-pixel panel gives x = 28. Rows sit at y = 6 +
        // i * (height + 2), so 12-pixel rows land at 6, 20 and 34.
        box.setBounds(new int[] { (176 - panel.width) / 2, 44, panel.width, panel.height });
        box.setSelectable(false);
        box.add(panel);
        for(int i = -1; ++i < results.length; )
        {
            results[i] = new TextItem(rowLook, -1, -1, (byte)1);
            results[i].setBounds(new int[] { 4, 6 + i * (rowLook.height + 2), panel.width - 8, rowLook.height });
            results[i].setSelectable(false);
            box.add(results[i]);
        }
        box.add(button);
        winWidget.add(box);
        // keyPressed activates this button when the right soft key is pressed over the win widget.
        softKey = button;
    }

    /**
     * The popup shown when the level is lost; its look also makes the board's own pause menu
     * (13): resume, items, stats, restart, map, main menu.
     */
    public final void setPauseMenu(Widget menu)
    {
        popup = menu;
        popup.setBounds(new int[] { 46, 53, 84, 98 });
        ((Label)popup.itemAt(1)).textId = 356;
        // The pause menu copies the popup's look (item 0) and its button (item 2).
        SpriteItem look = (SpriteItem)popup.itemAt(0);
        TextItem button = (TextItem)popup.itemAt(2);
        int[] ids = { 0, 19, 18, 1, 2, 3 };
        // With 12-pixel buttons the step is 14, the back is 14 + 6 * 14 = 98 high, and the menu
        // sits at y = (205 - 98) / 2 = 53.
        int step = button.height + 2;
        SpriteItem back = new SpriteItem(-1);
        back.setFrames(look.imageId, look.layout, look.frames);
        back.highlightId = look.highlightId;
        back.setBounds(new int[] { 0, 0, 100, 14 + ids.length * step });
        back.setSelectable(false);
        pauseMenu = new Widget(13, listener);
        pauseMenu.setBounds(new int[] { 38, (205 - back.height) / 2, 100, back.height });
        pauseMenu.setModal(true);
        pauseMenu.add(back);
        for(int i = -1; ++i < ids.length; )
        {
            // Entry i has text 350 + i; entries 19 and 18 report to this board, so onEvent can
            // resume play before forwarding them, while the others go straight to the pause menu's
            // listener.
            TextItem entry = new TextItem(button, ids[i], 350 + i, (byte)1);
            entry.setBounds(new int[] { 10, 8 + i * step, 80, button.height });
            if(i == 1 || i == 2)
                entry.listener = this;
            pauseMenu.add(entry);
        }
    }

    public final void setListMenu(Widget menu)
    {
        listMenu = menu;
    }

    public final boolean startLevel(int level, byte[] saved)
    {
        // Any open child, and any list open over the pause menu, are closed first.
        close();
        pauseMenu.close();
        this.level = level;
        int[] def = GameData.levels[level];
        levelIndex = LevelSelect.pendingLevels.size();
        pests.removeAllElements();
        piles.removeAllElements();
        chaser.finished = true;
        chaser.target = null;
        paused = suspended = false;
        spawned = earned = pendingScore = foodStart = stars = effectTime = cursorDX = cursorDY = caught = lost = 0;
        // Half an interval passes before the first pest: 2000 ms in level 0.
        spawnTimer = def[1] / 2;
        cursorX = 88 << 11;
        cursorY = 98 << 11;
        gold = OptionsLayer.gold;
        // Must come before the piles are made, since their food uses play[1].
        refreshStats();
        // Saved bytes count only when their first byte is this level; otherwise def[2] piles are
        // spread evenly: in level 0, two piles centred on x = 58 and 117, each holding 100 *
        // play[1] / 100 units.
        if(saved == null || saved[0] != level)
        {
            for(int i = -1; ++i < def[2]; )
                addPile((i + 1) * 176 / (def[2] + 1) - pileLook.frameWidth / 2, 90, def[3] * play[1] / 100);
        }
        else
        {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(saved));
            try
            {
                // The order of reads matches saveState's writes exactly.
                in.readByte();
                spawned = in.readInt();
                spawnTimer = in.readInt();
                earned = in.readInt();
                pendingScore = in.readInt();
                points = in.readInt();
                caught = in.readInt();
                lost = in.readInt();
                int[][] held = { inventory, equipment, stats };
                for(int k = -1; ++k < 3; )
                    for(int i = -1; ++i < held[k].length; held[k][i] = in.readInt());
                // Runs again because the equipment and stats were just replaced.
                refreshStats();
                for(int n = in.readInt(); --n >= 0; )
                    addPile(in.readInt(), in.readInt(), in.readInt());
                for(int n = in.readInt(); --n >= 0; )
                    addPest(in.readInt(), in.readInt(), in.readInt(), false);
                // Overwrites what addPile added up, so the stars keep judging against the food
                // originally put down.
                foodStart = in.readInt();
            }
            catch(IOException broken) { }
            // Earnings not yet collected are part of the gold held during play.
            gold += earned;
        }
        goal.textId = 360 + level;
        refreshCounter();
        stage = 0;
        open(messageWidget);
        return true;
    }

    /** What is left of a pile: consume takes all of it and returns how much that was. */
    private static int drain(TimedSprite pile)
    {
        // A full pile holds 120 << 11 = 240 << 10, so draining a full pile returns 240; the pile
        // is empty afterwards.
        return pile.consume(1 << 30) >> 10;
    }

    /** Bytes that startLevel continues from: the level, then the play so far. */
    public final byte[] saveState()
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try
        {
            // Layout: level byte; seven numbers; the 34 held counts; pile count with x, y and
            // units of each; staying pest count with x, y and life of each; foodStart.
            out.writeByte(level);
            int[] numbers = { spawned, spawnTimer, earned, pendingScore, points, caught, lost };
            for(int i = -1; ++i < numbers.length; out.writeInt(numbers[i]));
            int[][] held = { inventory, equipment, stats };
            for(int k = -1; ++k < 3; )
                for(int i = -1; ++i < held[k].length; out.writeInt(held[k][i]));
            out.writeInt(piles.size());
            for(int i = -1; ++i < piles.size(); )
            {
                TimedSprite pile = (TimedSprite)piles.elementAt(i);
                int units = drain(pile);
                out.writeInt(pile.fixedX >> 11);
                out.writeInt(pile.fixedY >> 11);
                out.writeInt(units);
                // Reading a pile empties it, so it is rebuilt with the same food and a new id.
                piles.setElementAt(newPile(pile.fixedX >> 11, pile.fixedY >> 11, units), i);
            }
            // Counted first because the count must precede the entries; leaving pests (state 4)
            // are not saved.
            int staying = 0;
            for(int i = -1; ++i < pests.size(); staying += ((Enemy)pests.elementAt(i)).state == 4 ? 0 : 1);
            out.writeInt(staying);
            for(int i = -1; ++i < pests.size(); )
            {
                Enemy pest = (Enemy)pests.elementAt(i);
                if(pest.state == 4)
                    continue;
                out.writeInt(pest.posX);
                // A falling pest is saved where it will land, its baseY.
                out.writeInt(pest.state == 5 ? pest.baseY : pest.posY);
                out.writeInt(pest.lifeTime);
            }
            out.writeInt(foodStart);
        }
        catch(IOException never) { }
        return bytes.toByteArray();
    }

    private TimedSprite newPile(int x, int y, int units)
    {
        TimedSprite pile = new TimedSprite(nextId++);
        pile.setBounds(new int[] { x, y, pileLook.frameWidth, pileLook.frameHeight });
        pile.listener = this;
        pile.setAnimation(new Animation(pileLook, -1));
        // A full pile holds 120 << 11, which is 240 food units.
        pile.consume((120 << 11) - (Math.min(units, 240) << 10));
        return pile;
    }

    private void addPile(int x, int y, int units)
    {
        piles.addElement(newPile(x, y, units));
        foodStart += Math.min(units, 240);
    }

    private void addPest(int x, int y, int life, boolean falling)
    {
        Enemy pest = new Enemy(nextId++, 0);
        pest.setBounds(new int[] { x, y, pestLook.frameWidth, pestLook.frameHeight });
        pest.listener = this;
        // At base values 16 * 100 / 100 = 16 pixels a second; a slowness of 110 gives 14.
        pest.speed = GameData.pestSpeed * 100 / play[3];
        pest.lifeTime = life;
        pest.setAnimation(new Animation(pestLook, -1));
        if(falling)
        {
            pest.topImage = topImage;
            pest.shadowImage = shadowImage;
            pest.setState(5);
        }
        pests.addElement(pest);
        refreshCounter();
    }

    private void refreshCounter()
    {
        // In level 0 with one pest spawned and on the field: 4 - 1 + 1 = 4; a catch lowers it.
        counterText.setText(String.valueOf(GameData.levels[level][0] - spawned + pests.size()));
    }

    public final void update(long time)
    {
        // Children animate even while play is stopped or a panel is open.
        super.update(time);
        if(stage != 1 || paused || suspended || child != null)
            return;
        scene.update(time);
        int[] field = GameData.fieldBounds;
        spawnTimer -= time;
        if(spawnTimer <= 0 && spawned < GameData.levels[level][0])
        {
            // Adding the interval rather than resetting keeps the cadence when a frame runs late.
            spawnTimer += GameData.levels[level][1];
            spawned++;
            // A random spot inside the field, keeping the pest's whole frame within it; update
            // passes play[7] << 11 as its stay.
            addPest(field[0] + Math.abs(Trig.nextRandom()) % (field[2] - pestLook.frameWidth), field[1] + Math.abs(Trig.nextRandom()) % (field[3] - pestLook.frameHeight), play[7] << 11, true);
        }
        // Backwards, so a pile removed during its own update does not make the loop skip one.
        for(int i = piles.size(); --i >= 0; ((TimedSprite)piles.elementAt(i)).update(time));
        // Stops as soon as stage leaves 1, so nothing moves after the level ends.
        for(int i = pests.size(); --i >= 0 && stage == 1; )
        {
            Enemy pest = (Enemy)pests.elementAt(i);
            pest.update(time);
            // Only idle pests choose; walking, falling and leaving ones are left to their own
            // update.
            if(pest.state != 0)
                continue;
            int[] c = pest.center();
            TimedSprite nearest = null;
            for(int j = piles.size(); --j >= 0; )
            {
                TimedSprite pile = (TimedSprite)piles.elementAt(j);
                // A pest whose 4x4 centre box lies inside a pile eats it: bite 3 over a 50 ms
                // frame consumes (150 << 10) / 1000 = 153, about 0.15 units, and shows eating
                // frame 4.
                if(pile.containsRect(c[0] - 2, c[1] - 2, 4, 4))
                {
                    pile.consume((int)(play[6] * time << 10) / 1000);
                    pest.sprite.setFrame(4);
                    nearest = null;
                    break;
                }
                // Distance is measured from the pest's corner to the pile's corner.
                if(nearest == null || pile.distanceSquared(pest.posX, pest.posY) < nearest.distanceSquared(pest.posX, pest.posY))
                    nearest = pile;
            }
            if(nearest != null)
                walk(pest, nearest.center(), 1);
        }
        if(!chaser.finished)
        {
            chaser.update(time);
            // More than 8 pixels off any screen edge counts as a miss.
            if(chaser.posX < -8 || chaser.posX > 184 || chaser.posY < -8 || chaser.posY > 213)
            {
                chaser.finished = true;
                chaser.target = null;
            }
        }
        if(effectTime > 0)
        {
            effect.advance(time);
            effectTime -= time;
        }
        // At cursor speed 60 and a 50 ms frame a held key moves 60 * 50 * 2048 / 1000 = 6144,
        // three pixels, clamped to the field including its far edge.
        cursorX = Math.max(field[0] << 11, Math.min((field[0] + field[2]) << 11, cursorX + (int)(cursorDX * play[5] * time * 2048 / 1000)));
        cursorY = Math.max(field[1] << 11, Math.min((field[1] + field[3]) << 11, cursorY + (int)(cursorDY * play[5] * time * 2048 / 1000)));
        // Won when every pest has been spawned and none is left on the field.
        if(stage == 1 && spawned == GameData.levels[level][0] && pests.isEmpty())
            win();
    }

    private void walk(Enemy pest, int[] to, int state)
    {
        int[] c = pest.center();
        int dx = to[0] - c[0], dy = to[1] - c[1];
        int distance = Trig.sqrt(dx * dx + dy * dy);
        pest.setState(state);
        // Direction and frame: 0 down, 1 up, 2 left, 3 right, by the larger axis.
        pest.direction = (byte)(Math.abs(dx) > Math.abs(dy) ? (dx < 0 ? 2 : 3) : (dy < 0 ? 1 : 0));
        pest.sprite.setFrame(pest.direction);
        // The step is the unit vector scaled to 2048, one pixel in 11-bit fixed point.
        pest.moveTo(to, state, (dx << 11) / distance, (dy << 11) / distance, 0);
    }

    private void win()
    {
        stage = 2;
        int left = 0;
        for(int i = -1; ++i < piles.size(); left += drain((TimedSprite)piles.elementAt(i)));
        // Left food against foodStart: with 200 put down, 140 left gives 3 stars, 80 gives 2, 50
        // gives 1. Draining empties the piles.
        stars = left * 3 >= foodStart * 2 ? 3 : left * 3 >= foodStart ? 2 : 1;
        points += stars;
        String[] lines = { GameFlow.getString(GameData.starsText) + " " + stars, GameFlow.getString(357) + " +" + earned, GameFlow.getString(358) + " " + pendingScore };
        for(int i = -1; ++i < results.length; results[i].setText(lines[i]));
        unlockRecords();
        open(winWidget);
    }

    /**
     * The records a win unlocks: 0 a first win, 2 four levels and 3 all levels complete, 4 three
     * stars here and 5 in every level, 6 ten pests and 7 every pest of this level caught, 8 1000
     * gold held (gold is the stored gold and this level's earnings), 14 no pile lost.
     */
    private void unlockRecords()
    {
        int done = 0, full = 0;
        for(int i = -1; ++i < GameData.levelCount; )
        {
            // This level counts with the better of this win and its stored result.
            int result = i == level ? Math.max(stars, OptionsLayer.progress[i]) : OptionsLayer.progress[i];
            done += result > 0 ? 1 : 0;
            full += result == 3 ? 1 : 0;
        }
        // Index i of met is record i; record 1 is never set here.
        boolean[] met = { true, false, done >= 4, done == GameData.levelCount, stars == 3, full == GameData.levelCount, caught >= 10, caught == GameData.levels[level][0], gold >= 1000 };
        for(int i = -1; ++i < met.length; )
        {
            if(met[i])
                LevelSelect.unlockLevel(i);
        }
        if(lost == 0)
            LevelSelect.unlockLevel(14);
    }

    private Enemy pest(int id)
    {
        for(int i = -1; ++i < pests.size(); )
        {
            if(((Enemy)pests.elementAt(i)).id == id)
                return (Enemy)pests.elementAt(i);
        }
        return null;
    }

    private Enemy pestAt(int x, int y)
    {
        for(int i = pests.size(); --i >= 0; )
        {
            // Tries from the top-drawn pest down, with an 8x8 box at the point.
            if(((Enemy)pests.elementAt(i)).intersects(x, y, 8, 8))
                return (Enemy)pests.elementAt(i);
        }
        return null;
    }

    private void remove(Enemy pest)
    {
        pests.removeElement(pest);
        // Taken off the list first, then told to stop, and the chaser drops it as its target.
        pest.setState(2);
        chaser.releaseTarget(pest.id);
        refreshCounter();
    }

    /** Puts a pile of the selected item down, centred on x, y. */
    private void place(int x, int y)
    {
        int[] field = GameData.fieldBounds;
        // Bounds are checked on the centre point; a missing item changes nothing.
        if(inventory[selected] <= 0 || x < field[0] || y < field[1] || x >= field[0] + field[2] || y >= field[1] + field[3])
            return;
        inventory[selected]--;
        // Item 0 at base food gives 30 * 100 / 100 = 30 units.
        addPile(x - pileLook.frameWidth / 2, y - pileLook.frameHeight / 2, GameData.itemValues[selected][1] * play[1] / 100);
    }

    /** Selects the next food item the inventory holds; with none held, says so. */
    private void cycle()
    {
        // Looks at the 21 food items after the selected one, wrapping: from 20 it tries 0 first.
        // The last one tried is the selected item itself, so a held selection stays.
        for(int n = 0; ++n <= 21; )
        {
            if(inventory[(selected + n) % 21] > 0)
            {
                selected = (selected + n) % 21;
                return;
            }
        }
        open(noFood);
    }

    private void fire()
    {
        Enemy pest = pestAt(cursorX >> 11, cursorY >> 11);
        if(pest == null)
        {
            // An empty selection moves on to a held item first; if there is none, place below does
            // nothing.
            if(inventory[selected] <= 0)
                cycle();
            place(cursorX >> 11, cursorY >> 11);
        }
        else if(chaser.finished)
        {
            // Thrown from the bottom centre of the screen at throw speed, and only while no throw
            // is in the air.
            chaser.posX = 88 - chaser.width / 2;
            chaser.posY = 181 - chaser.height;
            chaser.moveSpeed = play[0];
            chaser.chase(pest);
        }
    }

    public final void setPaused(boolean paused)
    {
        this.paused = paused;
        if(paused && child == null)
        {
            // The pause menu opens only when no other panel is up; unpausing closes it only if it
            // is the open one.
            pauseMenu.focus(-1);
            open(pauseMenu);
        }
        else if(!paused && child == pauseMenu)
            close();
    }

    public final void setSuspended(boolean suspended)
    {
        this.suspended = suspended;
        // Held directions are cleared so the cursor does not drift once updates resume.
        cursorDX = cursorDY = 0;
    }

    public final void setMenuOpen(boolean open)
    {
        // The list opens on top of the pause menu.
        if(open)
            pauseMenu.open(listMenu);
        else
            pauseMenu.close();
    }

    public final void applyUpgrades(int[] levels)
    {
        upgrades = levels;
        refreshStats();
    }

    public final void applyStats(int[] stats, int points)
    {
        // Stats are only used at the next refreshStats.
        this.stats = stats;
        this.points = points;
    }

    /** The numbers of play: base values, plus equipment and stats, then the upgrades' percents. */
    public final void refreshStats()
    {
        for(int i = -1; ++i < play.length; play[i] = GameData.playValues[i]);
        // Equipment and stats add first, then each upgrade adds a percent of the total: throw
        // speed 80, one piece 3 (+20), stat 0 at level 1 (+10) and upgrade 0 at level 2 (110 * 15
        // * 2 / 100 = 33) make 143.
        for(int s = -1; ++s < equipment.length; play[GameData.equipTargets[s]] += equipment[s] * GameData.itemValues[21 + s][1]);
        for(int s = -1; ++s < stats.length; play[GameData.statTargets[s][0]] += stats[s] * GameData.statTargets[s][1]);
        for(int u = -1; ++u < upgrades.length && u < GameData.upgradeTargets.length; )
            play[GameData.upgradeTargets[u]] += play[GameData.upgradeTargets[u]] * GameData.upgradeEffects[u] * upgrades[u] / 100;
        // Stat 4 lowers the stay by one a level, so it is held at one second or more.
        play[7] = Math.max(play[7], 1);
    }

    public final void setInventory(int[] inventory)
    {
        // The array is kept, not copied, and selected is left as it was.
        this.inventory = inventory;
    }

    public final void setEquipment(int[] equipment)
    {
        this.equipment = equipment;
        refreshStats();
    }

    /** Gold spent comes out of this level's earnings first, then out of the stored gold. */
    public final void setGold(int gold)
    {
        // Spending 30 with 20 earned and 100 stored: earned becomes -10, the stored gold drops to
        // 90, earned to 0, and gold held is 90.
        earned += gold - this.gold;
        if(earned < 0)
        {
            OptionsLayer.gold += earned;
            earned = 0;
        }
        this.gold = gold;
    }

    /** The stars of a won level: 3 while two thirds of the food put down is left, 2 for a third, else 1. */
    public final int result()
    {
        return stars;
    }

    /** The gold this level earned, handed over once. */
    public final int collectGold()
    {
        // A second call returns 0 until more is earned.
        int collected = earned;
        earned = 0;
        return collected;
    }

    /** A pest is caught: by a tap on it, or by the thrown object reaching it. */
    public final void onPressed(int id)
    {
        Enemy pest = pest(id);
        if(pest == null)
            return;
        // A thrown object aimed at this pest stops with it.
        if(chaser.target == pest)
            chaser.finished = true;
        remove(pest);
        caught++;
        // The catch pays both the gold held and the earnings collectGold hands over.
        gold += play[2];
        earned += play[2];
        pendingScore += play[4];
        int[] c = pest.center();
        effect.setPosition(c[0] - effect.frameWidth / 2, c[1] - effect.frameHeight / 2);
        effect.reset();
        // The catch effect plays for 480 ms at the pest's centre.
        effectTime = 480;
    }

    /** A pest's time is up: it walks off the field, and is done once it is off. */
    public final void onAction(int action, int value, int id)
    {
        Enemy pest = pest(id);
        if(pest == null)
            return;
        // The first call sends it off the nearer side, to x = -16 or 192, in state 4; the call at
        // the end of that walk removes it.
        if(pest.state == 4)
            remove(pest);
        else
            walk(pest, new int[] { pest.posX < 88 ? -16 : 192, pest.center()[1] }, 4);
    }

    public final void onMoveEnd(int id, int event)
    {
        // Back to idle, so the next update sends it to a pile again.
        pest(id).setState(0);
    }

    /** A pile is eaten up; with the last one the level is lost. */
    public final void onTimeout(int id)
    {
        for(int i = piles.size(); --i >= 0; )
        {
            if(((TimedSprite)piles.elementAt(i)).id == id)
            {
                piles.removeElementAt(i);
                // Each pile eaten up counts against record 14.
                lost++;
            }
        }
        // Only a level still in play can be lost, so piles eaten after a win change nothing.
        if(piles.isEmpty() && stage == 1)
        {
            stage = 2;
            open(popup);
        }
    }

    /**
     * The board's own items go to GameFlow as command 1 with the item's id: 16 the shop before
     * play, 19 and 18 the items and stats from the pause menu, 20 the level's completion, 32 the
     * map. 33, the OK of the note that no food is held, only closes the note.
     */
    public final void onEvent(Drawable source, Drawable item)
    {
        if(item.id == 33)
        {
            close();
            return;
        }
        // These start or resume play: the open panel closes and the pause ends; shopMode marks a
        // start through the shop.
        if(item.id == 16 || item.id == 18 || item.id == 19)
        {
            close();
            paused = false;
            shopMode = item.id == 16;
            stage = 1;
        }
        listener.onEvent(this, item);
    }

    public final boolean keyPressed(int keyCode)
    {
        if(child == winWidget && keyCode == -7)
        {
            activate(softKey);
            return true;
        }
        // While a panel is open or play is stopped, keys go to the widget.
        if(child != null || stage != 1)
            return super.keyPressed(keyCode);
        switch(keyCode)
        {
        case -1:
        case -2:
            cursorDY = keyCode == -1 ? -1 : 1;
            // A press nudges the cursor at once by a tenth of its speed, 6 pixels at base; the
            // held direction then keeps it moving in update, which clamps it.
            cursorY += cursorDY * play[5] / 10 << 11;
            break;
        case -3:
        case -4:
            cursorDX = keyCode == -3 ? -1 : 1;
            cursorX += cursorDX * play[5] / 10 << 11;
            break;
        case -5:
            fire();
            break;
        case -6:
            cycle();
            break;
        case -7:
            activate(itemAt(0));
            break;
        }
        // Every key is taken while playing.
        return true;
    }

    public final boolean keyReleased(int keyCode)
    {
        if(keyCode == -1 || keyCode == -2)
            cursorDY = 0;
        if(keyCode == -3 || keyCode == -4)
            cursorDX = 0;
        return super.keyReleased(keyCode);
    }

    public final boolean pointerPressed(int px, int py)
    {
        if(child != null || stage != 1)
            return super.pointerPressed(px, py);
        if(itemAt(0).contains(px, py))
        {
            activate(itemAt(0));
            return true;
        }
        if(slot != null && px < 2 + slot.getWidth() && py >= 181)
        {
            cycle();
            return true;
        }
        // A pest that takes the press without being caught (walking or leaving) lets the ones
        // under it have it too.
        boolean taken = false;
        // The loop ends as soon as the list changes size, since a catch removes a pest and shifts
        // the indices.
        for(int i = pests.size(), n = i; --i >= 0 && pests.size() == n; taken |= ((Enemy)pests.elementAt(i)).pointerPressed(px, py));
        if(taken)
            return true;
        // A press that no pest takes moves the cursor there and puts food down.
        cursorX = px << 11;
        cursorY = py << 11;
        place(px, py);
        return true;
    }

    public final void draw(Graphics g)
    {
        // Drawn bottom to top: scene, piles, pests, thrown object, effect, marker and cursor,
        // frame, counter, gold and slot, then any open panel over everything.
        scene.paint(g);
        for(int i = -1; ++i < piles.size(); ((Drawable)piles.elementAt(i)).paint(g));
        for(int i = -1; ++i < pests.size(); ((Drawable)pests.elementAt(i)).paint(g));
        chaser.paint(g);
        if(effectTime > 0)
            effect.paint(g);
        int x = cursorX >> 11, y = cursorY >> 11;
        Enemy aim = pestAt(x, y);
        // The marker sits above the pest the cursor is on, the same one fire would throw at.
        if(aim != null && marker != null)
            g.drawImage(marker, aim.posX + aim.width / 2, aim.posY, Graphics.HCENTER | Graphics.BOTTOM);
        if(cursor != null)
            g.drawImage(cursor, x, y, Graphics.HCENTER | Graphics.VCENTER);
        if(frame != null)
            frame.paint(g);
        counterText.paint(g);
        GameFont font = GameFont.get(-1);
        g.setColor(0);
        font.drawString(g, 1, String.valueOf(gold), 172, 13, Graphics.RIGHT);
        if(slot != null)
        {
            g.drawImage(slot, 2, 181, 0);
            // The slot previews the selected item only while one is held, and its count is written
            // beside the slot.
            if(inventory[selected] > 0)
            {
                preview.setPosition(2 + (slot.getWidth() - preview.frameWidth) / 2, 181 + (slot.getHeight() - preview.frameHeight) / 2);
                preview.setFrame(selected);
                preview.paint(g);
            }
            slotHighlight.setPosition(2, 181);
            slotHighlight.setFrame(inventory[selected] > 0 ? 0 : 1);
            slotHighlight.paint(g);
            g.setColor(0);
            font.drawString(g, 4, String.valueOf(inventory[selected]), 4 + slot.getWidth(), 204, 0);
        }
        super.draw(g);
    }
}
