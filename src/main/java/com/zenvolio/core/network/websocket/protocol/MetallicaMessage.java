/*
 * Static encoders and decoders for the chat framing described below, with no state of their own.
 * Outgoing data goes through encodeMessage to build a message, then through encodePackage to wrap
 * it. Incoming frames go through decodePackages to split them, then through decodeMessage for each
 * data package; that step needs the reversed route dictionary taken from the handshake. Message
 * holds one decoded message and parses its JSON body only on demand.
 */
package com.zenvolio.core.network.websocket.protocol;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The chat framing, sent as binary websocket frames.
 * <p>
 * Package: type (1 byte: 1 handshake, 2 handshake ack, 3 heartbeat, 4 data, 5 kick), body length
 * (3 bytes, big endian), body. Handshake bodies are JSON; a data package holds one message.
 * <p>
 * Message: flag byte = (message type &lt;&lt; 1) | route-compressed bit, with message type 0 request,
 * 1 notify, 2 response, 3 push. Requests and responses then carry the request id as a base-128
 * varint (low 7 bits first). Requests, notifies and pushes then carry the route: 1 length byte and
 * the UTF-8 route, or, when compressed, a 2-byte code from the handshake's sys.dict. The rest is
 * the JSON body in UTF-8.
 */
public final class MetallicaMessage {

    public static final int PKG_HANDSHAKE = 1;
    public static final int PKG_HANDSHAKE_ACK = 2;
    public static final int PKG_HEARTBEAT = 3;
    public static final int PKG_DATA = 4;
    public static final int PKG_KICK = 5;

    public static final int TYPE_REQUEST = 0;
    public static final int TYPE_NOTIFY = 1;
    public static final int TYPE_RESPONSE = 2;
    public static final int TYPE_PUSH = 3;

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Private constructor, because only the static members are used.
     */
    private MetallicaMessage() {
    }

    /**
     * Wraps a body in a 4-byte header; a null body gives a bare header, which is how the handshake
     * ack and heartbeat are sent. Only the low 24 bits of the length are kept, so a 300-byte body
     * gives the header bytes type, 0x00, 0x01, 0x2C.
     */
    public static byte[] encodePackage(int type, byte[] body) {
        int length = body == null ? 0 : body.length;
        byte[] out = new byte[4 + length];
        out[0] = (byte) type;
        out[1] = (byte) (length >> 16);
        out[2] = (byte) (length >> 8);
        out[3] = (byte) length;
        if (length > 0) {
            System.arraycopy(body, 0, out, 4, length);
        }
        return out;
    }

    /**
     * Splits a frame into packages: each entry is {type byte} followed by the body.
     */
    public static List<byte[]> decodePackages(byte[] data) {
        List<byte[]> packages = new ArrayList<>();
        int offset = 0;
        // Stops when fewer than 4 bytes remain, so trailing bytes too short for a header produce
        // no entry.
        while (offset + 4 <= data.length) {
            int length = ((data[offset + 1] & 0xff) << 16) | ((data[offset + 2] & 0xff) << 8)
                    | (data[offset + 3] & 0xff);
            // A declared length that runs past the end of the frame is clamped, so the last entry
            // then holds only the bytes present; for example, length 10 with 6 body bytes left
            // gives a 7-byte entry.
            int end = Math.min(offset + 4 + length, data.length);
            byte[] pkg = new byte[1 + end - offset - 4];
            pkg[0] = data[offset];
            System.arraycopy(data, offset + 4, pkg, 1, end - offset - 4);
            packages.add(pkg);
            offset = end;
        }
        return packages;
    }

    /**
     * Builds the bytes that go inside a data package. Outgoing routes are never compressed, so the
     * flag's low bit is always 0. The route is read for every type except response, so it must be
     * non-null for those types, and only the low 8 bits of its byte length are written.
     */
    public static byte[] encodeMessage(int id, int type, String route, String body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(type << 1);
        if (type == TYPE_REQUEST || type == TYPE_RESPONSE) {
            int value = id;
            // Base-128 varint, low 7 bits first, with the high bit marking that more bytes follow:
            // id 300 gives 0xAC then 0x02, and id 0 still writes a single 0x00. The unsigned shift
            // makes a negative id end after five bytes.
            do {
                int b = value & 0x7f;
                value >>>= 7;
                out.write(value != 0 ? b | 0x80 : b);
            } while (value != 0);
        }
        if (type != TYPE_RESPONSE) {
            byte[] r = route.getBytes(UTF8);
            out.write(r.length);
            out.write(r, 0, r.length);
        }
        // A null body adds nothing, so the message ends after the id or the route.
        if (body != null) {
            byte[] b = body.getBytes(UTF8);
            out.write(b, 0, b.length);
        }
        return out.toByteArray();
    }

    /**
     * @param data  the message bytes, from the given offset on
     * @param codes route codes from the handshake's dict, reversed; may be null
     */
    public static Message decodeMessage(byte[] data, int offset, Map<Integer, String> codes) {
        // Reads the flag byte, then the id varint for requests and responses, then the route for
        // all types except responses, and takes the rest of the array as the UTF-8 body; an array
        // that ends early makes the index reads throw.
        int flag = data[offset++] & 0xff;
        // Only three bits are kept for the type, so flag 0x07 gives type 3 (push) with the
        // compressed bit set.
        int type = (flag >> 1) & 0x07;
        boolean compressed = (flag & 1) == 1;
        int id = 0;
        if (type == TYPE_REQUEST || type == TYPE_RESPONSE) {
            int shift = 0;
            int b;
            do {
                b = data[offset++] & 0xff;
                // Mirrors the encoder: the bytes 0xAC, 0x02 give 0x2C | (0x02 << 7) = 300.
                id |= (b & 0x7f) << shift;
                shift += 7;
            } while ((b & 0x80) != 0);
        }
        String route = null;
        if (type != TYPE_RESPONSE) {
            if (compressed) {
                // A compressed route is a 2-byte big-endian code looked up in codes; an unknown
                // code or a null map leaves the route null.
                int code = ((data[offset] & 0xff) << 8) | (data[offset + 1] & 0xff);
                offset += 2;
                route = codes != null ? codes.get(code) : null;
            } else {
                int length = data[offset++] & 0xff;
                route = new String(data, offset, length, UTF8);
                offset += length;
            }
        }
        // The body runs from the current offset to the end of the array; an empty remainder gives
        // an empty string, not null.
        return new Message(id, type, route, new String(data, offset, data.length - offset, UTF8));
    }

    /**
     * One message; the route is mutable so that a response, which carries no route on the wire,
     * can be given the route of the request it answers.
     */
    public static class Message {
        private final int id;
        private final int type;
        private String route;
        private final String body;
        /**
         * Cache for getBodyJson; it stays null while the body is empty or is not a JSON object.
         */
        private JSONObject bodyJson;

        public Message(int id, int type, String route, String body) {
            this.id = id;
            this.type = type;
            this.route = route;
            this.body = body;
        }

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getRoute() {
            return route;
        }

        public void setRoute(String route) {
            this.route = route;
        }

        public String getBody() {
            return body;
        }

        /**
         * The body as JSON, or null when it is not a JSON object.
         */
        public JSONObject getBodyJson() {
            // Only a successful parse is cached, so a body that fails to parse is parsed again on
            // every call.
            if (bodyJson == null && body != null && body.length() > 0) {
                try {
                    bodyJson = new JSONObject(body);
                } catch (JSONException ignore) {
                }
            }
            return bodyJson;
        }
    }
}
