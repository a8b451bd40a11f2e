/*
 * Stores data in MySQL through a Hikari pool built from ConfigSql. The pool is created lazily on
 * first use. onStart must run before connection is read, because it sets the URL and credentials
 * and records the testSql result in isActive.
 */
package me.geek.cos.service

import java.sql.Connection

class Mysql(private val config: ConfigSql) : SqlService() {

    override var isActive: Boolean = false

    private val dataSource by lazy {
        config.dataSource("GeekCos-MYSQL")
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
