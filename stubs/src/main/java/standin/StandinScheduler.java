// Stand-in for the Minecraft server: the main thread at 20 ticks a second and a pool for async tasks.
package standin;

import java.util.Comparator;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

final class StandinScheduler implements BukkitScheduler {
    private static final long TICK_NANOS = 50_000_000L;

    private final StandinServer server;
    private final AtomicInteger ids = new AtomicInteger(1);
    private final Map<Integer, Task> tasks = new ConcurrentHashMap<>();
    private final PriorityQueue<Task> queue = new PriorityQueue<>(
            Comparator.comparingLong((Task t) -> t.nextRun).thenComparingInt(t -> t.id));
    private final BlockingQueue<Runnable> immediate = new LinkedBlockingQueue<>();
    private final AtomicInteger asyncThreads = new AtomicInteger();
    private final ExecutorService async = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "Craft Scheduler Thread - " + asyncThreads.incrementAndGet());
        t.setDaemon(true);
        return t;
    });
    private final Thread main = new Thread(this::loop, "Server thread");
    private volatile boolean running = true;
    private long currentTick;

    StandinScheduler(StandinServer server) {
        this.server = server;
        main.setDaemon(true);
        main.start();
    }

    final class Task implements BukkitTask, Runnable {
        final int id = ids.getAndIncrement();
        final Plugin owner;
        final Runnable body;
        final boolean sync;
        final long period;
        long nextRun;
        volatile boolean cancelled;

        Task(Plugin owner, Runnable body, boolean sync, long period) {
            this.owner = owner;
            this.body = body;
            this.sync = sync;
            this.period = period;
        }

        @Override
        public void run() {
            try {
                body.run();
            } catch (Throwable ex) {
                server.getLogger().log(Level.WARNING, "Plugin " + (owner == null ? "?" : owner.getDescription().getFullName())
                        + " generated an exception while executing task " + id, ex);
            }
        }

        @Override
        public int getTaskId() {
            return id;
        }

        @Override
        public Plugin getOwner() {
            return owner;
        }

        @Override
        public boolean isSync() {
            return sync;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void cancel() {
            cancelTask(id);
        }
    }

    private void loop() {
        long next = System.nanoTime() + TICK_NANOS;
        while (running) {
            try {
                Runnable job = immediate.poll(Math.max(0, next - System.nanoTime()), TimeUnit.NANOSECONDS);
                if (job != null) {
                    job.run();
                    continue;
                }
            } catch (InterruptedException e) {
                return;
            }
            if (System.nanoTime() >= next) {
                tick();
                next = Math.max(next + TICK_NANOS, System.nanoTime() - 10 * TICK_NANOS);
            }
        }
    }

    private void tick() {
        long now;
        synchronized (this) {
            now = ++currentTick;
        }
        while (true) {
            Task task;
            synchronized (this) {
                task = queue.peek();
                if (task == null || task.nextRun > now) return;
                queue.poll();
            }
            if (task.cancelled) continue;
            task.run();
            if (task.period > 0 && !task.cancelled) {
                synchronized (this) {
                    task.nextRun = now + task.period;
                    queue.add(task);
                }
            } else {
                tasks.remove(task.id);
            }
        }
    }

    private Task schedule(Plugin plugin, Runnable body, long delay, long period) {
        if (plugin == null) throw new IllegalArgumentException("Plugin cannot be null");
        if (body == null) throw new IllegalArgumentException("Task cannot be null");
        // A disabled plugin gets IllegalArgumentException here, where Bukkit throws
        // IllegalPluginAccessException; the asynchronous path below does the same.
        if (!plugin.isEnabled()) throw new IllegalArgumentException("Plugin attempted to register task while disabled");
        Task task = new Task(plugin, body, true, period == 0 ? 1 : period);
        tasks.put(task.id, task);
        synchronized (this) {
            task.nextRun = currentTick + Math.max(1, delay);
            queue.add(task);
        }
        return task;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(plugin, task, 0, -1);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, delay, -1);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, delay, period);
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable body) {
        if (plugin == null || body == null) throw new IllegalArgumentException("Plugin and task cannot be null");
        if (!plugin.isEnabled()) throw new IllegalArgumentException("Plugin attempted to register task while disabled");
        Task task = new Task(plugin, body, false, -1);
        tasks.put(task.id, task);
        async.execute(() -> {
            if (!task.cancelled) task.run();
            tasks.remove(task.id);
        });
        return task;
    }

    @Override
    public void cancelTask(int taskId) {
        Task task = tasks.remove(taskId);
        if (task != null) task.cancelled = true;
    }

    @Override
    public void cancelTasks(Plugin plugin) {
        for (Task task : tasks.values()) {
            if (task.owner == plugin) cancelTask(task.id);
        }
    }

    boolean isMainThread() {
        return Thread.currentThread() == main;
    }

    // Runs the job on the main thread between ticks and waits for it.
    void callSync(Runnable job) {
        if (isMainThread() || !running) {
            job.run();
            return;
        }
        FutureTask<Void> future = new FutureTask<>(job, null);
        immediate.add(future);
        await(future);
    }

    // Waits until the main thread has run every task that is due by the next tick.
    void barrier() {
        if (isMainThread() || !running) return;
        CountDownLatch latch = new CountDownLatch(1);
        Task task = new Task(null, latch::countDown, true, -1);
        synchronized (this) {
            task.nextRun = currentTick + 1;
            queue.add(task);
        }
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static void await(FutureTask<?> future) {
        try {
            future.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (java.util.concurrent.ExecutionException e) {
            if (e.getCause() instanceof RuntimeException r) throw r;
            if (e.getCause() instanceof Error err) throw err;
            throw new IllegalStateException(e.getCause());
        }
    }

    void runAsyncAndWait(Runnable job) {
        FutureTask<Void> future = new FutureTask<>(job, null);
        async.execute(future);
        await(future);
    }

    void shutdown() {
        running = false;
        main.interrupt();
        async.shutdownNow();
    }
}
