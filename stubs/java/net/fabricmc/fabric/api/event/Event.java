// Fabric API stand-in.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;

public final class Event<T> {
    // Every event made, so a game started again in the same process can drop old listeners.
    public static final List<Event<?>> ALL = new ArrayList<>();

    public final List<T> listeners = new ArrayList<>();

    public Event() {
        ALL.add(this);
    }

    public void register(T listener) {
        listeners.add(listener);
    }
}
