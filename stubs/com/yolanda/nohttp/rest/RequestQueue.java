/*
 * Stand-in for the NoHttp 1.0.x library (com.yolanda.nohttp), which no registry serves: a small
 * working replacement with only the members this project calls, over HttpURLConnection.
 */
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.PosterHandler;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Runs requests on a few threads; the listener hears of them on the main thread. A canceled
 * request delivers nothing more.
 */
public class RequestQueue {

    private final ExecutorService executor;
    private final Map<Request<?>, Future<?>> running = new ConcurrentHashMap<>();

    public RequestQueue(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(threadPoolSize);
    }

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        FutureTask<Void> task = new FutureTask<>(new Runnable() {
            @Override
            public void run() {
                post(request, new Runnable() {
                    @Override
                    public void run() {
                        listener.onStart(what);
                    }
                });
                final Response<T> response = request.execute();
                running.remove(request);
                post(request, new Runnable() {
                    @Override
                    public void run() {
                        if (response.getException() == null) {
                            listener.onSucceed(what, response);
                        } else {
                            listener.onFailed(what, response);
                        }
                        listener.onFinish(what);
                    }
                });
            }
        }, null);
        running.put(request, task);
        executor.execute(task);
    }

    private static void post(final Request<?> request, final Runnable runnable) {
        PosterHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (!request.canceled) {
                    runnable.run();
                }
            }
        });
    }

    /**
     * Cancels the request given as the sign.
     */
    public void cancelBySign(Object sign) {
        for (Iterator<Map.Entry<Request<?>, Future<?>>> it = running.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Request<?>, Future<?>> entry = it.next();
            if (entry.getKey() == sign) {
                entry.getKey().canceled = true;
                entry.getValue().cancel(true);
                it.remove();
            }
        }
    }

    public void cancelAll() {
        for (Map.Entry<Request<?>, Future<?>> entry : running.entrySet()) {
            entry.getKey().canceled = true;
            entry.getValue().cancel(true);
        }
        running.clear();
    }

    /**
     * Cancels everything and takes no more requests.
     */
    public void stop() {
        cancelAll();
        executor.shutdownNow();
    }
}
