/*
 * OkHttp interceptor that, once the server has replied, wraps the body of each Retrofit call whose
 * interface method carries @Streaming in a counting body. The wrapped source forwards every read
 * and tells the listener about progress, the end of the stream or a read error. The listener is
 * shared mutable state set from outside, so each call captures the one present when its reply
 * arrives.
 */
package cn.elrimex.elevatorexpert.http.Download;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

import retrofit2.Invocation;
import retrofit2.http.Streaming;

/**
 * Reports the progress of a download to the present JsDownloadListener: the body of a reply to a
 * {@code @Streaming} service call is counted as it is read (onProgress gets the bytes read so far).
 * Other calls pass untouched, as do all calls while no listener is set.
 */
public class JsDownloadInterceptor implements Interceptor {

    /**
     * volatile so that a listener set on another thread is seen by OkHttp's threads.
     */
    private volatile JsDownloadListener downloadListener;

    public void setDownloadListener(JsDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        JsDownloadListener listener = downloadListener;
        // Retrofit tags the requests it builds with their Invocation. A request without one passes
        // untouched.
        Invocation invocation = chain.request().tag(Invocation.class);
        if (listener == null || response.body() == null || invocation == null
                || !invocation.method().isAnnotationPresent(Streaming.class)) {
            return response;
        }
        // Called before any byte is read, once per wrapped reply.
        listener.onStartDownload();
        return response.newBuilder().body(new JsResponseBody(response.body(), listener)).build();
    }

    private static class JsResponseBody extends ResponseBody {
        private final ResponseBody body;
        private final JsDownloadListener listener;
        private BufferedSource source;

        JsResponseBody(ResponseBody body, JsDownloadListener listener) {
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
            // Built once and reused, so repeated source() calls share one stream and totalRead
            // keeps counting.
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    long totalRead = 0;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long read;
                        try {
                            read = super.read(sink, byteCount);
                        } catch (IOException e) {
                            listener.onFail(e.getMessage());
                            // Rethrown after reporting, so the reader still sees the failure.
                            throw e;
                        }
                        if (read == -1) {
                            listener.onFinishDownload();
                        } else {
                            // Cumulative: reads of 8192, 8192 and 3000 bytes report 8192, 16384
                            // and 19384.
                            totalRead += read;
                            listener.onProgress(totalRead);
                        }
                        return read;
                    }
                });
            }
            return source;
        }
    }
}
