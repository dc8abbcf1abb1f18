// Stand-in for the Bukkit/Paper server API: what an item's tooltip hides.
package org.bukkit.inventory;

public enum ItemFlag { HIDE_ATTRIBUTES, HIDE_UNBREAKABLE }
