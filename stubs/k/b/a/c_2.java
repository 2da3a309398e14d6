// Shim for EventBus under its obfuscated name k.b.a.c_2 (the library's own name, not the app's): hands
// on to the served org.greenrobot.eventbus.EventBus. c() is the default bus; m registers, o
// unregisters, i posts.
package k.b.a;

import org.greenrobot.eventbus.EventBus;

public class c_2 {
    private static final c_2 DEFAULT = new c_2(EventBus.getDefault());

    private final EventBus bus;

    private c_2(EventBus bus) {
        this.bus = bus;
    }

    public static c_2 c() {
        return DEFAULT;
    }

    public void m(Object subscriber) {
        bus.register(subscriber);
    }

    public void o(Object subscriber) {
        bus.unregister(subscriber);
    }

    public void i(Object event) {
        bus.post(event);
    }
}
