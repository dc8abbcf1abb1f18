/*
 * Lifecycle phases of a bingo game; joining and starting need LOBBY.
 */
package torterix.mc.bINGO;

public enum GameState {
    NONE,
    LOBBY,
    GENERATING,
    ACTIVE,
    FINISHED
}
