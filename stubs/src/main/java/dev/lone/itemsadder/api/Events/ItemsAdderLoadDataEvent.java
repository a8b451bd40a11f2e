// Stand-in for the ItemsAdder API (dev.lone.itemsadder.api.Events.ItemsAdderLoadDataEvent): raised once the custom items are loaded.
package dev.lone.itemsadder.api.Events;

import org.bukkit.event.Event;

public class ItemsAdderLoadDataEvent extends Event {
}
