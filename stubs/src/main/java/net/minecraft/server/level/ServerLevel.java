// Stand-in for the host (Minecraft/Forge), not the host itself.
package net.minecraft.server.level;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;

/** One dimension of the server: its biome, its entities and the items lying in it. */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ResourceKey<Level> dimension;
    private final Holder<Biome> biome;
    private final List<Entity> entities = new CopyOnWriteArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Holder<Biome> biome, RandomSource random) {
        super(false, random);
        this.server = server;
        this.dimension = dimension;
        this.biome = biome;
    }

    public MinecraftServer getServer() { return server; }
    @Override public ResourceKey<Level> dimension() { return dimension; }
    public GameRules getGameRules() { return server.getGameRules(); }
    /**
     * Gives the same biome for every position, unlike Minecraft, where the biome depends on the
     * position asked about.
     */
    public Holder<Biome> getBiome(BlockPos pos) { return biome; }
    public long getGameTime() { return server.getGameTime(); }

    /** Particles show nothing here. */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
        // Returns 0, while Minecraft returns how many players it sent the particles to.
        return 0;
    }

    /**
     * Posts no EntityJoinLevelEvent, unlike Forge.
     */
    public void addFreshEntity(Entity entity) { entities.add(entity); }
    public void removeEntity(Entity entity) { entities.remove(entity); }

    /** Spawns a mob of the type, posting MobSpawnEvent.FinalizeSpawn with how it spawned. */
    public Mob spawn(EntityType<?> type, MobSpawnType spawnType) {
        Mob mob = type.create(this);
        addFreshEntity(mob);
        MinecraftForge.EVENT_BUS.post(new MobSpawnEvent.FinalizeSpawn(mob, this, spawnType));
        return mob;
    }

    public List<ItemEntity> items() {
        return entities.stream().filter(ItemEntity.class::isInstance).map(ItemEntity.class::cast).toList();
    }
}
