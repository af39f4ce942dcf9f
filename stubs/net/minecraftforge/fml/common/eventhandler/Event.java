// Stand-in for Forge's event base, not Forge.
package net.minecraftforge.fml.common.eventhandler;

/**
 * No cancel or result support, unlike Forge.
 */
public class Event {}
