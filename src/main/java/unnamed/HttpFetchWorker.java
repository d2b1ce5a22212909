/*
 * Each worker pulls requests from the manager's ready queue, sends them as plain HTTP over a
 * socket via HttpRequest, and reads the body either to end of stream or for the content length.
 * Only a 200 response counts as downloaded; its size is added to the manager's byte count and, for
 * cacheable requests, the body goes into RecordCache memory. When memory would outgrow
 * maxRecordSize, it is first flushed into the current record store slot and the cache index is
 * rewritten. Each polled request ends in DownloadManager.onDownloadResult, with error 2 and a null
 * body on failure.
 */
package unnamed;

import com.sun.midp.io.DateParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;
import javax.microedition.rms.RecordStore;

/**
 * Worker loop: takes one URL at a time from manager.ready, fetches it over a plain socket, caches
 * it when the request is cacheable, and always reports a result to the DownloadManager.
 */
final class HttpFetchWorker implements Runnable {

    /**
     * Shared manager: its started flag, ready queue, gateway address, byte counter and log are
     * read and written from this thread.
     */
    private DownloadManager manager;

    HttpFetchWorker(DownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        try {
            // started is checked only between requests, so a fetch in progress always finishes and
            // reports.
            while (manager.started) {
                DownloadRequest flag;
                while (manager.ready.isEmpty()) {
                    manager.awaitTurn();
                }
                // A null from pollFirst returns to the loop without reporting anything.
                if ((flag = (DownloadRequest) manager.pollFirst(manager.ready)) == null) {
                    continue;
                }
                HttpRequest session = null;
                byte[] body = null;
                // 0 reports success; any exception below sets 2.
                int error = 0;
                String url = flag.url;
                try {
                    Logger.write("Request HTTP: " + url, Logger.NETWORK);
                    HttpRequest request = new HttpRequest(url, manager.gatewayHost, manager.gatewayPort);
                    // The socket goes to the host and port held by the HttpRequest built from the
                    // URL and the gateway settings.
                    request.connection = (SocketConnection) Connector.open(
                            "socket://" + request.host + ":" + request.port, Connector.READ_WRITE, true);
                    session = request;
                    session.setHeader("Connection", "close");
                    session.setHeader("Cache-Control", "no-transform");

                    String method = "GET";
                    if (method.equals("POST")) {
                        session.method = "POST";
                    } else {
                        session.method = "GET";
                    }
                    // Guards the body read so it runs once per session.
                    if (!session.bodyRead) {
                        long totalBytes;
                        session.bodyRead = true;
                        // statusCode -1 marks a request not yet sent, so the request goes out
                        // before the body is read.
                        if (session.statusCode == -1) {
                            session.sendRequest();
                        }
                        // A negative content length means the size is unknown, so the stream is
                        // read in 4096-byte chunks until end of stream; otherwise exactly that
                        // many bytes are read.
                        if ((totalBytes = session.getContentLength()) < 0L) {
                            InputStream is = session.inputStream;
                            byte[] buffer = new byte[4096];
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            int read;
                            while ((read = is.read(buffer)) != -1) {
                                baos.write(buffer, 0, read);
                            }
                            baos.flush();
                            byte[] data = baos.toByteArray();
                            baos.close();
                            session.body = data;
                        } else {
                            session.body = HttpRequest.readFully(session.inputStream, (int) totalBytes);
                        }
                        if (session.body != null) {
                            TextUtil.addBytes(session.body.length);
                        }
                    }
                    // Only a 200 answer is a download; any other status fails like a read error.
                    if (session.statusCode != 200) {
                        throw new IOException("HTTP status " + session.statusCode + ": " + url);
                    }
                    body = session.body;
                    long len = body == null ? 0L : body.length;
                    // Counted only for 200 responses, since other statuses threw above.
                    manager.bytesDownloaded = manager.bytesDownloaded + len;
                    if (flag.cacheable) {
                        CacheMeta entry = new CacheMeta();
                        long date = 0L;
                        if (session.statusCode == -1) {
                            session.sendRequest();
                        }
                        String dateStr = (String) session.responseHeaders.get("Date");
                        // A missing or empty Date header, or one the parser rejects, leaves the
                        // timestamp at 0.
                        if (dateStr != null && dateStr.length() != 0) {
                            try {
                                // The parser throws IllegalArgumentException on an unparsable
                                // date, which keeps 0.
                                date = DateParser.parse(dateStr);
                            } catch (IllegalArgumentException ex) {
                            }
                        }
                        entry.timestamp = date;
                        RecordCache cache = RecordCache.getInstance();
                        // A body larger than maxRecordSize is never cached.
                        if (body.length <= cache.maxRecordSize) {
                            // Example with maxRecordSize 10000: 8000 bytes in memory plus a
                            // 3000-byte body triggers a flush first, while a 12000-byte body is
                            // not cached at all.
                            if (cache.memory.getTotalSize() + body.length > cache.maxRecordSize) {
                                // Flush the memory cache into the current record store slot,
                                // replacing its old contents
                                try {
                                    try {
                                        // The slot's old store and every index entry pointing at
                                        // it are dropped first; failures here, such as a missing
                                        // store, are ignored.
                                        RecordStore.deleteRecordStore(cache.recordPrefix + cache.recordNumber);
                                        Enumeration keys = cache.entries.keys();
                                        while (keys.hasMoreElements()) {
                                            String key = (String) keys.nextElement();
                                            if (((Placement) cache.entries.get(key)).index
                                                    == cache.recordNumber) {
                                                cache.entries.remove(key);
                                            }
                                        }
                                    } catch (Exception ex) {
                                    }
                                    // The memory contents are packed before clearing, so the new
                                    // store receives everything held until now.
                                    byte[] data = cache.packData();
                                    cache.memory.clear();
                                    RecordStore store = RecordStore.openRecordStore(
                                            cache.recordPrefix + cache.recordNumber, true);
                                    try {
                                        store.addRecord(data, 0, data.length);
                                    } finally {
                                        store.closeRecordStore();
                                    }
                                    // Serialized after the pruning above, so the index no longer
                                    // lists the replaced slot's entries.
                                    byte[] index = cache.serializeIndex();
                                    RecordStore indexStore = RecordStore.openRecordStore(cache.tocRecordName, true);
                                    try {
                                        if (indexStore.getNumRecords() == 0) {
                                            indexStore.addRecord(index, 0, index.length);
                                        } else {
                                            indexStore.setRecord(1, index, 0, index.length);
                                        }
                                    } finally {
                                        indexStore.closeRecordStore();
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                // The slot advances even when writing failed. With maxRecords 3
                                // the slots go 0, 1, 2, 0, and so on.
                                cache.recordNumber++;
                                if (cache.recordNumber == cache.maxRecords) {
                                    cache.recordNumber = 0;
                                }
                            }
                            // Runs after any flush, so memory now starts with this body.
                            cache.memory.putWithMeta(url, entry, body);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    error = 2;
                    manager.appendLog("Cannot read network file: " + url + ", " + ex + ", " + ex.getMessage());
                } finally {
                    // The connection is closed whether or not the fetch succeeded; a close failure
                    // is only logged.
                    if (session != null) {
                        try {
                            session.close();
                        } catch (Exception ex) {
                            manager.appendLog("Failed to close http connection: " + url + ", " + ex + ", " + ex.getMessage());
                        }
                    }
                }
                // Reached for every polled request, with body null whenever the fetch failed
                // before a 200 response.
                DownloadManager.onDownloadResult(manager, url, body, error, null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
