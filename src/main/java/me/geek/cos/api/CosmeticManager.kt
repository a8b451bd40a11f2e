/*
 * Loads cosmetic definitions from YAML files in the plugin's "cos" folder into a cache keyed by
 * node. It then groups them by CosmeticType and offers lookups plus give and take operations on a
 * player's stored data. Both caches start empty and are filled only by reload, so lookups return
 * nothing until it has run. On enable, an async task runs every 20 ticks over the onlinePlayer
 * UUID list. It drops UUIDs whose player is no longer found and deletes each cosmetic whose
 * expiry.autoUpdate() returns false, messaging the player each time.
 */
package me.geek.cos.api

import com.google.gson.GsonBuilder
import me.geek.cos.GeekCosmetics
import me.geek.cos.common.entity.DataManager
import me.geek.cos.common.entity.ExpIryBuilder
import me.geek.cos.service.Exclude
import me.geek.cos.taboolib.common.LifeCycle
import me.geek.cos.taboolib.common.platform.Awake
import me.geek.cos.taboolib.common.platform.function.releaseResourceFile
import me.geek.cos.taboolib.common.platform.function.submitAsync
import me.geek.cos.taboolib.common.platform.service.PlatformExecutor
import me.geek.cos.taboolib.library.configuration.ConfigurationSection
import me.geek.cos.taboolib.module.configuration.SecuredFile
import me.geek.cos.taboolib.module.configuration.util.getMap
import me.geek.cos.taboolib.platform.BukkitPlugin
import me.geek.cos.taboolib.platform.util.sendLang
import me.geek.cos.utils.forFile
import org.bukkit.Bukkit
import org.bukkit.entity.Player
import java.io.File
import java.util.UUID

object CosmeticManager {

    /**
     * Keyed by each top-level name under "cosmetics". A later file using the same name replaces
     * the earlier entry.
     */
    private val cosmeticCache = mutableMapOf<String, CosmeticConfig>()
    /**
     * Kept so startTask can cancel a previously scheduled expiry task before it schedules a new
     * one.
     */
    private var cosmeticTimeTask: PlatformExecutor.PlatformTask? = null
    // 时装配置目录，不存在时释放默认配置
    private val saveDefaultCos by lazy {
        val folder = File(BukkitPlugin.getInstance().dataFolder, "cos")
        if (!folder.exists())
            arrayOf("cos/balloon.yml", "cos/hat.yml", "cos/pack.yml", "cos/sole.yml").forEach {
                releaseResourceFile(it, true)
            }
        return@lazy folder
    }

    val gsonBuilder = GsonBuilder().setExclusionStrategies(Exclude())

    // 时装分门别类
    val cosmeticClassCache = mutableMapOf<CosmeticType, CosmeticClass>()

    /**
     * Returns a list of the cached node names taken at the time of the call.
     */
    val cosmeticConfigKey get() = cosmeticCache.keys.toList()

    // 获取带有售卖的时装
    val cosmeticConfigShop get() = cosmeticCache.values.filter { it.shopConfig != null }.sortedBy { it.shopConfig!!.index }

    /**
     * An empty node short-circuits to null without a map lookup.
     */
    fun getCosmeticConfig(node: String): CosmeticConfig? {
        if (node.isEmpty()) return null
        return cosmeticCache[node]
    }


    // 在线玩家列表
    val onlinePlayer = mutableListOf<UUID>()

    /**
     * 拿走某个配置的时装
     */
    fun takePlayerCosmetic(player: Player, node: String): CosmeticCallback {
        // 存在时装
        val config = cosmeticCache[node] ?: return CosmeticCallback(info = "不存时装")
        // 拿到数据
        val basicData = DataManager.getBasicData(player) ?: return CosmeticCallback(info = "数据异常")
        // Uses the cached config's node and type, so the type comes from configuration rather than
        // the caller.
        return if (basicData.delCosmetic(config.node, config.type))
            CosmeticCallback(success = true, info = "成功删除")
        else
            CosmeticCallback(info = "删除失败")
    }

    /**
     * 给与某个配置的时装
     * expIry 有效期，可以为空，则长期有效
     */
    fun givePlayerCosmetic(player: Player, node: String, expIry: String = ""): CosmeticCallback {
        // 存在时装
        val config = cosmeticCache[node] ?: return CosmeticCallback(info = "不存时装")
        // 拿到数据
        val basicData = DataManager.getBasicData(player) ?: return CosmeticCallback(info = "数据异常")
        // 将有效期转换为时间，没有则为 null
        val time = if (expIry.isNotEmpty()) ExpIryBuilder(expIry) else null
        // A false result from addCosmetic is reported as already owned. Data is saved only on
        // success, and the returned time is empty when no expiry was given.
        return if (basicData.addCosmetic(config.node, config.type, time)) {
            DataManager.saveBasicData(player, false)
            CosmeticCallback(success = true, info = "成功给予", time = (time?.expiryFormat)?:"")
        } else CosmeticCallback(info = "目标玩家已拥有该时装")
    }


    // 重载配置文件
    fun reload() {
        // 清除缓存
        cosmeticCache.clear()
        // Both caches are cleared first, so cosmetics from deleted files or removed keys disappear
        // after reload.
        cosmeticClassCache.clear()
        // 计算读取文件的时长
        val start = System.currentTimeMillis()
        // 读取数据文件
        // 读取文件夹，注意文件夹内为文件
        saveDefaultCos.forFile().forEach { file ->
            val data = SecuredFile.loadConfiguration(file)
            // Each entry's key becomes the node and its section is parsed by CosmeticConfig.
            val map = data.getMap<String, ConfigurationSection>("cosmetics")
            map.forEach { (node, section) ->
                cosmeticCache[node] = CosmeticConfig(node, section)
            }
        }
        // Grouping runs after all files are read, so an overwritten duplicate is grouped once. Two
        // HEAD configs and one PACK config give two CosmeticClass entries, with two cosmetics
        // under HEAD.
        cosmeticCache.values.forEach { config ->
            val data = cosmeticClassCache[config.type]
            // The first config of a type creates its CosmeticClass, and later ones are appended to
            // it.
            if (data == null) {
                val cosClass = CosmeticClass(config.type)
                cosClass.cosmetic.add(config)
                cosmeticClassCache[config.type] = cosClass
            } else data.cosmetic.add(config)
        }
        // 输出读取的数量
        val elapsed = System.currentTimeMillis() - start
        // The elapsed time covers both file reading and grouping.
        GeekCosmetics.say("§7加载 §f${cosmeticCache.size} §7个时装配置... §8(耗时 $elapsed ms)")
    }

    // 时装到期自动删除
    @Awake(LifeCycle.ENABLE)
    private fun startTask() {
        // 关闭任务
        cosmeticTimeTask?.cancel()
        // 开启异步
        cosmeticTimeTask = submitAsync(false, 20, 20) {
            // An explicit iterator lets remove() drop entries during the walk.
            onlinePlayer.listIterator().apply {
                while (hasNext()) {
                    val player = Bukkit.getPlayer(next())
                    if (player != null) {
                        // A player without loaded data is skipped but keeps their UUID for the
                        // next run.
                        val data = DataManager.getBasicData(player) ?: continue
                        // 移除已经过期的时装
                        val reList = data.cosmetic.filter {
                            (it.expiry != null && !it.expiry!!.autoUpdate())
                        }
                        // Expired entries are collected first, so deleting them does not change
                        // data.cosmetic while it is being filtered.
                        reList.forEach {
                            GeekCosmetics.debug("玩家: ${data.name} 时装: ${it.node} 过期删除")
                            // Falls back to the raw node when the cosmetic is no longer in the
                            // cache.
                            player.sendLang("玩家时装到期删除", getCosmeticConfig(it.node)?.name ?: it.node)
                            // 删除
                            data.delCosmetic(it.node, it.type)
                        }
                    } else {
                        // Drops the UUID of a player Bukkit no longer returns.
                        remove()
                    }
                }
            }
        }
    }

}
