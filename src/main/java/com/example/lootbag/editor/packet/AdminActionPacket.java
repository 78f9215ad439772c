package com.example.lootbag.editor.packet;

import com.example.lootbag.editor.LootEditorAccess;
import com.example.lootbag.editor.LootEditorNetwork;
import com.example.lootbag.loot.BagType;
import com.example.lootbag.loot.LootDefinitionStore;
import com.mojang.logging.LogUtils;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

import org.slf4j.Logger;

public record AdminActionPacket(String bagId, Action action) {
    private static final Logger LOGGER = LogUtils.getLogger();

    public enum Action { UNDO, RESTORE_DEFAULTS }

    public static void encode(AdminActionPacket p, FriendlyByteBuf b) {
        b.m_130072_(p.bagId, 64); b.m_130068_(p.action);
    }

    public static AdminActionPacket decode(FriendlyByteBuf b) {
        return new AdminActionPacket(b.m_130136_(64), b.m_130066_(Action.class));
    }

    public static void handle(AdminActionPacket p, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get(); ServerPlayer sp = c.getSender();
        if (sp == null || c.getDirection() != NetworkDirection.PLAY_TO_SERVER) { c.setPacketHandled(true); return; }
        c.enqueueWork(() -> {
            if (!LootEditorAccess.canEdit(sp)) return;
            BagType bag = BagType.byId(p.bagId); if (bag == null) return;
            try {
                LootDefinitionStore store = LootDefinitionStore.get(sp.f_8924_);
                String msg;
                if (p.action == Action.UNDO) {
                    msg = store.undo(bag) ? "The last " + bag.displayName() + " bag change was undone." : "There is no saved change to undo for this bag.";
                } else { store.restoreDefault(bag); msg = bag.displayName() + " bag loot was restored to its bundled defaults."; }
                sp.m_213846_(Component.m_237113_(msg));
                LOGGER.info("Bounty Bags loot audit: {} ({}) performed {} on the {} bag pool", sp.m_36316_().getName(), sp.m_20148_(), p.action, bag.id());
                LootEditorNetwork.sendSnapshot(sp, bag.id(), true, msg);
            } catch (Exception e) { LootEditorNetwork.sendFailure(sp, "The loot change failed: " + e.getMessage()); }
        });
        c.setPacketHandled(true);
    }
}
