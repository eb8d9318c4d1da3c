/*
 * Stand-in for the NoHttp 1.0.x library (com.yolanda.nohttp), which no registry serves: a small
 * working replacement with only the members this project calls, over HttpURLConnection.
 */
package com.yolanda.nohttp;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A file part of a multipart request.
 */
public abstract class BasicBinary {

    public abstract String getFileName();

    public abstract String getMimeType();

    public abstract long getLength();

    public abstract void writeTo(OutputStream out) throws IOException;
}
