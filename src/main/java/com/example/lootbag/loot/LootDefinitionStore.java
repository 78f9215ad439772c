/*
 * Keeps one set of bag configurations per server, stored as one TOML file per bag type under the
 * bountybags config directory, and serves reads and edits of them under the instance lock. The
 * constructor validates the bundled pools into defaults, then reloadFromDisk reads every bag file.
 * Missing files are generated from defaults or from a legacy JSON migration source, and unusable
 * ones fall back to default copies in memory. Edits change the in-memory configuration first, then
 * write the file through a temporary file and a move, and restore the previous state if the save
 * throws. Parsed mob sources, stack sizes and display names are rebuilt after reloads and settings
 * changes.
 */
package com.example.lootbag.loot;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mojang.logging.LogUtils;

import java.io.Reader;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;

public final class LootDefinitionStore {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Gson COMPACT_GSON = new GsonBuilder().create();
    /**
     * Keyed by identity, so each server object gets its own store. get creates a store on first
     * use and close drops it, both under the class lock.
     */
    private static final Map<MinecraftServer, LootDefinitionStore> STORES = new IdentityHashMap<>();

    private final Path configDirectory;
    private final Path backupDirectory;
    private final Path obsoleteCombinedFile;
    private final Path obsoleteCombinedBackup;
    private final Path legacyWorldDirectory;
    /**
     * Per-bag undo stack of earlier loot pools, newest at the head. remember caps it at 20 entries
     * and every reload empties it.
     */
    private final Map<BagType, Deque<LootPoolDefinition>> history = new EnumMap<>(BagType.class);
    /**
     * Filled once in the constructor and never replaced. Copies of these entries stand in wherever
     * a bag file is missing or unusable.
     */
    private final Map<BagType, BagFileConfiguration> defaults = new EnumMap<>(BagType.class);
    /**
     * Replaced as a whole on each reload. The getters fall back to defaults when a bag has no
     * entry here.
     */
    private Map<BagType, BagFileConfiguration> configurations = new EnumMap<>(BagType.class);
    private final Map<BagType, List<MobSource>> mobSources = new EnumMap<>(BagType.class);
    /**
     * Counters indexed by BagType ordinal. They are only read through dropped and opened, and
     * nothing writes them to the bag files.
     */
    private final long[] droppedCounts = new long[BagType.values().length];
    private final long[] openedCounts = new long[BagType.values().length];
    /**
     * Bags whose file lost entries or was rejected when read. The next backed-up save of such a
     * bag also keeps a dated copy and removes the bag from this set.
     */
    private final Set<BagType> lossyFiles = EnumSet.noneOf(BagType.class);

    private LootDefinitionStore(MinecraftServer server) {
        Path minecraftConfigDirectory = FMLPaths.CONFIGDIR.get();
        configDirectory = minecraftConfigDirectory.resolve("bountybags");
        backupDirectory = configDirectory.resolve("backups");
        obsoleteCombinedFile = minecraftConfigDirectory.resolve("BountyBags.json");
        obsoleteCombinedBackup = minecraftConfigDirectory.resolve("BountyBags.backup.json");
        // This directory is only read as a migration source by readMigrationSource. Nothing in
        // this class writes to it.
        legacyWorldDirectory = server.m_129843_(LevelResource.f_78182_).resolve("serverconfig").resolve("bountybags");

        // Validating first means every bag ends up with a pool that passed LootValidation, or else
        // the single-stone emergency pool.
        LootDefinitions bundled = validateDefaults(DefaultLootDefinitions.load(server));
        for (BagType bag : BagType.values()) {
            BagFileConfiguration value = new BagFileConfiguration();
            value.enabled = true;
            value.dropChance = bag.defaultDropChance();
            value.netherDropMultiplier = bag.defaultNetherMultiplier();
            value.endDropMultiplier = bag.defaultEndMultiplier();
            // Every default starts at 16, inside the 1 to 64 range that validateBagConfiguration
            // enforces.
            value.bagStackSize = 16;
            value.mobs = new ArrayList<>(bag.defaultMobs());
            value.loot = bundled.bags.get(bag.id()).copy();
            defaults.put(bag, value);
            history.put(bag, new ArrayDeque<>());
        }
        // Must run after defaults and history are filled, because loading copies defaults for
        // missing or bad files and the reload clears each history deque.
        reloadFromDisk();
    }

    public static synchronized LootDefinitionStore get(MinecraftServer server) {
        // computeIfAbsent passes the server to the private constructor, so the first call for a
        // server performs the full disk load while holding the class lock.
        return STORES.computeIfAbsent(server, LootDefinitionStore::new);
    }

    public static synchronized void close(MinecraftServer server) { STORES.remove(server); }
    public static Gson gson() { return GSON; }
    public static Gson compactGson() { return COMPACT_GSON; }

    public synchronized LootDefinitions snapshot() { return snapshot(false); }

    /**
     * Builds new LootDefinitions keyed by bag id. Each pool comes from pool(), so it is a copy and
     * callers can change it without affecting the store; settings are added only when
     * includeSettings is true.
     */
    public synchronized LootDefinitions snapshot(boolean includeSettings) {
        LootDefinitions result = new LootDefinitions();
        for (BagType bag : BagType.values()) {
            result.bags.put(bag.id(), pool(bag));
            if (includeSettings) result.settings.put(bag.id(), settings(bag));
        }
        return result;
    }

    public synchronized BagSettings settings(BagType bag) {
        BagFileConfiguration value = configurations.get(bag);
        return BagSettings.of(value == null ? defaults.get(bag) : value);
    }

    public synchronized List<String> updateSettings(BagType bag, BagSettings settings) {
        if (settings == null) return List.of("Settings are missing.");
        BagFileConfiguration value = configurations.get(bag);
        // Settings are applied to a copy so the live configuration stays untouched when validation
        // fails. In that case the errors are returned and nothing is saved.
        BagFileConfiguration candidate = value.copy();
        settings.applyTo(candidate);
        List<String> errors = validateBagConfiguration(candidate);
        if (!errors.isEmpty()) return errors;
        configurations.put(bag, candidate);
        try {
            saveBag(bag, candidate, true);
        } catch (RuntimeException exception) {
            // On a save failure the old configuration object is put back before the exception
            // propagates, so memory keeps matching the file that was last written.
            configurations.put(bag, value);
            throw exception;
        }
        // New stack sizes, display names and mob lists take effect only through this rebuild,
        // which runs after a successful save.
        rebuildDerivedState();
        return List.of();
    }

    public synchronized String displayName(BagType bag) {
        BagFileConfiguration value = configurations.get(bag);
        String name = (value == null ? defaults.get(bag) : value).displayName;
        // A bag without a display name yields an empty string, never null.
        return name == null ? "" : name;
    }

    public synchronized String[] displayNames() {
        String[] values = new String[BagType.values().length];
        // Indexed by ordinal, so this array lines up with stackSizes and the drop and open
        // counters.
        for (BagType bag : BagType.values()) values[bag.ordinal()] = displayName(bag);
        return values;
    }

    public synchronized boolean hasMobSources(BagType bag) {
        return !mobSources.getOrDefault(bag, List.of()).isEmpty();
    }

    /**
     * One bag's special drop roll for an entity type listed in that bag's {@code mobs}.
     * {@link #chance} is {@code 0} when the bag is disabled; otherwise it is the entry's own
     * {@code =chance} or, without one, the bag's drop chance.
     */
    public record SpecialRoll(BagType bag, double chance) {}

    /**
     * Gives at most one roll per bag. Within a bag's mobs list the first matching entry wins: if
     * entries A=0.5 and B both match the type, the roll uses 0.5 and B is never consulted.
     */
    public synchronized List<SpecialRoll> specialRollsFor(EntityType<?> type) {
        List<SpecialRoll> rolls = new ArrayList<>();
        for (BagType bag : BagType.values()) {
            for (MobSource source : mobSources.getOrDefault(bag, List.of())) {
                if (source.matches(type)) {
                    // A disabled bag is simply never reachable through its mobs entries.
                    rolls.add(new SpecialRoll(bag, enabled(bag) ? source.chanceOr(dropChance(bag)) : 0.0D));
                    break;
                }
            }
        }
        return rolls;
    }

    public synchronized void recordDrop(BagType bag) { droppedCounts[bag.ordinal()]++; }
    public synchronized void recordOpen(BagType bag) { openedCounts[bag.ordinal()]++; }
    public synchronized long dropped(BagType bag) { return droppedCounts[bag.ordinal()]; }
    public synchronized long opened(BagType bag) { return openedCounts[bag.ordinal()]; }

    public synchronized void reloadFromDisk() {
        // Cleared before loading so that only problems found during this read are tracked.
        lossyFiles.clear();
        configurations = loadAll();
        rebuildDerivedState();
        // History is emptied after the reload, so undo cannot bring back a pool from before it.
        history.values().forEach(Collection::clear);
    }

    public synchronized LootPoolDefinition pool(BagType bag) {
        BagFileConfiguration value = configurations.get(bag);
        // Always returns a copy, so edits to the result never reach the stored configuration.
        return (value == null ? defaults.get(bag).loot : value.loot).copy();
    }

    public synchronized boolean enabled(BagType bag) {
        BagFileConfiguration value = configurations.get(bag);
        return value == null ? defaults.get(bag).enabled : value.enabled;
    }

    public synchronized double dropChance(BagType bag) {
        BagFileConfiguration value = configurations.get(bag);
        return value == null ? defaults.get(bag).dropChance : value.dropChance;
    }

    public synchronized double netherDropMultiplier(BagType bag) {
        BagFileConfiguration value = configurations.get(bag);
        return value == null ? defaults.get(bag).netherDropMultiplier : value.netherDropMultiplier;
    }

    public synchronized double endDropMultiplier(BagType bag) {
        BagFileConfiguration value = configurations.get(bag);
        return value == null ? defaults.get(bag).endDropMultiplier : value.endDropMultiplier;
    }

    public synchronized int stackSize(BagType bag) {
        BagFileConfiguration value = configurations.get(bag);
        return value == null ? defaults.get(bag).bagStackSize : value.bagStackSize;
    }

    public synchronized int[] stackSizes() {
        int[] values = new int[BagType.values().length];
        for (BagType bag : BagType.values()) values[bag.ordinal()] = stackSize(bag);
        return values;
    }

    public synchronized List<String> update(BagType bag, LootPoolDefinition replacement) {
        // Validation happens before any state changes, so a rejected pool leaves both the history
        // and the file unchanged.
        List<String> errors = LootValidation.validate(replacement);
        if (!errors.isEmpty()) return errors;
        BagFileConfiguration value = configurations.get(bag);
        LootPoolDefinition previous = value.loot.copy();
        // The previous pool is pushed before the replacement is stored. If the save throws, the
        // pool is restored and this pushed entry is popped again, leaving both exactly as before.
        remember(bag, previous);
        value.loot = replacement.copy();
        try {
            saveBag(bag, value, true);
        } catch (RuntimeException exception) {
            value.loot = previous;
            history.get(bag).pollFirst();
            throw exception;
        }
        // Derived state is not rebuilt here because only the loot changed, and no derived state
        // comes from the loot.
        return List.of();
    }

    public synchronized boolean undo(BagType bag) {
        // Pops the newest saved pool and writes it back. The pool it replaces is not pushed onto
        // history.
        LootPoolDefinition previous = history.get(bag).pollFirst();
        if (previous == null) return false;
        BagFileConfiguration value = configurations.get(bag);
        LootPoolDefinition current = value.loot.copy();
        value.loot = previous;
        try {
            saveBag(bag, value, true);
            return true;
        } catch (RuntimeException exception) {
            // On a save failure both the current pool and the history head are put back.
            value.loot = current;
            history.get(bag).addFirst(previous);
            throw exception;
        }
    }

    public synchronized void restoreDefault(BagType bag) {
        LootPoolDefinition replacement = defaults.get(bag).loot.copy();
        // Defaults were validated at construction, but they are checked again here; an invalid set
        // throws IllegalStateException instead of being saved.
        List<String> errors = LootValidation.validate(replacement);
        if (!errors.isEmpty()) {
            LOGGER.error("Refusing to restore invalid built-in defaults for {}: {}",
                bag.id(), String.join(" ", errors));
            throw new IllegalStateException("Built-in defaults failed validation for " + bag.id() + '.');
        }
        BagFileConfiguration value = configurations.get(bag);
        LootPoolDefinition previous = value.loot.copy();
        // From here it follows the same remember, assign, save and roll-back steps as update.
        remember(bag, previous);
        value.loot = replacement;
        try {
            saveBag(bag, value, true);
        } catch (RuntimeException exception) {
            value.loot = previous;
            history.get(bag).pollFirst();
            throw exception;
        }
    }

    private void remember(BagType bag, LootPoolDefinition definition) {
        Deque<LootPoolDefinition> bagHistory = history.get(bag);
        // Stores a copy, and the deque keeps at most 20 entries by dropping the oldest from the
        // tail. For example, the 21st push makes the size 21, so the entry pushed 21 edits earlier
        // is removed.
        bagHistory.addFirst(definition.copy());
        while (bagHistory.size() > 20) bagHistory.removeLast();
    }

    private LootDefinitions validateDefaults(LootDefinitions source) {
        LootDefinitions safe = new LootDefinitions();
        for (BagType bag : BagType.values()) {
            LootPoolDefinition pool = source.bags.get(bag.id());
            // A missing pool counts as invalid, so it is logged and replaced in the same way as a
            // pool that fails validation.
            List<String> errors = pool == null ? List.of("Missing pool.") : LootValidation.validate(pool);
            if (!errors.isEmpty()) {
                LOGGER.error("Built-in {} defaults are invalid ({}). Using an emergency stone-only pool.",
                    bag.id(), String.join(" ", errors));
                pool = emergencyPool();
            }
            // The result holds copies, so later changes to the source cannot leak into the
            // defaults.
            safe.bags.put(bag.id(), pool.copy());
        }
        return safe;
    }

    private LootPoolDefinition emergencyPool() {
        // One entry that takes every other value from LootEntryDefinition's field initializers.
        LootPoolDefinition pool = new LootPoolDefinition();
        LootEntryDefinition entry = new LootEntryDefinition();
        entry.item = "minecraft:stone";
        pool.entries.add(entry);
        return pool;
    }

    private Map<BagType, BagFileConfiguration> loadAll() {
        Map<BagType, BagFileConfiguration> loaded = new EnumMap<>(BagType.class);
        boolean anyBagFileExists = false;
        // A migration source is looked for only when no bag file exists at all. If just one bag's
        // file was deleted, that bag is regenerated from defaults, not from the legacy JSON.
        for (BagType bag : BagType.values()) anyBagFileExists |= Files.exists(fileFor(bag));
        LootDefinitions migration = anyBagFileExists ? null : readMigrationSource();
        boolean migrationWritten = false;
        try {
            Files.createDirectories(configDirectory);
            for (BagType bag : BagType.values()) {
                Path file = fileFor(bag);
                BagFileConfiguration value;
                if (Files.exists(file)) {
                    value = readBag(bag, file);
                } else {
                    value = defaults.get(bag).copy();
                    // A migrated pool replaces only the default loot, and the other settings keep
                    // their defaults. An invalid migrated pool is ignored and the defaults are
                    // kept.
                    if (migration != null && migration.bags.get(bag.id()) != null) {
                        LootPoolDefinition migratedPool = migration.bags.get(bag.id());
                        List<String> errors = LootValidation.validate(migratedPool);
                        if (errors.isEmpty()) {
                            value.loot = migratedPool.copy();
                        } else {
                            LOGGER.error("Cannot migrate invalid {} loot ({}); generating validated defaults.",
                                bag.id(), String.join(" ", errors));
                        }
                    }
                    // Written without a backup, since no file exists yet to back up.
                    writeBagFile(bag, value, false);
                    // Set whenever a file is generated while a migration source exists, even if
                    // that bag's pool was absent from it. It triggers archiving of the old
                    // combined files.
                    migrationWritten |= migration != null;
                    LOGGER.info("Generated {}", file);
                }
                loaded.put(bag, value);
            }
            if (migrationWritten) archiveObsoleteCombinedFiles();
        } catch (Exception exception) {
            LOGGER.error("Could not initialize bag files in {}; using validated defaults in memory.",
                configDirectory, exception);
            for (BagType bag : BagType.values()) loaded.putIfAbsent(bag, defaults.get(bag).copy());
        }
        return loaded;
    }

    private BagFileConfiguration readBag(BagType bag, Path file) {
        try {
            // Invalid rows and mobs entries are removed first, then the rest is validated as a
            // whole. A whole-config failure or any read exception gives a default copy and marks
            // the bag lossy, leaving the file as it is.
            BagFileConfiguration value = BagTomlCodec.read(file, bag);
            dropInvalidEntries(bag, file, value);
            List<String> errors = validateBagConfiguration(value);
            if (!errors.isEmpty()) {
                LOGGER.error("Invalid {} ({}); using validated defaults in memory. The file is left untouched until you save in the editor, which keeps a dated copy of it.",
                    file, String.join(" ", errors));
                lossyFiles.add(bag);
                return defaults.get(bag).copy();
            }
            // A file flagged for rewrite is saved in the current version, with a backup. A failed
            // write only logs a warning, and the loaded value is still used.
            if (value.rewriteRequired) {
                value.version = BagFileConfiguration.CURRENT_VERSION;
                value.rewriteRequired = false;
                try {
                    writeBagFile(bag, value, true);
                    LOGGER.info("Upgraded {} to per-bag configuration version {}.",
                        file, BagFileConfiguration.CURRENT_VERSION);
                } catch (Exception exception) {
                    LOGGER.warn("Loaded {}, but could not write its upgraded fields.", file, exception);
                }
            }
            return value;
        } catch (Exception exception) {
            LOGGER.error("Could not read {}; using validated defaults in memory. The file is left untouched until you save in the editor, which keeps a dated copy of it.", file, exception);
            lossyFiles.add(bag);
            return defaults.get(bag).copy();
        }
    }

    private void dropInvalidEntries(BagType bag, Path file, BagFileConfiguration value) {
        if (value == null) return;
        // Removes mobs entries that do not parse and marks the bag lossy. Entries that parse but
        // name an entity that is not installed are kept and only warned about.
        if (value.mobs != null) {
            Iterator<String> iterator = value.mobs.iterator();
            while (iterator.hasNext()) {
                String raw = iterator.next();
                MobSource source = MobSource.parse(raw);
                if (source == null) {
                    LOGGER.warn("Skipping invalid mobs entry \"{}\" in {}.", raw, file);
                    iterator.remove();
                    lossyFiles.add(bag);
                    continue;
                }
                if (source.isMissingEntity()) {
                    LOGGER.warn("mobs entry \"{}\" in {} names an entity that is not installed; it will never match.", raw, file);
                }
            }
        }
        if (value.loot == null || value.loot.entries == null) return;
        List<LootEntryDefinition> kept = new ArrayList<>();
        for (int index = 0; index < value.loot.entries.size(); index++) {
            // Rows are numbered from 1 both in validation messages and in the skip warning.
            List<String> problems = LootValidation.validateEntry(value.loot.entries.get(index), index + 1);
            if (problems.isEmpty()) kept.add(value.loot.entries.get(index));
            else {
                LOGGER.warn("Skipping row {} of {}: {}", index + 1, file, String.join(" ", problems));
                lossyFiles.add(bag);
            }
        }
        // If every row fails, entries are left as they were for the whole-config check. When some
        // rows are dropped and duplicates are off, rolls are capped at the rows left: 5 rows with
        // minRolls 3 and maxRolls 4, after losing 3 rows, become minRolls 2 and maxRolls 2.
        if (!kept.isEmpty() && kept.size() != value.loot.entries.size()) {
            value.loot.entries = kept;
            if (!value.loot.allowDuplicates && value.loot.maxRolls > kept.size()) {
                value.loot.maxRolls = kept.size();
                value.loot.minRolls = Math.min(value.loot.minRolls, kept.size());
            }
        }
    }

    private List<String> validateBagConfiguration(BagFileConfiguration value) {
        // Returns at the first failed settings check, so at most one settings message is reported.
        // Loot errors come from LootValidation only when every settings check passes.
        if (value == null) return List.of("Configuration is empty.");
        if (!Double.isFinite(value.dropChance) || value.dropChance < 0.0D || value.dropChance > 1.0D) {
            return List.of("Drop chance must be from 0.0 to 1.0.");
        }
        if (!validMultiplier(value.netherDropMultiplier) || !validMultiplier(value.endDropMultiplier)) {
            return List.of("Nether and End drop multipliers must be from 0.0 to 10.0.");
        }
        if (value.bagStackSize < 1 || value.bagStackSize > 64) {
            return List.of("bagStackSize must be from 1 to 64.");
        }
        if (value.displayName != null
            && (value.displayName.length() > 48 || value.displayName.indexOf('\u00A7') >= 0)) {
            return List.of("display_name must be at most 48 characters and cannot contain formatting codes.");
        }
        // mobs must be present even when it is empty; a null list is rejected.
        if (value.mobs == null || value.mobs.size() > 64) return List.of("mobs can list at most 64 entries.");
        for (String mob : value.mobs) {
            if (MobSource.parse(mob) == null) {
                return List.of("Invalid mobs entry \"" + mob + "\" (use modid:mob or #modid:tag, optionally =0.0 to 1.0).");
            }
        }
        return LootValidation.validate(value.loot);
    }

    private boolean validMultiplier(double value) {
        // NaN and infinities fail isFinite, while the bounds 0.0 and 10.0 themselves are accepted.
        return Double.isFinite(value) && value >= 0.0D && value <= 10.0D;
    }

    private void rebuildDerivedState() {
        // Reparses every bag's mobs strings into immutable lists, skipping any that do not parse.
        // It then pushes stack sizes and display names, both indexed by ordinal, to BagStackSizes
        // and BagDisplayNames.
        mobSources.clear();
        for (BagType bag : BagType.values()) {
            BagFileConfiguration value = configurations.get(bag);
            List<MobSource> parsed = new ArrayList<>();
            for (String raw : (value == null ? defaults.get(bag) : value).mobs) {
                MobSource source = MobSource.parse(raw);
                if (source != null) parsed.add(source);
            }
            mobSources.put(bag, List.copyOf(parsed));
        }
        BagStackSizes.apply(stackSizes());
        BagDisplayNames.apply(displayNames());
    }

    private Path fileFor(BagType bag) { return configDirectory.resolve(bag.configFileName()); }

    private void saveBag(BagType bag, BagFileConfiguration value, boolean createBackup) {
        try {
            writeBagFile(bag, value, createBackup);
        } catch (Exception exception) {
            LOGGER.error("Failed to save {}.", fileFor(bag), exception);
            // Logs the failure and rethrows it as IllegalStateException, which is a
            // RuntimeException, so the edit methods' catch blocks can roll back.
            throw new IllegalStateException("Could not save " + bag.configFileName() + '.', exception);
        }
    }

    private void writeBagFile(BagType bag, BagFileConfiguration value, boolean createBackup) throws Exception {
        Files.createDirectories(configDirectory);
        Path file = fileFor(bag);
        if (createBackup && Files.exists(file)) {
            Files.createDirectories(backupDirectory);
            // This plain backup holds only the last previous version; each backed-up save
            // overwrites it.
            Files.copy(file, backupDirectory.resolve(bag.configFileName()), StandardCopyOption.REPLACE_EXISTING);

            // A file that lost entries when it was read also gets a dated copy, which later saves
            // do not overwrite.
            if (lossyFiles.remove(bag)) {
                String stamp = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss"));
                Path dated = backupDirectory.resolve(bag.id() + "_bag." + stamp + ".toml");
                Files.copy(file, dated, StandardCopyOption.REPLACE_EXISTING);
                LOGGER.warn("Saved a dated copy of the previous {} before overwriting it: {}", file.getFileName(), dated);
            }
        }
        // Writing to a temporary file and then moving it over the target keeps a partly written
        // file from replacing the existing one.
        Path temporary = configDirectory.resolve(bag.id() + "_bag.tmp.toml");
        BagTomlCodec.write(temporary, bag, value);
        try {
            Files.move(temporary, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException ignored) {
            // Used only where the file system refuses an atomic move; it still replaces the
            // target.
            Files.move(temporary, file, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private LootDefinitions readMigrationSource() {
        // Sources are tried in order and the first one found is returned: the combined
        // config-directory JSON, then per-bag JSON files in the world's legacy bags directory,
        // then its loot_pools.json, then the migrated copy in its backups.
        LootDefinitions combined = readDefinitions(obsoleteCombinedFile);
        if (combined != null) {
            LOGGER.info("Migrating {} into separate per-bag TOML files.", obsoleteCombinedFile);
            return combined;
        }
        Path bagsDirectory = legacyWorldDirectory.resolve("bags");
        LootDefinitions separate = new LootDefinitions();
        boolean foundSeparateFile = false;
        for (BagType bag : BagType.values()) {
            Path file = bagsDirectory.resolve(bag.id() + ".json");
            if (Files.exists(file)) {
                foundSeparateFile = true;
                LootPoolDefinition pool = readPool(file);
                if (pool != null) separate.bags.put(bag.id(), pool);
            }
        }
        // Once any per-bag legacy file exists, the later sources are skipped, even if every such
        // file failed to read and the result is empty.
        if (foundSeparateFile) return separate;
        combined = readDefinitions(legacyWorldDirectory.resolve("loot_pools.json"));
        if (combined != null) return combined;
        return readDefinitions(legacyWorldDirectory.resolve("backups").resolve("loot_pools.migrated.json"));
    }

    private LootDefinitions readDefinitions(Path file) {
        // Returns null for a missing or unreadable file. Read and parse errors are logged, not
        // thrown, and Gson also returns null for an empty file.
        if (!Files.exists(file)) return null;
        try (Reader reader = Files.newBufferedReader(file)) {
            return GSON.fromJson(reader, LootDefinitions.class);
        } catch (Exception exception) {
            LOGGER.error("Could not read legacy configuration {}.", file, exception);
            return null;
        }
    }

    private LootPoolDefinition readPool(Path file) {
        try (Reader reader = Files.newBufferedReader(file)) {
            return GSON.fromJson(reader, LootPoolDefinition.class);
        } catch (Exception exception) {
            LOGGER.error("Could not read legacy bag file {}.", file, exception);
            return null;
        }
    }

    private void archiveObsoleteCombinedFiles() {
        // Runs only after the new TOML files are written, so an archiving failure only logs a
        // warning.
        try {
            Files.createDirectories(backupDirectory);
            archiveIfPresent(obsoleteCombinedFile, backupDirectory.resolve("BountyBags.migrated.json"));
            archiveIfPresent(obsoleteCombinedBackup, backupDirectory.resolve("BountyBags.backup.migrated.json"));
        } catch (Exception exception) {
            LOGGER.warn("Per-bag TOML migration succeeded, but old combined files could not be archived.", exception);
        }
    }

    private void archiveIfPresent(Path source, Path target) throws Exception {
        // Moves rather than copies, so after a migration the combined files no longer sit in the
        // config directory.
        if (Files.exists(source)) Files.move(source, target, StandardCopyOption.REPLACE_EXISTING);
    }
}
