// Stand-in for Minecraft's hand enum.
package net.minecraft.world;

public enum EnumHand { MAIN_HAND, OFF_HAND }
