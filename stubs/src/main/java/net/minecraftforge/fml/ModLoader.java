// Stand-in for the host (Minecraft/Forge), not the host itself.
package net.minecraftforge.fml;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.server.Bootstrap;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.RegisterEvent;

/**
 * FML's part: finds the mods on the classpath (each root holding META-INF/mods.toml), constructs their
 * {@code @Mod} classes, registers their {@code @Mod.EventBusSubscriber} classes on the MOD or FORGE bus,
 * fills the registries and runs common setup, once per JVM. Each game start loads the configs from its folder.
 */
public final class ModLoader {
    private static boolean constructed;

    private ModLoader() {
    }

    public static synchronized void load(Path gameDir) {
        FMLPaths.setGameDir(gameDir);
        boolean first = !constructed;
        if (first) {
            constructed = true;
            Bootstrap.bootStrap();
            construct();
        }
        for (ModConfig config : ModLoadingContext.get().configs) {
            try {
                config.getSpec().load(FMLPaths.CONFIGDIR.get().resolve(config.getFileName()));
            } catch (IOException e) {
                throw new IllegalStateException("Could not load config " + config.getFileName(), e);
            }
            modBus().post(new ModConfigEvent.Loading(config));
        }
        if (first) modBus().post(new FMLCommonSetupEvent());
    }

    /**
     * All mods share this one bus here, while FML gives each mod container its own mod event bus.
     */
    public static IEventBus modBus() {
        return FMLJavaModLoadingContext.get().getModEventBus();
    }

    private static void construct() {
        try {
            List<Class<?>> classes = modClasses();
            for (Class<?> type : classes) {
                Mod mod = type.getAnnotation(Mod.class);
                if (mod == null) continue;
                ModLoadingContext.get().activeModId = mod.value();
                Language.load(mod.value());
                Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                constructor.newInstance();
            }
            for (Class<?> type : classes) {
                // The annotation's modid and sides are ignored here, whereas FML registers a
                // subscriber only for its own mod and the running dist.
                Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                if (subscriber != null) {
                    (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus() : MinecraftForge.EVENT_BUS).register(type);
                }
            }
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException("Could not load the mods", e);
        }
        // Only these two registries get a RegisterEvent here, while FML posts one for each
        // registry.
        modBus().post(new RegisterEvent(Registries.ITEM));
        modBus().post(new RegisterEvent(Registries.f_279569_));
    }

    private static List<Class<?>> modClasses() throws IOException, ClassNotFoundException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        List<Class<?>> classes = new ArrayList<>();
        Enumeration<URL> roots = loader.getResources("META-INF/mods.toml");
        while (roots.hasMoreElements()) {
            Path root;
            try {
                root = Path.of(roots.nextElement().toURI()).getParent().getParent();
            } catch (Exception e) {
                throw new IOException("Mods are loaded from class folders only", e);
            }
            List<String> names;
            try (Stream<Path> files = Files.walk(root)) {
                names = files.map(root::relativize).map(Path::toString).filter(n -> n.endsWith(".class"))
                        .map(n -> n.substring(0, n.length() - 6).replace(root.getFileSystem().getSeparator(), ".")).sorted().toList();
            }
            for (String name : names) classes.add(Class.forName(name, false, loader));
        }
        return classes;
    }
}
