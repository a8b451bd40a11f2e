// Stand-in for CraftBukkit's scheduler: sync tasks on the main thread each tick, async ones on daemon pool threads.
package org.bukkit.craftbukkit;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Keeps every scheduled task in one copy-on-write list; on each tick the server thread calls
 * tick(n), which starts every uncancelled task whose nextTick has come. Sync tasks run inline on
 * that thread, while async ones are handed to a pool of daemon threads unless a previous run is
 * still going. A repeating task's nextTick then moves forward by its period, and a one-shot task
 * is parked at Long.MAX_VALUE until it removes itself after running.
 */
public class CraftScheduler implements BukkitScheduler {
    private final CraftServer server;
    private final AtomicInteger ids = new AtomicInteger(1), threads = new AtomicInteger(1);
    private final List<Task> pending = new CopyOnWriteArrayList<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "Craft Scheduler Thread - " + threads.getAndIncrement());
        t.setDaemon(true);
        return t;
    });

    CraftScheduler(CraftServer server) { this.server = server; }

    final class Task implements BukkitTask {
        final int id = ids.getAndIncrement();
        final Plugin owner;
        final Runnable runnable;
        final boolean sync;
        final long period;
        volatile long nextTick;
        volatile boolean cancelled, running;
        volatile Future<?> future;

        Task(Plugin owner, Runnable runnable, boolean sync, long period) { this.owner = owner; this.runnable = runnable; this.sync = sync; this.period = period; }

        @Override public Plugin getOwner() { return owner; }
        @Override public boolean isCancelled() { return cancelled; }
        // A running async task is interrupted.
        @Override public void cancel() {
            cancelled = true;
            pending.remove(this);
            Future<?> f = future;
            if (f != null) f.cancel(true);
        }

        void run() {
            running = true;
            try {
                runnable.run();
            } catch (Throwable t) {
                if (!(cancelled && !sync)) {
                    server.print("[WARNING] Plugin " + (owner == null ? "?" : owner.getName()) + " generated an exception while executing task " + id + ": " + t);
                    t.printStackTrace();
                }
            } finally {
                running = false;
                if (period < 0) pending.remove(this);
            }
        }
        @Override public String toString() { return "Task{" + id + ", " + (sync ? "sync" : "async") + ", period=" + period + "}"; }
    }

    private Task schedule(Plugin plugin, Runnable r, boolean sync, long delay, long period) {
        if (plugin == null) throw new IllegalArgumentException("Plugin cannot be null");
        if (r == null) throw new IllegalArgumentException("Task cannot be null");
        // A period of zero or less gives a one-shot task here, whereas Bukkit's own scheduler
        // turns a period of exactly 0 into 1 and repeats the task every tick.
        Task t = new Task(plugin, r, sync, period <= 0 ? -1 : period);
        pending.add(t);
        if (!sync && delay <= 0) {
            t.nextTick = t.period < 0 ? Long.MAX_VALUE : server.currentTick() + t.period;
            startAsync(t);
        } else {
            t.nextTick = server.currentTick() + Math.max(1, delay);
        }
        return t;
    }

    private void startAsync(Task t) {
        if (!pool.isShutdown()) t.future = pool.submit(t::run);
    }

    // Runs on the main thread for the tick being processed.
    void tick(long tick) {
        for (Task t : pending) {
            if (t.cancelled || t.nextTick > tick) continue;
            t.nextTick = t.period < 0 ? Long.MAX_VALUE : tick + t.period;
            if (t.sync) t.run();
            else if (!t.running) startAsync(t);
        }
    }

    void shutdown() { pool.shutdownNow(); }

    @Override public BukkitTask runTask(Plugin p, Runnable r) { return schedule(p, r, true, 0, -1); }
    @Override public BukkitTask runTaskLater(Plugin p, Runnable r, long delay) { return schedule(p, r, true, delay, -1); }
    @Override public BukkitTask runTaskTimer(Plugin p, Runnable r, long delay, long period) { return schedule(p, r, true, delay, period); }
    @Override public BukkitTask runTaskAsynchronously(Plugin p, Runnable r) { return schedule(p, r, false, 0, -1); }
    @Override public BukkitTask runTaskLaterAsynchronously(Plugin p, Runnable r, long delay) { return schedule(p, r, false, delay, -1); }
    @Override public BukkitTask runTaskTimerAsynchronously(Plugin p, Runnable r, long delay, long period) { return schedule(p, r, false, delay, period); }
    @Override public void cancelTasks(Plugin p) { for (Task t : pending) if (t.owner == p) t.cancel(); }
}
