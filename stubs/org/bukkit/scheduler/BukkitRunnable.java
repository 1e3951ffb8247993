// Stand-in for Paper's API.
package org.bukkit.scheduler;

import java.util.concurrent.CompletableFuture;
import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/** Run by the server's ticks; an asynchronous one off the tick thread. */
public abstract class BukkitRunnable implements Runnable {
    private long nextTick, period;
    private boolean async;

    /**
     * Rescheduling is allowed here, where Paper throws if the task is already scheduled.
     */
    public BukkitRunnable runTaskTimer(JavaPlugin plugin, long delay, long period) {
        nextTick = Bukkit.currentTick + delay;
        this.period = period;
        Bukkit.tasks.add(this);
        return this;
    }

    public BukkitRunnable runTaskTimerAsynchronously(JavaPlugin plugin, long delay, long period) {
        async = true;
        return runTaskTimer(plugin, delay, period);
    }

    public void runIfDue() {
        if (Bukkit.currentTick < nextTick) return;
        nextTick += period;
        if (async) CompletableFuture.runAsync(this);
        else run();
    }
}
