/*
 * Registers one Bukkit command, with aliases, whose subcommands grant and revoke cosmetics, open
 * shop menus, reload configuration and manage regions. Each subcommand reads its arguments from
 * the command context by the label given in `dynamic`, then hands them to `CosmeticManager`,
 * `DataManager` or `RegionsManager`. `createRegions` is the only stateful path: it registers a
 * temporary listener that keeps the first clicked corner until a second left click completes the
 * region. That listener is removed only when the region is registered or the player quits.
 */
package me.geek.cos

import me.geek.cos.api.CosmeticManager
import me.geek.cos.common.entity.DataManager
import me.geek.cos.common.entity.PlayerCosmeticData
import me.geek.cos.common.menu.Menu
import me.geek.cos.common.menu.MenuShopImpl
import me.geek.cos.regions.RegionsManager
import me.geek.cos.regions.adaptPoints
import me.geek.cos.regions.regionsBuilder
import me.geek.cos.taboolib.common.platform.command.CommandBody
import me.geek.cos.taboolib.common.platform.command.CommandHeader
import me.geek.cos.taboolib.common.platform.command.PermissionDefault
import me.geek.cos.taboolib.common.platform.command.SimpleCommandBody
import me.geek.cos.taboolib.common.platform.command.subCommand
import me.geek.cos.taboolib.common.platform.command.suggest
import me.geek.cos.taboolib.common.platform.command.suggestUncheck
import me.geek.cos.taboolib.platform.BukkitPlugin
import me.geek.cos.taboolib.platform.util.sendLang
import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.HandlerList
import org.bukkit.event.Listener
import org.bukkit.event.block.Action
import org.bukkit.event.player.PlayerInteractEvent
import org.bukkit.event.player.PlayerQuitEvent
import org.bukkit.inventory.EquipmentSlot

/**
 * Everyone can use the root command, but each subcommand below sets its own permission, so access
 * is checked per subcommand.
 */
@CommandHeader(name = "GeekCosmetics", aliases = ["cos", "gkc"], permissionDefault = PermissionDefault.TRUE)
object CmdCore {

    @CommandBody(permission = "geek.cos.admin")
    val add = subCommand {
        // The arguments are node, player and an optional duration, so both `/cos add <node>
        // <player>` and `/cos add <node> <player> <duration>` are valid.
        dynamic(comment = "节点") {
            suggest { CosmeticManager.cosmeticConfigKey }
            dynamic(comment = "目标玩家") {
                // Unlike `suggest`, `suggestUncheck` lets names outside this list through, so a
                // name is only checked later when `Bukkit.getPlayer` is called.
                suggestUncheck { Bukkit.getOnlinePlayers().map { it.name } }
                dynamic(comment = "期限") {
                    // Here `argument` is the duration, and the node and player are looked up by
                    // label. The sender always gets `callback.reason`, but the target is told only
                    // on success, using `callback.time`.
                    execute<CommandSender> { sender, context, argument ->
                        val player = Bukkit.getPlayer(context["目标玩家"])
                        if (player != null) {
                            val callback = CosmeticManager.givePlayerCosmetic(
                                player,
                                context["节点"],
                                argument
                            )
                            if (callback.result) {
                                player.sendLang("玩家获得时装", context["节点"], callback.time)
                            }
                            sender.sendMessage(callback.reason)
                        } else {
                            sender.sendMessage("玩家不存在")
                        }
                    }
                }
                // This runs when no duration is given, so `argument` is the player name itself and
                // the cosmetic is granted without a time limit.
                execute<CommandSender> { sender, context, argument ->
                    val player = Bukkit.getPlayer(argument)
                    if (player != null) {
                        val callback = CosmeticManager.givePlayerCosmetic(
                            player,
                            context["节点"]
                        )
                        if (callback.result) {
                            // The fixed text shown to the player stands in for `callback.time`,
                            // because no duration was passed to `givePlayerCosmetic`.
                            player.sendLang("玩家获得时装", context["节点"], "永久")
                        }
                        sender.sendMessage(callback.reason)
                    } else {
                        sender.sendMessage("玩家不存在")
                    }
                }
            }
        }
    }

    @CommandBody(permission = "geek.cos.admin")
    val del = subCommand {
        dynamic(comment = "节点") {
            suggest { CosmeticManager.cosmeticConfigKey }
            dynamic(comment = "目标玩家") {
                suggestUncheck { Bukkit.getOnlinePlayers().map { it.name } }
                // Unlike `add`, only success is reported here; a failed `takePlayerCosmetic` sends
                // the sender nothing.
                execute<CommandSender> { sender, context, argument ->
                    val player = Bukkit.getPlayer(argument)
                    if (player != null) {
                        val callback = CosmeticManager.takePlayerCosmetic(
                            player,
                            context["节点"]
                        )
                        if (callback.result) {
                            sender.sendMessage("删除玩家时装成功")
                        }
                    } else {
                        sender.sendMessage("玩家不存在")
                    }
                }
            }
        }
    }

    @CommandBody(permission = "geek.cos.menu")
    val shop = subCommand {
        dynamic("node") {
            // These four suggestions match the four branches of `open`.
            suggest { listOf("balloon", "pack", "hat", "sole") }
            // A console sender does nothing here, and the menu opens only when `DataManager`
            // returns data for the player.
            execute<CommandSender> { sender, context, _ ->
                if (sender is Player) {
                    DataManager.getBasicData(sender)?.let { data ->
                        open(context["node"], sender, data)
                    }
                }
            }
            dynamic("player") {
                // Opening a menu for someone else needs the extra `geek.cos.menu.admin`
                // permission. An unknown player, or a player with no loaded data, does nothing
                // without any message.
                execute<CommandSender> { sender, context, _ ->
                    if (sender.hasPermission("geek.cos.menu.admin")) {
                        Bukkit.getPlayer(context["player"])?.let { player ->
                            DataManager.getBasicData(player)?.let { data ->
                                open(context["node"], player, data)
                            }
                        }
                    } else {
                        sender.sendMessage("你没有权限为其他人打开界面.")
                    }
                }
            }
        }
    }

    private fun open(key: String, player: Player, data: PlayerCosmeticData) {
        // The `when` has no `else`, so a key other than the four listed opens nothing. Each call
        // builds a new `MenuShopImpl` over the player's data.
        when (key) {
            "balloon" -> MenuShopImpl(player, data, Menu.balloonMenu).open()
            "hat" -> MenuShopImpl(player, data, Menu.hatMenu).open()
            "pack" -> MenuShopImpl(player, data, Menu.packMenu).open()
            "sole" -> MenuShopImpl(player, data, Menu.soleMenu).open()
        }
    }

    @CommandBody(permission = "geek.cos.admin")
    val reload = subCommand {
        execute<CommandSender> { sender, _, _ ->
            sender.sendMessage("重新加载配置")
            CosmeticManager.reload()
        }
    }

    @CommandBody(permission = "geek.cos.admin")
    val setRegions = subCommand {
        dynamic(comment = "区域节点") {
            // Display names are suggested because `getRegions` is looked up with that same string.
            suggest { RegionsManager.regionCache.map { it.displayName } }
            dynamic(comment = "操作") {
                suggest { listOf("regionsNPCPoints") }
                // Only players can run this. An unknown region exits silently, and
                // "regionsNPCPoints" is the only action that does anything: it stores the sender's
                // current location and saves the region.
                execute<Player> { sender, context, argument ->
                    val reg = RegionsManager.getRegions(context["区域节点"]) ?: return@execute
                    if (argument == "regionsNPCPoints") {
                        reg.regionsNPCPoints = sender.location.adaptPoints()
                        RegionsManager.save(reg)
                        sender.sendMessage("set regionsNPCPoints ok")
                    }
                }
            }
        }
    }

    @CommandBody(permission = "geek.cos.admin")
    val delRegions = subCommand {
        dynamic(comment = "区域ID") {
            suggest { RegionsManager.regionCache.map { it.displayName } }
            // Empty or unknown IDs are ignored, and removal sends no confirmation.
            execute<CommandSender> { _, _, argument ->
                if (argument.isNotEmpty()) {
                    RegionsManager.getRegions(argument)?.let { reg ->
                        RegionsManager.unregister(reg)
                    }
                }
            }
        }
    }

    @CommandBody(permission = "geek.cos.admin")
    val createRegions = subCommand {
        dynamic(comment = "显示名称") {
            execute<Player> { sender, _, argument ->
                if (argument.isNotEmpty()) {
                    // The three numbers are the fade-in, stay and fade-out times of the title, in
                    // ticks.
                    sender.sendTitle("§a设置第一个点", "§7请左键点击需要的方块", 20, 50, 20)
                    // The anonymous listener stays registered until a second block is clicked or
                    // the player quits; until then every interaction by this player is cancelled,
                    // including right clicks and off-hand events.
                    Bukkit.getPluginManager().registerEvents(object : Listener {

                        // These fields belong to this listener instance, so each run of
                        // `createRegions` tracks its own two clicks.
                        var isFirstPoint = true
                        // `loc` is set before `isFirstPoint` becomes false, which is why the
                        // `loc!!` on the second click cannot be null.
                        var loc: Location? = null

                        @EventHandler
                        fun onQuit(event: PlayerQuitEvent) {
                            // Quitting drops a half-finished selection, because the first point
                            // lives only in this listener.
                            if (event.player == sender) HandlerList.unregisterAll(this)
                        }

                        @EventHandler
                        fun onInteract(event: PlayerInteractEvent) {
                            if (event.player == sender) {
                                // Every interaction by the sender is cancelled, so clicking a
                                // corner neither breaks nor uses the block.
                                event.isCancelled = true
                                // `PlayerInteractEvent` can fire once per hand, so accepting only
                                // `HAND` counts each click once. `clickedBlock` is set for
                                // `LEFT_CLICK_BLOCK`, which is why `!!` is used.
                                if (event.action == Action.LEFT_CLICK_BLOCK && event.hand == EquipmentSlot.HAND) {
                                    // A copy is kept so the stored corner does not share the
                                    // event's `Location` object.
                                    val clicked = event.clickedBlock!!.location.clone()
                                    if (isFirstPoint) {
                                        loc = clicked
                                        isFirstPoint = false
                                        sender.sendTitle(
                                            "§a设置第二个点",
                                            "§7请左键点击需要的方块",
                                            20,
                                            50,
                                            20
                                        )
                                    } else {
                                        sender.sendTitle("§a设置成功", "", 20, 20, 20)
                                        // The region takes the sender's current world, not the
                                        // clicked block's world, and `argument` becomes its
                                        // display name.
                                        val rg = regionsBuilder(
                                            sender.world.name,
                                            argument
                                        ) {
                                            // Corners are assigned in click order here: clicking
                                            // (10,64,10) and then (0,60,0) makes `minPoints` the
                                            // larger corner.
                                            minPoints = loc!!.adaptPoints()
                                            maxPoints = clicked.adaptPoints()
                                        }
                                        RegionsManager.register(rg)
                                        // Sends the world stored in `minPoints`, or fallback text
                                        // when it is null.
                                        sender.sendMessage(rg.minPoints?.world ?: "空点")
                                        // Unregistering ends the selection, so later clicks by
                                        // this player are no longer cancelled.
                                        HandlerList.unregisterAll(this)
                                    }
                                }
                            }
                        }

                    }, BukkitPlugin.getInstance())
                }
            }
        }
    }

}
