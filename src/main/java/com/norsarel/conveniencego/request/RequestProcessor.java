/*
 * Sends requests over HTTPS and turns the replies into HttpResponse objects. executeWithAccept
 * builds a query URL from the request's headers map and opens the connection with fixed timeouts.
 * It then adds Accept, Content-Type and optional Host headers and logs them, writes a body for
 * POST, and reads the status, headers and body. Body bytes are copied through a BufferPool that
 * each instance owns, via PooledOutputStream. The connection is always disconnected in a finally
 * block, after the body has been fully read.
 */
package com.norsarel.conveniencego.request;

import android.util.Xml;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.entity.BasicHttpEntity;

import com.norsarel.conveniencego.api.error.ServiceException;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.util.StreamCloser;

/**
 * Sends requests over HTTPS connections and reads their responses.
 * 
 */
public final class RequestProcessor {

    /** The buffer pool. */
    private final BufferPool bufferPool;

    // Android LOG Tag
    private static final String LOG_TAG = RequestProcessor.class.getName();

    /**
     * Instantiates a new request processor.
     * 
     */
    public RequestProcessor() {
        // Logs at most the first three stack frames, and only when the stack is deeper than three.
        // The counter stops logging after three entries even though the loop keeps going.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        if (stackTrace != null && stackTrace.length > 3) {
            int limit = 0;
            for (StackTraceElement trace : stackTrace) {
                if (limit < 3) {
                    Logger.getInstance().info(LOG_TAG,
                                "stack = '" + trace.toString() + "'");
                    limit++;
                }
            }
        }

        // BufferPool discards returned buffers longer than 1024 bytes and evicts the oldest ones
        // once their total exceeds 1024. In practice this keeps at most about one 1024-byte read
        // chunk for reuse.
        this.bufferPool = new BufferPool(1024);
    }

    /**
     * Opens a connection to the given URL.
     * 
     * @param url
     *            the url
     * @return the connection
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    private HttpURLConnection openHttpConnection(final URL url)
        throws IOException {
        // The caller casts the result to HttpsURLConnection, so the URL must use https; any other
        // scheme fails with a ClassCastException.
        return (HttpURLConnection) url.openConnection();
    }

    /**
     * Flatten headers.
     * 
     * @param headerFields
     *            the header fields
     * @return the map
     */
    private Map<String, String> flattenHeaders(Map<String, List<String>> headerFields) {

        // Keeps only the first value of each header name. The null key, which HttpURLConnection
        // uses for the status line, is skipped.
        Map<String, String> flattenedHeaders = new HashMap<String, String>();
        for (Map.Entry<String, List<String>> rawHeader : headerFields.entrySet()) {

            if (rawHeader.getKey() == null) {
                continue;
            }
            flattenedHeaders.put(rawHeader.getKey(), rawHeader.getValue().get(0));
        }
        return flattenedHeaders;
    }

    /**
     * Transforms a HttpUrlConnection object's content into an object of type
     * HttpEntity.
     * 
     * @param connection
     *            the connection
     * @return the http entity
     */
    private HttpEntity toHttpEntity(HttpURLConnection connection) {
        BasicHttpEntity entity = new BasicHttpEntity();
        InputStream content;
        try {
            // getInputStream throws for error statuses such as 404 or 500. Falling back to the
            // error stream lets the error body still be read and returned.
            content = connection.getInputStream();
        } catch (IOException e) {
            content = connection.getErrorStream();
        }

        entity.setContent(content);
        // The length is -1 when the server sends none; PooledOutputStream then starts with its
        // 256-byte minimum.
        entity.setContentLength(connection.getContentLength());
        entity.setContentEncoding(connection.getContentEncoding());
        entity.setContentType(connection.getContentType());
        return entity;
    }

    /**
     * Log headers.
     * 
     * @param request
     *            the request
     * @param headers
     *            the headers
     */
    private void logHeaders(BaseRequest<?> request,
            Map<String, List<String>> headers) {
        StringBuilder messageBuilder = new StringBuilder();
        String key;
        messageBuilder.append(String.format("%s headers = [",
                request.getRequestTypeName()));
        if (headers != null && headers.size() > 0) {
            for (Iterator<String> itr = headers.keySet().iterator(); itr
                    .hasNext();) {
                key = itr.next();
                messageBuilder.append(key).append(" = [");
                for (String val : headers.get(key)) {
                    messageBuilder.append(val).append(", ");
                }
                messageBuilder.append("]");
                // The value looked up here is not used.
                headers.get(key);
            }
        }
        messageBuilder.append("]");
        Logger.getInstance().info(LOG_TAG, messageBuilder.toString());

    }

    /**
     * Apply method.
     * 
     * @param connection
     *            the connection
     * @param request
     *            the request
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    private void applyMethod(HttpURLConnection connection, BaseRequest<?> request)
        throws IOException {
        // Only POST sets the method and writes a body. GET relies on HttpURLConnection's default
        // method of GET, so nothing is written.
        switch (request.getMethod()) {
            case POST:
                connection.setRequestMethod(request.getMethod().getValue());
                writeBody(connection, request);
                break;

            case GET:
                break;

            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    /**
     * Disconnect.
     * 
     * @param connection
     *            the connection
     */
    private void disconnect(final HttpsURLConnection connection) {
        if (connection != null)
            connection.disconnect();
    }

    /**
     * Read bytes.
     * 
     * @param entity
     *            the entity
     * @return the byte[]
     * @throws ServiceException
     *             if the entity has no content stream
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    private byte[] readBytes(HttpEntity entity) throws ServiceException, IOException {
        // Copies the content stream in 1024-byte reads into a PooledOutputStream sized from the
        // declared length, then returns a copy of the bytes written.
        InputStream input = null;
        byte[] buffer = null;
        try {
            PooledOutputStream bytes =
                    new PooledOutputStream(bufferPool,
                            (int) entity.getContentLength());
            input = entity.getContent();
            // BasicHttpEntity may hold a null stream when neither the input stream nor the error
            // stream was available.
            if (input == null) {
                throw new ServiceException(
                        "No input stream detected to read from");
            }
            buffer = bufferPool.getBuffer(1024);
            int count;
            while ((count = input.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }

            return bytes.toByteArray();
        } finally {
            StreamCloser.getInstance().closeQuietly(input);

            // Runs even when reading fails, so the input is closed and the read chunk goes back to
            // the pool in every case.
            bufferPool.returnBuffer(buffer);
        }
    }

    /**
     * Builds the url.
     * 
     * @param request
     *            the request
     * @return the string
     * @throws ServiceException
     *             the service exception
     */
    private String buildUrl(BaseRequest<?> request) throws ServiceException {
        if (request == null) {
            return null;
        }
        String fullUrl = "";
        String name = null;
        String value = null;
        try {
            Map<String, String> arguments = request.getHeaders();
            if (arguments == null || arguments.isEmpty()) {
                Logger.getInstance().debug(LOG_TAG, "Parameters to build URL is null");
                return null;
            }

            StringBuilder query = new StringBuilder();
            String baseUrl = request.getUrl();
            String connector = request.getUri();
            String serviceType = request.getRequestTypeName();
            int count = 0;

            for (Iterator<String> itr = arguments.keySet().iterator(); itr
                    .hasNext(); count++) {
                name = itr.next();
                value = arguments.get(name);
                String encoding = "UTF-8";
                // Null or empty values become an empty string, so the pair still appears as
                // "name=".
                String val = org.apache.commons.lang3.StringUtils.isNotEmpty(arguments.get(name)) ? URLEncoder.encode(arguments.get(name), encoding) : "";
                query.append(URLEncoder.encode(name, encoding)).append('=').append(val);
                // count tracks the pair just written, so no '&' follows the last pair.
                if (count < arguments.size() - 1) {
                    query.append('&');

                }

            }

            fullUrl = baseUrl + connector + serviceType + "?" + query.toString();
        }
        catch (UnsupportedEncodingException e) {
            throw new ServiceException("Unsupported encoding", e);
        }
        catch (NullPointerException npException) {
            String message = String.format(
                    "Error adding header for: %s - %s", name, value);
            Logger.getInstance().debug(LOG_TAG, message);
            throw new NullPointerException(message);
        }

        return fullUrl;
    }

    /**
     * Write body.
     * 
     * @param connection
     *            the connection
     * @param request
     *            the request
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    private void writeBody(HttpURLConnection connection,
            BaseRequest<?> request) throws IOException {
        // The action string is the body; it is encoded with the platform default charset.
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(request.getAction())) {
            byte[] body = request.getAction().getBytes();

            if (body.length > 0) {
                connection.setDoOutput(true);
                // Must be set before getOutputStream. It fixes Content-Length and streams the body
                // instead of buffering it all in the connection.
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                Logger.getInstance().info(LOG_TAG,
                            String.format("body = '%s'", request.getAction()));
                BufferedOutputStream bout = new BufferedOutputStream(out);
                bout.write(body);
                StreamCloser.getInstance().flushQuietly(bout);
                StreamCloser.getInstance().closeQuietly(bout);
            }
            else {
                Logger.getInstance().debug(LOG_TAG,
                             "Encoded body was empty, request body was not null");
            }

        }
        else {
            Logger.getInstance().trace(LOG_TAG, "Body was null");
        }
    }

    /**
     * Execute.
     * 
     * @param request
     *            the request
     * @return the http response
     * @throws ServiceException
     *             the service exception
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    public HttpResponse execute(BaseRequest<?> request)
        throws ServiceException, IOException {
        // isPolling is passed as the accept flag, so polling requests ask for JSON and all others
        // for XML.
        return executeWithAccept(request, request.isPolling());
    }

    /**
     * Executes a request.
     * 
     * @param request
     *            the request
     * @param accept
     *            true to accept JSON, false to accept XML
     * @return the http response
     * @throws ServiceException
     *             the service exception
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    public HttpResponse executeWithAccept(BaseRequest<?> request, boolean accept)
        throws ServiceException, IOException {

        URL url;
        HttpsURLConnection connection = null;
        HttpResponse response;
        String fullUrl;
        // Set some default headers
        Map<String, String> headers = new HashMap<String, String>();
        try {

            fullUrl = buildUrl(request);
            Logger.getInstance().diagnostics(LOG_TAG,
                    String.format("fullUrl = %s", fullUrl));

            url = new URL(fullUrl);
            connection = (HttpsURLConnection) openHttpConnection(url);
            // Connecting and each read give up after 30 seconds, with a SocketTimeoutException.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setUseCaches(false);

            if (accept) {
                headers.put("Accept", "application/json");
            }
            else {
                headers.put("Accept", "application/xml");
            }

            // Matches writeBody's condition, so a body is only labelled text/xml when one will
            // actually be sent.
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(request.getAction())) {
                headers.put("Content-Type", "text/xml");
            }
            for (String key : headers.keySet()) {
                if (org.apache.commons.lang3.StringUtils.isNotEmpty(headers.get(key))) {
                    Logger.getInstance().info(LOG_TAG,
                            String.format("Setting header: %s = %s", key,
                                    headers.get(key)));
                    connection.addRequestProperty(key, headers.get(key));
                }
            }

            // The Host header routes the request to the override name. The verifier then also
            // accepts a certificate issued for that name, in addition to one for the connected
            // host.
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(request.getHostOverride())) {
                connection.addRequestProperty("Host", request.getHostOverride());
                connection.setHostnameVerifier(new PermissiveHostnameVerifier(
                        this, request.getHostOverride()));
            }

            // getRequestProperties throws IllegalStateException once the connection is connected,
            // so logging must happen before applyMethod and getResponseCode.
            logHeaders(request, connection.getRequestProperties());
            applyMethod(connection, request);

            // Sends the request, if it has not already gone, and blocks until the status line
            // arrives or the read timeout expires.
            final int responseCode = connection.getResponseCode();
            final String responseMessage = connection.getResponseMessage();

            Map<String, String> responseHeaders = flattenHeaders(connection
                    .getHeaderFields());

            // HttpURLConnection reports -1 when the response is not valid HTTP.
            if (responseCode == -1) {
                Logger.getInstance().debug(LOG_TAG, "responseCode = -1");
                throw new IOException(
                        "Could not retrieve response code from HttpUrlConnection.");
            }

            // HTTP NOT MODIFIED response code
            if (responseCode == HttpStatus.SC_NOT_MODIFIED) {
                response = new HttpResponse(responseCode, responseMessage,
                                            null, responseHeaders, true);
            }

            else {
                ResponseBuilder builder =
                        new ResponseBuilder(
                                toHttpEntity((HttpURLConnection) connection),
                                responseCode);

                // Same first-value-per-name rule as flattenHeaders. The response returned uses
                // this copy, not responseHeaders.
                for (Map.Entry<String, List<String>> header : connection
                        .getHeaderFields().entrySet()) {
                    if (header.getKey() == null) {
                        continue;
                    }
                    builder.putHeader(header.getKey(), header.getValue().get(0));
                }

                // readBytes runs inside the try, so the body is fully read before the finally
                // block disconnects.
                response = new HttpResponse(responseCode, responseMessage,
                        readBytes(builder.getEntity()), builder.getHeaders(),
                        false);
            }
        }
        catch (MalformedURLException ex) {
            // The original exception and the URL are dropped; callers only see an IOException with
            // no message.
            throw new IOException();
        }
        finally {
            // Also runs when the connection was never opened; disconnect checks for null.
            disconnect(connection);
        }
        return response;
    }
}
