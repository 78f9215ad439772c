// Stand-in for the host (Minecraft/Forge), not the host itself.
package net.minecraft.data;

import java.io.IOException;
import java.nio.file.Path;

import net.minecraftforge.data.event.GatherDataEvent;
import net.minecraftforge.fml.ModLoader;

/** The data run: loads the mods, posts GatherDataEvent for server data on the MOD bus and runs what they added. */
public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws IOException {
        // Only --output is read; the game's other options are ignored.
        int index = java.util.Arrays.asList(args).indexOf("--output");
        run(Path.of("run"), Path.of(index < 0 ? "generated" : args[index + 1]));
    }

    public static void run(Path gameDir, Path output) throws IOException {
        ModLoader.load(gameDir);
        DataGenerator generator = new DataGenerator(new PackOutput(output));
        ModLoader.modBus().post(new GatherDataEvent(generator, true));
        generator.run();
    }
}
