package me.geek.cos.utils

import com.electronwill.nightconfig.core.Config
import com.electronwill.nightconfig.core.io.WritingMode
import com.electronwill.nightconfig.yaml.YamlFormat
import java.io.File

/** The .yml files under this folder and its sub-folders. */
fun File.forFile(): List<File> =
    walkTopDown().filter { it.isFile && it.name.endsWith(".yml") }.toList()

/** Builds a YAML tree: `"key" to value`, or `"key" to { … }` for a section. */
fun yaml(builder: YamlBuilder.() -> Unit): Config = YamlBuilder().apply(builder).config

class YamlBuilder {

    /**
     * Every YamlBuilder, nested ones included, owns a separate Config.
     */
    val config: Config = YamlFormat.defaultInstance().createConfig()

    /**
     * A lambda argument selects this overload over the Any? one, and the section becomes a nested
     * Config.
     */
    infix fun String.to(value: YamlBuilder.() -> Unit) {
        // listOf(this) makes the key a single path element, so a dot in a key does not create
        // nested sections.
        config.set<Any>(listOf(this), YamlBuilder().apply(value).config)
    }

    infix fun String.to(value: Any?) {
        config.set<Any>(listOf(this), value)
    }
}

fun Config.saveToFile(file: File) {
    // parentFile is null for a bare file name; then no folder is made.
    file.parentFile?.mkdirs()
    // REPLACE overwrites any existing content of the file.
    YamlFormat.defaultInstance().createWriter().write(this, file, WritingMode.REPLACE)
}
