/*
 * Drives one chat connection, then matches requests to their responses and dispatches pushes. The
 * socket built in connect splits each frame with MetallicaMessage.decodePackages and hands each
 * package to processPackage. processPackage sends handshakes to onHandshake, data to onData and
 * kicks to the kick handler. request numbers each call and stores its handler and route by id;
 * onData later gives the matching response to that handler once. The caller's thread, the socket
 * thread and the heartbeat timer share state through volatile flags and concurrent maps.
 */
package com.zenvolio.core.network.websocket.socket;

import com.zenvolio.core.network.websocket.exception.MetallicaException;
import com.zenvolio.core.network.websocket.protocol.MetallicaMessage;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.enums.ReadyState;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One chat connection (ws://host:port) speaking the framing in MetallicaMessage: after the socket
 * opens it sends a handshake, answers the server's reply with a handshake ack and then sends a
 * heartbeat every sys.heartbeat seconds. Handlers are called on the socket's thread.
 */
public class MetallicaClient {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final URI uri;
    private WebSocketClient socket;
    /**
     * True from connect until the handshake finishes, fails, or the socket errors or closes.
     */
    private volatile boolean connecting;
    /**
     * Set only after a successful handshake reply; isConnected requires it as well as an open
     * socket.
     */
    private volatile boolean handshaked;
    /**
     * Last request id handed out; it is incremented under the instance lock, so the first request
     * gets 1, and this class never resets it, so ids keep rising across reconnects.
     */
    private int reqId;
    private Timer heartbeatTimer;
    /**
     * Reply handlers keyed by request id; each one is removed when its response arrives, or on
     * close.
     */
    private final Map<Integer, OnDataHandler> callbacks = new ConcurrentHashMap<>();
    /**
     * Route of each pending request, kept so that its response, which carries no route, can be
     * given one.
     */
    private final Map<Integer, String> callbackRoutes = new ConcurrentHashMap<>();
    /**
     * Push handlers keyed by route; there is one per route, and a later on() call replaces the
     * earlier handler.
     */
    private final Map<String, OnDataHandler> listeners = new ConcurrentHashMap<>();
    /**
     * Reverse of the handshake's sys.dict, mapping code to route; it is empty until a handshake
     * reply carries a dict, and is then replaced whole rather than changed in place.
     */
    private Map<Integer, String> routeCodes = Collections.emptyMap();

    private OnErrorHandler onErrorHandler;
    private OnHandshakeSuccessHandler onHandshakeSuccessHandler;
    private OnKickHandler onKickHandler;
    private OnCloseHandler onCloseHandler;

    public MetallicaClient(String host, int port) throws URISyntaxException {
        // The host and port are joined without checks, so a malformed host raises
        // URISyntaxException here rather than in connect.
        uri = new URI("ws://" + host + ":" + port);
    }

    public URI getURI() {
        return uri;
    }

    public void setOnErrorHandler(OnErrorHandler onErrorHandler) {
        this.onErrorHandler = onErrorHandler;
    }

    public void setOnHandshakeSuccessHandler(OnHandshakeSuccessHandler onHandshakeSuccessHandler) {
        this.onHandshakeSuccessHandler = onHandshakeSuccessHandler;
    }

    public void setOnKickHandler(OnKickHandler onKickHandler) {
        this.onKickHandler = onKickHandler;
    }

    public void setOnCloseHandler(OnCloseHandler onCloseHandler) {
        this.onCloseHandler = onCloseHandler;
    }

    /**
     * Registers the handler for pushes on the given route, e.g. "onMessage".
     */
    public void on(String route, OnDataHandler handler) {
        // A null handler is ignored and leaves any earlier listener on that route in place.
        if (handler != null) {
            listeners.put(route, handler);
        }
    }

    public void connect() {
        // Each call replaces the socket field with a new client; the connection proceeds
        // asynchronously, and onOpen starts the handshake.
        connecting = true;
        socket = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                // The body sent is {"sys":{"type":...,"version":...},"user":{}}; put declares
                // JSONException, and the catch swallows it, so the handshake is still sent with
                // whatever was added.
                JSONObject sys = new JSONObject();
                JSONObject hello = new JSONObject();
                try {
                    sys.put("type", "java-websocket");
                    sys.put("version", "0.0.1");
                    hello.put("sys", sys);
                    hello.put("user", new JSONObject());
                } catch (Exception ignore) {
                }
                send(MetallicaMessage.encodePackage(MetallicaMessage.PKG_HANDSHAKE,
                        hello.toString().getBytes(UTF8)));
            }

            @Override
            public void onMessage(String message) {
                // Text frames are decoded with the same binary framing after being re-encoded as
                // UTF-8.
                onMessage(ByteBuffer.wrap(message.getBytes(UTF8)));
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                // One frame may hold several packages, which are handled in order on the socket
                // thread.
                byte[] data = new byte[bytes.remaining()];
                bytes.get(data);
                for (byte[] pkg : MetallicaMessage.decodePackages(data)) {
                    processPackage(pkg);
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                // Clears both flags and stops the heartbeat before the user handler runs, so the
                // handler sees isConnected() as false.
                connecting = false;
                handshaked = false;
                stopHeartbeat();
                if (onCloseHandler != null) {
                    onCloseHandler.onClose(code, reason, remote);
                }
            }

            @Override
            public void onError(Exception ex) {
                // An error clears only connecting; handshaked and the heartbeat are reset in
                // onClose or in close.
                connecting = false;
                if (onErrorHandler != null) {
                    onErrorHandler.onError(ex);
                }
            }
        };
        socket.connect();
    }

    private void processPackage(byte[] pkg) {
        // pkg[0] is the type byte that decodePackages put first, so every entry is at least one
        // byte long.
        switch (pkg[0]) {
            case MetallicaMessage.PKG_HANDSHAKE:
                onHandshake(new String(pkg, 1, pkg.length - 1, UTF8));
                break;
            case MetallicaMessage.PKG_DATA:
                // The message starts at index 1, after the type byte; routeCodes is whatever the
                // latest handshake set.
                onData(MetallicaMessage.decodeMessage(pkg, 1, routeCodes));
                break;
            case MetallicaMessage.PKG_KICK:
                if (onKickHandler != null) {
                    onKickHandler.onKick();
                }
                break;
            default:
                // heartbeats from the server need no answer: ours run on a timer
                break;
        }
    }

    private void onHandshake(String body) {
        JSONObject resp;
        // A reply that is not JSON becomes an empty object, so it fails the code check below
        // instead of throwing.
        try {
            resp = new JSONObject(body);
        } catch (Exception e) {
            resp = new JSONObject();
        }
        // Any code other than 200, including a missing one (optInt gives 0), reports a
        // MetallicaException and closes without sending the ack.
        if (resp.optInt("code") != 200) {
            connecting = false;
            if (onErrorHandler != null) {
                onErrorHandler.onError(new MetallicaException("handshake failed: " + body));
            }
            close();
            return;
        }
        JSONObject sys = resp.optJSONObject("sys");
        if (sys != null && sys.optJSONObject("dict") != null) {
            JSONObject dict = sys.optJSONObject("dict");
            Map<Integer, String> codes = new HashMap<>();
            // The dict maps route to code, and this inverts it so decodeMessage can look codes up;
            // for example, {"onChat":1} becomes {1:"onChat"}. If two routes share a code, the one
            // iterated last wins.
            for (Iterator<String> it = dict.keys(); it.hasNext(); ) {
                String route = it.next();
                codes.put(dict.optInt(route), route);
            }
            routeCodes = codes;
        }
        // The ack is sent before handshaked is set and before the timer starts, so neither
        // request() nor a heartbeat can send anything ahead of it.
        socket.send(MetallicaMessage.encodePackage(MetallicaMessage.PKG_HANDSHAKE_ACK, null));
        handshaked = true;
        connecting = false;
        // sys.heartbeat is in seconds; for example, 25 schedules the first heartbeat at 25000 ms
        // and then one every 25000 ms. A missing or zero value starts no timer.
        int interval = sys != null ? sys.optInt("heartbeat") : 0;
        if (interval > 0) {
            // A daemon timer, so it does not keep the process alive; it runs on its own thread and
            // reads the socket field afresh on each tick.
            heartbeatTimer = new Timer("metallica-heartbeat", true);
            heartbeatTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    WebSocketClient s = socket;
                    // A tick is skipped while the socket is not open, instead of sending on a
                    // closed socket.
                    if (s != null && s.isOpen()) {
                        s.send(MetallicaMessage.encodePackage(MetallicaMessage.PKG_HEARTBEAT, null));
                    }
                }
            }, interval * 1000L, interval * 1000L);
        }
        // Called last, on the socket thread, after isConnected() has become true.
        if (onHandshakeSuccessHandler != null) {
            onHandshakeSuccessHandler.onSuccess(resp);
        }
    }

    private void onData(MetallicaMessage.Message message) {
        OnDataHandler handler;
        if (message.getType() == MetallicaMessage.TYPE_RESPONSE) {
            // The handler and route are removed together by id, so a repeated or unknown id finds
            // no handler and the message is dropped.
            handler = callbacks.remove(message.getId());
            message.setRoute(callbackRoutes.remove(message.getId()));
        } else {
            // Non-response messages go to the listener for their route; a null route, such as one
            // from an unknown compressed code, reaches no handler.
            handler = message.getRoute() != null ? listeners.get(message.getRoute()) : null;
        }
        if (handler != null) {
            handler.onData(message);
        }
    }

    /**
     * Sends a request; the reply goes to handler (which may be null).
     */
    public void request(String route, String msg, OnDataHandler handler) throws MetallicaException {
        // Requires an open socket and a completed handshake, so a request made while still
        // connecting throws rather than waiting.
        if (!isConnected()) {
            throw new MetallicaException("not connected: " + uri);
        }
        int id;
        synchronized (this) {
            // Pre-incrementing under the lock gives each concurrent caller a distinct id.
            id = ++reqId;
        }
        // With no handler nothing is stored, so the response is discarded when it arrives.
        if (handler != null) {
            callbacks.put(id, handler);
            callbackRoutes.put(id, route);
        }
        socket.send(MetallicaMessage.encodePackage(MetallicaMessage.PKG_DATA,
                MetallicaMessage.encodeMessage(id, MetallicaMessage.TYPE_REQUEST, route, msg)));
    }

    public boolean isConnected() {
        return socket != null && socket.isOpen() && handshaked;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public ReadyState getReadyState() {
        // Before connect is called there is no socket, so this reports NOT_YET_CONNECTED.
        return socket != null ? socket.getReadyState() : ReadyState.NOT_YET_CONNECTED;
    }

    public void close() {
        // State is reset before the socket closes, so callbacks fired by the close see a
        // disconnected client; pending reply handlers are dropped and never called.
        connecting = false;
        handshaked = false;
        stopHeartbeat();
        if (socket != null) {
            socket.close();
        }
        callbacks.clear();
        callbackRoutes.clear();
    }

    private void stopHeartbeat() {
        // Clearing the field after cancelling lets both onClose and close call this method; the
        // second call does nothing.
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }
}
