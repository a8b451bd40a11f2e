/*
 * Bukkit plugin entry object. On enable it prints a banner, then starts plugin hooks, settings,
 * cosmetics, data storage and regions in that order. After 100 ticks it runs clear once to remove
 * tagged entities. On disable it saves and closes data storage, then clears entities again. say
 * and debug send console messages, and debug prints only while SetTings.deBug is on.
 */
package me.geek.cos

import me.geek.cos.api.CosmeticManager
import me.geek.cos.common.entity.DataManager
import me.geek.cos.hook.HookPlugin
import me.geek.cos.regions.RegionsManager
import me.geek.cos.taboolib.common.env.DependencyScope
import me.geek.cos.taboolib.common.env.RuntimeDependencies
import me.geek.cos.taboolib.common.env.RuntimeDependency
import me.geek.cos.taboolib.common.platform.Platform
import me.geek.cos.taboolib.common.platform.PlatformSide
import me.geek.cos.taboolib.common.platform.Plugin
import me.geek.cos.taboolib.common.platform.function.console
import me.geek.cos.taboolib.common.platform.function.submit
import me.geek.cos.taboolib.module.chat.colored
import me.geek.cos.taboolib.module.metrics.Metrics
import me.geek.cos.taboolib.platform.BukkitPlugin
import me.geek.cos.taboolib.platform.util.getMetaFirstOrNull

import org.bukkit.Bukkit

/**
 * HikariCP is relocated into a package named with its version. commons-pool2 and Jedis are loaded
 * without transitive dependencies, and their test class names are used to detect whether each
 * library is already present.
 */
@RuntimeDependencies(
    RuntimeDependency(
        value = "!com.zaxxer:HikariCP:4.0.3",
        relocate = ["!com.zaxxer.hikari", "!com.zaxxer.hikari_4_0_3_cos"]
    ),
    RuntimeDependency(
        value = "org.apache.commons:commons-pool2:2.11.1",
        test = "org.apache.commons.pool2.impl.GenericObjectPoolConfig",
        transitive = false,
        ignoreOptional = true,
        scopes = [DependencyScope.PROVIDED]
    ),
    RuntimeDependency(
        value = "redis.clients:jedis:4.2.2",
        test = "redis.clients.jedis.exceptions.JedisException",
        transitive = false,
        ignoreOptional = true,
        scopes = [DependencyScope.PROVIDED]
    )
)
@PlatformSide([Platform.BUKKIT])
object GeekCosmetics: Plugin() {
    /**
     * Lazy, so BukkitPlugin.getInstance() is called on first access rather than when the object is
     * created.
     */
    val instance: BukkitPlugin by lazy {
        BukkitPlugin.getInstance()
    }

    override fun onLoad() {
        console().sendMessage("")
        console().sendMessage("正在加载 §3§lGeekCosmetics §f...  §8".plus(Bukkit.getVersion()))
        console().sendMessage("")
    }

    override fun onEnable() {
        console().sendMessage("")
        console().sendMessage("       §aGeekCosmetics§8-§6Plus  §bv$VERSION §7by §awww.plugin-site.example")
        console().sendMessage("       §8适用于Bukkit: §71.16.5-1.19.4 §8当前: §7 ".plus(Bukkit.getServer().version))
        console().sendMessage("")
        HookPlugin.onStart()
        SetTings.onLoadSetTings()
        CosmeticManager.reload()
        DataManager.start()
        RegionsManager.loadRegions()
        // Deferred so the removal runs once, 100 ticks after enabling finishes.
        submit(delay = 100){
            clear()
        }
    }

    override fun onDisable() {
        // Saving comes before close, so data is written while storage is still open.
        DataManager.saveAllData()
        DataManager.close()
        clear()
    }

    override fun onActive() {
        Metrics(18848, VERSION.toString(), Platform.BUKKIT)
    }

    @JvmStatic
    public fun say(msg: String) =  console().sendMessage("&{#dfbb81}$pluginName&7 $msg".colored())

    @JvmStatic
    public fun debug(msg: String) {
        // Only when debug is enabled; ampersand codes become section-sign colour codes, so "&cX"
        // prints as red X.
        if (SetTings.deBug)
            console().sendMessage("§aGeekCosmetics§8[§cDeBug§8]§7 ${msg.replace("&","§")}")
    }

    // Removes leftover cosmetic entities, identified by "Geek" metadata or a name containing "Geek"
    public fun clear(){
        for (world in Bukkit.getWorlds()){
            world.livingEntities.forEach {
                // The name test is a case-sensitive substring match, so an entity named
                // "MyGeekPet" is also removed.
                if (it.getMetaFirstOrNull("Geek") != null || it.name.contains("Geek")){
                    it.remove()
                }
            }
            world.entities.forEach {
                if (it.getMetaFirstOrNull("Geek") != null || it.name.contains("Geek")){
                    it.remove()
                }
            }
        }
    }

    /**
     * A Double constant, so toString yields "1.08" for Metrics and the banner.
     */
    public const val VERSION = 1.08

    public const val pluginName = "GeekCosmetics"
}
