// Stand-in for the Bukkit/Paper server API: a holder of event handlers.
package org.bukkit.event;

public interface Listener {}
