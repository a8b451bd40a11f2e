// Stand-in for Minecraft's equipment slots.
package net.minecraft.world.entity;

public enum EnumItemSlot { MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD }
