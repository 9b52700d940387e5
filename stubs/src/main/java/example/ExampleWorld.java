// Example host, world part: stands in for the game's world. One world seen by a ServerLevel and a
// ClientLevel, its kinetic networks, unloaded chunks and sub-levels, and the player on both sides.
package example;

import com.simibubi.create.content.kinetics.KineticNetwork;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import dev.ryanhcode.sable.companion.SubLevel;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3d;

public final class ExampleWorld {
    public final ServerLevel serverLevel = new ServerLevel();
    public final ClientLevel clientLevel = new ClientLevel(serverLevel);
    public final Player clientPlayer;
    public final ServerPlayer serverPlayer;
    private final Map<Integer, KineticNetwork> networks = new HashMap<>();
    /** Stress impact and capacity per rpm of each kinetic block, to move it in and out of its network. */
    private final Map<KineticBlockEntity, float[]> ratings = new HashMap<>();

    public ExampleWorld() {
        UUID uuid = UUID.randomUUID();
        clientPlayer = new Player(uuid, clientLevel);
        serverPlayer = new ServerPlayer(uuid, serverLevel);
    }

    /** Places a plain block, or with a network id a kinetic block; capacity above 0 makes it a source. */
    public void place(ResourceLocation id, BlockPos pos, Integer network, float speed, float stress, float capacity) {
        BlockState state = Block.byName(id).defaultBlockState();
        serverLevel.blocks.put(pos, state);
        if (network == null) return;
        KineticNetwork net = networks.computeIfAbsent(network, n -> new KineticNetwork());
        KineticBlockEntity be = new KineticBlockEntity(pos, state, net, speed, capacity > 0 ? speed : 0);
        serverLevel.blockEntities.put(pos, be);
        ratings.put(be, new float[] {stress, capacity});
        if (serverLevel.isLoaded(pos)) {
            net.members.put(be, stress);
            if (capacity > 0) net.sources.put(be, capacity);
        } else {
            addUnloaded(net, be);
        }
    }

    /** Marks the chunk holding column x, z unloaded; its kinetic blocks count only as unloaded members. */
    public void unload(int x, int z) {
        serverLevel.unloadedChunks.add(Level.chunkKey(x, z));
        for (BlockEntity be : serverLevel.blockEntities.values()) {
            if (be instanceof KineticBlockEntity kbe && !serverLevel.isLoaded(kbe.getBlockPos())
                    && kbe.getOrCreateNetwork().members.remove(kbe) != null) {
                kbe.getOrCreateNetwork().sources.remove(kbe);
                addUnloaded(kbe.getOrCreateNetwork(), kbe);
            }
        }
    }

    private void addUnloaded(KineticNetwork net, KineticBlockEntity be) {
        float[] rating = ratings.get(be);
        net.unloadedMembers++;
        net.unloadedStress += rating[0] * Math.abs(be.getTheoreticalSpeed());
        net.unloadedCapacity += rating[1] * Math.abs(be.getGeneratedSpeed());
    }

    public void addSubLevel(BlockPos min, BlockPos max, Vector3d position, double yawDegrees) {
        serverLevel.subLevels.add(new SubLevel(min, max, position, yawDegrees));
    }
}
