/*
 * Registers Kether script parsers that let scripts spawn or delete region NPCs, give or take
 * cosmetics, open the plugin's menus and read or change a player's economy balance. Each parser
 * reads the script's tokens through nested switch/case blocks at parse time and returns the action
 * to run. Argument expressions are parsed as nested actions, run later in a new frame, and their
 * results are converted with toString before use.
 */
package me.geek.cos.kether

import me.geek.cos.api.CosmeticManager
import me.geek.cos.common.entity.DataManager
import me.geek.cos.common.menu.Menu
import me.geek.cos.common.menu.MenuClassImpl
import me.geek.cos.common.menu.MenuInfoImpl
import me.geek.cos.common.menu.MenuMainImpl
import me.geek.cos.common.menu.MenuShopImpl
import me.geek.cos.taboolib.library.kether.ArgTypes
import me.geek.cos.taboolib.module.kether.KetherParser
import me.geek.cos.taboolib.module.kether.actionFuture
import me.geek.cos.taboolib.module.kether.actionNow
import me.geek.cos.taboolib.module.kether.scriptParser
import me.geek.cos.taboolib.module.kether.switch
import me.geek.cos.taboolib.platform.compat.depositBalance
import me.geek.cos.taboolib.platform.compat.getBalance
import me.geek.cos.taboolib.platform.compat.withdrawBalance

/**
 * Kether 脚本指令实现
 * @see ActionSpawnNpc
 * @see ActionDeleteNpc
 */
object ActionHandler {

    /**
     * Accepted forms are `regions npc spawn` and `regions npc delete`; the matched token only
     * picks which of ActionSpawnNpc or ActionDeleteNpc builds the action.
     */
    @KetherParser(["regions"], shared = true)
    fun actionRegions() = scriptParser {
        it.switch {
            case("npc") {
                switch {
                    case("spawn") {
                        ActionSpawnNpc()
                    }
                    case("delete") {
                        ActionDeleteNpc()
                    }
                }
            }
        }
    }

    /**
     * 装扮增删指令
     */
    @KetherParser(["cos", "cosmetics"], shared = true)
    fun actionCosmetics() = scriptParser { reader ->
        reader.switch {
            case("add") {
                // The cosmetic id is itself a parsed action, so a literal or an expression both
                // work; it is evaluated only when this action runs.
                val action = reader.next(ArgTypes.ACTION)
                actionNow {
                    // The value returned is the future from thenApply, so the cosmetic is given
                    // only after the inner action completes with the id.
                    newFrame(action).run<Any>().thenApply {
                        CosmeticManager.givePlayerCosmetic(player(), it.toString())
                    }
                }
            }
            case("del") {
                val action = reader.next(ArgTypes.ACTION)
                actionNow {
                    newFrame(action).run<Any>().thenApply {
                        CosmeticManager.takePlayerCosmetic(player(), it.toString())
                    }
                }
            }
        }
    }

    @KetherParser(["menu"], namespace = "GeekCosmetics")
    fun actionMenu() = scriptParser {
        it.switch {
            case("open") {
                switch {
                    case("shop") {
                        // The type token is read at parse time, and only hat, pack, balloon or
                        // sole open a shop; `menu open shop hat` opens MenuShopImpl with
                        // Menu.hatMenu, while any other word quietly opens nothing.
                        val type = it.nextToken()
                        actionNow {
                            val player = player()
                            // When the player has no basic data, getBasicData yields null and no
                            // menu is opened; the class, info and main cases below behave the same
                            // way.
                            DataManager.getBasicData(player)?.let { d ->
                                when (type) {
                                    "hat" ->
                                        d.let { MenuShopImpl(player, it, Menu.hatMenu).open() }
                                    "pack" ->
                                        d.let { MenuShopImpl(player, it, Menu.packMenu).open() }
                                    "balloon" ->
                                        d.let { MenuShopImpl(player, it, Menu.balloonMenu).open() }
                                    "sole" ->
                                        d.let { MenuShopImpl(player, it, Menu.soleMenu).open() }
                                }
                            }
                        }
                    }
                    case("class") {
                        actionNow {
                            val player = player()
                            DataManager.getBasicData(player)?.let { data ->
                                MenuClassImpl(player, data).open()
                            }
                        }
                    }
                    case("info") {
                        actionNow {
                            // The info menu needs the cosmetic class from the script context, and
                            // this check runs before the player data lookup, so a missing class
                            // fails the action even for a player with data.
                            val clazz = getCosmeticClass() ?: error("无法获取分类菜单上下文")
                            val player = player()
                            DataManager.getBasicData(player)?.let { data ->
                                MenuInfoImpl(player, data, clazz).open()
                            }
                        }
                    }
                    case("main") {
                        actionNow {
                            val player = player()
                            DataManager.getBasicData(player)?.let { data ->
                                MenuMainImpl(player, data).open()
                            }
                        }
                    }
                }
            }
        }
    }


    @KetherParser(["eco", "money", "vault"], namespace = "GeekCosmetics", shared = false)
    internal fun actionEco() = scriptParser {
        // A bare `eco` with no further token returns the current balance.
        if (!it.hasNext()) {
            actionNow { player().getBalance() }
        } else {
            when (val method = it.nextToken()) {
                // The null case covers a missing token, so it is treated the same as get or
                // balance.
                null, "get", "balance" -> actionNow { player().getBalance() }
                else -> {
                    val money = it.nextParsedAction()
                    when (method) {
                        "has" -> actionFuture { f ->
                            newFrame(money).run<Any>().thenApply { f.complete(player().getBalance() >= it.toString().toDouble()) }
                        }
                        "give" -> actionNow {
                            newFrame(money).run<Any>().thenApply { player().depositBalance(it.toString().toDouble()) }
                        }
                        "take" -> actionNow {
                            newFrame(money).run<Any>().thenApply { player().withdrawBalance(it.toString().toDouble()) }
                        }
                        else -> error("Unknown eco method: $method")
                    }
                }
            }
        }
    }

}
