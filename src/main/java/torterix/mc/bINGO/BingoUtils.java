/*
 * Builds chat text through a static LanguageManager installed with setLanguageManager. Until one
 * is set, raw returns the key unchanged and getPrefix uses a built-in yellow "Bingo" prefix.
 */
package torterix.mc.bINGO;

import org.bukkit.ChatColor;

public class BingoUtils {
    /**
     * Shared by all callers; stays null until setLanguageManager is called.
     */
    private static LanguageManager languageManager;

    public static void setLanguageManager(LanguageManager languageManager) {
        BingoUtils.languageManager = languageManager;
    }

    public static String getPrefix() {
        if (languageManager == null) {
            return ChatColor.YELLOW + "Bingo" + ChatColor.GRAY + " •" + ChatColor.RESET;
        }
        return languageManager.getPrefix();
    }

    public static String formatMessage(String message) {
        return getPrefix() + " " + message;
    }

    public static String raw(String key) {
        if (languageManager == null) {
            return key;
        }
        return languageManager.get(key);
    }

    public static String raw(String key, Object... placeholderPairs) {
        if (languageManager == null) {
            // Without a manager, placeholder pairs are ignored and the bare key is returned.
            return key;
        }
        return languageManager.format(key, placeholderPairs);
    }

    public static String msg(String key, Object... placeholderPairs) {
        // Produces the prefix, a space, then the formatted text for the key.
        return formatMessage(raw(key, placeholderPairs));
    }
}
