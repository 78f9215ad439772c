// Stand-in for the host (Minecraft/Forge), not the host itself.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.tags.BiomeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.server.permission.PermissionAPI;

/**
 * The game's server in a game folder: integrated (its first player is the singleplayer owner and plays on the
 * one game client) or dedicated (no owner; the first player to join plays on the local game client).
 */
public class MinecraftServer {
    private final Path gameDir;
    private final boolean integrated;
    @Nullable private GameProfile owner;
    private final PlayerList playerList = new PlayerList();
    private final GameRules gameRules = new GameRules();
    private final Commands commands = new Commands();
    private final ResourceManager resourceManager = new ResourceManager();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    /**
     * Game time grows only through tick, with nothing else updated, while the game's server
     * advances time itself on every tick of its loop.
     */
    private long gameTime;

    private MinecraftServer(Path gameDir, boolean integrated) {
        this.gameDir = gameDir.toAbsolutePath().normalize();
        this.integrated = integrated;
        RandomSource random = RandomSource.create();
        // Each dimension is one level over a single biome: untagged for the overworld, and tagged
        // nether or end for the others. All three share one random source, unlike the game's
        // generated worlds of many biomes.
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, new Holder<>(new Biome(), Set.of()), random));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, new Holder<>(new Biome(), Set.of(BiomeTags.IS_NETHER)), random));
        levels.put(Level.END, new ServerLevel(this, Level.END, new Holder<>(new Biome(), Set.of(BiomeTags.IS_END)), random));
    }

    /** Loads the mods in the game folder, then starts the server. */
    public static MinecraftServer start(Path gameDir, boolean integrated) {
        ModLoader.load(gameDir);
        MinecraftServer server = new MinecraftServer(gameDir, integrated);
        PermissionAPI.initializePermissionAPI();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.commands.getDispatcher()));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        return server;
    }

    /**
     * Nothing is saved. Stopping posts the stopping event, logs every player out and drops the
     * client, whereas the game's server also saves its worlds.
     */
    public void stop() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        playerList.m_11314_().forEach(this::leave);
        Minecraft.disconnect();
    }

    public boolean m_7779_(GameProfile profile) { return owner != null && owner.getName().equals(profile.getName()); }
    public PlayerList m_6846_() { return playerList; }
    public ResourceManager m_177941_() { return resourceManager; }
    public Path m_129843_(LevelResource resource) { return gameDir.resolve("world").resolve(resource.getId()).normalize(); }
    public GameRules getGameRules() { return gameRules; }
    public long getGameTime() { return gameTime; }
    public boolean isDedicatedServer() { return !integrated; }
    public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }
    public ServerLevel overworld() { return getLevel(Level.OVERWORLD); }

    /** Lets game time pass. */
    public void tick(long ticks) { gameTime += ticks; }

    /**
     * The UUID comes from the bare name's bytes, not from the game's offline form, which hashes
     * "OfflinePlayer:" plus the name.
     */
    public ServerPlayer join(String name) {
        ServerPlayer player = new ServerPlayer(this, overworld(),
                new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name));
        if (integrated && owner == null) owner = player.m_36316_();
        if (Minecraft.m_91087_() == null) Minecraft.connect(player);
        playerList.m_11314_().add(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        NetworkEvent.runQueuedWork();
        return player;
    }

    public void leave(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        playerList.m_11314_().remove(player);
        if (Minecraft.m_91087_() != null && Minecraft.m_91087_().player() == player) Minecraft.disconnect();
        NetworkEvent.runQueuedWork();
    }

    /** What {@code /op <player>} does. */
    public void op(ServerPlayer player) { player.setPermissionLevel(4); }

    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, null, 4); }

    /** Runs a typed line as the console. */
    public int runCommand(String line) { return runCommand(createCommandSourceStack(), line); }

    /** Runs a typed line as the player. */
    public int runCommand(ServerPlayer player, String line) {
        return runCommand(new CommandSourceStack(this, player, player.getPermissionLevel()), line);
    }

    private int runCommand(CommandSourceStack source, String line) {
        int result = commands.performPrefixedCommand(source, line);
        NetworkEvent.runQueuedWork();
        return result;
    }

    /** What Tab offers for a partly typed line. */
    public List<String> complete(ServerPlayer player, String partialLine) throws CommandSyntaxException {
        return commands.getDispatcher().getCompletionSuggestions(partialLine.startsWith("/") ? partialLine.substring(1) : partialLine,
                new CommandSourceStack(this, player, player.getPermissionLevel())).join().getList();
    }
}
