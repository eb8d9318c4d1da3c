package cn.quateza.httplib.download;

import cn.quateza.httplib.interf.DownState;
import cn.quateza.httplib.interf.DownloadProgressListener;
import cn.quateza.httplib.interf.api.BaseDownloadService;
import cn.quateza.patient.resource.utils.MainHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * @desp 文件下载: one running task per url, written to its save path with progress, results on
 * the main thread through ProgressDownloadSubscriber. A domain started for a url that is already
 * running waits for that task and hears its end (complete or error) on its own listener. A task
 * whose domain already holds read bytes (and whose file is there) resumes with a Range request.
 * The task starts on the next turn of the main loop, so a listener set right after startDown
 * still gets every call.
 */
public class DownloadManager {

    private static volatile DownloadManager instance;
    private final Map<String, DownloadDomain> tasks = new HashMap<>();
    private final Map<String, Subscription> subscriptions = new HashMap<>();
    private final Map<String, List<DownloadDomain>> waiting = new HashMap<>();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * @param isSmallFile true reads the whole answer at once, false streams it
     */
    public void startDown(final DownloadDomain info, final boolean isSmallFile) {
        synchronized (this) {
            if (info == null) {
                return;
            }
            DownloadDomain running = tasks.get(info.getUrl());
            if (running != null) {
                if (running != info) {
                    if (!waiting.containsKey(info.getUrl())) {
                        waiting.put(info.getUrl(), new ArrayList<DownloadDomain>());
                    }
                    waiting.get(info.getUrl()).add(info);
                }
                return;
            }
            tasks.put(info.getUrl(), info);
        }
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                begin(info, isSmallFile);
            }
        });
    }

    private void begin(final DownloadDomain info, boolean isSmallFile) {
        synchronized (this) {
            if (tasks.get(info.getUrl()) != info) {
                return; // stopped before it began
            }
        }
        File file = new File(info.getSavePath());
        if (!file.exists()) {
            info.setReadLength(0);
        }
        final ProgressDownloadSubscriber<DownloadDomain> subscriber = new ProgressDownloadSubscriber<>(info);
        final long start = info.getReadLength();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(new RangeProgressInterceptor(start, subscriber))
                .build();
        HttpUrl httpUrl = HttpUrl.get(info.getUrl());
        BaseDownloadService service = new Retrofit.Builder()
                .client(client)
                .baseUrl(httpUrl.scheme() + "://" + httpUrl.host() + ":" + httpUrl.port() + "/")
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(BaseDownloadService.class);
        Subscription subscription = (isSmallFile ? service.downloadSmallFile(info.getUrl()) : service.downloadFile(info.getUrl()))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(new Func1<ResponseBody, DownloadDomain>() {
                    @Override
                    public DownloadDomain call(ResponseBody body) {
                        try {
                            writeFile(body, info, start);
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                        return info;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        synchronized (this) {
            subscriptions.put(info.getUrl(), subscription);
        }
    }

    private static void writeFile(ResponseBody body, DownloadDomain info, long start) throws IOException {
        File file = new File(info.getSavePath());
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = body.byteStream();
        RandomAccessFile out = null;
        try {
            out = new RandomAccessFile(file, "rw");
            out.setLength(start);
            out.seek(start);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            if (out != null) {
                out.close();
            }
            in.close();
        }
    }

    /**
     * Ends every running task; their files stay as far as they got.
     */
    public void stopAllDown() {
        Map<String, Subscription> running;
        synchronized (this) {
            running = new HashMap<>(subscriptions);
            List<DownloadDomain> stopped = new ArrayList<>(tasks.values());
            for (List<DownloadDomain> same : waiting.values()) {
                stopped.addAll(same);
            }
            for (DownloadDomain info : stopped) {
                info.setState(DownState.STOP);
                if (info.getListener() != null) {
                    info.getListener().onStop();
                }
            }
            subscriptions.clear();
            tasks.clear();
            waiting.clear();
        }
        for (Subscription subscription : running.values()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Forgets a finished or failed task.
     *
     * @return the domains that waited for it, to hear its end
     */
    public synchronized List<DownloadDomain> remove(DownloadDomain info) {
        if (tasks.get(info.getUrl()) != info) {
            return new ArrayList<>();
        }
        tasks.remove(info.getUrl());
        subscriptions.remove(info.getUrl());
        List<DownloadDomain> same = waiting.remove(info.getUrl());
        return same == null ? new ArrayList<DownloadDomain>() : same;
    }

    /**
     * Asks for the bytes from start on and reports the bytes read of the answer.
     */
    private static class RangeProgressInterceptor implements Interceptor {
        private final long start;
        private final DownloadProgressListener listener;

        RangeProgressInterceptor(long start, DownloadProgressListener listener) {
            this.start = start;
            this.listener = listener;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            if (start > 0) {
                request = request.newBuilder().header("Range", "bytes=" + start + "-").build();
            }
            Response response = chain.proceed(request);
            return response.newBuilder().body(new ProgressBody(response.body(), listener)).build();
        }
    }

    private static class ProgressBody extends ResponseBody {
        private final ResponseBody body;
        private final DownloadProgressListener listener;
        private BufferedSource source;

        ProgressBody(ResponseBody body, DownloadProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (source == null) {
                source = Okio.buffer(count(body.source()));
            }
            return source;
        }

        private Source count(Source source) {
            return new ForwardingSource(source) {
                long total = 0;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long read = super.read(sink, byteCount);
                    total += read != -1 ? read : 0;
                    listener.progress(total, body.contentLength(), read == -1);
                    return read;
                }
            };
        }
    }
}
