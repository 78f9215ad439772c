// Stand-in for the host (Minecraft/Forge), not the host itself.
package net.minecraftforge.eventbus.api;

public class Event {
}
