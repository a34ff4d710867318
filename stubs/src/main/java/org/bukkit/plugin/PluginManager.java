package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Minecraft 1.8.8 服务端的替身：注册监听器、把事件派给其 @EventHandler 方法，并保存 plugin.yml 声明的权限默认值。
 */
public class PluginManager {

    private final List<Listener> listeners = new ArrayList<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();

    /**
     * The plugin argument is ignored here, unlike Bukkit, which throws when a disabled plugin
     * registers listeners.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        listeners.add(listener);
    }

    public void callEvent(Event event) {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                // Handlers run in registration order, ignoring EventPriority and ignoreCancelled,
                // unlike Bukkit.
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /** 记下一个权限的默认值（true、false、op 或 not op） */
    public void addPermission(String name, String def) {
        permissionDefaults.put(name, def);
    }

    /** 权限的默认值，未声明时为 null */
    public String getPermissionDefault(String name) {
        return permissionDefaults.get(name);
    }
}
