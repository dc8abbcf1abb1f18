// Stand-in for the Bukkit/Paper server API: an effect on a player.
package org.bukkit.potion;

public class PotionEffect {
    private final PotionEffectType type;

    public PotionEffect(PotionEffectType type) { this.type = type; }

    public PotionEffectType getType() { return type; }
}
