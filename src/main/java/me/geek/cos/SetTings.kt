/*
 * Keeps the Bukkit-side plugin settings from settings.yml in one singleton. onLoadSetTings copies
 * the debug and update flags into fields, maps the "data_storage" and "set" sections into
 * ConfigSql and SetConfig, then gives the storage config the plugin data folder. init registers
 * that loader as the reload callback. TypeDis turns a cosmetic type into its display text.
 */
package me.geek.cos

import me.geek.cos.api.CosmeticType
import me.geek.cos.service.ConfigSql
import me.geek.cos.taboolib.common.LifeCycle
import me.geek.cos.taboolib.common.platform.Awake
import me.geek.cos.taboolib.common.platform.Platform
import me.geek.cos.taboolib.common.platform.PlatformSide
import me.geek.cos.taboolib.module.configuration.Config
import me.geek.cos.taboolib.module.configuration.ConfigFile
import me.geek.cos.taboolib.module.configuration.Configuration.Companion.getObject
import me.geek.cos.taboolib.platform.BukkitPlugin
import kotlin.system.measureTimeMillis

@PlatformSide([Platform.BUKKIT])
object SetTings {
    @Config(value = "settings.yml", autoReload = true)
    lateinit var config: ConfigFile
        private set

    lateinit var configSql: ConfigSql

    var setConfig = SetConfig()

    var deBug = false

    var checkUpdate = true

    var updateUrl = "http://api.update-server.example/api/v1/GeekCosmetics"

    @Awake(LifeCycle.ENABLE)
    fun init() {
        // Only reloads are handled here; the first load must call onLoadSetTings elsewhere, or
        // configSql stays uninitialized and setConfig keeps its defaults.
        config.onReload { onLoadSetTings() }
    }

    fun onLoadSetTings() {
        measureTimeMillis {
            deBug = config.getBoolean("debug", false)
            checkUpdate = config.getBoolean("checkUpdate", true)
            updateUrl = config.getString("updateUrl", updateUrl)!!
            // This mapping is outside the try, so a failure here propagates, skips setSqlite and
            // leaves configSql as it was.
            configSql = config.getObject<ConfigSql>("data_storage", false)
            try {
                // If the "set" section fails to map, setConfig keeps its previous value; on a
                // first load that is the defaults.
                setConfig = config.getObject<SetConfig>("set", true)
            } catch (ex: Exception) {
                GeekCosmetics.say("你的配置玩家缺失，请前往WIKI查阅最新配置文件...")
            }
            // Runs after the try, so the data folder is passed even when the "set" section failed
            // to map.
            configSql.setSqlite(BukkitPlugin.getInstance().dataFolder)
        }
    }

    /**
     * These defaults are what setConfig holds until a load succeeds.
     */
    data class SetConfig (
        val visibleByDistance: Double = 32.0,
        val parsePlayerArmor: Boolean = true,
        val moduleRegions: Boolean = false,
        val hideCosmetic: Boolean = true,
        val typeDis: TypeDis = TypeDis()
    )

    data class TypeDis(
        val balloon: String = "气球",
        val pack: String = "背包",
        val hat: String = "帽子",
        val sole: String = "光环"
    ) {
        /**
         * The when covers every CosmeticType constant with no else, so adding a constant stops
         * compilation until a branch is added here.
         */
        fun parse(type: CosmeticType): String {
            return when(type) {
                CosmeticType.DEFAULT -> CosmeticType.DEFAULT.dis
                CosmeticType.HEAD -> hat
                CosmeticType.PACK -> pack
                CosmeticType.BALLOON -> balloon
                CosmeticType.SOLE -> sole
                // SING has fixed text, and DEFAULT uses the enum's own dis; neither can be changed
                // through the config.
                CosmeticType.SING -> "标签"
            }
        }
    }
}
