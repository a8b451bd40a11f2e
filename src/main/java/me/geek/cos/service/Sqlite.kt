/*
 * Backs SqlService with data.db in the configured sqlite folder. onStart must run first: it sets
 * the driver and URL, then marks the service active only if a test connection succeeds.
 */
package me.geek.cos.service

import java.io.File
import java.sql.Connection

class Sqlite(private val config: ConfigSql) : SqlService() {

    override var isActive: Boolean = false

    private val dataSource by lazy {
        config.dataSource("GeekCos-SQLITE")
    }

    override val connection: Connection
        get() = dataSource.connection

    override fun onStart() {
        val url = "jdbc:sqlite:${config.sqlite}${File.separator}data.db"
        dataSource.dataSourceClassName = "org.sqlite.SQLiteDataSource"
        dataSource.addDataSourceProperty("url", url)
        isActive = testSql()
    }

    override fun onClose() {
        dataSource.close()
    }
}
