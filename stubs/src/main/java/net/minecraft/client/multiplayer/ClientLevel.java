// Stand-in for Minecraft's ClientLevel: the client's view of the same world as a ServerLevel.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ServerLevel sameWorld) {
        super(sameWorld, true);
    }
}
