package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;

/**
 * Minecraft 1.8.8 服务端的替身：在线玩家。收到的消息与音效打印到标准输出，
 * 权限取 OP 身份与 plugin.yml 声明的默认值。
 */
public class Player implements CommandSender {

    private final String name;
    private final Server server;
    private final Inventory inventory = new Inventory(36, "背包");
    private final World world = new World();
    private final List<String> messages = new ArrayList<>();
    private Inventory openInventory;
    private boolean op;

    public Player(String name, Server server) {
        this.name = name;
        this.server = server;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[" + name + "] " + message);
    }

    /** 未在 plugin.yml 声明的权限只给 OP，与服务端的默认一致 */
    @Override
    public boolean hasPermission(String permission) {
        String def = server.getPluginManager().getPermissionDefault(permission);
        if ("true".equals(def)) {
            return true;
        }
        if ("false".equals(def)) {
            return false;
        }
        // Only "not op" is read as non-OP; Bukkit also accepts spellings such as "notop" and
        // "!op", which fall through to OP-only here.
        return "not op".equals(def) ? !op : op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public World getWorld() {
        return world;
    }

    public Location getLocation() {
        return new Location();
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        System.out.println("[" + name + "] 音效 " + sound);
    }

    /** 打开一个库存；已打开的库存先关闭 */
    public void openInventory(Inventory inventory) {
        closeInventory();
        openInventory = inventory;
    }

    public void closeInventory() {
        if (openInventory != null) {
            Inventory closed = openInventory;
            openInventory = null;
            server.getPluginManager().callEvent(new InventoryCloseEvent(this, closed));
        }
    }

    /** 当前打开的库存，没有时为 null */
    public Inventory getOpenInventory() {
        // Null when nothing is open; Bukkit instead returns a view whose top is the player's
        // crafting inventory.
        return openInventory;
    }

    /** 玩家至今收到的消息 */
    public List<String> getMessages() {
        return messages;
    }
}
