/*
 * Loads and saves each player's cosmetic data between an in-memory cache and a MySQL or SQLite
 * table, and does the database work on two background loops. wantBasicData queues a player for the
 * select loop, which reads or creates the row and caches the record. saveBasicData queues a record
 * for the update loop, and can also drop it from the cache. The unsaved map links the two loops,
 * so a pending quit save is written before that player is read again or before close shuts the
 * database.
 */
package me.geek.cos.common.entity

import com.google.gson.GsonBuilder
import me.geek.cos.SetTings
import me.geek.cos.service.Exclude
import me.geek.cos.service.Mysql
import me.geek.cos.service.SqlService
import me.geek.cos.service.Sqlite
import me.geek.cos.service.action
import me.geek.cos.service.actions
import me.geek.cos.service.use
import me.geek.cos.common.carrier.CarrierManager
import me.geek.cos.taboolib.common.platform.function.submitAsync
import me.geek.cos.taboolib.common.platform.service.PlatformExecutor
import org.bukkit.entity.Player
import java.nio.charset.StandardCharsets
import java.sql.Connection
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue

object DataManager {

    private const val TABLE_NAME = "player_cos_data"

    internal val sqlImpl = SQLImpl()

    /**
     * Holds one loaded record per player UUID. Only the select loop adds entries, and
     * saveBasicData with clearCache removes them.
     */
    internal val playerCosmeticDataCache = ConcurrentHashMap<UUID, PlayerCosmeticData>()

    private var updateTask: PlatformExecutor.PlatformTask? = null
    private var selectTask: PlatformExecutor.PlatformTask? = null

    /**
     * Both queues hold at most 500000 entries. When the select queue is full, add in wantBasicData
     * throws, while offer in saveBasicData just returns false.
     */
    internal val selectQueue = LinkedBlockingQueue<Player>(500000)
    internal val updateQueue = LinkedBlockingQueue<PlayerCosmeticData>(500000)

    /** Saves queued at quit until they are written, so a rejoin or a stop can write them first. */
    private val unsaved = ConcurrentHashMap<UUID, PlayerCosmeticData>()

    /**
     * Any loops from an earlier call are cancelled first, so calling start again still leaves
     * exactly one select loop and one update loop, each started after a delay of 20.
     */
    internal fun start() {
        selectTask?.cancel()
        updateTask?.cancel()
        selectTask = submitAsync(delay = 20L) {
            while (true) {
                try {
                    // take blocks while the queue is empty, so cancel() interrupts it and ends the loop.
                    selectQueue.take().apply {
                        // A save still waiting from an earlier quit is written before the row is read.
                        unsaved.remove(uniqueId)?.let { updateQueue.remove(it); sqlImpl.update(it) }
                        val data = sqlImpl.select(uniqueId, name)
                        // The record is tied to the live player and its carrier is set up before
                        // it goes into the cache, so readers of the cache only ever see it after
                        // both steps.
                        data.setPlayer(this)
                        data.initCarrier()
                        playerCosmeticDataCache[uniqueId] = data
                    }
                } catch (e: InterruptedException) {
                    Thread.currentThread().interrupt()
                    break
                } catch (e: Exception) {

                    // Any other failure is printed and the loop keeps running, so loading
                    // continues for later players, but this player gets no cache entry.
                    e.printStackTrace()
                }
            }
        }
        updateTask = submitAsync(delay = 20L) {
            while (true) {
                try {
                    // The two-argument remove drops the unsaved entry only if it still maps to
                    // this record. If the player quit again and a newer record replaced it, the
                    // newer one stays pending.
                    updateQueue.take().let { sqlImpl.update(it); unsaved.remove(it.uuid, it) }
                } catch (e: InterruptedException) {
                    Thread.currentThread().interrupt()
                    break
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        sqlImpl.start()
    }

    internal fun close() {
        selectTask?.cancel()
        updateTask?.cancel()
        // Quit saves still waiting in the queue are written before the database closes.
        unsaved.values.forEach { sqlImpl.update(it) }
        sqlImpl.close()
    }

    fun getBasicData(uuid: UUID): PlayerCosmeticData? {
        return playerCosmeticDataCache[uuid]
    }

    fun getBasicData(player: Player): PlayerCosmeticData? {
        return getBasicData(player.uniqueId)
    }

    fun saveBasicData(player: Player, clearCache: Boolean = true): Unit = with(player) {
        if (clearCache) {
            // Removing from the cache before queuing means a later wantBasicData reloads from the
            // database; the select loop writes this save first if it is still waiting.
            playerCosmeticDataCache.remove(uniqueId)?.apply {
                // The NPC is deleted and the carrier's task is stopped before the save is queued,
                // so nothing keeps driving the record once it has left the cache.
                bureauNPC?.delete(false)
                carrierManager?.apply {
                    CarrierManager.delTask(this)
                }
                unsaved[uniqueId] = this
                updateQueue.offer(this)
            }
        } else {
            // With clearCache false the record stays cached and in use, and only a save is queued.
            // It is not tracked in unsaved.
            getBasicData(player)?.apply { updateQueue.offer(this) }
        }
    }

    fun wantBasicData(player: Player): Unit = with(player) {
        // A player who is already cached is not queued again. A player who is queued but not yet
        // loaded can be queued a second time, and the second select then replaces the cached
        // record.
        if(playerCosmeticDataCache.containsKey(uniqueId))return
        selectQueue.add(this)
    }

    /**
     * Writes every cached record on the calling thread and bypasses the update queue.
     */
    fun saveAllData() {
        playerCosmeticDataCache.forEach { (_, data) -> sqlImpl.update(data) }
    }

    internal class SQLImpl {

        /**
         * Chosen once, on first use. A use_type equal to mysql, in any letter case, gives Mysql,
         * and any other value gives Sqlite. Both are built from the same config.
         */
        val dataSub: SqlService by lazy {
            if (SetTings.configSql.use_type.equals("mysql", ignoreCase = true)) Mysql(SetTings.configSql) else Sqlite(SetTings.configSql)
        }

        fun start() {
            // Returns early when the service is already active, so a second start neither reopens
            // it nor reruns the table setup.
            if (dataSub.isActive) {
                return
            }
            dataSub.onStart()
            if (dataSub.isActive) {
                dataSub.createTab {
                    connection.use {
                        // MySQL gets only its table statement. SQLite first turns on foreign keys
                        // and UTF-8 encoding, then creates the table, and all statements go in one
                        // batch.
                        createStatement().action { statement ->
                            if (dataSub is Mysql){
                                statement.addBatch(SqlTab.MYSQL_1.tab)
                            }else{
                                statement.addBatch("PRAGMA foreign_keys = ON;")
                                statement.addBatch("PRAGMA encoding = 'UTF-8';")
                                statement.addBatch(SqlTab.SQLITE_1.tab)
                            }
                            statement.executeBatch()
                        }
                    }
                }
            }
        }

        fun close() {
            dataSub.onClose()
        }

        private fun getConnection(func: Connection.() -> Unit) {
            dataSub.connection.use(func)
        }

        /**
         * Called by select for a player with no row. It stores the serialized data together with
         * the current time in milliseconds.
         */
        fun insert(data: PlayerCosmeticData) {
            if (dataSub.isActive) {
                getConnection {
                    prepareStatement("insert into $TABLE_NAME(`uuid`,`user`,`data`,`time`) values(?,?,?,?)")
                        .actions {
                            it.setString(1, data.uuid.toString())
                            it.setString(2, data.name)
                            it.setBytes(3, data.toByteArray())
                            it.setLong(4, System.currentTimeMillis())
                            it.execute()
                        }
                }
            }
        }

        /**
         * Overwrites data and time for the matching uuid, and does nothing while the service is
         * inactive.
         */
        fun update(data: PlayerCosmeticData) {
            if (dataSub.isActive) {
                getConnection {
                    prepareStatement("update $TABLE_NAME set `data`=?,`time`=? where `uuid`=?").actions {
                        it.setBytes(1, data.toByteArray())
                        it.setLong(2, System.currentTimeMillis())
                        it.setString(3, data.uuid.toString())
                        it.executeUpdate()
                    }
                }
            }
        }

        /**
         * Returns the stored record decoded from UTF-8 JSON with Gson, skipping the fields the
         * Exclude strategy rejects. If no row exists, it inserts and returns a new record, and
         * only then is name used. When the service is not active it throws IllegalStateException,
         * which the select loop prints.
         */
        fun select(uuid: UUID, name: String): PlayerCosmeticData {
            var data: PlayerCosmeticData? = null
            if (dataSub.isActive) {
                getConnection {
                    prepareStatement("select `data` from $TABLE_NAME where uuid=?").actions {
                        it.setString(1, uuid.toString())
                        val res = it.executeQuery()
                        if (res.next()) {
                            data = GsonBuilder().setExclusionStrategies(Exclude()).create()
                                .fromJson(String(res.getBytes("data"), StandardCharsets.UTF_8),
                                    PlayerCosmeticData::class.java)
                        } else {
                            // no stored row yet: create a fresh record and persist it
                            PlayerCosmeticData(uuid, name).apply {
                                insert(this)
                                data = this
                            }
                        }
                    }
                }
                return data!!
            }
            throw IllegalStateException("无法连接到数据库")
        }

        /**
         * Both statements make uuid, a 36-character UUID string, the primary key, and store data
         * as a blob and time as a number. SQLite declares the key inline, while MySQL declares it
         * in a separate clause.
         */
        enum class SqlTab(val tab: String) {

            SQLITE_1("CREATE TABLE IF NOT EXISTS $TABLE_NAME ( `uuid` CHAR(36) NOT NULL UNIQUE PRIMARY KEY,  `user` varchar(16) NOT NULL, `data` longblob NOT NULL, `time` BIGINT(20) NOT NULL);"),

            MYSQL_1("CREATE TABLE IF NOT EXISTS $TABLE_NAME ( `uuid` CHAR(36) NOT NULL UNIQUE, `user` varchar(16) NOT NULL, `data` longblob NOT NULL, `time` BIGINT(20) NOT NULL,PRIMARY KEY (`uuid`));")
        }
    }
}
