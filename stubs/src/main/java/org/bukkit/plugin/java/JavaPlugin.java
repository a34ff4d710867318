package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;

/**
 * Minecraft 1.8.8 服务端的替身：插件主类的基类。服务端在启用前交给它数据文件夹与名称。
 */
public abstract class JavaPlugin {

    private Server server;
    private String name;
    private File dataFolder;
    private Logger logger;

    /** 服务端加载插件后、启用前调用 */
    public final void init(Server server, String name, File dataFolder) {
        this.server = server;
        this.name = name;
        this.dataFolder = dataFolder;
        this.logger = new Logger(name, null) {
            @Override
            public void log(LogRecord record) {
                System.out.println("[" + record.getLevel() + "] [" + getName() + "] " + record.getMessage());
            }
        };
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() {
        return server;
    }

    public String getName() {
        return name;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        return logger;
    }

    /** 把插件 jar 中的资源存到数据文件夹的同一路径；文件已在且 replace 为 false 时保留原文件 */
    public void saveResource(String resourcePath, boolean replace) {
        // A null or empty path gets no up-front IllegalArgumentException here, unlike Bukkit,
        // which also turns backslashes in the path into slashes.
        File out = new File(dataFolder, resourcePath);
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(resourcePath)) {
            if (in == null) {
                throw new IllegalArgumentException("插件中没有资源 " + resourcePath);
            }
            if (out.exists() && !replace) {
                logger.warning("无法保存 " + out + "：文件已存在");
                return;
            }
            out.getParentFile().mkdirs();
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            logger.severe("无法保存 " + out + "：" + e);
        }
    }
}
