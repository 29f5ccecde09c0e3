// Stand-in for the Paper server API (see README): the stand-in's plugin manager keeps the handlers itself, so an
// event's list only marks it as an event.
package org.bukkit.event;

public class HandlerList {
}
