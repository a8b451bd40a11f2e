package me.geek.cos.service

import com.zaxxer.hikari_4_0_3_cos.HikariDataSource
import java.sql.Connection

class Mysql(private val config: ConfigSql) : SqlService() {

    override var isActive: Boolean = false

    private val dataSource by lazy {
        val source = HikariDataSource()
        source.maximumPoolSize = config.hikari_settings.maximum_pool_size
        source.minimumIdle = config.hikari_settings.minimum_idle
        source.maxLifetime = config.hikari_settings.maximum_lifetime
        source.keepaliveTime = config.hikari_settings.keepalive_time
        source.connectionTimeout = config.hikari_settings.connection_timeout
        source.poolName = "GeekCos-MYSQL"
        return@lazy source
    }

    override val connection: Connection
        get() = dataSource.connection

    override fun onStart() {
        dataSource.jdbcUrl = "jdbc:mysql://${config.host}:${config.port}/${config.database}?useSSL=false&allowPublicKeyRetrieval=true&characterEncoding=utf8"
        dataSource.username = config.user
        dataSource.password = config.password
        isActive = testSql()
    }

    override fun onClose() {
        dataSource.close()
    }
}
