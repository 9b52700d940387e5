/*
 * Wires the mod into NeoForge when it is constructed. Payload registration goes on the mod bus,
 * the right-click trigger goes on the game bus, and one server spec plus two client specs are
 * registered. On the physical client, setup then hands NetworkReportScreen::open to the payload
 * layer as the handler for incoming responses.
 */
package io.github.dorrivo.kineticlens;

import io.github.dorrivo.kineticlens.client.HighlightConfig;
import io.github.dorrivo.kineticlens.client.NetworkReportScreen;
import io.github.dorrivo.kineticlens.client.ScreenConfig;
import io.github.dorrivo.kineticlens.network.KineticNetworkPayloads;
import io.github.dorrivo.kineticlens.network.NetworkBreakdownTrigger;
import io.github.dorrivo.kineticlens.network.NetworkConfig;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.common.NeoForge;

@Mod(KineticLens.MODID)
public class KineticLens {
    public static final String MODID = "kineticlens";

    public KineticLens(IEventBus modEventBus, ModContainer modContainer) {
        modEventBus.addListener(KineticNetworkPayloads::register);
        NeoForge.EVENT_BUS.addListener(NetworkBreakdownTrigger::onRightClickBlock);
        modContainer.registerConfig(ModConfig.Type.SERVER, NetworkConfig.SPEC);
        modContainer.registerConfig(ModConfig.Type.CLIENT, HighlightConfig.SPEC);
        // The explicit file name keeps this second CLIENT spec apart from HighlightConfig.SPEC,
        // which already uses the default client config file for this mod.
        modContainer.registerConfig(ModConfig.Type.CLIENT, ScreenConfig.SPEC, "kineticlens-client-screen.toml");
    }

    @EventBusSubscriber(modid = MODID, value = Dist.CLIENT)
    public static class ClientModEvents {
        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            // This runs only on the client, so the report screen is never referenced on a
            // dedicated server.
            KineticNetworkPayloads.setClientResponseHandler(NetworkReportScreen::open);
        }
    }

}
