// Stand-in for the game server's API: marks a listener's method that gets the event it takes, and
// whether it skips an event already cancelled.
package org.bukkit.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventHandler
{
    boolean ignoreCancelled() default false;
}
