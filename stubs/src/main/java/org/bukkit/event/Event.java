// Stand-in for the Bukkit API (org.bukkit.event.Event): the server keeps listeners per event class, so no static HandlerList is needed.
package org.bukkit.event;

public abstract class Event {
    public Event() {}
    /**
     * This stub drops isAsync, while Bukkit's Event keeps it and reports it through
     * isAsynchronous.
     */
    public Event(boolean isAsync) {}

    public String getEventName() { return getClass().getSimpleName(); }
}
