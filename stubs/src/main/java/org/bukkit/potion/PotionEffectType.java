// Stand-in for the Bukkit/Paper server API: a kind of effect.
package org.bukkit.potion;

public class PotionEffectType {}
