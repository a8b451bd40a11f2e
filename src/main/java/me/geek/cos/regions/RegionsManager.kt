/*
 * Holds every region in memory, keyed by UUID, and loads them from the YAML files in the plugin's
 * "regions" folder. It also runs a repeating background task that fires join and leave events as
 * online players move into and out of those regions. register and save write a region to
 * "<uuid>.yml". unregister deletes that file and rebuilds the whole cache from disk. loadRegions
 * cancels the check task, clears the cache, parses every file and then restarts the task through
 * init, so the concurrent map is read by the async task while reloads refill it.
 */
package me.geek.cos.regions

import me.geek.cos.GeekCosmetics
import me.geek.cos.api.event.PlayerJoinRegionsEvent
import me.geek.cos.api.event.PlayerLeaveRegionsEvent
import me.geek.cos.common.entity.DataManager
import me.geek.cos.taboolib.common.LifeCycle
import me.geek.cos.taboolib.common.platform.Awake
import me.geek.cos.taboolib.common.platform.function.releaseResourceFile
import me.geek.cos.taboolib.common.platform.function.submit
import me.geek.cos.taboolib.common.platform.function.submitAsync
import me.geek.cos.taboolib.common.platform.service.PlatformExecutor
import me.geek.cos.taboolib.library.configuration.ObjectConverter
import me.geek.cos.taboolib.library.reflex.Reflex.Companion.invokeConstructor
import me.geek.cos.taboolib.module.chat.colored
import me.geek.cos.taboolib.module.configuration.ConfigSection
import me.geek.cos.taboolib.module.configuration.SecuredFile
import me.geek.cos.taboolib.platform.BukkitPlugin
import me.geek.cos.utils.forFile
import org.bukkit.Bukkit
import java.io.File
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.system.measureTimeMillis

object RegionsManager {

    private val regionsFile by lazy {
        File(BukkitPlugin.getInstance().dataFolder, "regions")
    }

    /**
     * Evaluated once: it creates the regions folder if it is missing and returns it, so
     * loadRegions always lists an existing directory; the resource list is empty, so nothing is
     * released.
     */
    private val saveDefault by lazy {
        val dir = File(BukkitPlugin.getInstance().dataFolder, "regions")
        if (!dir.exists()) {
            dir.mkdirs()
            arrayOf<String>().forEach { releaseResourceFile(it, true) }
        }
        dir
    }

    /**
     * Cancelled before every reload and restart, so at most one check loop runs at a time.
     */
    private var checkTask: PlatformExecutor.PlatformTask? = null

    private val regionsCache: MutableMap<UUID, Regions> = ConcurrentHashMap()

    fun getRegions(uuid: UUID): Regions? {
        return regionsCache[uuid]
    }

    /**
     * Linear scan that returns the first match in map order, or null. Stored names have been
     * through colored(), so the argument must be in that translated form.
     */
    fun getRegions(name: String): Regions? {
        for (regions in regionsCache.values) {
            if (regions.displayName == name) return regions
        }
        return null
    }

    /**
     * A snapshot copy, so later cache changes do not affect the returned list.
     */
    val regionCache: List<Regions>
        get() = regionsCache.values.toList()

    /**
     * If the uuid is already present, neither the cache nor the file changes and the existing
     * entry is kept.
     */
    fun register(regions: Regions): Unit = with(regions) {
        if (!regionsCache.containsKey(uuid)) {
            regionsCache[uuid] = this
            toYaml(File(regionsFile,"${uuid}.yml"))
        }
    }

    /**
     * Rewrites the file only; the cached entry is left as it is.
     */
    fun save(regions: Regions): Unit = with(regions) {
        toYaml(File(regionsFile,"${uuid}.yml"))
    }

    /**
     * After the delete, the full reload drops this region from the cache and restarts the check
     * task.
     */
    fun unregister(regions: Regions): Unit = with(regions) {
        File(regionsFile,"${uuid}.yml").delete()
        loadRegions()
    }

    fun loadRegions() {
        checkTask?.cancel()
        checkTask = null
        regionsCache.clear()
        val list = ArrayList<File>()
        measureTimeMillis {
            list.addAll(saveDefault.forFile())
            list.forEach {
                val config = SecuredFile.loadConfiguration(it)
                // A missing or malformed uuid, world or displayName throws here and ends
                // loadRegions: later files are skipped and the check task, already cancelled, is
                // not restarted.
                val uuid = UUID.fromString(config.getString("regions.uuid"))
                val world = config.getString("regions.world")!!
                val displayName = config.getString("regions.displayName")!!.colored()
                val info = config.getStringList("regions.info").colored()
                // Creates a RegionsPoints through its no-arg constructor and fills its fields from
                // the section's map; a missing section throws IllegalStateException through
                // error().
                val minPoints = config.getConfigurationSection("regions.minPoints")
                    ?.let { section ->
                        RegionsPoints::class.java.invokeConstructor()
                            .also {
                                ObjectConverter(false).toObject(
                                    (section as ConfigSection).root, it
                                )
                            }
                    } ?: error("Not a section")
                val maxPoints = config.getConfigurationSection("regions.maxPoints")
                    ?.let { section ->
                        RegionsPoints::class.java.invokeConstructor()
                            .also {
                                ObjectConverter(false).toObject(
                                    (section as ConfigSection).root, it
                                )
                            }
                    } ?: error("Not a section")
                // The NPC point section is optional
                val regionsNPCPoints = try {
                    config.getConfigurationSection("regions.regionsNPCPoints")
                        ?.let { section ->
                            RegionsPoints::class.java.invokeConstructor()
                                .also {
                                    ObjectConverter(false).toObject(
                                        (section as ConfigSection).root, it
                                    )
                                }
                        } ?: error("Not a section")
                } catch (ex: IllegalStateException) {
                    // error() throws IllegalStateException, which is caught here. A missing NPC
                    // section, or a conversion failure of that type, gives null instead of ending
                    // the load.
                    null
                }
                val regionsAction = config.getConfigurationSection("regions.regionsAction")
                    ?.let { section ->
                        RegionsAction::class.java.invokeConstructor()
                            .also {
                                ObjectConverter(false).toObject(
                                    (section as ConfigSection).root, it
                                )
                            }
                    } ?: error("Not a section")
                // The uuid read from the file is assigned explicitly, so the cache key and the
                // region's own uuid agree.
                regionsCache[uuid] = regionsBuilder(world, displayName){
                    this.uuid = uuid
                    this.displayName = displayName
                    this.info.addAll(info)
                    this.minPoints = minPoints
                    this.maxPoints = maxPoints
                    this.regionsNPCPoints = regionsNPCPoints
                    this.regionsAction = regionsAction
                }
            }
        }
        GeekCosmetics.debug("&7加载 &f${regionsCache.size} &7个区域...")
        init()
    }

    @Awake(LifeCycle.ACTIVE)
    fun init() {
        checkTask?.cancel()
        // Runs off the main thread, first after 20 ticks and then every 10 ticks.
        checkTask = submitAsync(delay = 20, period = 10) {
            Bukkit.getOnlinePlayers().toList().forEach { player ->
                val data = DataManager.getBasicData(player)
                if (player.isOnline && data != null) {
                    regionsCache.forEach { (_, regions) ->
                        if (data.faceRegions != null && data.faceRegions!!.uuid == regions.uuid) {
                            if (!regions.isAreaByLoc(player.location)) {
                                PlayerLeaveRegionsEvent(player, regions).call()
                                data.faceRegions = null
                            }
                        }
                        // The join check only runs while no region is held, so when regions
                        // overlap the player stays in the first one until they leave it.
                        if (regions.isAreaByLoc(player.location) && data.faceRegions == null) {
                            data.faceRegions = regions
                            // 触发事件
                            val event = PlayerJoinRegionsEvent(player, regions)
                            event.call()
                            if (event.isCancelled) {
                                data.faceRegions = null
                                // submit without async runs the block on the server thread, where
                                // the player's velocity is changed.
                                submit {
                                    regions.lookRegions(player)
                                    // Reverses the facing vector, so a player looking along
                                    // (0,0,1) is pushed along (0,0,-1).
                                    player.velocity = player.location.direction.multiply(-1)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
