// Stand-in for Bukkit's plugin manager: loaded plugins and event listeners kept per event class, called by priority.
package org.bukkit.craftbukkit;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventException;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.EventExecutor;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class CraftPluginManager implements PluginManager {
    public static final class RegisteredListener {
        public final Class<? extends Event> event;
        public final Listener listener;
        public final EventPriority priority;
        public final EventExecutor executor;
        public final Plugin plugin;
        public final boolean ignoreCancelled;

        RegisteredListener(Class<? extends Event> event, Listener listener, EventPriority priority, EventExecutor executor, Plugin plugin, boolean ignoreCancelled) {
            this.event = event; this.listener = listener; this.priority = priority; this.executor = executor; this.plugin = plugin; this.ignoreCancelled = ignoreCancelled;
        }
    }

    private static final List<RegisteredListener> LISTENERS = new CopyOnWriteArrayList<>();
    private final CraftServer server;
    final List<Plugin> plugins = new CopyOnWriteArrayList<>();

    CraftPluginManager(CraftServer server) { this.server = server; LISTENERS.clear(); }

    public static void unregister(Predicate<RegisteredListener> which) { LISTENERS.removeIf(which); }

    @Override public Plugin getPlugin(String name) {
        for (Plugin p : plugins) if (p.getName().equals(name)) return p;
        return null;
    }

    /**
     * Prints and calls setEnabled(true) with no isEnabled check first, which Bukkit's plugin
     * manager makes.
     */
    public void enablePlugin(Plugin p) {
        server.print("[" + p.getName() + "] Enabling " + p.getDescription().getFullName());
        try {
            ((JavaPlugin) p).setEnabled(true);
        } catch (Throwable t) {
            server.print("[SEVERE] Error occurred while enabling " + p.getDescription().getFullName() + ": " + t);
            t.printStackTrace();
            disablePlugin(p);
        }
    }

    public void disablePlugin(Plugin p) {
        if (!p.isEnabled()) return;
        server.print("[" + p.getName() + "] Disabling " + p.getDescription().getFullName());
        try {
            ((JavaPlugin) p).setEnabled(false);
        } catch (Throwable t) {
            server.print("[SEVERE] Error occurred while disabling " + p.getDescription().getFullName() + ": " + t);
            t.printStackTrace();
        }
        server.getScheduler().cancelTasks(p);
        unregister(l -> l.plugin == p);
    }

    void disablePlugins() {
        List<Plugin> list = new ArrayList<>(plugins);
        for (int i = list.size() - 1; i >= 0; i--) disablePlugin(list.get(i));
    }

    /**
     * No thread check is made, while Bukkit throws IllegalStateException for a synchronous event
     * off the primary thread or an asynchronous one on it.
     */
    @Override public void callEvent(Event event) {
        List<RegisteredListener> matching = new ArrayList<>();
        // Matches every listener whose event class is a supertype of this event, while Bukkit runs
        // just the HandlerList returned by the event's getHandlers.
        for (RegisteredListener l : LISTENERS) if (l.event.isInstance(event)) matching.add(l);
        matching.sort(Comparator.comparingInt(l -> l.priority.ordinal()));
        for (RegisteredListener l : matching) {
            if (!l.plugin.isEnabled()) continue;
            if (l.ignoreCancelled && event instanceof Cancellable && ((Cancellable) event).isCancelled()) continue;
            try {
                l.executor.execute(l.listener, event);
            } catch (Throwable t) {
                Throwable cause = t instanceof EventException && t.getCause() != null ? t.getCause() : t;
                server.print("[SEVERE] Could not pass event " + event.getEventName() + " to " + l.plugin.getName() + ": " + cause);
                cause.printStackTrace();
            }
        }
    }

    @Override public void registerEvents(Listener listener, Plugin plugin) {
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                EventHandler h = m.getAnnotation(EventHandler.class);
                if (h == null || m.isBridge() || m.isSynthetic() || m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) continue;
                m.setAccessible(true);
                Class<? extends Event> type = m.getParameterTypes()[0].asSubclass(Event.class);
                registerEvent(type, listener, h.priority(), (l, e) -> {
                    try {
                        m.invoke(l, e);
                    } catch (InvocationTargetException ex) {
                        throw new EventException(ex.getCause());
                    } catch (IllegalAccessException ex) {
                        throw new EventException(ex);
                    }
                }, plugin, h.ignoreCancelled());
            }
        }
    }

    @Override public void registerEvent(Class<? extends Event> event, Listener listener, EventPriority priority, EventExecutor executor, Plugin plugin) {
        registerEvent(event, listener, priority, executor, plugin, false);
    }
    @Override public void registerEvent(Class<? extends Event> event, Listener listener, EventPriority priority, EventExecutor executor, Plugin plugin, boolean ignoreCancelled) {
        // Only a null plugin is refused, while Bukkit also throws IllegalPluginAccessException
        // when the plugin is not enabled.
        if (plugin == null) throw new IllegalArgumentException("Plugin cannot be null");
        LISTENERS.add(new RegisteredListener(event, listener, priority, executor, plugin, ignoreCancelled));
    }
}
