package me.geek.cos.service

import java.sql.Connection
import java.sql.SQLException

abstract class SqlService {

    abstract var isActive: Boolean

    abstract val connection: Connection

    abstract fun onStart()

    abstract fun onClose()

    /**
     * SQL errors from the block are printed and swallowed, so a failed table creation does not
     * stop startup.
     */
    fun createTab(func: SqlService.() -> Unit) {
        try {
            func(this)
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    // Succeeds if a connection can be obtained from the data source.
    fun testSql(): Boolean {
        return try {
            // Borrowing a connection is the test; it is returned to the pool at once.
            connection.close()
            true
        } catch (e: SQLException) {
            false
        }
    }


}
