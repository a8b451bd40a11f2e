package me.geek.cos.common.menu

/**
 * @Description 菜单中的物品类型
 */
enum class MenuIconType {

    /**
     * Listed first, so it has ordinal 0; reordering entries changes every ordinal and the default
     * ordering.
     */
    BUREAU,

    /**
     * 玩家信息头颅
     */
    PLAYER_INFO,

    /**
     * 玩家主手物品
     */
    PLAYER_MAIN_HAND,

    /**
     * 玩家副手物品
     */
    PLAYER_OFF_HAND,

    /**
     * 玩家头盔
     */
    PLAYER_HELMET,

    /**
     * 玩家胸甲
     */
    PLAYER_CHEST,

    /**
     * 玩家护腿
     */
    PLAYER_LEGS,

    /**
     * 玩家护靴
     */
    PLAYER_BOOT,

    /**
     * 玩家自定义帽子装扮
     */
    PLAYER_COS_HAT,

    /**
     * 玩家自定义背包装扮
     */
    PLAYER_COS_PACK,

    /**
     * 玩家自定义气球装扮
     */
    PLAYER_COS_BALLOON,

    /**
     * 玩家自定义鞋子装扮
     */
    PLAYER_COS_SOLE,

    /**
     * 饰品管理
     */
    COS_ITEMS,

    /**
     * 主要颜色选择
     */
    MAIN_COLOR_SELECT,

    /**
     * 普通类物品
     */
    NORMAL
}
