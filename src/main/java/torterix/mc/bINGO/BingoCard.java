/*
 * Builds one bingo card: it picks size × size distinct item materials at random and can show them
 * as a chest-style inventory. The constructor gathers every item material, then keeps only the
 * ones that pass a name filter and have a matching PNG listed in the bundled "/item/_list.json"
 * resource. It shuffles that pool and keeps the first size × size, in the order the inventory and
 * map renderer later read them.
 */
package torterix.mc.bINGO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Material;

public class BingoCard {
    public int getSize() { return size; }

    private final List<Material> items;
    private final int size;
    public List<Material> getItems() {return items;}

    public BingoCard(int size, GameSettings.Difficulty difficulty) {
        this.size = size;
        this.items = new ArrayList<>();
        generateCard(difficulty);
    }

    private void generateCard(GameSettings.Difficulty difficulty) {
        List<Material> possibleItems = getItemsForDifficulty(difficulty);
        List<String> availableIcons = loadAvailableIcons();
        // A material is kept only if its lower-case name plus ".png" appears in the icon list. If
        // that list is empty, for example because the resource is missing, nothing survives and
        // the loop below fails.
        possibleItems.removeIf(mat ->
            mat.isAir() ||
            mat.name().contains("SPAWN_EGG") ||
            mat.name().contains("COMMAND") ||
            mat.name().contains("BARRIER") ||
            mat.name().contains("STRUCTURE") ||
            mat.name().contains("DEBUG") ||
            mat.name().contains("KNOWLEDGE") ||
            mat.name().contains("JIGSAW") ||
            mat.name().contains("VOID") ||
            mat.name().equals("LIGHT") ||
            mat.name().contains("BUNDLE") ||
            mat.name().contains("PLAYER_HEAD") ||
            !availableIcons.contains(mat.name().toLowerCase() + ".png")
        );
        Collections.shuffle(possibleItems);
        // This needs at least size × size survivors, for example 25 for size 5; otherwise get
        // throws IndexOutOfBoundsException. The shuffle means each card gets a different random
        // pick with no repeats.
        for (int i = 0; i < size * size; i++) {
            items.add(possibleItems.get(i));
        }
    }

    private List<String> loadAvailableIcons() {
        List<String> result = new ArrayList<>();
        // Any read or parse exception is swallowed, leaving whatever names were collected so far,
        // possibly none.
        try (java.io.InputStream is = getClass().getResourceAsStream("/item/_list.json")) {
            if (is != null) {
                StringBuilder sb = new StringBuilder();
                int b;
                while ((b = is.read()) != -1) sb.append((char) b);
                String json = sb.toString();
                // Minimal parse: take the first array of strings in the file
                int filesIndex = json.indexOf("[\"");
                if (filesIndex != -1) {
                    // Worked example: for ["a.png", "b.png"] the text between the bracket pair is
                    // a.png", "b.png". Splitting on a quote followed by a comma gives a.png and
                    // "b.png"; stripping quotes and trimming yields a.png and b.png. Only the
                    // first closing bracket after the opening one ends the list.
                    String filesPart = json.substring(filesIndex + 2, json.indexOf("]", filesIndex));
                    for (String f : filesPart.split("\\\",")) {
                        result.add(f.replace("\"", "").trim());
                    }
                }
            }
        } catch (Exception ignored) {}
        return result;
    }

    public org.bukkit.inventory.Inventory getInventory() {
        // Rows are nine slots wide, so size * size items take that many slots rounded up to whole
        // rows, for example 27 for size 5 and 54 for size 7. Items fill slots 0 to size * size - 1
        // in list order.
        org.bukkit.inventory.Inventory inventory = org.bukkit.Bukkit.createInventory(
            null,
            (size * size + 8) / 9 * 9,
            torterix.mc.bINGO.BingoUtils.raw("bingo_card.inventory_title")
        );
        for (int i = 0; i < items.size(); i++) {
            inventory.setItem(i, new org.bukkit.inventory.ItemStack(items.get(i)));
        }
        return inventory;
    }

    /**
     * Returns every Material that is an item and not air, in enum order. The caller filters and
     * shuffles this list.
     */
    private List<Material> getItemsForDifficulty(GameSettings.Difficulty difficulty) {
        List<Material> items = new ArrayList<>();

        for (Material material : Material.values()) {
            if (material.isItem() && !material.isAir()) {
                items.add(material);
            }
        }

        return items;
    }
}
