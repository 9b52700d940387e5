// Stand-in for Minecraft's ItemStack: an item held in a hand, or nothing.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;

public record ItemStack(ResourceLocation item) {
    public static final ItemStack EMPTY = new ItemStack(null);

    public boolean isEmpty() {
        return item == null;
    }
}
