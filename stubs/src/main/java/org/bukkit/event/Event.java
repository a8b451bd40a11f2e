// Stand-in for the Bukkit API (org.bukkit.event.Event): the server keeps listeners per event class, so no static HandlerList is needed.
package org.bukkit.event;

public abstract class Event {
    private final boolean async;

    public Event() { this(false); }
    public Event(boolean isAsync) { async = isAsync; }

    public String getEventName() { return getClass().getSimpleName(); }
    public final boolean isAsynchronous() { return async; }
    public HandlerList getHandlers() { return HandlerList.EMPTY; }

    public enum Result { DENY, DEFAULT, ALLOW }
}
