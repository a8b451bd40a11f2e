package me.geek.cos.service

import com.zaxxer.hikari_4_0_3_cos.HikariDataSource
import java.io.File

/**
 * The data_storage section of settings.yml; use_type "mysql" selects Mysql, anything else Sqlite.
 */
data class ConfigSql(
    val use_type: String = "sqlite",
    val host: String = "127.0.0.1",
    val port: Int = 3306,
    val database: String = "geekcosmetics",
    val user: String = "root",
    val password: String = "",
    val hikari_settings: HikariSettings = HikariSettings()
) {
    /** Folder that holds data.db, set from the plugin's data folder. */
    var sqlite: String = ""

    /**
     * Only the path string is kept; the folder is not created here.
     */
    fun setSqlite(dataFolder: File) {
        sqlite = dataFolder.path
    }

    /** A connection pool with the hikari_settings; each storage sets its own URL before use. */
    fun dataSource(poolName: String) = HikariDataSource().also {
        // With the defaults, minimum_idle equals maximum_pool_size, so the pool keeps a fixed 10
        // connections.
        it.maximumPoolSize = hikari_settings.maximum_pool_size
        it.minimumIdle = hikari_settings.minimum_idle
        // Times are in milliseconds: 1800000 is 30 minutes and 5000 is 5 seconds. A keepalive of 0
        // turns keepalive off in Hikari.
        it.maxLifetime = hikari_settings.maximum_lifetime
        it.keepaliveTime = hikari_settings.keepalive_time
        it.connectionTimeout = hikari_settings.connection_timeout
        it.poolName = poolName
    }

    data class HikariSettings(
        val maximum_pool_size: Int = 10,
        val minimum_idle: Int = 10,
        val maximum_lifetime: Long = 1800000,
        val keepalive_time: Long = 0,
        val connection_timeout: Long = 5000
    )
}
