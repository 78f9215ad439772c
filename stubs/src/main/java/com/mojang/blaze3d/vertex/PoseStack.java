// Stand-in for the host (Minecraft/Forge), not the host itself.
package com.mojang.blaze3d.vertex;

/** Transform stack; drawing nothing, it only keeps its depth. */
public class PoseStack {
    private int depth;

    public void m_85836_() { depth++; }

    public void m_85849_() {
        if (depth == 0) throw new IllegalStateException("Pose stack is empty");
        depth--;
    }

    public void m_85841_(float x, float y, float z) {}
    public void m_252880_(float x, float y, float z) {}
}
