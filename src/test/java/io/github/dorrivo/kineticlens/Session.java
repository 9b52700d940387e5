package io.github.dorrivo.kineticlens;

import example.ExampleHost;
import example.ExampleWorld;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/**
 * Starts the example host once per JVM, as NeoForge.EVENT_BUS is static, and gives each test its
 * own world, played line by line as a session file would be.
 */
public final class Session {
    private static final Path CONFIG;
    public static final String START;

    static {
        try {
            CONFIG = Files.createTempDirectory("kineticlens-config");
            START = ExampleHost.start(CONFIG);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * A stressometer in a network of two powered shafts (2048 su), a water wheel (256 su), presses
     * at two speeds (384 su), a mixer (64 su) and a shaft, with the player beside it. The report
     * opens with these rows: generators header at y 57, powered shafts 69, water wheel 87,
     * consumers header 105, presses 117, mixer 135, passive header 153.
     */
    public static final String[] NETWORK = {
        "block create:stressometer 0 64 0 network=1 speed=32",
        "block create:powered_shaft 1 64 0 network=1 speed=32 capacity=32",
        "block create:powered_shaft 2 64 0 network=1 speed=-32 capacity=32",
        "block create:water_wheel 3 64 0 network=1 speed=16 capacity=16",
        "block create:mechanical_press 0 64 1 network=1 speed=32 stress=8",
        "block create:mechanical_press 0 64 2 network=1 speed=16 stress=8",
        "block create:mechanical_mixer 0 64 3 network=1 speed=16 stress=4",
        "block create:shaft 0 64 -1 network=1 speed=32",
        "player 2 64 4",
    };

    private final ExampleHost host = new ExampleHost();

    public ExampleWorld world() {
        return host.world();
    }

    public String play(String... lines) {
        StringBuilder out = new StringBuilder();
        try {
            for (String line : lines) out.append(host.play(line));
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return out.toString();
    }

    /** Writes one config file and has the host read every config again. */
    public static void config(String file, String toml) {
        try {
            Files.writeString(CONFIG.resolve(file), toml);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ExampleHost.reloadConfigs();
    }

    /** Deletes every config file, so the defaults are read again. */
    public static void resetConfigs() {
        try (Stream<Path> files = Files.list(CONFIG)) {
            for (Path file : files.toList()) Files.delete(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ExampleHost.reloadConfigs();
    }
}
