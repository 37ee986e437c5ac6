// Stand-in for the game server's API: holds the listeners' handlers, fires events at them, and
// enables and disables plug-ins.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginDisableEvent;

public class PluginManager
{
    private static class Handler
    {
        final Plugin plugin;
        final Listener listener;
        final Method method;

        Handler(Plugin plugin, Listener listener, Method method)
        {
            this.plugin = plugin;
            this.listener = listener;
            this.method = method;
        }
    }

    private final Server server;
    private final List<Handler> handlers = new ArrayList<Handler>();

    public PluginManager(Server server)
    {
        this.server = server;
    }

    /**
     * The plug-in need not be enabled, unlike Bukkit, which throws for a disabled plug-in.
     */
    public void registerEvents(Listener listener, Plugin plugin)
    {
        for (Method m : listener.getClass().getMethods())
        {
            if (m.isAnnotationPresent(EventHandler.class) && m.getParameterTypes().length == 1)
            {
                handlers.add(new Handler(plugin, listener, m));
            }
        }
    }

    /** Calls each handler whose parameter type the event is, unless it skips a cancelled event. */
    public void callEvent(Event event)
    {
        // Handlers run in registration order with no priorities, and a handler's exception is
        // rethrown and stops the rest, whereas Bukkit orders by priority and logs the exception.
        for (Handler h : new ArrayList<Handler>(handlers))
        {
            boolean skip = h.method.getAnnotation(EventHandler.class).ignoreCancelled()
                    && event instanceof Cancellable && ((Cancellable) event).isCancelled();
            if (h.method.getParameterTypes()[0].isInstance(event) && !skip)
            {
                try
                {
                    h.method.invoke(h.listener, event);
                } catch (IllegalAccessException e)
                {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e)
                {
                    throw new IllegalStateException(e.getCause());
                }
            }
        }
    }

    public void enablePlugin(Plugin plugin)
    {
        plugin.onEnable();
    }

    /**
     * Calls onDisable, tells the listeners still registered, then drops the plug-in's pending tasks
     * and its listeners.
     */
    public void disablePlugin(Plugin plugin)
    {
        plugin.onDisable();
        callEvent(new PluginDisableEvent(plugin));
        server.getScheduler().cancelTasks(plugin);
        for (Iterator<Handler> i = handlers.iterator(); i.hasNext();)
        {
            if (i.next().plugin == plugin)
            {
                i.remove();
            }
        }
    }
}
