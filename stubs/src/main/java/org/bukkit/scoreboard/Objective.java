// Stand-in for the Bukkit/Paper server API: an objective with a title and scores by entry.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

public class Objective {
    private final String displayName;
    private final Map<String, Score> scores = new LinkedHashMap<>();
    private DisplaySlot displaySlot;

    public Objective(String displayName) { this.displayName = displayName; }

    public String getDisplayName() { return displayName; }
    public DisplaySlot getDisplaySlot() { return displaySlot; }
    public void setDisplaySlot(DisplaySlot slot) { displaySlot = slot; }
    public Score getScore(String entry) { return scores.computeIfAbsent(entry, e -> new Score()); }
    public Map<String, Score> getScores() { return scores; }
}
