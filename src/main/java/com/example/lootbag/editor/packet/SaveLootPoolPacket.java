package com.example.lootbag.editor.packet;

import com.example.lootbag.editor.LootEditorAccess;
import com.example.lootbag.editor.LootEditorNetwork;
import com.example.lootbag.editor.TextTransfer;
import com.example.lootbag.loot.BagType;
import com.example.lootbag.loot.LootDefinitionStore;
import com.example.lootbag.loot.LootPoolDefinition;
import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

import org.slf4j.Logger;

public record SaveLootPoolPacket(String bagId, int transfer, int index, int count, String part) {
    private static final Logger LOGGER = LogUtils.getLogger();
    // Per-player reassembly of chunked pool uploads
    private static final Map<UUID, TextTransfer.Assembler> ASSEMBLERS = new ConcurrentHashMap<>();

    public static void forget(UUID player) {
        ASSEMBLERS.remove(player);
    }

    public static void encode(SaveLootPoolPacket p, FriendlyByteBuf b) {
        b.m_130072_(p.bagId, 64); b.m_130130_(p.transfer); b.m_130130_(p.index); b.m_130130_(p.count); b.m_130072_(p.part, 16000);
    }

    public static SaveLootPoolPacket decode(FriendlyByteBuf b) {
        return new SaveLootPoolPacket(b.m_130136_(64), b.m_130242_(), b.m_130242_(), b.m_130242_(), b.m_130136_(16000));
    }

    public static void handle(SaveLootPoolPacket p, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get(); c.setPacketHandled(true); ServerPlayer sp = c.getSender();
        if (sp == null || c.getDirection() != NetworkDirection.PLAY_TO_SERVER) return;
        c.enqueueWork(() -> {
            if (!LootEditorAccess.canEdit(sp)) {
                ASSEMBLERS.remove(sp.m_20148_());
                if (p.index == 0) sp.m_213846_(Component.m_237115_("message.bountybags.no_edit_permission"));
                return;
            }
            String json;
            try {
                json = ASSEMBLERS.computeIfAbsent(sp.m_20148_(), id -> new TextTransfer.Assembler())
                        .accept(p.transfer, p.index, p.count, p.part);
            } catch (IllegalArgumentException e) {
                LOGGER.warn("Discarded a damaged Bounty Bags save from {}: {}",
                        sp.m_36316_().getName(), e.getMessage());
                LootEditorNetwork.sendFailure(sp, "Loot was not saved: the data arrived damaged. Please try again.");
                return;
            }
            // The assembler returns null until the last part has arrived
            if (json != null) save(sp, p.bagId, json);
        });
    }

    private static void save(ServerPlayer sp, String bagId, String json) {
        BagType bag = BagType.byId(bagId); if (bag == null) { LootEditorNetwork.sendFailure(sp, "Unknown bag type."); return; }
        try {
            LootPoolDefinition replacement = LootDefinitionStore.gson().fromJson(json, LootPoolDefinition.class);
            List<String> errors = LootDefinitionStore.get(sp.f_8924_).update(bag, replacement);
            if (!errors.isEmpty()) { LootEditorNetwork.sendFailure(sp, "Loot was not saved: " + String.join(" ", errors)); return; }
            LOGGER.info("Bounty Bags loot audit: {} ({}) saved the {} bag pool with {} outcomes", sp.m_36316_().getName(), sp.m_20148_(), bag.id(), replacement.entries.size());
            String msg = bag.displayName() + " bag loot saved."; sp.m_213846_(Component.m_237113_(msg));
            LootEditorNetwork.sendSnapshot(sp, bag.id(), true, msg);
        } catch (Exception e) { LootEditorNetwork.sendFailure(sp, "Loot was not saved: " + e.getMessage()); }
    }
}
