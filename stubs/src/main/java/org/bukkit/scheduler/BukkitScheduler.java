// Stand-in for the game server's API: runs each task on the main thread once the server has
// advanced its delay in ticks (20 a second).
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler
{
    private static class Task
    {
        final Plugin plugin;
        final Runnable runnable;
        final long due;

        Task(Plugin plugin, Runnable runnable, long due)
        {
            this.plugin = plugin;
            this.runnable = runnable;
            this.due = due;
        }
    }

    private final List<Task> tasks = new ArrayList<Task>();
    private long tick;
    private int lastId;

    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay)
    {
        tasks.add(new Task(plugin, task, tick + delay));
        return ++lastId;
    }

    public void cancelTasks(Plugin plugin)
    {
        for (Iterator<Task> i = tasks.iterator(); i.hasNext();)
        {
            if (i.next().plugin == plugin)
            {
                i.remove();
            }
        }
    }

    public int getPendingTaskCount()
    {
        return tasks.size();
    }

    /** Advances the server by the given ticks, running each task in the tick it is due. */
    public void advance(long ticks)
    {
        for (long t = 0; t < ticks; t++)
        {
            tick++;
            for (Task task : new ArrayList<Task>(tasks))
            {
                if (task.due <= tick && tasks.remove(task))
                {
                    task.runnable.run();
                }
            }
        }
    }
}
