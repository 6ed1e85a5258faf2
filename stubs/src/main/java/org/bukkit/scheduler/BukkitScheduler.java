// Stand-in for the Bukkit server API (none is served here): only the members that DigitalAuth and the stand-in server call.
package org.bukkit.scheduler;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private final List<Map.Entry<Long, Runnable>> tasks = new ArrayList<>();
    private long currentTick;

    /** Runs the task once, delay ticks from now. */
    public void runTaskLater(Plugin plugin, Runnable task, long delay) {
        tasks.add(new SimpleEntry<>(currentTick + delay, task));
    }

    /** Runs the task once, at the next tick, on the server's main thread. */
    public void runTask(Plugin plugin, Runnable task) {
        runTaskLater(plugin, task, 0);
    }

    /** Called by the server: one tick passes and the tasks due by then run. */
    public void tick() {
        currentTick++;
        for (Map.Entry<Long, Runnable> task : new ArrayList<>(tasks)) {
            if (task.getKey() <= currentTick) {
                tasks.remove(task);
                task.getValue().run();
            }
        }
    }
}
