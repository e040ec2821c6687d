// Stand-in for Paper's API, not Paper's code: the members RaltefenWelcome uses, with Paper's signatures.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {

    // Runs the task on the next tick.
    BukkitTask runTask(Plugin plugin, Runnable task);

    // Runs the task once the given number of ticks has passed.
    BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay);
}
