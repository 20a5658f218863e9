// Stand-in for Forge 47's Event: what the event bus posts.
package net.minecraftforge.eventbus.api;

public class Event {
}
