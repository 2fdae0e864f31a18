/*
 * Dispatches events to handlers registered per class, running each handler on the executor it was
 * registered with. Until the no-argument a() runs, publishing only appends events to the queue b.
 * That method then takes the queue out under the lock and republishes its contents, after which
 * every publish dispatches at once. Registration and handler lookup are synchronized on this,
 * while dispatch runs outside the lock over the live entry set of a ConcurrentHashMap.
 */
package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

class zzh implements Publisher, Subscriber {
    /**
     * One ConcurrentHashMap per registered class, so the entry set returned by b(Event) can be
     * iterated while other threads register handlers.
     */
    private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> a = new HashMap();
    private Queue<Event<?>> b = new ArrayDeque();
    private final Executor c;

    zzh(Executor executor) {
        c = executor;
    }

    @Override
    public void a(Event<?> event) {
        Preconditions.a(event);
        synchronized (this) {
            if (b != null) {
                b.add(event);
                return;
            }
        }
        for (Map.Entry<EventHandler<Object>, Executor> entry : b(event)) {
            entry.getValue().execute(zzi.a(entry, event));
        }
    }

    static void access$1900(Map.Entry entry, Event event) {
        ((EventHandler) entry.getKey()).a(event);
    }

    private synchronized Set<Map.Entry<EventHandler<Object>, Executor>> b(Event<?> event) {
        ConcurrentHashMap<EventHandler<Object>, Executor> handlers;
        if ((handlers = a.get(event.a())) == null) {
            return Collections.emptySet();
        }
        return handlers.entrySet();
    }

    @Override
    public synchronized <T> void a(Class<T> cls, Executor executor, EventHandler<? super T> eventHandler) {
        Preconditions.a(cls);
        Preconditions.a(eventHandler);
        Preconditions.a(executor);
        // Registering the same handler again for a class replaces its executor rather than adding
        // a second entry.
        if (!a.containsKey(cls)) {
            a.put(cls, new ConcurrentHashMap());
        }
        a.get(cls).put((EventHandler<Object>) eventHandler, executor);
    }

    @Override
    public <T> void a(Class<T> cls, EventHandler<? super T> eventHandler) {
        // Falls back to the executor given to the constructor.
        a(cls, c, eventHandler);
    }

    // Publishes the events queued so far and stops queueing further ones.
    final void a() {
        Queue<Event<?>> queue;
        synchronized (this) {
            if (b != null) {
                queue = b;
                // Setting b to null inside the lock makes every later publish, including the
                // replays below, skip the queue.
                b = null;
            } else {
                queue = null;
            }
        }
        if (queue != null) {
            for (Event<?> event : queue) {
                a(event);
            }
        }
    }
}
