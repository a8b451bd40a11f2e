// Stand-in for the ModelEngine plugin: models are recorded by the API classes; this plugin owns their entity metadata.
package com.ticxo.modelengine;

import org.bukkit.plugin.java.JavaPlugin;

public class StandInModelEngine extends JavaPlugin {
    private static volatile StandInModelEngine instance;

    public static StandInModelEngine getInstance() {
        return instance;
    }

    @Override
    public void onEnable() {
        instance = this;
    }

    @Override
    public void onDisable() {
        instance = null;
    }
}
