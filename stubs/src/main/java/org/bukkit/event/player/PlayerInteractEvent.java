// Stand-in for the Bukkit API (org.bukkit.event.player.PlayerInteractEvent).
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.EquipmentSlot;

public class PlayerInteractEvent extends PlayerEvent implements Cancellable {
    private final Action action;
    private final Block block;
    private final EquipmentSlot hand;
    private boolean cancelled;

    public PlayerInteractEvent(Player who, Action action, Block clickedBlock, EquipmentSlot hand) {
        super(who); this.action = action; this.block = clickedBlock; this.hand = hand;
    }
    public Action getAction() { return action; }
    public Block getClickedBlock() { return block; }
    public EquipmentSlot getHand() { return hand; }
    /**
     * A plain flag that starts false, whereas Bukkit reports this event as already cancelled when
     * no block was clicked.
     */
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
