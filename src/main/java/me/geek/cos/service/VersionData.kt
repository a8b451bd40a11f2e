/*
 * Gson maps the update JSON onto this class, and any field missing from the JSON keeps its default
 * value.
 */
package me.geek.cos.service

data class VersionData(val plugin: String = "", val timer: String = "", val strV: String = "", val intV: Double = 1.0, val message: String = "")
