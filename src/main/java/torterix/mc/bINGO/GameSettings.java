package torterix.mc.bINGO;

/**
 * The settings for the games started from now on. BINGO creates one instance and hands it to
 * everything, so the settings GUI changes what the next start uses.
 */
public class GameSettings {

    public enum Difficulty {
        EASY,
        NORMAL,
        HARD
    }

    private int gridSize = 5;
    // In seconds; the GUI cycles 30, 60 and 90 minutes.
    private int timeLimit = 30 * 60;
    private boolean pvp = false;
    private Difficulty difficulty = Difficulty.NORMAL;
    private final int defaultMaxPlayers = 8;

    public int getGridSize() { return gridSize; }
    public void setGridSize(int gridSize) { this.gridSize = gridSize; }

    public int getTimeLimit() { return timeLimit; }
    public void setTimeLimit(int timeLimit) { this.timeLimit = timeLimit; }

    public boolean isPvp() { return pvp; }
    public void setPvp(boolean pvp) { this.pvp = pvp; }

    public Difficulty getDifficulty() { return difficulty; }
    public void setDifficulty(Difficulty difficulty) { this.difficulty = difficulty; }

    public int getDefaultMaxPlayers() { return defaultMaxPlayers; }
}
