package com.camera.app.feature.util;

import org.greenrobot.eventbus.EventBus;

/** The app's event bus (greenrobot EventBus): pages and presenters exchange coded events. */
public final class EventBusUtil {
    private EventBusUtil() {
    }

    /** Marks a class that registers on the bus. */
    public interface Subscriber {
    }

    /** An event: its code tells what happened, its data goes with it. */
    public static class Event<T> {
        private final Integer code;
        private final T data;

        public Event(Integer code, T data) {
            this.code = code;
            this.data = data;
        }

        public Integer getCode() {
            return code;
        }

        public T getData() {
            return data;
        }
    }

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void post(Event<?> event) {
        EventBus.getDefault().post(event);
    }
}
