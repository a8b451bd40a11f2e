package me.geek.cos.service

import java.sql.Connection
import java.sql.PreparedStatement
import java.sql.Statement

/** Runs the block with the connection as receiver, then closes it (returns it to the pool). */
fun Connection.use(func: Connection.() -> Unit) {
    // close runs even when the block throws, and the exception still propagates.
    try {
        func(this)
    } finally {
        close()
    }
}

/** Runs the block with the statement, then closes it. */
fun <T : Statement> T.action(func: (T) -> Unit) {
    try {
        func(this)
    } finally {
        close()
    }
}

/**
 * Same as action, for prepared statements.
 */
fun PreparedStatement.actions(func: (PreparedStatement) -> Unit) = action(func)
