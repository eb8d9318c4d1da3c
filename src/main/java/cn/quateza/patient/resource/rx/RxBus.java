package cn.quateza.patient.resource.rx;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * @desp 用RxJava实现的事件总线: post(tag, content) reaches every observable registered under that
 * tag and not yet unregistered.
 */
public class RxBus {

    private static volatile RxBus instance;
    private final Map<Object, List<Subject>> subjectMapper = new ConcurrentHashMap<>();

    private RxBus() {
    }

    public static RxBus getInstanse() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Observable<T> register(Object tag) {
        List<Subject> subjects = subjectMapper.get(tag);
        if (subjects == null) {
            subjects = new ArrayList<>();
            subjectMapper.put(tag, subjects);
        }
        Subject<T, T> subject = new SerializedSubject<>(PublishSubject.<T>create());
        subjects.add(subject);
        return subject;
    }

    /**
     * Drops every observable registered under the tag.
     */
    public synchronized void unregister(Object tag) {
        List<Subject> subjects = subjectMapper.remove(tag);
        if (subjects != null) {
            for (Subject subject : subjects) {
                subject.onCompleted();
            }
        }
    }

    /**
     * Drops one observable registered under the tag; the others stay.
     */
    public synchronized void unregister(Object tag, Observable<?> observable) {
        List<Subject> subjects = subjectMapper.get(tag);
        if (subjects != null) {
            subjects.remove(observable);
            if (subjects.isEmpty()) {
                subjectMapper.remove(tag);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void post(Object tag, Object content) {
        List<Subject> subjects;
        synchronized (this) {
            List<Subject> registered = subjectMapper.get(tag);
            if (registered == null) {
                return;
            }
            subjects = new ArrayList<>(registered);
        }
        for (Subject subject : subjects) {
            subject.onNext(content);
        }
    }
}
