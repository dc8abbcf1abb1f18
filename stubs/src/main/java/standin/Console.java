// Stand-in for the Minecraft server's console: it makes an in-memory server (org.bukkit.Server),
// loads the plug-in and reads one action a line, as players and the console would act, ticking
// once after each line. It is not a Minecraft server.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.MapMeta;
import org.bukkit.map.MapView;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;

public class Console {
    private final Server server;
    private boolean stopped;

    public Console(File folder) throws ReflectiveOperationException, IOException {
        server = new Server(folder);
        server.loadPlugin();
    }

    public static void main(String[] args) throws Exception {
        Console console = new Console(new File(args.length > 0 ? args[0] : "target/server"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while (!console.stopped && (line = in.readLine()) != null) {
            console.run(line);
        }
        console.run("stop");
    }

    /** Runs one action and ticks once. */
    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        if (stopped || words[0].isEmpty()) return;
        try {
            act(line.stripLeading(), words);
        } catch (RuntimeException | IOException e) {
            Server.print("error: " + e);
        }
        if (!stopped) server.tick();
    }

    private void act(String line, String[] words) throws IOException {
        switch (words[0]) {
            case "join" -> server.join(words[1], words.length > 2 && words[2].equals("op"));
            case "quit" -> server.quit(player(words[1]));
            case "tick" -> {
                for (int i = 1; i < Integer.parseInt(words[1]); i++) server.tick();
            }
            case "status" -> {
                Server.print("motd: " + server.getMotd());
                Server.print("worlds: " + String.join(", ", server.getWorlds().stream().map(w -> w.getName()).toList()));
                Server.print("players: " + String.join(", ", server.getOnlinePlayers().stream().map(Player::getName).toList()));
            }
            case "stop" -> {
                server.stop();
                stopped = true;
            }
            case "console" -> server.dispatchCommand(server.getConsoleSender(), line.substring(line.indexOf('/') + 1));
            default -> playerAction(player(words[0]), line.substring(words[0].length() + 1), words);
        }
    }

    private Player player(String name) {
        Player player = Bukkit.getPlayer(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    private void playerAction(Player player, String rest, String[] words) throws IOException {
        if (rest.startsWith("/")) {
            server.dispatchCommand(player, rest.substring(1));
            return;
        }
        PlayerInventory inventory = player.getInventory();
        switch (words[1]) {
            case "tab" -> Server.print("[" + player.getName() + " tab] " + server.tabComplete(player, rest.substring(rest.indexOf('/') + 1)));
            case "pickup" -> {
                ItemStack stack = new ItemStack(Material.valueOf(words[2].toUpperCase()));
                if (fire(new EntityPickupItemEvent(player, new Item(stack)))) {
                    for (int slot = 0; slot < 36; slot++) {
                        if (inventory.getItem(slot) == null) {
                            inventory.setItem(slot, stack);
                            break;
                        }
                    }
                }
            }
            case "use" -> {
                int slot = slot(words[2]);
                if (slot < 9) inventory.setHeldItemSlot(slot);
                fire(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, inventory.getItem(slot)));
            }
            case "click" -> {
                InventoryView view = player.getOpenInventory();
                Inventory top = view.getTopInventory();
                int raw = Integer.parseInt(words[2]), below = raw - top.getSize();
                // Past the open inventory's slots come the player's own: 9 to 35, then the hotbar.
                Inventory clicked = top != inventory && below >= 0 ? inventory : top;
                // When the open view is the player's own inventory, the raw number is used as the
                // inventory index, while in the game that view numbers the crafting and armour
                // slots first, then the main slots at 9 to 35 and the hotbar at 36 to 44.
                int slot = clicked == top ? raw : below < 27 ? below + 9 : below - 27;
                // An allowed click just empties the slot, where the game moves the item onto the
                // cursor.
                if (fire(new InventoryClickEvent(view, player, clicked, slot, raw))) clicked.setItem(slot, null);
            }
            case "drop" -> {
                int slot = slot(words[2]);
                if (inventory.getItem(slot) != null && fire(new PlayerDropItemEvent(player, new Item(inventory.getItem(slot))))) {
                    inventory.setItem(slot, null);
                }
            }
            case "die" -> {
                List<ItemStack> drops = new ArrayList<>();
                for (ItemStack item : inventory.getContents()) if (item != null) drops.add(item);
                fire(new PlayerDeathEvent(player, drops));
                Server.print("[" + player.getName() + " died] drops: " + drops.stream().map(ItemStack::getType).toList());
                inventory.clear();
                player.closeInventory();
                player.setHealth(20);
                // Always the first world's spawn, where the game would first use a bed or respawn
                // anchor the player has set.
                PlayerRespawnEvent respawn = new PlayerRespawnEvent(player, server.getWorlds().get(0).getSpawnLocation());
                fire(respawn);
                player.teleport(respawn.getRespawnLocation());
            }
            case "break", "place" -> {
                Block block = player.getWorld().getBlockAt(Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]));
                boolean place = words[1].equals("place");
                if (fire(place ? new BlockPlaceEvent(block) : new BlockBreakEvent(block))) {
                    block.setType(place ? Material.valueOf(words[5].toUpperCase()) : Material.AIR, true);
                }
                Server.print("block " + words[2] + " " + words[3] + " " + words[4] + ": " + block.getType());
            }
            case "look" -> look(player);
            case "map" -> {
                ItemStack held = inventory.getItemInOffHand();
                if (held == null || held.getType() != Material.FILLED_MAP) held = inventory.getItemInMainHand();
                if (held == null || held.getType() != Material.FILLED_MAP) throw new IllegalStateException(player.getName() + " holds no map");
                MapView view = ((MapMeta) held.getItemMeta()).getMapView();
                ImageIO.write(view.render(player), "png", new File(words[2]));
                Server.print("map written to " + words[2]);
            }
            default -> throw new IllegalArgumentException("unknown action " + words[1]);
        }
    }

    private static int slot(String word) { return word.equals("offhand") ? 40 : Integer.parseInt(word); }

    /** Hands the event to the plug-in; true when nobody cancelled it, else prints that. */
    private boolean fire(Event event) {
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) Server.print("(cancelled)");
        return !event.isCancelled();
    }

    private static String describe(ItemStack item) {
        if (item == null) return "empty";
        ItemMeta meta = item.getItemMeta();
        String text = item.getType() + (meta.hasDisplayName() ? " \"" + meta.getDisplayName() + "\"" : "");
        return meta.getLore() == null ? text : text + " " + meta.getLore();
    }

    private void look(Player player) {
        Location at = player.getLocation();
        Server.print(player.getName() + ": " + at.getWorld().getName() + " " + at.getX() + " " + at.getY() + " " + at.getZ() + ", " + player.getGameMode());
        PlayerInventory inventory = player.getInventory();
        for (int slot = 0; slot < 9; slot++) {
            if (inventory.getItem(slot) != null) Server.print("  hotbar " + slot + ": " + describe(inventory.getItem(slot)));
        }
        Server.print("  off hand: " + describe(inventory.getItemInOffHand()));
        Inventory open = player.getOpenInventory().getTopInventory();
        if (open != inventory) {
            Server.print("  open: " + open.getTitle());
            for (int slot = 0; slot < open.getSize(); slot++) {
                if (open.getItem(slot) != null) Server.print("    " + slot + ": " + describe(open.getItem(slot)));
            }
        }
        Objective sidebar = player.getScoreboard().getObjective(DisplaySlot.SIDEBAR);
        if (sidebar != null) {
            Server.print("  sidebar: " + sidebar.getDisplayName());
            sidebar.getScores().entrySet().stream()
                    .sorted((a, b) -> b.getValue().getScore() - a.getValue().getScore())
                    .map(Map.Entry::getKey).forEach(entry -> Server.print("    " + entry));
        }
        Server.print("  tab: " + player.getPlayerListHeader() + " | " + player.getPlayerListFooter());
    }
}
