/*
 * Keeps each online player's data in an in-memory map and stores it as a blob in one SQL table,
 * using MySQL or SQLite depending on config. wantBasicData loads a row off the main thread through
 * select, which creates and inserts a fresh record when none exists, then starts carrier refresh
 * and puts the entry in the map. saveBasicData writes the entry back through update, optionally
 * removing it and tearing down its npc and carrier. start must run first, because every SQLImpl
 * operation returns early or throws while the service is inactive.
 */
package me.geek.cos.api.data

import com.google.gson.GsonBuilder
import java.nio.charset.StandardCharsets
import java.sql.Connection
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import me.geek.cos.SetTings
import me.geek.cos.common.carrier.CarrierManager
import me.geek.cos.service.sql.Exclude
import me.geek.cos.service.sql.Mysql
import me.geek.cos.service.sql.SqlService
import me.geek.cos.service.sql.Sqlite
import me.geek.cos.service.sql.action
import me.geek.cos.service.sql.actions
import me.geek.cos.service.sql.use
import me.geek.cos.taboolib.common.platform.function.submitAsync
import org.bukkit.Bukkit
import org.bukkit.entity.Player

object DataManager {
    private const val TABLE_NAME = "player_cos_data"

    private val sqlImpl = SQLImpl()
    /**
     * A concurrent map is used because async load and save tasks write and read entries while the
     * main thread also reads them.
     */
    private val playerData = ConcurrentHashMap<UUID, PlayerData>()

    fun start() {
        sqlImpl.start()
    }

    fun close() {
        sqlImpl.close()
    }

    fun getBasicData(uuid: UUID) = playerData[uuid]

    fun Player.getBasicData() = playerData[uniqueId]

    /**
     * With clearCache the entry is removed before anything else, so lookups miss it at once. Its
     * npc is deleted and the row is written, and only then is carrier refresh stopped. On the main
     * thread the write is handed to an async task; on other threads it runs inline.
     */
    fun Player.saveBasicData(clearCache: Boolean = true) {
        if (clearCache) {
            playerData.remove(uniqueId)?.let {
                it.npc?.delete()

                if (Bukkit.isPrimaryThread()) {
                    submitAsync { sqlImpl.update(it) }
                } else sqlImpl.update(it)

                it.carrier?.also { carrier -> CarrierManager.stopRefresh(carrier) }
            }
        } else {
            if (Bukkit.isPrimaryThread()) {
                // Without clearCache the entry is looked up again inside the async task, so if it
                // has been removed by then, nothing is written.
                submitAsync {
                    playerData[this@saveBasicData.uniqueId]?.let { sqlImpl.update(it) }
                }
            } else playerData[uniqueId]?.let { sqlImpl.update(it) }
        }
    }

    // 缓存基础数据
    fun Player.wantBasicData() {
        if (playerData.containsKey(uniqueId)) return

        // 载入数据
        submitAsync {
            // select runs on the async thread and either returns the stored record or a newly
            // inserted default one.
            val data = sqlImpl.select(this@wantBasicData.uniqueId, this@wantBasicData.name)
            data.initCarrier(this@wantBasicData)
            data.carrier?.also { CarrierManager.startRefresh(it) }
            // The entry is put in the map only after the carrier is set up and lock is cleared, so
            // readers of the map never see a half-initialised record.
            data.lock = false
            playerData[this@wantBasicData.uniqueId] = data
        }
    }

    // 保存全部
    fun saveAllData() {
        // Writes run one after another on the calling thread, with one connection per entry.
        playerData.forEach { (uuid, data) ->
            sqlImpl.update(data)
        }
    }

    private class SQLImpl {
        /**
         * Both statements create the same columns and differ only in how the primary key is
         * declared.
         */
        enum class SqlTab(val tab: String) {
            SQLITE_1("CREATE TABLE IF NOT EXISTS $TABLE_NAME ( `uuid` CHAR(36) NOT NULL UNIQUE PRIMARY KEY,  `user` varchar(16) NOT NULL, `data` longblob NOT NULL, `time` BIGINT(20) NOT NULL);"),

            MYSQL_1("CREATE TABLE IF NOT EXISTS $TABLE_NAME ( `uuid` CHAR(36) NOT NULL UNIQUE, `user` varchar(16) NOT NULL, `data` longblob NOT NULL, `time` BIGINT(20) NOT NULL,PRIMARY KEY (`uuid`));"),
        }

        /**
         * Config is read on first use; any use_type other than "mysql", ignoring case, selects
         * SQLite.
         */
        private val dataSub: SqlService by lazy {
            if (SetTings.configSql.use_type.equals("mysql", true)) {
                Mysql(SetTings.configSql)
            } else Sqlite(SetTings.configSql)
        }

        fun start() {
            // Calling start again while connected does nothing, and the table is created only if
            // onStart left the service active.
            if (dataSub.isActive()) return
            dataSub.onStart()
            // 自动创建数据表
            if (dataSub.isActive()) dataSub.createTab {
                getConnection().use {
                    createStatement().action { statement ->
                        if (dataSub is Mysql) {
                            statement.addBatch(SqlTab.MYSQL_1.tab)
                        } else {
                            statement.addBatch("PRAGMA foreign_keys = ON;")
                            statement.addBatch("PRAGMA encoding = 'UTF-8';")
                            statement.addBatch(SqlTab.SQLITE_1.tab)
                        }

                        statement.executeBatch()
                    }
                }
            }
        }

        fun close() {
            dataSub.onClose()
        }

        private fun getConnection(func: Connection.() -> Unit) {
            dataSub.getConnection().use(func)
        }

        /**
         * 插入数据
         */
        fun insert(data: PlayerData) {
            if (!dataSub.isActive()) return
            return getConnection {
                val sql = "insert into $TABLE_NAME(`uuid`,`user`,`data`,`time`) values(?,?,?,?)"
                prepareStatement(sql).actions {
                    it.setString(1, data.uuid.toString())
                    it.setString(2, data.name)
                    it.setBytes(3, data.toByteArray())
                    it.setLong(4, System.currentTimeMillis())
                    it.execute()
                }
            }
        }

        /**
         * 更新数据
         */
        fun update(data: PlayerData) {
            if (!dataSub.isActive()) return
            return getConnection {
                // This updates zero rows when no row exists; it never inserts, which is why select
                // inserts missing players.
                val sql = "update $TABLE_NAME set `data`=?,`time`=? where `uuid`=?"
                prepareStatement(sql).actions {
                    it.setBytes(1, data.toByteArray())
                    it.setLong(2, System.currentTimeMillis())
                    it.setString(3, data.uuid.toString())
                    it.executeUpdate()
                }
            }
        }

        /**
         * 查询数据
         */
        fun select(uuid: UUID, name: String): PlayerData {
            if (!dataSub.isActive()) error("无法连接到数据库")
            var result: PlayerData? = null
            getConnection {
                // The data column holds UTF-8 JSON, which is decoded with Gson using the Exclude
                // strategy.
                val sql = "select `data` from $TABLE_NAME where uuid=?"
                prepareStatement(sql).actions {
                    it.setString(1, uuid.toString())
                    val res = it.executeQuery()
                    if (res.next()) {
                        val gson =
                            GsonBuilder().setExclusionStrategies(Exclude()).create()
                        result = gson.fromJson(
                            String(res.getBytes("data"), StandardCharsets.UTF_8),
                            PlayerData::class.java
                        )
                    } else {
                        result = PlayerData(uuid, name).apply { insert(this) }
                    }
                }
            }
            // result is assigned only inside the connection block, so this throws if that block
            // never sets it.
            return result!!
        }
    }
}
