// Stand-in for Forge's @Mod annotation, not Forge.
package net.minecraftforge.fml.common;

/**
 * No defaults and no runtime retention, unlike Forge.
 */
public @interface Mod {
    String modid();

    String version();

    boolean clientSideOnly();

    String acceptedMinecraftVersions();

    @interface EventHandler {}
}
