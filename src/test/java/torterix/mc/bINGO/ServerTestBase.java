/*
 * Base for the game tests: each test gets a new temporary folder and a Console built on it, and
 * every action goes through text lines handed to run. The static helpers read chat, titles of open
 * inventories, lore and map images of named players with colour codes stripped. card opens the
 * player's card through the off-hand map, and stats reads stats.yml from the plugin folder again
 * on each call, so it always reflects the latest save.
 */
package torterix.mc.bINGO;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.MapMeta;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/** Loads BINGO on the stand-in server from plugin.yml, as the console does, and acts through it. */
abstract class ServerTestBase {
    @TempDir
    Path folder;
    Console console;

    @BeforeEach
    void startServer() throws Exception {
        console = new Console(folder.toFile());
    }

    void run(String... lines) {
        for (String line : lines) console.run(line);
    }

    static Player player(String name) {
        return Bukkit.getPlayer(name);
    }

    static String lastMessage(String name) {
        List<String> messages = player(name).getMessages();
        // An empty history gives an empty string, so assertLast fails with its own message instead
        // of throwing.
        return messages.isEmpty() ? "" : ChatColor.stripColor(messages.get(messages.size() - 1));
    }

    static void assertLast(String name, String text) {
        // Every plugin message starts with the "Bingo • " prefix, which the expected text omits.
        assertTrue(lastMessage(name).equals("Bingo • " + text), name + " was told: " + lastMessage(name));
    }

    static String name(ItemStack item) {
        return item == null ? null : ChatColor.stripColor(item.getItemMeta().getDisplayName());
    }

    static String open(String name) {
        return ChatColor.stripColor(player(name).getOpenInventory().getTitle());
    }

    static String lore(String name, int slot) {
        return ChatColor.stripColor(String.join(" ", player(name).getOpenInventory().getTopInventory().getItem(slot).getItemMeta().getLore()));
    }

    /** The card's items as the map opens them, in card order. */
    List<Material> card(String name) {
        // Right-clicks the off-hand map, which opens the card; empty slots are skipped, so the
        // list holds only the cells, in slot order.
        run(name + " use offhand");
        Inventory inventory = player(name).getOpenInventory().getTopInventory();
        player(name).closeInventory();
        List<Material> items = new ArrayList<>();
        for (ItemStack item : inventory.getContents()) if (item != null) items.add(item.getType());
        return items;
    }

    /** Whether cell (x, y) of the held map is drawn red. */
    static boolean marked(String name, int x, int y, int size) {
        MapMeta meta = (MapMeta) player(name).getInventory().getItemInOffHand().getItemMeta();
        BufferedImage image = meta.getMapView().render(player(name));
        // Each cell of the 128-pixel map is 128 / size pixels wide; e.g. size 5 gives 25, and cell
        // (2, 1) is sampled at pixel (52, 27), 2 pixels inside its corner.
        int cell = 128 / size;
        return image.getRGB(x * cell + 2, y * cell + 2) == Color.RED.getRGB();
    }

    YamlConfiguration stats() {
        return YamlConfiguration.loadConfiguration(folder.resolve("plugins/BINGO/stats.yml").toFile());
    }

    static String gameId(String name) {
        // The game id is the world name after the bingo_ prefix.
        return player(name).getWorld().getName().substring("bingo_".length());
    }
}
