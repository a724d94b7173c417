// Stand-in server for the SDK's content API (which can't be had here), for this machine's loopback.
// It serves the files of a data folder over plain http: the path names the file, a query string
// (e.g. ?lang=en) is ignored, and {{base}} in JSON files becomes this server's own base URL.
package com.talvafen.panther.stubs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import fi.iki.elonen.NanoHTTPD;

public class ContentApiServer extends NanoHTTPD {

    private final File dataDir;
    private final String host;

    public ContentApiServer(File dataDir, String host, int port) throws IOException {
        super(host, port);
        this.dataDir = dataDir.getCanonicalFile();
        this.host = host;
    }

    /** http://host:port, valid once the server has started. */
    public String baseUrl() {
        return "http://" + host + ":" + getListeningPort();
    }

    /** The URL to give as Options.apiUrl. */
    public String timelineUrl() {
        return baseUrl() + "/timeline.json";
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            File file = new File(dataDir, session.getUri()).getCanonicalFile();
            if (!file.isFile() || !file.getPath().startsWith(dataDir.getPath() + File.separator)) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found: " + session.getUri());
            }
            String mime = mimeOf(file.getName());
            if (mime.startsWith("application/json")) {
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("{{base}}", baseUrl());
                byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
                return newFixedLengthResponse(Response.Status.OK, mime, new java.io.ByteArrayInputStream(bytes), bytes.length);
            }
            return fileResponse(file, mime, session.getHeaders().get("range"));
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
        }
    }

    // Whole file, or one "bytes=start-end" range of it.
    private Response fileResponse(File file, String mime, String range) throws IOException {
        long length = file.length();
        InputStream in = new FileInputStream(file);
        Response response;
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] parts = range.substring(6).split("-", -1);
            long start = parts[0].isEmpty() ? Math.max(0, length - Long.parseLong(parts[1])) : Long.parseLong(parts[0]);
            long end = parts[0].isEmpty() || parts[1].isEmpty() ? length - 1 : Math.min(Long.parseLong(parts[1]), length - 1);
            if (start >= length || start > end) {
                in.close();
                response = newFixedLengthResponse(Response.Status.RANGE_NOT_SATISFIABLE, MIME_PLAINTEXT, "");
                response.addHeader("Content-Range", "bytes */" + length);
                return response;
            }
            in.skip(start);
            response = newFixedLengthResponse(Response.Status.PARTIAL_CONTENT, mime, in, end - start + 1);
            response.addHeader("Content-Range", "bytes " + start + "-" + end + "/" + length);
        } else {
            response = newFixedLengthResponse(Response.Status.OK, mime, in, length);
        }
        response.addHeader("Accept-Ranges", "bytes");
        return response;
    }

    private static String mimeOf(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "json": return "application/json; charset=utf-8";
            case "mp3": return "audio/mpeg";
            case "m4a": return "audio/mp4";
            case "wav": return "audio/wav";
            case "aac": return "audio/aac";
            case "png": return "image/png";
            case "jpg":
            case "jpeg": return "image/jpeg";
            default: return "application/octet-stream";
        }
    }

    /**
     * Runs the server until the process ends. Arguments --host=, --port=, --data= (defaults from the
     * system properties content.api.host, content.api.port, content.api.data, else 127.0.0.1, 0 = any
     * free port, stubs/content-api/data).
     */
    public static void main(String[] args) throws IOException {
        String host = System.getProperty("content.api.host", "127.0.0.1");
        String port = System.getProperty("content.api.port", "0");
        String data = System.getProperty("content.api.data", "stubs/content-api/data");
        for (String arg : args) {
            if (arg.startsWith("--host=")) host = arg.substring(7);
            else if (arg.startsWith("--port=")) port = arg.substring(7);
            else if (arg.startsWith("--data=")) data = arg.substring(7);
            else throw new IllegalArgumentException("Unknown argument " + arg + " (use --host=, --port=, --data=)");
        }
        ContentApiServer server = new ContentApiServer(new File(data), host, Integer.parseInt(port));
        server.start(SOCKET_READ_TIMEOUT, false);
        System.out.println("Content API stand-in serving " + server.dataDir + " at " + server.baseUrl());
        System.out.println("Options.apiUrl: " + server.timelineUrl());
    }
}
