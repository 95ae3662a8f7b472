package unnamed;

/**
 * The inventory and shop (id 3). SKELETON: to be written.
 */
public final class ItemGrid extends Widget implements Game
{
    public ItemSlot[] cells;
    public Animation itemIcons, equipIcons;
    public int priceFont, cellImage;
    public Widget confirmMenu;
    public int[] inventory, equipment;
    public int gold;
    public boolean shopMode;

    public ItemGrid(int id, Game listener)
    {
        super(id, listener);
    }

    public final void setInventory(int[] inventory) { }
    public final void setEquipment(int[] equipment) { }
    public final void setGold(int gold) { }
    public final void onEvent(Drawable source, Drawable item) { }
}
