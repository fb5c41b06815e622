package com.fenvolia.taskerm.rx;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Events the app's parts send each other.
 */
public final class EventBus {
    private EventBus() {
    }

    private static final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static void post(Object event) {
        bus.onNext(event);
    }

    /** The events of type posted from now on. */
    public static <T> Observable<T> events(Class<T> type) {
        return bus.ofType(type);
    }
}
