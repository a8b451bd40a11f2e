/*
 * Loads the plugin's menu layouts from three YAML files into MenuData snapshots held on this
 * singleton, and rebuilds them whenever a file changes. Each snapshot is built from a title, a
 * list of layout rows and a map from layout character to MenuIcon, read from a fixed section of
 * its file. menu.yml feeds the class, info and main menus, colorMenu.yml feeds the color menu plus
 * rgbConfig, and shopMenu.yml feeds the four shop menus. init must run before any menu field is
 * read, because the lateinit fields are unset until then.
 */
package me.geek.cos.common.menu

import me.geek.cos.GeekCosmetics
import me.geek.cos.api.CosmeticType
import me.geek.cos.taboolib.common.LifeCycle
import me.geek.cos.taboolib.common.platform.Awake
import me.geek.cos.taboolib.common.platform.Platform
import me.geek.cos.taboolib.common.platform.PlatformSide
import me.geek.cos.taboolib.library.xseries.XMaterial
import me.geek.cos.taboolib.module.chat.colored
import me.geek.cos.taboolib.module.configuration.Config
import me.geek.cos.taboolib.module.configuration.ConfigFile
import me.geek.cos.taboolib.module.configuration.Configuration

@PlatformSide([Platform.BUKKIT])
object Menu {

    /**
     * One reload callback for this file rebuilds the class, info and main menus together, so an
     * edit to any one section reloads all three.
     */
    @Config("menu.yml", autoReload = true)
    lateinit var menu: ConfigFile
        private set

    @Config("colorMenu.yml", autoReload = true)
    lateinit var colorM: ConfigFile
        private set

    @Config("shopMenu.yml", autoReload = true)
    lateinit var shopMenu: ConfigFile
        private set

    /**
     * Every load assigns a new MenuData, so code that already holds the old reference keeps the
     * earlier snapshot until it reads the field again.
     */
    lateinit var mainMenu: MenuData
        private set
    lateinit var classMenu: MenuData
        private set
    lateinit var infoMenu: MenuData
        private set
    lateinit var colorMenu: MenuData
        private set

    lateinit var rgbConfig: RGBConfig
        private set

    lateinit var balloonMenu: MenuData
        private set
    lateinit var hatMenu: MenuData
        private set
    lateinit var packMenu: MenuData
        private set
    lateinit var soleMenu: MenuData
        private set

    /**
     * Callbacks are registered before the first load, and the elapsed time logged covers only this
     * method's own work.
     */
    @Awake(LifeCycle.ENABLE)
    fun init() {
        val start = System.currentTimeMillis()
        menu.onReload {
            onloadClassMenu()
            onloadInfoMenu()
            onloadMainMenu()
            GeekCosmetics.say("&7检测到菜单修改，已重新载入...")
        }
        colorM.onReload {
            onLoadColorMenu()
            GeekCosmetics.say("&7检测到颜色菜单修改，已重新载入...")
        }
        shopMenu.onReload {
            onloadShop()
            GeekCosmetics.say("&7检测到商店菜单修改，已重新载入...")
        }
        // The color menu loads first and the shop menus last, so an exception thrown here stops
        // every later load and leaves those fields unset.
        onLoadColorMenu()
        onloadClassMenu()
        onloadInfoMenu()
        onloadMainMenu()
        onloadShop()
        val time = System.currentTimeMillis() - start
        GeekCosmetics.say("§7加载 §f菜单配置文件 §7... §8(耗时 $time ms)")
    }

    private fun onloadShop() {
        balloonMenu = loadShop("balloon")
        hatMenu = loadShop("hat")
        packMenu = loadShop("pack")
        soleMenu = loadShop("sole")
    }

    /**
     * Shop icons keep their fields under an extra "display" level and name the material "mats",
     * not "material" as getIcon does. A missing title becomes an empty string, but a missing icons
     * section throws at the !! below.
     */
    private fun loadShop(key: String): MenuData {
        val title = (shopMenu.getString("${key}.title")?.colored()) ?: ""
        val layout = shopMenu.getStringList("${key}.layout")
        val icon: MutableMap<Char, MenuIcon> = mutableMapOf()
        for (s in shopMenu.getConfigurationSection("${key}.icons")!!.getKeys(false)) {
            // The icon character is the first letter of the section key, so keys "a1" and "a2"
            // both map to 'a' and the later one wins.
            val char = s.first()
            val display = "${key}.icons.${s}.display"
            val menuIcon = MenuIcon(
                char,
                XMaterial.valueOf(shopMenu.getString("${display}.mats") ?: "PAPER"),
                shopMenu.getInt("${display}.model"),
                shopMenu.getString("${display}.name")?.colored() ?: "",
                shopMenu.getStringList("${display}.lore").colored(),
                shopMenu.getString("${display}.action")?.colored() ?: ""
            )
            icon[char] = menuIcon
        }
        return MenuData(title, layout.toTypedArray(), icon)
    }

    private fun onLoadColorMenu() {
        // Unlike the shop menus, a missing title here throws at !! and does not fall back to an
        // empty string.
        val title = colorM.getString("color.title")!!.colored()
        val layout = colorM.getStringList("color.layout")
        val icon: MutableMap<Char, MenuIcon> = mutableMapOf()
        for (key in colorM.getConfigurationSection("color.icons")!!.getKeys(false)) {
            val absKey = "color.icons.${key}"
            icon[key.first()] = getIcon(colorM, key.first(), absKey)
        }
        colorMenu = MenuData(title, layout.toTypedArray(), icon)
        // Deserializes the rgbConfig section straight into an RGBConfig object, with
        // ignoreConstructor set to true.
        rgbConfig = with(Configuration) { colorM.getObject<RGBConfig>("rgbConfig", ignoreConstructor = true) }
    }

    private fun onloadClassMenu() {
        val title = menu.getString("class.title")!!.colored()
        val layout = menu.getStringList("class.layout")
        val icon: MutableMap<Char, MenuIcon> = mutableMapOf()
        for (key in menu.getConfigurationSection("class.icons")!!.getKeys(false)) {
            val absKey = "class.icons.${key}"
            // A type of "hat" becomes "HAT" before valueOf. A missing type gives DEFAULT, and a
            // name that is not a CosmeticType constant throws IllegalArgumentException.
            val cosType = menu.getString("${absKey}.type")?.uppercase()?.let { CosmeticType.valueOf(it) } ?: CosmeticType.DEFAULT
            icon[key.first()] = getIcon(menu, key.first(), absKey).also { it.cosType = cosType }
        }
        classMenu = MenuData(title, layout.toTypedArray(), icon)
    }

    private fun onloadInfoMenu() {
        val title = menu.getString("info.title")!!.colored()
        val layout = menu.getStringList("info.layout")
        val icon: MutableMap<Char, MenuIcon> = mutableMapOf()
        for (key in menu.getConfigurationSection("info.icons")!!.getKeys(false)) {
            val absKey = "info.icons.${key}"
            icon[key.first()] = getIcon(menu, key.first(), absKey)
        }
        infoMenu = MenuData(title, layout.toTypedArray(), icon)
    }

    private fun onloadMainMenu() {
        val title = menu.getString("manager.title")!!.colored()
        val layout = menu.getStringList("manager.layout")
        val icon: MutableMap<Char, MenuIcon> = mutableMapOf()
        for (key in menu.getConfigurationSection("manager.icons")!!.getKeys(false)) {
            val absKey = "manager.icons.${key}"
            val menuIcon = getIcon(menu, key.first(), absKey)
            // The sub icon is read from "<key>.sub" and reuses the parent's character, so it is
            // never placed in the layout map itself.
            menuIcon.subIcon = getIcon(menu, menuIcon.char, "${absKey}.sub")
            icon[key.first()] = menuIcon
        }
        mainMenu = MenuData(title, layout.toTypedArray(), icon)
    }

    /**
     * A missing material falls back to PAPER, while an unknown material name makes
     * XMaterial.valueOf throw. A missing name or action becomes an empty string.
     */
    private fun getIcon(menu: ConfigFile, char: Char, absKey: String): MenuIcon {
        return MenuIcon(
            char,
            XMaterial.valueOf(menu.getString("$absKey.material") ?: "PAPER"),
            menu.getInt("$absKey.model"),
            menu.getString("$absKey.name")?.colored() ?: "",
            (menu.getStringList("$absKey.lore")).colored(),
            menu.getString("$absKey.action")?.colored() ?: ""
        )
    }
}
