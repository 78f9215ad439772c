package com.example.lootbag;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/** Starts the game with the mod in a fresh game folder, as the host does, and stops it after each test. */
abstract class GameTest {
    /**
     * A new empty folder for each test. Files carry over only between stops and starts within one
     * test.
     */
    @TempDir
    Path gameDir;
    MinecraftServer server;

    MinecraftServer start(boolean integrated) {
        server = MinecraftServer.start(gameDir, integrated);
        return server;
    }

    @AfterEach
    void stop() {
        // Null when a test failed before starting a server.
        if (server != null) server.stop();
    }

    Path bagFile(String bag) {
        return gameDir.resolve("config/bountybags/" + bag + "_bag.toml");
    }

    /** Sets a top-level key of a bag file, as an operator editing it would. */
    void setInBagFile(String bag, String key, String value) throws IOException {
        Path file = bagFile(bag);
        // Only the first line beginning with the key changes, and a missing key leaves the file as
        // it was. Backslash and $ are escaped because replaceFirst gives them meaning in the
        // replacement.
        Files.writeString(file, Files.readString(file).replaceFirst("(?m)^" + key + " = .*$", key + " = " + value.replace("\\", "\\\\").replace("$", "\\$")));
    }

    void writeCommonConfig(String toml) throws IOException {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/bountybags-common.toml"), toml);
    }
}
