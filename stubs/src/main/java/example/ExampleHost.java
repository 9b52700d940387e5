// Example host: stands in for the NeoForge loader and the Minecraft client with its integrated
// server. It loads the mod as the loader does, builds a world from a session file and plays the
// player's session, printing what each line caused.
package example;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import io.github.dorrivo.kineticlens.client.HighlightedBlocks;

import org.joml.Vector3d;

public final class ExampleHost {
    private static final String MANIFEST = "META-INF/neoforge.mods.toml";
    private static IEventBus modBus;
    private static ModContainer container;
    private static Path configFolder;
    private static String startLog;

    private final ExampleWorld world = new ExampleWorld();
    private final StringBuilder out = new StringBuilder();
    private int mouseX, mouseY;
    private Map<BlockPos, HighlightedBlocks.Kind> lastHighlights = Map.of();

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: ExampleHost <session file>");
            System.exit(2);
        }
        Path session = Path.of(args[0]).toAbsolutePath();
        System.out.print(start(session.getParent().resolve("config")));
        ExampleHost host = new ExampleHost();
        List<String> lines = Files.readAllLines(session);
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i).replaceAll("#.*", "").trim();
            if (line.isEmpty()) continue;
            System.out.println("> " + line);
            try {
                System.out.print(host.play(line));
            } catch (RuntimeException e) {
                System.err.println(session.getFileName() + " line " + (i + 1) + ": " + e.getMessage() + ": " + lines.get(i));
                System.exit(1);
            }
        }
    }

    /**
     * The loader's part, once per JVM: builds the buses, constructs the mod named in the manifest,
     * registers its subscribers, loads its configs from {@code configs}, then registers payloads
     * and sets up the client. Returns what it did, the same on every call.
     */
    public static synchronized String start(Path configs) throws Exception {
        if (startLog != null) return startLog;
        StringBuilder log = new StringBuilder();
        configFolder = configs;
        URL manifest = ExampleHost.class.getClassLoader().getResource(MANIFEST);
        if (manifest == null) throw new IllegalStateException("no " + MANIFEST + " on the classpath");
        Config mod;
        try (Reader reader = new InputStreamReader(manifest.openStream(), StandardCharsets.UTF_8)) {
            mod = new TomlParser().parse(reader).<List<Config>>get("mods").get(0);
        }
        String modId = mod.get("modId");
        modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        container = new ModContainer(modId);

        Path root = Path.of(manifest.toURI()).getParent().getParent();
        List<Class<?>> subscribers = new ArrayList<>();
        Class<?> modClass = null;
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace(".class", "").replace(file.getFileSystem().getSeparator(), ".");
                Class<?> c = Class.forName(name, false, ExampleHost.class.getClassLoader());
                Mod modAnnotation = c.getAnnotation(Mod.class);
                EventBusSubscriber subscriber = c.getAnnotation(EventBusSubscriber.class);
                if (modAnnotation != null && modAnnotation.value().equals(modId)) modClass = c;
                // This host plays a physical client, so client-only subscribers are registered too.
                if (subscriber != null && subscriber.modid().equals(modId) && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                    subscribers.add(c);
                }
            }
        }
        if (modClass == null) throw new IllegalStateException("no @Mod class for " + modId);
        modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
        log.append("loaded mod ").append(modId).append(" (").append(mod.<String>get("displayName")).append(")\n");
        subscribers.sort((a, b) -> a.getName().compareTo(b.getName()));
        for (Class<?> c : subscribers) {
            boolean onModBus = Arrays.stream(c.getDeclaredMethods()).anyMatch(m -> m.isAnnotationPresent(SubscribeEvent.class)
                    && IModBusEvent.class.isAssignableFrom(m.getParameterTypes()[0]));
            (onModBus ? modBus : NeoForge.EVENT_BUS).register(c);
            log.append("subscriber ").append(c.getSimpleName()).append(onModBus ? " on the mod bus\n" : " on the game bus\n");
        }
        for (ModConfig config : container.getConfigs()) {
            config.load(configFolder);
            modBus.post(new ModConfigEvent.Loading(config));
            log.append("config ").append(config.getFileName()).append(" loaded\n");
        }
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new FMLClientSetupEvent());
        return startLog = log.toString();
    }

    /** Reads every config file again, as the game does when one changes, and posts ModConfigEvent.Reloading. */
    public static void reloadConfigs() {
        for (ModConfig config : container.getConfigs()) {
            config.load(configFolder);
            modBus.post(new ModConfigEvent.Reloading(config));
        }
    }

    /** A new world with the player in it; a world that was open before is left as the player logs out. */
    public ExampleHost() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level != null) NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        mc.setScreen(null);
        mc.level = world.clientLevel;
        mc.player = world.clientPlayer;
        NetworkRegistry.clientPlayer = world.clientPlayer;
        NetworkRegistry.serverPlayer = world.serverPlayer;
        NetworkRegistry.onSend = (payload, bytes) -> out.append("payload ").append(payload.type().id()).append(" ").append(bytes).append(" bytes\n");
        mc.renderBuffers().bufferSource().onFlush = this::printOutlines;
        lastHighlights = HighlightedBlocks.currentHighlights();
    }

    public ExampleWorld world() {
        return world;
    }

    /** Plays one session line and returns what it caused. */
    public String play(String line) throws InterruptedException {
        out.setLength(0);
        Screen before = Minecraft.getInstance().screen;
        String[] w = line.trim().split("\\s+");
        Map<String, String> opts = new HashMap<>();
        List<String> flags = new ArrayList<>();
        for (String word : w) {
            int eq = word.indexOf('=');
            if (eq > 0) opts.put(word.substring(0, eq), word.substring(eq + 1));
            else flags.add(word);
        }
        switch (w[0]) {
            case "block" -> {
                boolean kinetic = opts.keySet().stream().anyMatch(k -> List.of("network", "speed", "stress", "capacity").contains(k));
                world.place(ResourceLocation.parse(w[1]), pos(w, 2), kinetic ? Integer.parseInt(opts.getOrDefault("network", "1")) : null,
                        num(opts, "speed"), num(opts, "stress"), num(opts, "capacity"));
            }
            case "unloaded" -> world.unload(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
            case "sublevel" -> {
                BlockPos a = pos(w, 1), b = pos(w, 4);
                world.addSubLevel(new BlockPos(Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()), Math.min(a.getZ(), b.getZ())),
                        new BlockPos(Math.max(a.getX(), b.getX()), Math.max(a.getY(), b.getY()), Math.max(a.getZ(), b.getZ())),
                        new Vector3d(Double.parseDouble(w[7]), Double.parseDouble(w[8]), Double.parseDouble(w[9])), Double.parseDouble(w[10]));
            }
            case "player" -> {
                double x = Double.parseDouble(w[1]), y = Double.parseDouble(w[2]), z = Double.parseDouble(w[3]);
                world.clientPlayer.setPos(x, y, z);
                world.serverPlayer.setPos(x, y, z);
                // The camera is placed once, at the standing eye height of 1.62 above the feet,
                // and stays there; the game moves it with the player on every frame.
                Minecraft.getInstance().gameRenderer.getMainCamera().setPosition(new Vec3(x, y + 1.62, z));
            }
            case "rightclick" -> {
                InteractionHand hand = flags.contains("offhand") ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
                ItemStack held = opts.containsKey("holding") ? new ItemStack(ResourceLocation.parse(opts.get("holding"))) : ItemStack.EMPTY;
                boolean client = rightClick(world.clientPlayer, hand, held, flags.contains("sneaking"), pos(w, 1));
                boolean server = rightClick(world.serverPlayer, hand, held, flags.contains("sneaking"), pos(w, 1));
                out.append("canceled client=").append(client).append(" server=").append(server).append('\n');
            }
            case "move", "click", "drag", "release", "scroll" -> {
                int x = Integer.parseInt(w[1]), y = Integer.parseInt(w[2]), lastX = mouseX, lastY = mouseY;
                mouseX = x;
                mouseY = y;
                if (before == null || w[0].equals("move")) break;
                boolean handled = switch (w[0]) {
                    // Drag and release always report button 0, whatever button the click used; the
                    // game passes the button that is actually held or let go.
                    case "click" -> before.mouseClicked(x, y, w.length > 3 ? Integer.parseInt(w[3]) : 0);
                    case "drag" -> before.mouseDragged(x, y, 0, x - lastX, y - lastY);
                    case "release" -> before.mouseReleased(x, y, 0);
                    default -> before.mouseScrolled(x, y, 0, Double.parseDouble(w[3]));
                };
                out.append(w[0]).append(handled ? " handled\n" : " not handled\n");
            }
            case "tick" -> {
                // Only ClientTickEvent.Pre is posted, once per tick asked for; the game posts both
                // Pre and Post on every tick.
                for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
            }
            // Sleeping passes wall-clock time only and posts no tick events, unlike the game,
            // which ticks on its own about twenty times a second.
            case "wait" -> Thread.sleep(Long.parseLong(w[1]));
            case "render" -> render();
            case "close" -> Minecraft.getInstance().setScreen(null);
            case "logout" -> NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
            default -> throw new IllegalArgumentException("unknown command " + w[0]);
        }
        Screen after = Minecraft.getInstance().screen;
        if (after != before) out.append(after == null ? "screen closed\n" : "screen opened: " + after.getTitle().getString() + "\n");
        Map<BlockPos, HighlightedBlocks.Kind> highlights = HighlightedBlocks.currentHighlights();
        if (!highlights.equals(lastHighlights)) {
            out.append("highlights:").append(highlights.isEmpty() ? " none" : "");
            highlights.forEach((pos, kind) -> out.append(" ").append(kind).append("(").append(pos).append(")"));
            out.append('\n');
            lastHighlights = highlights;
        }
        return out.toString();
    }

    private static BlockPos pos(String[] w, int from) {
        if (w.length < from + 3) throw new IllegalArgumentException("missing coordinates");
        return new BlockPos(Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2]));
    }

    private static float num(Map<String, String> opts, String key) {
        return Float.parseFloat(opts.getOrDefault(key, "0"));
    }

    /** Posts RightClickBlock for one side's player and returns whether it was canceled. */
    private static boolean rightClick(Player player, InteractionHand hand, ItemStack held, boolean sneaking, BlockPos pos) {
        player.setItemInHand(hand, held);
        player.setShiftKeyDown(sneaking);
        return NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, pos)).isCanceled();
    }

    /** One frame: every stage of the world, then the open screen at the mouse. */
    private void render() {
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            // Each stage gets a fresh PoseStack and a partial tick of 0; the game passes the
            // frame's own pose and the real fraction of a tick.
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack(), runsNormally -> 0f));
        }
        Screen screen = Minecraft.getInstance().screen;
        if (screen == null) return;
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, mouseX, mouseY, 0f);
        for (GuiGraphics.Drawn d : graphics.drawn) {
            switch (d.kind()) {
                case "fill" -> out.append(String.format("fill %d,%d-%d,%d #%08X%n", d.x1(), d.y1(), d.x2(), d.y2(), d.color()));
                case "icon" -> out.append(String.format("icon %s at %d,%d%n", d.text(), d.x1(), d.y1()));
                default -> out.append(String.format("%s %d,%d #%08X \"%s\"%n", d.kind(), d.x1(), d.y1(), d.color(), d.text()));
            }
        }
    }

    /** Prints each block's outline from a flushed batch: 24 line vertices a block, camera-relative. */
    private void printOutlines(RenderType type, List<MultiBufferSource.Vertex> vertices) {
        Vec3 camera = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition();
        for (int i = 0; i < vertices.size(); i += 24) {
            List<MultiBufferSource.Vertex> block = vertices.subList(i, Math.min(i + 24, vertices.size()));
            double[] min = {Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE}, max = {-Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
            for (MultiBufferSource.Vertex v : block) {
                double[] p = {v.x + camera.x, v.y + camera.y, v.z + camera.z};
                for (int a = 0; a < 3; a++) {
                    min[a] = Math.min(min[a], p[a]);
                    max[a] = Math.max(max[a], p[a]);
                }
            }
            MultiBufferSource.Vertex first = block.get(0);
            out.append(String.format(Locale.ROOT, "outline %.2f,%.2f,%.2f to %.2f,%.2f,%.2f color %.2f,%.2f,%.2f alpha %.2f, %d vertices, %s %s width %.1f, depth %s%n",
                    min[0], min[1], min[2], max[0], max[1], max[2], first.r, first.g, first.b, first.a, block.size(),
                    type, type.mode(), type.lineWidth(),
                    !RenderSystem.isDepthTestEnabled() ? "off" : RenderSystem.getDepthFunc() == 519 ? "always" : "func " + RenderSystem.getDepthFunc()));
        }
    }
}
