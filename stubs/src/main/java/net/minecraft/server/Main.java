// Stand-in for the host (Minecraft/Forge), not the host itself.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

/** The dedicated server: loads the mods in a game folder (run/ by default) and runs each typed line as a console command. */
public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws IOException {
        MinecraftServer server = MinecraftServer.start(Path.of(args.length > 0 ? args[0] : "run"), false);
        System.out.println("Done! Type a command, or stop.");
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            line = line.trim();
            if (line.equals("stop") || line.equals("/stop")) break;
            if (!line.isEmpty()) server.runCommand(line);
        }
        server.stop();
        System.out.println("Stopped.");
    }
}
