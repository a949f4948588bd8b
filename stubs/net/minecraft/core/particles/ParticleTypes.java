// Stand-in for the game's ParticleTypes: particles are named by their id here.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final String HEART = "minecraft:heart";

    private ParticleTypes() {
    }
}
