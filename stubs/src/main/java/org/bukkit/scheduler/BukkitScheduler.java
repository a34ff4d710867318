package org.bukkit.scheduler;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Minecraft 1.8.8 服务端的替身：runTask 排到主线程，runTaskAsynchronously 在另一线程运行；
 * 主线程每处理完一行输入就等这些任务做完。
 */
public class BukkitScheduler {

    private final Queue<Runnable> mainThreadTasks = new ConcurrentLinkedQueue<>();
    private final Queue<Thread> asyncTasks = new ConcurrentLinkedQueue<>();

    public void runTask(JavaPlugin plugin, Runnable task) {
        mainThreadTasks.add(task);
    }

    public void runTaskAsynchronously(JavaPlugin plugin, Runnable task) {
        // Each async task gets a fresh thread here, unlike Bukkit, which uses a pooled executor.
        Thread thread = new Thread(task, "Craft Scheduler Thread");
        asyncTasks.add(thread);
        thread.start();
    }

    /** 在主线程上等异步任务结束、运行排队的任务，直到两者都没有 */
    public void mainThreadHeartbeat() throws InterruptedException {
        while (true) {
            Thread async = asyncTasks.poll();
            Runnable task = async == null ? mainThreadTasks.poll() : null;
            if (async != null) {
                async.join();
            } else if (task != null) {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            } else {
                return;
            }
        }
    }
}
