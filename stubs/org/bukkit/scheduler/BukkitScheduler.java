// Stand-in for the Paper server API (see README): tasks run as the host advances ticks; a delay of 0 means the
// next tick.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    public BukkitTask runTask(Plugin plugin, Runnable task) { return schedule(plugin, task, 0, -1); }
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return schedule(plugin, task, delay, -1); }
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) { return schedule(plugin, task, delay, Math.max(1, period)); }

    public void cancelTasks(Plugin plugin) {
        for (BukkitTask t : tasks) if (t.owner == plugin) t.cancel();
    }

    private BukkitTask schedule(Plugin plugin, Runnable action, long delay, long period) {
        BukkitTask task = new BukkitTask(plugin, action, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    /** Runs every task due at this tick, in the order they were scheduled. */
    public void runDue(long tick) {
        currentTick = tick;
        for (BukkitTask task : new ArrayList<>(tasks)) {
            if (task.isCancelled() || task.nextRun > tick) continue;
            try {
                task.action.run();
            } catch (RuntimeException e) {
                task.owner.getLogger().log(Level.WARNING, "Task of " + task.owner.getName() + " threw an exception", e);
            }
            if (task.period > 0) task.nextRun = tick + task.period;
            else task.cancel();
        }
        tasks.removeIf(BukkitTask::isCancelled);
    }
}
