/*
 * Performs blocking HTTP GET, file-download and POST requests over HttpURLConnection and returns a
 * Response2 holding the status code and body bytes, or null when any exception is thrown. Each
 * request method opens a new connection into the shared connection field and applies the timeouts
 * and caller headers. It reads the reply only on HTTP 200 and calls disconnect() in its finally
 * block, so the field is cleared on every exit. The request methods are synchronized on the
 * instance, so one HttpClient runs one request at a time, while disconnect() uses a separate lock
 * and can be entered from another thread. cleanFileName and fileNameFromUrl supply the file name
 * when a download target is a directory.
 */
package util2;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * HTTP工具类
 */
public class HttpClient {

    /**
     * 响应对象
     */
    public static class Response2 {
        /**
         * Set from getResponseCode(); the request methods turn a 200 into 500 when the bytes read
         * differ from a known Content-Length.
         */
        public int statusCode = -1; // 状态码
        /**
         * Null unless the status was 200. It holds the full reply for fetch and postRequest, or
         * the destination path's bytes for downloads. After a short read reported as 500 it still
         * holds what was received.
         */
        public byte[] body; // 返回数据
    }

    /**
     * 表单参数信息，可用于多类型、大数据提交
     */
    public static class FormPart {
        /**
         * Written as the part's name and filename inside the Content-Disposition header, quoted
         * exactly as given.
         */
        public String name = "";
        public String fileName = "";
        /**
         * A null value skips the part entirely. Any other type, or a String path that does not
         * exist, still sends the part headers but with empty content.
         */
        public Object value = null;  // byte[] or String (FilePath)
        /**
         * Sent as the part's Content-Type header.
         */
        public String contentType = "application/octet-stream";
    }

    /**
     * 缓冲区大小
     */
    public int bufferSize = 10 * 1024;

    /**
     * 连接超时(毫秒)
     */
    public int connectTimeout = 60 * 1000;

    /**
     * 接收数据的超时(毫秒)
     */
    public int readTimeout = 60 * 1000;

    // 当前连接
    protected HttpURLConnection connection = null;
    // 线程锁
    protected final Object lock = new Object();

    /**
     * 清理文件名
     *
     * @param name 文件名
     * @return 新的文件名
     */
    public static String cleanFileName(String name) {
        // Null input gives null. Otherwise the text is cut at the first '?' and the characters \ /
        // : * ? " < > | are removed, e.g. "a:b.png?v=2" becomes "ab.png" and "?v=2" becomes an
        // empty string.
        String fileName = null;
        if (name != null) {
            fileName = name;
            int idx = fileName.indexOf("?");
            if (idx == 0) {
                fileName = "";
            } else if (idx > 0) {
                fileName = fileName.substring(0, idx);
            }
            fileName = fileName.replaceAll("[\\\\/:*?\"<>|]", "");
        }
        return fileName;
    }

    /**
     * 从URL获取文件名称
     *
     * @param url 连接
     * @return 文件名
     */
    public static String fileNameFromUrl(String url) {
        String fileName = "";
        String[] arr = url.split("[/]");
        if (arr.length > 0) {
            fileName = arr[arr.length - 1].toLowerCase(Locale.ENGLISH);
            if (fileName == null) {
                fileName = "";
            }
        }
        fileName = cleanFileName(fileName);
        return fileName;
    }

    /**
     * 断开连接(安全)
     */
    public void disconnect() {
        // Locking on lock rather than the instance lets another thread close the connection while
        // a synchronized request method is still blocked on it.
        synchronized (lock) {
            if (connection != null) {
                connection.disconnect();
            }
            // Clearing the field makes a repeated call do nothing.
            connection = null;
        }
    }

    /**
     * 获取网络数据
     *
     * @param url 连接
     * @return Response2
     */
    public Response2 get(String url) {
        // A GET with no extra headers, with the same null-on-exception contract as fetch.
        return fetch(url, null);
    }

    /**
     * 获取网络数据<br>
     * 可根据statusCode判断是否成功获取网络数据, 例：<br>
     * - statusCode是 -1 通信失败<br>
     * - statusCode = 200 数据获取成功<br>
     * - statusCode != 200 网络异常
     *
     * @param url 连接
     * @param headerPropsArr 请求头部信息
     * @return Response2，出现异常时返回null
     */
    public synchronized Response2 fetch(String url, HashMap<String, String> headerPropsArr) {
        // Any exception, including a failed connect or a timeout, makes the method return null
        // instead of this object.
        Response2 resp = new Response2();
        InputStream inStream = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            if (headerPropsArr != null) {
                for (Map.Entry<String, String> entry : headerPropsArr.entrySet()) {
                    // Headers must be applied before getResponseCode(), which sends the request.
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            resp.statusCode = connection.getResponseCode();
            if (resp.statusCode == HttpURLConnection.HTTP_OK) {
                // This is -1 when the server sends no Content-Length, which turns off the length
                // check below.
                long total = connection.getContentLength();
                long readed = 0;
                // The initial capacity is four read buffers (40960 bytes with the default
                // bufferSize), and the stream grows as needed.
                ByteArrayOutputStream bao = new ByteArrayOutputStream(bufferSize << 2);
                inStream = connection.getInputStream();
                int a = 0;
                byte[] buffer = new byte[bufferSize];
                // Reading runs to end of stream, so a reply without Content-Length is still read
                // in full.
                while ((a = inStream.read(buffer, 0, buffer.length)) > -1) {
                    bao.write(buffer, 0, a);
                    readed += a;
                }
                bao.close();
                resp.body = bao.toByteArray();
                // A known length that differs from the bytes read reports 500 while keeping the
                // partial body, e.g. Content-Length 1000 with only 800 bytes received.
                if (total >= 0 && readed != total) {
                    resp.statusCode = 500;
                }
            }
        } catch(Throwable err) {
            err.printStackTrace();
            return null;
        } finally {
            if (inStream != null) {
                try { inStream.close(); } catch(Throwable err) { err.printStackTrace(); }
            }
            // This runs on the success path and on the null-return path alike.
            disconnect();
        }
        return resp;
    }

    /**
     * 下载文件(自定义缓冲区大小)<br>
     * 可根据状态码(statusCode)判断下载请求是否正常发起 例：<br>
     * - statusCode是-1 通信失败<br>
     * - statusCode是200 文件下载成功，同时body是文件路径<br>
     * - statusCode不是200 网络异常
     *
     * @param url 文件URL
     * @param headerPropsArr 请求头信息
     * @param path 下载目录(文件路径)<br>
     * 如果是目录需要加 "/" 做为结尾，自动从url获取文件名
     * @param buffSizeForDownload 缓存大小
     * @param handler 进度回调
     * @return Response2，出现异常时返回null
     */
    public synchronized Response2 downloadToFileWithBuffer(
        String url, HashMap<String, String> headerPropsArr, String path,
        int buffSizeForDownload, Handler handler
    ) {
        Response2 resp = new Response2();
        // The effective buffer is the larger of bufferSize and the requested size. With the
        // default 10240, a request for 20480 uses 20480, while a request for 4096 falls back to
        // 10240.
        int useBuffSize = bufferSize;
        if (buffSizeForDownload >= bufferSize) {
            useBuffSize = buffSizeForDownload;
        }
        InputStream inStream = null;
        BufferedOutputStream outStream = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            if (headerPropsArr != null) {
                for (Map.Entry<String, String> entry : headerPropsArr.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            resp.statusCode = connection.getResponseCode();
            // A null path with status 200 returns a 200 response with a null body, and nothing is
            // read.
            if (resp.statusCode == HttpURLConnection.HTTP_OK && path != null) {
                String filePath = path;
                if (path.endsWith(File.separator)) {
                    String fileName = fileNameFromUrl(connection.getURL().toString());
                    if (fileName != null) {
                        filePath = path + fileName;
                    }
                }
                long total = connection.getContentLength();
                long readed = 0;
                // This creates or truncates the target file. If the parent directory does not
                // exist, FileOutputStream throws and the method returns null.
                outStream = new BufferedOutputStream(new FileOutputStream(filePath), useBuffSize);
                inStream = connection.getInputStream();
                int a = 0;
                byte[] buffer = new byte[useBuffSize];
                long lastSend = System.currentTimeMillis();
                while ((a = inStream.read(buffer, 0, buffer.length)) > -1) {
                    outStream.write(buffer, 0, a);
                    readed += a;
                    // 计算回调进度
                    long now = System.currentTimeMillis();
                    // Progress is posted only when the total size is known and more than 900 ms
                    // have passed since the last post, so a fast download may post nothing before
                    // the final 100.
                    if (total <= 0 || now - lastSend <= 900) {
                        continue;
                    }
                    lastSend = now;
                    if (handler != null) {
                        Message msg = handler.obtainMessage();
                        msg.what = 4096;
                        // Scaling by 99 keeps in-loop progress below 100 while readed does not
                        // exceed total, e.g. 512000 of 1024000 bytes gives 49. The long product
                        // avoids int overflow on large files.
                        msg.arg1 = (int) (99L * readed / total);
                        handler.sendMessage(msg);
                    }
                }
                // 关闭流
                outStream.close();
                // Nulling the stream keeps the finally block from closing it a second time.
                outStream = null;
                // 返回进度
                if (handler != null) {
                    // The final 100 is sent once the file is closed, even when the check below
                    // turns the status into 500.
                    Message msg = handler.obtainMessage();
                    msg.what = 4096;
                    msg.arg1 = 100;
                    handler.sendMessage(msg);
                }
                // The body carries the final path, encoded with the platform default charset, so
                // the caller learns the derived file name.
                resp.body = filePath.getBytes();
                // Unlike fetch, this checks total > 0, so a Content-Length of 0 skips the length
                // check.
                if (total > 0 && readed != total) {
                    resp.statusCode = 500;
                }
            }
        } catch(Throwable err) {
            err.printStackTrace();
            // The URL is printed with the stack trace, and any partly written file is left on
            // disk.
            System.out.println("NetCore2 err: " + url);
            return null;
        } finally {
            // 关闭
            if (outStream != null) {
                try { outStream.close(); } catch(Throwable err) { err.printStackTrace(); }
            }
            if (inStream != null) {
                try { inStream.close(); } catch(Throwable err) { err.printStackTrace(); }
            }
            disconnect();
        }

        return resp;
    }

    /**
     * 下载文件<br>
     * 可根据状态码(statusCode)判断下载请求是否正常发起 例：<br>
     * - statusCode是-1 通信失败<br>
     * - statusCode是200 文件下载成功，同时body是文件路径<br>
     * - statusCode不是200 网络异常
     *
     * @param url 文件URL
     * @param headerPropsArr 请求头信息
     * @param path 下载目录(文件路径)<br>
     * 如果是目录需要加 "/" 做为结尾，自动从url获取文件名
     * @param handler 进度回调
     * @return Response2
     */
    public Response2 downloadToFile(
        String url, HashMap<String, String> headerPropsArr,
        String path, Handler handler
    ) {
        // The fixed 20 KB request is used unless bufferSize is set higher, since the larger of the
        // two wins.
        return downloadToFileWithBuffer(url, headerPropsArr, path, 20 * 1024, handler);
    }

    /**
     * POST请求
     *
     * @param url 连接
     * @param headerPropsArr 请求头信息
     * @param props POST数据
     * @param bigDatas 大数据区
     * @param chunkedStreamingMode 为false时启用分块传输
     * @return Response2，出现异常时返回null
     */
    public synchronized Response2 postRequest(
        String url, HashMap<String, String> headerPropsArr, HashMap<String, String> props,
        List<FormPart> bigDatas, boolean chunkedStreamingMode
    ) {
        Response2 resp = new Response2();
        InputStream inStream = null;
        OutputStream outputStream = null;
        try {
            // POST请求
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            // 设置分块模式
            if (!chunkedStreamingMode) {
                // Passing false chunks the upload with the default chunk length, so the body size
                // need not be known up front. This must be set before the connection opens.
                connection.setChunkedStreamingMode(0);
            }
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setRequestProperty("Accept-Charset", "UTF-8"); // 设置编码

            // 定义请求头
            if (headerPropsArr != null) {
                for (Map.Entry<String, String> entry : headerPropsArr.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            // 判断是否有大数据传送
            if (bigDatas != null && bigDatas.size() > 0) {
                // 发送大数据需要发起多部分请求
                String boundary = UUID.randomUUID().toString(); // 数据区分隔符
                // The random UUID boundary must appear both in Content-Type and before every part.
                // Content-Type has to be set before getOutputStream() opens the connection.
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                // 填写文本与附带属性信息
                outputStream = connection.getOutputStream();
                if (props != null) {
                    StringBuffer sb = new StringBuffer(1024);
                    Iterator<Map.Entry<String, String>> it = props.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, String> kv = it.next();
                        // Each text field becomes its own part: boundary line, Content-Disposition
                        // with the name, blank line, then the value and CRLF. All text parts are
                        // buffered and written in one call.
                        sb.append("--").append(boundary).append("\r\n");
                        sb.append("Content-Disposition: form-data; name=\"" + kv.getKey() + "\"\r\n\r\n");
                        sb.append(kv.getValue() + "\r\n");
                    }
                    outputStream.write(sb.toString().getBytes());
                }
                // 填写大数据表单信息
                for (FormPart data : bigDatas) {
                    if (data.value == null) {
                        continue;
                    }
                    // Part headers come before the content, and the blank line after Content-Type
                    // separates them from the raw bytes.
                    StringBuffer sb = new StringBuffer(1024).append("--").
                        append(boundary).append("\r\n").
                        append("Content-Disposition: form-data; " +
                               "name=\"" + data.name + "\"; filename=\"" + data.fileName + "\"\r\n");
                    sb.append("Content-Type: " + data.contentType + "\r\n\r\n");
                    outputStream.write(sb.toString().getBytes());
                    // 填写数据
                    if (data.value instanceof byte[]) {
                        // byte[] datas
                        outputStream.write((byte[]) data.value);
                    } else if (data.value instanceof String) {
                        // 文件路径
                        File file = new File((String) data.value);
                        // A missing file leaves a part with headers and no content. A read error
                        // is printed, the bytes already streamed stay in the part, and the request
                        // still goes out.
                        if (file.exists()) {
                            FileInputStream reader = null;
                            try {
                                reader = new FileInputStream(file);
                                byte[] buffer = new byte[1024];
                                int len = -1;
                                while ((len = reader.read(buffer)) != -1) {
                                    outputStream.write(buffer, 0, len);
                                }
                            } catch(Throwable err) {
                                err.printStackTrace();
                            } finally {
                                if (reader != null) {
                                    reader.close();
                                }
                            }
                        }
                    }
                    // A CRLF ends each part's content before the next boundary.
                    outputStream.write("\r\n".getBytes());
                }

                // 一定要结尾标志
                outputStream.write(("--" + boundary + "--\r\n").getBytes());
            } else {
                // 无大数据传送时可以用简单的POST模式
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The fields are joined as key=value pairs with '&', in HashMap iteration order,
                // without URL-encoding, e.g. {a=1, b=2} may give "a=1&b=2".
                outputStream = connection.getOutputStream();
                if (props != null) {
                    StringBuffer sb = new StringBuffer(1024);
                    int i = 0;
                    for (Map.Entry<String, String> entry : props.entrySet()) {
                        if (i != 0) {
                            sb.append("&");
                        }
                        sb.append(entry.getKey() + "=" + entry.getValue());
                        i++;
                    }
                    outputStream.write(sb.toString().getBytes());
                }
            }

            // 关闭上传流
            if (outputStream != null) {
                // Closing the upload stream completes the request body before getResponseCode()
                // reads the reply.
                outputStream.close();
                outputStream = null;
            }

            // 返回请求状态
            resp.statusCode = connection.getResponseCode();
            if (resp.statusCode == HttpURLConnection.HTTP_OK) {
                long total = connection.getContentLength();
                long readed = 0;
                ByteArrayOutputStream bao = new ByteArrayOutputStream(bufferSize << 2);
                inStream = connection.getInputStream();
                int a = 0;
                byte[] buffer = new byte[bufferSize];
                while ((a = inStream.read(buffer, 0, buffer.length)) > -1) {
                    bao.write(buffer, 0, a);
                    readed += a;
                }
                bao.close();
                resp.body = bao.toByteArray();
                // This uses the same rule as fetch: a known length that differs from the bytes
                // read turns 200 into 500.
                if (total >= 0 && readed != total) {
                    resp.statusCode = 500;
                }
            }
        } catch(Throwable err) {
            err.printStackTrace();
            return null;
        } finally {
            // 关闭
            if (outputStream != null) {
                try { outputStream.close(); } catch(Throwable err) { err.printStackTrace(); }
            }
            if (inStream != null) {
                try { inStream.close(); } catch(Throwable err) { err.printStackTrace(); }
            }
            disconnect();
        }

        return resp;
    }

    /**
     * POST大数据请求
     *
     * @param url 连接
     * @param props POST数据
     * @param bigDatas 大数据区
     * @return Response2
     */
    public Response2 postMultipart(
        String url, HashMap<String, String> props, List<FormPart> bigDatas
    ) {
        // Passing false makes the upload chunked. With a null or empty bigDatas list, it still
        // sends a url-encoded form rather than multipart.
        return postRequest(url, null, props, bigDatas, false);
    }

}
