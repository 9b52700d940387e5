// Stand-in for Minecraft's DeltaTracker: the fraction of a tick that has passed.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
