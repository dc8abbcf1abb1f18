/*
 * Starts the plugin: it creates one language manager and gives it to BingoUtils, then builds one
 * GameSettings, one GameManager and one UpdateLobby. It hands these shared instances to the bingo
 * command and to every event listener, so all of them see the same games and settings. On shutdown
 * it asks the game manager to reset every game.
 */
package torterix.mc.bINGO;

import org.bukkit.plugin.java.JavaPlugin;

public final class BINGO extends JavaPlugin {
    private GameSettings gameSettings;
    private GameManager gameManager;
    private UpdateLobby updateLobby;
    private LanguageManager languageManager;

    @Override
    public void onEnable() {
        // The language manager is set up and given to BingoUtils first, because the command and
        // listeners built below get their message text through BingoUtils.
        languageManager = new LanguageManager(this);
        languageManager.init();
        BingoUtils.setLanguageManager(languageManager);

        gameSettings = new GameSettings();
        gameManager = new GameManager(this, gameSettings);
        updateLobby = new UpdateLobby(gameManager, gameSettings);

        // getCommand returns null when "bingo" is not declared in the plugin description, so that
        // declaration must exist for enable to succeed.
        getCommand("bingo").setExecutor(new BingoCommand(gameManager, updateLobby, gameSettings));
        getServer().getPluginManager().registerEvents(new PlayerJoinListener(gameManager, updateLobby, gameSettings), this);
        getServer().getPluginManager().registerEvents(new PlayerInteractListener(gameManager, gameSettings), this);
        getServer().getPluginManager().registerEvents(new InventoryClickListener(gameManager, gameSettings), this);
        getServer().getPluginManager().registerEvents(new BingoProgressListener(gameManager), this);
        getServer().getPluginManager().registerEvents(new PlayerDeathListener(gameManager), this);
        getServer().getPluginManager().registerEvents(new BingoMapProtectionListener(gameManager), this);
        getServer().getPluginManager().registerEvents(new WaitingLobbyProtectionListener(gameManager), this);
        getServer().getPluginManager().registerEvents(new JoinGamesGUIListener(this, gameManager), this);
    }

    @Override
    public void onDisable() {
        gameManager.resetAllGames();
    }
}
