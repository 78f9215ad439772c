// Stand-in for the host (Minecraft/Forge), not the host itself.
package net.minecraft.world.item;

public final class Items {
    public static final Item f_41852_ = new Item(new Item.Properties());

    private Items() {
    }
}
