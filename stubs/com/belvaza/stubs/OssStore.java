package com.belvaza.stubs;

/*
 * Stand-in for Alibaba Cloud OSS (part of GameServer): enough of the object API for the real OSS
 * Android client's putObject / getObject / headObject / deleteObject against one bucket, with
 * objects kept in memory. pass/oss/getAppUploadCfg hands out STS-like temporary credentials; a
 * write must carry a V1 signature ("OSS keyId:base64(hmac-sha1)") made with one of them and its
 * x-oss-security-token. The bucket is public-read, so a plain GET of an object URL works too.
 *
 * The client addresses an IP endpoint path-style: http://127.0.0.1:18080/<bucket>/<key>, or
 * http://127.0.0.1:18080/oss/<bucket>/<key> when custom path prefixes are enabled; both are served.
 */

import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class OssStore {

    static final String BUCKET = "local-bucket";
    private static final long CREDENTIAL_TTL_MILLIS = 3600_000L;
    private static final long[] CRC_TABLE = new long[256];

    static {
        for (int i = 0; i < 256; i++) {
            long c = i;
            for (int k = 0; k < 8; k++) c = (c & 1) != 0 ? (c >>> 1) ^ 0xC96C5795D7870F42L : c >>> 1;
            CRC_TABLE[i] = c;
        }
    }

    private static final class Credential {
        String secret, token;
        long expires;
    }

    private static final class StoredObject {
        byte[] data;
        String contentType, etag;
        long modified;
    }

    private final GameServer gs;
    private final Map<String, Credential> credentials = new HashMap<>();
    private final Map<String, StoredObject> objects = new HashMap<>();

    OssStore(GameServer gs) {
        this.gs = gs;
    }

    /** Upload config: endpoint, bucket and a fresh temporary key pair with its security token. */
    synchronized JsonObject uploadConfig() {
        Credential c = new Credential();
        String keyId = "STS.local" + gs.newToken().substring(0, 16);
        c.secret = gs.newToken();
        c.token = "CAIS" + gs.newToken() + gs.newToken();
        c.expires = System.currentTimeMillis() + CREDENTIAL_TTL_MILLIS;
        credentials.put(keyId, c);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject d = new JsonObject();
        d.addProperty("endpoint", gs.baseUrl() + "oss/");
        d.addProperty("bucketName", BUCKET);
        d.addProperty("bucket", BUCKET);
        d.addProperty("accessKeyId", keyId);
        d.addProperty("accessKeySecret", c.secret);
        d.addProperty("securityToken", c.token);
        d.addProperty("expiration", iso.format(new Date(c.expires)));
        d.addProperty("downloadUrl", gs.baseUrl() + "oss/" + BUCKET + "/");
        return d;
    }

    synchronized byte[] get(String key) {
        StoredObject o = objects.get(key);
        return o == null ? null : o.data.clone();
    }

    void serve(HttpExchange ex, String prefix) throws IOException {
        // Only the raw path is read and the query string is ignored. Sub-resource requests such as
        // ?acl, ?uploadId or ?partNumber are therefore handled as plain object operations, whereas
        // real OSS treats them as separate operations.
        String rest = GameServer.percentDecode(ex.getRequestURI().getRawPath().substring(prefix.length()));
        while (rest.startsWith("/")) rest = rest.substring(1);
        int slash = rest.indexOf('/');
        String bucket = slash < 0 ? rest : rest.substring(0, slash);
        String key = slash < 0 ? "" : rest.substring(slash + 1);
        String method = ex.getRequestMethod();
        byte[] body = ex.getRequestBody().readAllBytes();
        if (!BUCKET.equals(bucket)) {
            error(ex, 404, "NoSuchBucket", "The specified bucket does not exist.");
            return;
        }
        // An empty key is refused with 400 here, while real OSS answers a GET on the bucket root
        // with a listing of its objects.
        if (key.isEmpty()) {
            error(ex, 400, "InvalidObjectName", "The object key is empty.");
            return;
        }
        if (method.equals("PUT") || method.equals("DELETE")) {
            String denied = checkAuthorization(ex.getRequestHeaders(), method, bucket, key);
            if (denied != null) {
                // An unknown AccessKeyId is reported as AccessDenied here, whereas real OSS
                // reports it with the InvalidAccessKeyId code.
                error(ex, 403, denied.startsWith("SignatureDoesNotMatch") ? "SignatureDoesNotMatch" : "AccessDenied", denied);
                return;
            }
        }
        Headers out = ex.getResponseHeaders();
        out.set("x-oss-request-id", gs.newToken().substring(0, 24).toUpperCase());
        out.set("Server", "AliyunOSS");
        // Only single-request PUT, GET, HEAD and DELETE are served. POST-based operations that
        // real OSS supports, such as starting a multipart upload or AppendObject, get 405 here.
        switch (method) {
            case "PUT": {
                StoredObject o = new StoredObject();
                o.data = body;
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                o.contentType = type == null ? "application/octet-stream" : type;
                o.etag = GameServer.hex(GameServer.digest("MD5", body)).toUpperCase();
                o.modified = System.currentTimeMillis();
                synchronized (this) {
                    objects.put(key, o);
                }
                System.out.println("[GameServer] OSS stored " + bucket + "/" + key + " (" + body.length + " bytes)");
                out.set("ETag", "\"" + o.etag + "\"");
                out.set("Content-MD5", Base64.getEncoder().encodeToString(GameServer.digest("MD5", body)));
                out.set("x-oss-hash-crc64ecma", Long.toUnsignedString(crc64(body)));
                GameServer.send(ex, 200, null, new byte[0]);
                return;
            }
            case "GET":
            case "HEAD": {
                StoredObject o;
                synchronized (this) {
                    o = objects.get(key);
                }
                if (o == null) {
                    error(ex, 404, "NoSuchKey", "The specified key does not exist.");
                    return;
                }
                SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
                http.setTimeZone(TimeZone.getTimeZone("GMT"));
                out.set("ETag", "\"" + o.etag + "\"");
                out.set("Last-Modified", http.format(new Date(o.modified)));
                out.set("x-oss-hash-crc64ecma", Long.toUnsignedString(crc64(o.data)));
                out.set("x-oss-object-type", "Normal");
                if (method.equals("HEAD")) out.set("Content-Length", "" + o.data.length);
                GameServer.send(ex, 200, o.contentType, o.data);
                return;
            }
            case "DELETE":
                synchronized (this) {
                    objects.remove(key);
                }
                GameServer.send(ex, 204, null, new byte[0]);
                return;
            default:
                error(ex, 405, "MethodNotAllowed", "The specified method is not allowed.");
        }
    }

    /** Returns null when the V1 signature is good, else the reason. */
    private synchronized String checkAuthorization(Headers h, String method, String bucket, String key) {
        String auth = h.getFirst("Authorization");
        if (auth == null || !auth.startsWith("OSS ") || auth.indexOf(':') < 0) return "AccessDenied: anonymous write";
        String keyId = auth.substring(4, auth.lastIndexOf(':'));
        Credential c = credentials.get(keyId);
        if (c == null) return "AccessDenied: unknown AccessKeyId " + keyId;
        if (System.currentTimeMillis() > c.expires) return "AccessDenied: the security token has expired";
        if (!c.token.equals(h.getFirst("x-oss-security-token"))) return "AccessDenied: wrong security token";
        TreeMap<String, String> signed = new TreeMap<>();
        signed.put("content-md5", "");
        signed.put("content-type", "");
        for (Map.Entry<String, List<String>> e : h.entrySet()) {
            String k = e.getKey().toLowerCase(Locale.ROOT);
            String v = e.getValue().isEmpty() ? "" : e.getValue().get(0).trim();
            if (k.equals("content-type") || k.equals("content-md5") || k.equals("date") || k.startsWith("x-oss-")) {
                signed.put(k, v);
            }
        }
        StringBuilder toSign = new StringBuilder(method).append('\n');
        for (Map.Entry<String, String> e : signed.entrySet()) {
            if (e.getKey().startsWith("x-oss-")) toSign.append(e.getKey()).append(':').append(e.getValue());
            else toSign.append(e.getValue());
            toSign.append('\n');
        }
        // The canonical resource here is always /bucket/key with no sub-resources, unlike real
        // OSS, which appends signed sub-resources such as ?partNumber and ?uploadId to the string
        // it signs.
        toSign.append('/').append(bucket).append('/').append(key);
        String expected = "OSS " + keyId + ":" + hmacSha1(c.secret, toSign.toString());
        return expected.equals(auth) ? null : "SignatureDoesNotMatch: string to sign was " + toSign.toString().replace("\n", "\\n");
    }

    private static String hmacSha1(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** CRC-64/ECMA-182 as OSS reports it (reflected, init and xor-out all ones). */
    static long crc64(byte[] data) {
        long crc = ~0L;
        for (byte b : data) crc = CRC_TABLE[(int) ((crc ^ b) & 0xff)] ^ (crc >>> 8);
        return ~crc;
    }

    private void error(HttpExchange ex, int status, String code, String message) throws IOException {
        String requestId = gs.newToken().substring(0, 24).toUpperCase();
        ex.getResponseHeaders().set("x-oss-request-id", requestId);
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + code + "</Code>\n  <Message>"
                + message.replace("&", "&amp;").replace("<", "&lt;") + "</Message>\n  <RequestId>" + requestId
                + "</RequestId>\n  <HostId>127.0.0.1</HostId>\n</Error>\n";
        GameServer.send(ex, status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }
}
