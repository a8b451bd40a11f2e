// Stand-in for Vault and an economy plugin: in-memory balances, each starting at 0.
package org.bukkit.craftbukkit;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class CraftEconomy {
    private static final Map<UUID, Double> BALANCES = new ConcurrentHashMap<>();

    private CraftEconomy() {}

    public static double getBalance(UUID id) { return BALANCES.getOrDefault(id, 0.0); }
    public static synchronized void setBalance(UUID id, double amount) { BALANCES.put(id, amount); }
    public static boolean has(UUID id, double amount) { return getBalance(id) >= amount; }
    public static synchronized void deposit(UUID id, double amount) { BALANCES.merge(id, amount, Double::sum); }
    public static synchronized boolean withdraw(UUID id, double amount) {
        if (!has(id, amount)) return false;
        BALANCES.put(id, getBalance(id) - amount);
        return true;
    }
}
