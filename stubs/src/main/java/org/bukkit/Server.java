// Stand-in for the Bukkit/Paper server: keeps worlds, players, commands, events and tasks in memory
// and loads the plug-in from plugin.yml. It is not a Minecraft server.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.map.MapView;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final File folder;
    private final List<World> worlds = new ArrayList<>();
    private final Map<UUID, Player> known = new LinkedHashMap<>();
    private final List<Player> online = new ArrayList<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final Set<String> defaultPermissions = new HashSet<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final List<String> consoleMessages = new ArrayList<>();
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) { consoleMessages.add(message); print("[console] " + message); }
        public boolean hasPermission(String permission) { return true; }
        public String getName() { return "CONSOLE"; }
    };
    private String motd = "A Minecraft Server";
    private JavaPlugin plugin;

    public Server(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
        createWorld(new WorldCreator("world"));
    }

    /** Prints a line as the console shows it, colour codes stripped. */
    public static void print(String line) {
        System.out.println(ChatColor.stripColor(line));
    }

    /** Reads plugin.yml from the class path, creates its main class and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin loadPlugin() throws ReflectiveOperationException, IOException {
        Map<String, Object> description;
        try (InputStream in = getClass().getResourceAsStream("/plugin.yml")) {
            description = new Yaml().load(in);
        }
        // Only command names are registered; the aliases, usage and permission that plugin.yml can
        // give a command are not read, so an alias gets No such command.
        String name = (String) description.get("name");
        ((Map<String, Object>) description.getOrDefault("commands", Map.of()))
                .keySet().forEach(command -> commands.put(command, new Command()));
        ((Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of()))
                .forEach((permission, entry) -> {
                    // Only default: true is kept, while Bukkit also honours not op and false and
                    // treats a missing default as op.
                    if (Boolean.TRUE.equals(entry.get("default"))) defaultPermissions.add(permission);
                });
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(name, new File(folder, "plugins/" + name));
        // onEnable runs with no onLoad before it, unlike Bukkit, which loads plug-ins before
        // enabling them.
        plugin.onEnable();
        return plugin;
    }

    /** Disables the plug-in, as the server does when it stops. */
    public void stop() {
        if (plugin != null) plugin.onDisable();
        plugin = null;
    }

    public void tick() { scheduler.tick(); }

    public Player join(String name, boolean op) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        Player player = known.computeIfAbsent(id, key -> new Player(name, key, worlds.get(0).getSpawnLocation()));
        player.setOp(op);
        if (!online.contains(player)) online.add(player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(Player player) { online.remove(player); }

    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        Command command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("No such command: /" + words[0]);
            return false;
        }
        return command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Completes the last word of a command line; a trailing space starts a new, empty word. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        Command command = commands.get(words[0].toLowerCase());
        if (command == null) return List.of();
        if (!(command.getExecutor() instanceof TabCompleter completer)) return List.of();
        return completer.onTabComplete(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public Command getPluginCommand(String name) { return commands.get(name); }
    public Set<String> getDefaultPermissions() { return defaultPermissions; }
    public CommandSender getConsoleSender() { return console; }
    public List<String> getConsoleMessages() { return consoleMessages; }
    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public ScoreboardManager getScoreboardManager() { return scoreboardManager; }
    public Logger getLogger() { return Logger.getLogger("Server"); }
    public String getMotd() { return motd; }
    public void setMotd(String motd) { this.motd = motd; }

    public Collection<Player> getOnlinePlayers() { return new ArrayList<>(online); }

    public Player getPlayer(UUID id) {
        return online.stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    /**
     * This is an exact, case-insensitive match only, while Bukkit falls back to an online player
     * whose name starts with the given text.
     */
    public Player getPlayer(String name) {
        return online.stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public OfflinePlayer getOfflinePlayer(UUID id) {
        Player player = known.get(id);
        return player != null ? player : () -> null;
    }

    public World createWorld(WorldCreator creator) {
        World world = getWorld(creator.name());
        if (world != null) return world;
        world = new World(creator.name(), new File(folder, creator.name()));
        try {
            Files.createDirectories(world.getWorldFolder().toPath());
            Files.writeString(world.getWorldFolder().toPath().resolve("level.dat"), creator.name());
        } catch (IOException e) {
            throw new IllegalStateException("Cannot create world folder " + world.getWorldFolder(), e);
        }
        worlds.add(world);
        return world;
    }

    public World getWorld(String name) {
        return worlds.stream().filter(w -> w.getName().equals(name)).findFirst().orElse(null);
    }

    public List<World> getWorlds() { return new ArrayList<>(worlds); }

    /** Refuses a world that still holds players. */
    public boolean unloadWorld(World world, boolean save) {
        // Only players are checked, so the first world can be unloaded too, unlike Bukkit, which
        // refuses to unload the main world.
        if (!world.getPlayers().isEmpty()) return false;
        return worlds.remove(world);
    }

    public Inventory createInventory(Object owner, int size, String title) {
        if (size < 9 || size > 54 || size % 9 != 0) {
            throw new IllegalArgumentException("Inventory size " + size + " is not one of 9, 18, 27, 36, 45 or 54");
        }
        return new Inventory(size, title);
    }

    public int broadcastMessage(String message) {
        print("[broadcast] " + message);
        online.forEach(p -> p.getMessages().add(message));
        return online.size();
    }

    /**
     * The world argument is ignored, while in Bukkit the new map belongs to that world.
     */
    public MapView createMap(World world) { return new MapView(); }
}
