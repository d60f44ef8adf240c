// Stand-in for the Bukkit API.
package org.bukkit;

/**
 * Only a handful of Bukkit's materials.
 */
public enum Material { AIR, STONE, STONE_PRESSURE_PLATE, OAK_BUTTON, DIAMOND_PICKAXE, NETHERITE_PICKAXE }
