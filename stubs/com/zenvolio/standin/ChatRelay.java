/*
 * Stand-in for the chat server (a gate and a connector), which can't be had here. Two websocket
 * servers on loopback speaking the client's framing (MetallicaMessage). The gate answers
 * gate.gateHandler.queryEntry with the connector's host and port. The connector accepts
 * connector.entryHandler.enter with uid and token (a second entry of a uid kicks the first),
 * relays chat.chatHandler.send to the other members of the channel as an onMessage push (flag 1)
 * with a new id and date (kept for members who are away and handed over in unReadMsg at their next
 * entry), and keeps group channels from what it is told. Members of a one-to-one channel come
 * from its id (CHANNEL_P2P_<minRid>-<maxRid>_<minUid>_<maxUid>); those of a circle channel
 * (CHANNEL_CLUB_<id>) are the users that have sent to it. chat.chatHandler.pushSystem with uid and
 * content (syscode and arguments) hands that content to the member uid as a system push (flag 2),
 * as the server sends its system messages. Nothing outlives the run.
 */
package com.zenvolio.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvolio.core.network.websocket.protocol.MetallicaMessage;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ChatRelay {
    private static final String HANDSHAKE = "{\"code\":200,\"sys\":{\"heartbeat\":30,\"dict\":{}}}";

    private final Node gate;
    private final Node connector;
    private final Map<WebSocket, String> users = new HashMap<>();
    private final Map<String, WebSocket> online = new HashMap<>();
    private final Map<String, JsonArray> backlog = new HashMap<>();
    private final Map<String, JsonObject> groups = new HashMap<>();
    private final Map<String, Set<String>> circles = new HashMap<>();
    private long lastId;

    private ChatRelay(int gatePort) {
        gate = new Node(gatePort, true);
        connector = new Node(0, false);
    }

    /** Starts the gate on gatePort (0 = a free port) and the connector on a free port. */
    public static ChatRelay start(int gatePort) throws IOException {
        ChatRelay relay = new ChatRelay(gatePort);
        try {
            relay.connector.begin();
            relay.gate.begin();
        } catch (IOException e) {
            relay.stop();
            throw e;
        }
        return relay;
    }

    public int getGatePort() {
        return gate.getPort();
    }

    public void stop() {
        for (Node node : new Node[]{gate, connector}) {
            try {
                node.stop(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void receive(Node node, WebSocket conn, byte[] pkg) {
        switch (pkg[0]) {
            case MetallicaMessage.PKG_HANDSHAKE:
                send(conn, MetallicaMessage.PKG_HANDSHAKE, HANDSHAKE.getBytes(StandardCharsets.UTF_8));
                break;
            case MetallicaMessage.PKG_HEARTBEAT:
                send(conn, MetallicaMessage.PKG_HEARTBEAT, null);
                break;
            case MetallicaMessage.PKG_DATA:
                MetallicaMessage.Message m = MetallicaMessage.decodeMessage(pkg, 1, null);
                JsonObject body;
                try {
                    body = JsonParser.parseString(m.getBody()).getAsJsonObject();
                } catch (RuntimeException e) {
                    body = new JsonObject();
                }
                System.out.println("[chat] " + m.getRoute() + " " + body);
                JsonObject reply;
                if (!node.gate) {
                    reply = handle(conn, m.getRoute(), body);
                } else if ("gate.gateHandler.queryEntry".equals(m.getRoute())) {
                    reply = code(200);
                    reply.addProperty("host", InetAddress.getLoopbackAddress().getHostAddress());
                    reply.addProperty("port", connector.getPort());
                } else {
                    reply = code(500);
                }
                if (m.getType() == MetallicaMessage.TYPE_REQUEST) {
                    send(conn, MetallicaMessage.PKG_DATA, MetallicaMessage.encodeMessage(m.getId(),
                            MetallicaMessage.TYPE_RESPONSE, null, reply.toString()));
                }
                break;
            default:
                break;
        }
    }

    private synchronized JsonObject handle(WebSocket conn, String route, JsonObject in) {
        if ("connector.entryHandler.enter".equals(route)) {
            return enter(conn, text(in, "uid"), text(in, "token"));
        }
        String uid = users.get(conn);
        if (uid == null) {
            return code(403);
        }
        String cid = text(in, "cid");
        JsonObject group = groups.get(cid);
        switch (route) {
            case "chat.chatHandler.send":
                return relay(uid, in);
            case "chat.chatHandler.pushSystem":
                if (text(in, "uid").isEmpty() || !in.has("content")) {
                    return code(500);
                }
                JsonObject system = new JsonObject();
                system.add("content", in.get("content"));
                return deliver(system, 2, Collections.singleton(text(in, "uid")), uid);
            case "chat.chatHandler.createGroupChannel":
                cid = "CHANNEL_GROUP_" + text(in, "iid") + "_" + uid + "_" + text(in, "rid") + "_" + ++lastId;
                group = new JsonObject();
                group.addProperty("id", cid);
                group.addProperty("channel_name", "");
                group.addProperty("logo", "");
                group.add("master", in.get("uid"));
                group.add("members", new JsonArray());
                groups.put(cid, group);
                join(group, in.getAsJsonArray("members"));
                return info(group);
            case "chat.chatHandler.getChannelInfo":
                return group == null ? code(3005) : info(group);
            case "chat.chatHandler.addMembersToChannel":
                if (group == null) {
                    return code(3005);
                }
                JsonObject reply = code(200);
                reply.add("append_members", join(group, in.getAsJsonArray("members")));
                return reply;
            case "chat.chatHandler.updateChannelInfo":
                if (group == null) {
                    return code(3005);
                }
                JsonObject upsert = in.has("upsert") ? in.getAsJsonObject("upsert") : new JsonObject();
                for (String key : new String[]{"channel_name", "logo"}) {
                    if (upsert.has(key)) {
                        group.add(key, upsert.get(key));
                    }
                }
                return code(200);
            case "chat.chatHandler.kickChannel":
                if (group == null) {
                    return code(3005);
                }
                JsonArray members = group.getAsJsonArray("members");
                for (int i = 0; i < members.size(); i++) {
                    if (text(members.get(i).getAsJsonObject(), "uid").equals(text(in, "uid"))) {
                        members.remove(i);
                        return code(200);
                    }
                }
                return code(3007);
            case "chat.chatHandler.updateReadFlag":
                return code(200);
            default:
                return code(500);
        }
    }

    private JsonObject enter(WebSocket conn, String uid, String token) {
        if (uid.isEmpty() || token.isEmpty()) {
            return code(403);
        }
        WebSocket old = online.put(uid, conn);
        if (old != null && old != conn) {
            users.remove(old);
            send(old, MetallicaMessage.PKG_KICK, null);
            old.close();
        }
        users.put(conn, uid);
        JsonArray unread = backlog.remove(uid);
        JsonObject reply = code(200);
        reply.add("unReadMsg", unread != null ? unread : new JsonArray());
        return reply;
    }

    private JsonObject relay(String uid, JsonObject msg) {
        JsonObject content = msg.has("content") ? msg.getAsJsonObject("content") : new JsonObject();
        String cid = text(content, "cid");
        Set<String> members = new HashSet<>();
        String[] parts = cid.split("_");
        if (cid.startsWith("CHANNEL_P2P_") && parts.length == 5) {
            members.addAll(Arrays.asList(parts[3], parts[4]));
        } else if (cid.startsWith("CHANNEL_CLUB_")) {
            members = circles.computeIfAbsent(cid, k -> new HashSet<>());
            members.add(uid);
        } else if (groups.containsKey(cid)) {
            for (JsonElement member : groups.get(cid).getAsJsonArray("members")) {
                members.add(text(member.getAsJsonObject(), "uid"));
            }
        } else {
            return code(3005);
        }
        if (!members.contains(uid)) {
            return code(3007);
        }
        return deliver(msg, 1, members, uid);
    }

    /** Pushes msg with a new id and date to the members but the sender, or keeps it for those away. */
    private JsonObject deliver(JsonObject msg, int flag, Set<String> members, String uid) {
        long id = ++lastId;
        long date = System.currentTimeMillis();
        msg.addProperty("id", id);
        msg.addProperty("date", date);
        msg.addProperty("flag", flag);
        byte[] push = MetallicaMessage.encodePackage(MetallicaMessage.PKG_DATA, MetallicaMessage.encodeMessage(0,
                MetallicaMessage.TYPE_PUSH, "onMessage", msg.toString()));
        for (String member : members) {
            if (member.equals(uid)) {
                continue;
            }
            WebSocket to = online.get(member);
            if (to != null && to.isOpen()) {
                to.send(push);
            } else {
                backlog.computeIfAbsent(member, k -> new JsonArray()).add(msg.deepCopy());
            }
        }
        JsonObject reply = code(200);
        reply.addProperty("id", id);
        reply.addProperty("date", date);
        return reply;
    }

    /** Adds the members not yet in the group, stamped with addTime; returns those added. */
    private static JsonArray join(JsonObject group, JsonArray add) {
        JsonArray members = group.getAsJsonArray("members");
        Set<String> known = new HashSet<>();
        for (JsonElement member : members) {
            known.add(text(member.getAsJsonObject(), "uid"));
        }
        JsonArray added = new JsonArray();
        for (JsonElement e : add != null ? add : new JsonArray()) {
            JsonObject member = e.getAsJsonObject().deepCopy();
            if (known.add(text(member, "uid"))) {
                member.addProperty("addTime", System.currentTimeMillis());
                members.add(member);
                added.add(member);
            }
        }
        return added;
    }

    private static JsonObject info(JsonObject group) {
        JsonObject reply = group.deepCopy();
        reply.addProperty("code", 200);
        return reply;
    }

    private static JsonObject code(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        return o;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static void send(WebSocket conn, int type, byte[] body) {
        if (conn.isOpen()) {
            conn.send(MetallicaMessage.encodePackage(type, body));
        }
    }

    private class Node extends WebSocketServer {
        private final boolean gate;
        private final CountDownLatch started = new CountDownLatch(1);
        private volatile Exception failure;

        Node(int port, boolean gate) {
            super(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
            this.gate = gate;
            setReuseAddr(true);
            setDaemon(true);
        }

        void begin() throws IOException {
            start();
            try {
                if (!started.await(10, TimeUnit.SECONDS)) {
                    failure = new IOException("chat relay did not start");
                }
            } catch (InterruptedException e) {
                failure = e;
            }
            if (failure != null) {
                throw new IOException("chat relay on port " + getAddress().getPort(), failure);
            }
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            synchronized (ChatRelay.this) {
                String uid = users.remove(conn);
                if (uid != null) {
                    online.remove(uid, conn);
                }
            }
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            onMessage(conn, ByteBuffer.wrap(message.getBytes(StandardCharsets.UTF_8)));
        }

        @Override
        public void onMessage(WebSocket conn, ByteBuffer bytes) {
            byte[] data = new byte[bytes.remaining()];
            bytes.get(data);
            for (byte[] pkg : MetallicaMessage.decodePackages(data)) {
                receive(this, conn, pkg);
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            if (conn == null) {
                failure = ex;
                started.countDown();
            } else {
                System.out.println("[chat] " + ex);
            }
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    }

    /** Runs the relay alone: ChatRelay [gatePort], 3014 by default (the port ChatService names). */
    public static void main(String[] args) throws Exception {
        ChatRelay relay = start(args.length > 0 ? Integer.parseInt(args[0]) : 3014);
        System.out.println("Chat relay: gate on 127.0.0.1:" + relay.getGatePort()
                + ", connector on 127.0.0.1:" + relay.connector.getPort());
        Thread.currentThread().join();
    }
}
