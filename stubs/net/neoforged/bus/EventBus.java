// Stand-in for NeoForge 1.21.1: the event bus implementation, written from how reAwakening calls it.
package net.neoforged.bus;

import java.lang.invoke.SerializedLambda;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;

/** A plain bus: listeners kept per type, dispatched by priority (then in order added) to every matching type. */
public class EventBus implements IEventBus {
    private record Entry(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<Object> action, long order) {
    }

    private final List<Entry> listeners = new ArrayList<>();
    private long counter;

    @Override
    public <T extends Event> void addListener(Consumer<T> listener) {
        addListener(EventPriority.NORMAL, listener);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> listener) {
        // Only a serializable lambda, or a class that names its Consumer type argument, gets its
        // event type here; any other lambda makes eventTypeOf throw IllegalArgumentException in
        // this stub, unlike NeoForge, which also reads the event type from a plain lambda.
        addRaw(priority, false, eventTypeOf(listener), listener);
    }

    @Override
    public <T extends Event> void addListener(Class<T> type, Consumer<T> listener) {
        addListener(EventPriority.NORMAL, false, type, listener);
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> type, Consumer<T> listener) {
        listeners.add(new Entry(priority, receiveCanceled, type, (Consumer<Object>) (Consumer<?>) listener, counter++));
        listeners.sort(Comparator.comparing(Entry::priority).thenComparingLong(Entry::order));
    }

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> cls = statics ? (Class<?>) target : target.getClass();
        for (Class<?> c = cls; c != null && c != Object.class; c = statics ? null : c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
                if (sub == null || Modifier.isStatic(m.getModifiers()) != statics) continue;
                if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0]))
                    throw new IllegalArgumentException("@SubscribeEvent method needs one Event parameter: " + m);
                m.setAccessible(true);
                Object receiver = statics ? null : target;
                addRaw(sub.priority(), sub.receiveCanceled(), m.getParameterTypes()[0], e -> invoke(m, receiver, e));
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void addRaw(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<?> action) {
        addListener(priority, receiveCanceled, (Class) type, (Consumer) action);
    }

    private static void invoke(Method m, Object receiver, Object event) {
        try {
            m.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException re) throw re;
            if (cause instanceof Error err) throw err;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public <T extends Event> T post(T event) {
        List<Entry> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(listeners);
        }
        for (Entry entry : snapshot) {
            if (!entry.type().isInstance(event)) continue;
            if (!entry.receiveCanceled() && event instanceof ICancellableEvent c && c.isCanceled()) continue;
            entry.action().accept(event);
        }
        return event;
    }

    /** The event type a listener accepts: from a serializable lambda's SerializedLambda, or a class's generic Consumer type. */
    static Class<?> eventTypeOf(Consumer<?> listener) {
        Class<?> cls = listener.getClass();
        try {
            Method writeReplace = cls.getDeclaredMethod("writeReplace");
            writeReplace.setAccessible(true);
            if (writeReplace.invoke(listener) instanceof SerializedLambda lambda) {
                String sig = lambda.getInstantiatedMethodType();
                String desc = sig.substring(sig.indexOf('(') + 1, sig.indexOf(')'));
                if (desc.startsWith("L") && desc.endsWith(";")) {
                    String name = desc.substring(1, desc.length() - 1).replace('/', '.');
                    return Class.forName(name, false, cls.getClassLoader());
                }
            }
        } catch (NoSuchMethodException ignored) {
            // not a serializable lambda: look at the class's declared generic interfaces below
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot read the event type of listener " + listener, e);
        }
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType p && p.getRawType() == Consumer.class
                        && p.getActualTypeArguments()[0] instanceof Class<?> arg) return arg;
            }
        }
        throw new IllegalArgumentException("Cannot tell the event type of listener " + listener
                + "; pass a method reference or lambda directly, or use addListener(Class, Consumer)");
    }
}
