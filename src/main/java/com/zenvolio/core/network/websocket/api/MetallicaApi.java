/*
 * Runs a two-stage socket login for chat, then forwards chat requests over the resulting
 * connection. connect first opens a gate client; once its handshake succeeds, it asks
 * gate.gateHandler.queryEntry for a host and port. It then closes the gate and opens a connector
 * client at that address, and the connector's handshake triggers connector.entryHandler.enter with
 * uid, token and app version. lastReconnectTimeMillis limits connect to one attempt per 10 seconds
 * and is reset to 0 on errors, so a retry can follow at once. The chat methods send only while the
 * connector is connected.
 */
package com.zenvolio.core.network.websocket.api;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.network.websocket.exception.MetallicaException;
import com.zenvolio.core.network.websocket.protocol.MetallicaMessage;
import com.zenvolio.core.network.websocket.socket.MetallicaClient;
import com.zenvolio.core.network.websocket.socket.OnCloseHandler;
import com.zenvolio.core.network.websocket.socket.OnConnectedHandler;
import com.zenvolio.core.network.websocket.socket.OnDataHandler;
import com.zenvolio.core.network.websocket.socket.OnErrorHandler;
import com.zenvolio.core.network.websocket.socket.OnHandshakeSuccessHandler;
import com.zenvolio.core.network.websocket.socket.OnKickHandler;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.PackageInfoUtils;

import java.net.URISyntaxException;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Metallica API
 */
public final class MetallicaApi {

    private static final String TAG = "MetallicaApi";

    /**
     * Created lazily by Instance. It holds the only client fields, so all callers share one gate
     * and one connector.
     */
    private static MetallicaApi singleInstance;

    /**
     * Time of the last connect attempt in milliseconds. A value of 0 disables the throttle, since
     * any current time minus 0 exceeds 10 seconds.
     */
    private long lastReconnectTimeMillis = 0;

    private final Logger logger = Logger.getLogger("com.zenvolio.core.network.websocket.api.MetallicaApi");

    /**
     * Used only to discover the connector address, and closed once queryEntry replies or a gate
     * error occurs.
     */
    private MetallicaClient gate_client = null;
    /**
     * The connection every chat request goes through. Each new connect replaces it, and
     * setConnector_client can also set it from outside.
     */
    private MetallicaClient connector_client = null;

    private MetallicaApi() {
    }

    /**
     * get Metallica API
     *
     * @return Metallica API
     */
    public static MetallicaApi Instance() {
        if (singleInstance == null)
            singleInstance = new MetallicaApi();
        return singleInstance;
    }


    public void setConnector_client(MetallicaClient connector_client) {
        this.connector_client = connector_client;
    }

    public MetallicaClient getConnectorClient() {
        return connector_client;
    }

    private void closeGateClient() {
        if (gate_client != null) {
            gate_client.close();
        }
    }

    private void closeConnectorClient() {
        if (connector_client != null) {
            connector_client.close();
        }
    }

    /**
     * The fields keep their references after closing, so ableToReconnect then asks the closed
     * clients for their state.
     */
    public void closeAllClient() {
        closeGateClient();
        closeConnectorClient();
    }

    /**
     * Returns false while either client is connected or still connecting, so a second connect call
     * does not replace a live or pending session. Null clients count as free.
     */
    private boolean ableToReconnect() {
        if (connector_client != null
                && (connector_client.isConnected() || connector_client.isConnecting())) {
            return false;
        }

        if (gate_client != null) {
            LogUtils.e(TAG, "gate_client readyState:" + gate_client.getReadyState());
            if (gate_client.isConnected() || gate_client.isConnecting()) {
                return false;
            }
        }

        return true;
    }

    /**
     * This call returns after starting the gate connection, and all later steps run in client
     * callbacks. onConnectedHandler receives the enter reply. onErrorHandler hears only of
     * connector errors; gate errors are just logged.
     */
    public void connect(final String host, final int port, final String uid, final String token,
                        final OnConnectedHandler onConnectedHandler, final OnDataHandler onMessageHandler,
                        final OnKickHandler onKickHandler, final OnCloseHandler onCloseHandler,
                        final OnErrorHandler onErrorHandler) {

        try {

            // Bad arguments return without touching the clients or the throttle time.
            if (host == null || host.isEmpty() || port <= 0) {
                LogUtils.e(TAG, "connect function receive error parameters.");
                return;
            }

            if (!ableToReconnect()) {
                return;
            }

            // 10秒内判定为超时，避免频繁重连
            long gapTime = System.currentTimeMillis() - lastReconnectTimeMillis;
            // For example, a call 4000 ms after the last attempt gives gapTime 4000 and returns,
            // while a call after 12000 ms proceeds. A gap of 0 or less is not throttled.
            if (gapTime > 0 && gapTime < 10 * 1000) {
                LogUtils.e(TAG, "Not time_out, don't need reconnect. gapTime is " + gapTime);
                return;
            }

            // Any earlier gate and connector are closed before new ones are made.
            closeAllClient();
            gate_client = new MetallicaClient(host, port);
            gate_client.setOnErrorHandler(new OnErrorHandler() {
                @Override
                public void onError(Exception ex) {
                    // Clearing the time lets the next connect call retry at once instead of
                    // waiting out the 10-second window.
                    lastReconnectTimeMillis = 0;
                    closeGateClient();
                    LogUtils.e(TAG, "gate Error:" + ex.getMessage());
                }
            });
            gate_client.setOnHandshakeSuccessHandler(new OnHandshakeSuccessHandler() {
                @Override
                public void onSuccess(JSONObject resp) {
                    try {
                        lastReconnectTimeMillis = 0;
                        LogUtils.e(TAG, " gate shake success, -client=" + gate_client.getURI().toString());
                        JSONObject msg = new JSONObject();
                        msg.put("uid", uid);
                        // Asks the gate which connector this uid should use. The reply body must
                        // carry host and port.
                        gate_client.request("gate.gateHandler.queryEntry", msg.toString(), new OnDataHandler() {
                            @Override
                            public void onData(MetallicaMessage.Message message) {

                                try {
                                    // Once the gate is closed, ableToReconnect depends on the
                                    // connector alone.
                                    closeGateClient();

                                    // start connector connect
                                    final JSONObject resp = message.getBodyJson();
                                    // A missing host or port throws JSONException before any
                                    // connector is created. The catch below logs it and resets the
                                    // throttle time.
                                    final String host = resp.getString("host");
                                    final int port = resp.getInt("port");

                                    connector_client = new MetallicaClient(host, port);
                                    // Pushed onMessage events go straight to the caller's handler.
                                    connector_client.on("onMessage", onMessageHandler);
                                    connector_client.setOnKickHandler(onKickHandler);
                                    connector_client.setOnHandshakeSuccessHandler(new OnHandshakeSuccessHandler() {
                                        @Override
                                        public void onSuccess(JSONObject resp) {

                                            try {
                                                JSONObject msg = new JSONObject();
                                                msg.put("uid", uid);
                                                msg.put("token", token);
                                                msg.put("version", PackageInfoUtils.getVersion(BaseApplication.getContext()).versionName);

                                                connector_client.request("connector.entryHandler.enter", msg.toString(), new OnDataHandler() {
                                                    @Override
                                                    public void onData(MetallicaMessage.Message message) {
                                                        // 把连接结果抛到应用层处理
                                                        onConnectedHandler.connected(message);
                                                    }
                                                });

                                            } catch (JSONException e) {

                                                // Failures while building or sending the enter
                                                // request are only logged. No handler is called and
                                                // the throttle time is not reset.
                                                LogUtils.e(TAG, "connector request cause JSONException.");
                                            } catch (MetallicaException e) {

                                                LogUtils.e(TAG, "connector request cause MetallicaException.");
                                            } catch (Exception e) {

                                                LogUtils.e(TAG, "connector request cause Exception.");
                                            }
                                        }

                                    });
                                    connector_client.setOnErrorHandler(new OnErrorHandler() {
                                        @Override
                                        public void onError(Exception ex) {
                                            LogUtils.e(TAG, "connector Error:" + ex.getMessage());
                                            // The throttle time is reset before the caller hears
                                            // of the error, so the caller can reconnect at once.
                                            lastReconnectTimeMillis = 0;
                                            onErrorHandler.onError(ex);
                                        }
                                    });
                                    connector_client.setOnCloseHandler(onCloseHandler);
                                    LogUtils.e(TAG, ".connect() connector->host:" + host + "port:" + port);
                                    // All handlers are attached before connect, so events from the
                                    // new connection find them in place.
                                    connector_client.connect();

                                } catch (Exception e) {
                                    LogUtils.e(TAG, "connector cause Exception.");
                                    lastReconnectTimeMillis = 0;
                                }

                            }
                        });
                    } catch (MetallicaException e) {
                        LogUtils.e(TAG, "gate request cause MetallicaException.");

                    } catch (JSONException e) {
                        LogUtils.e(TAG, "gate request cause JSONException.");
                    }
                }
            });

            LogUtils.e(TAG, ".connect() gate->host:" + host + ":" + port);
            gate_client.connect();

            // Set only after gate_client.connect returns. If connect throws, this step is skipped
            // and the next call is not throttled.
            lastReconnectTimeMillis = System.currentTimeMillis();

        } catch (URISyntaxException e) {
            LogUtils.e(TAG, "gate connect cause URISyntaxException.");
        } catch (Exception e) {
            LogUtils.e(TAG, "gate connect cause Exception.");
        }

    }


    /**
     * Sends through chat.chatHandler.send. With no connected connector, it prints a notice and
     * drops the message without calling onDataHandler. Exceptions are logged as warnings.
     */
    public void sendMessage(JSONObject message, OnDataHandler onDataHandler) {
        try {
            if (connector_client == null || !connector_client.isConnected()) {
                System.out.println("need reconnect!");
                return;
            }
            connector_client.request("chat.chatHandler.send", message.toString(), onDataHandler);

        } catch (Exception ex) {

            logger.warning(ex.getMessage());
        }
    }

    /**
     * Follows the same guard and error handling as sendMessage, using route
     * chat.chatHandler.createGroupChannel.
     */
    public void createGroupChannel(JSONObject message, OnDataHandler onDataHandler) {
        try {
            if (connector_client == null || !connector_client.isConnected()) {
                System.out.println("need reconnect!");
                return;
            }
            connector_client.request("chat.chatHandler.createGroupChannel", message.toString(), onDataHandler);

        } catch (Exception ex) {

            logger.warning(ex.getMessage());
        }
    }

    /**
     * Follows the same pattern with route chat.chatHandler.addMembersToChannel.
     */
    public void addMembersToChannel(JSONObject message, OnDataHandler onDataHandler) {
        try {
            if (connector_client == null || !connector_client.isConnected()) {
                System.out.println("need reconnect!");
                return;
            }
            connector_client.request("chat.chatHandler.addMembersToChannel", message.toString(), onDataHandler);

        } catch (Exception ex) {

            logger.warning(ex.getMessage());
        }

    }

    /**
     * Follows the same pattern with route chat.chatHandler.getChannelInfo.
     */
    public void getChannleInfo(JSONObject message, OnDataHandler onDataHandler) {
        try {
            if (connector_client == null || !connector_client.isConnected()) {
                System.out.println("need reconnect!");
                return;
            }
            connector_client.request("chat.chatHandler.getChannelInfo", message.toString(), onDataHandler);

        } catch (Exception ex) {

            logger.warning(ex.getMessage());
        }
    }

    /**
     * Follows the same pattern with route chat.chatHandler.updateChannelInfo.
     */
    public void updateChannelInfo(JSONObject message, OnDataHandler onDataHandler) {
        try {
            if (connector_client == null || !connector_client.isConnected()) {
                System.out.println("need reconnect!");
                return;
            }
            connector_client.request("chat.chatHandler.updateChannelInfo", message.toString(), onDataHandler);

        } catch (Exception ex) {

            logger.warning(ex.getMessage());
        }
    }

    /**
     * Unlike the methods above, returns silently with no printed notice when the connector is not
     * connected.
     */
    public void kickChannel(JSONObject message, OnDataHandler onDataHandler) {
        try {
            if (connector_client == null || !connector_client.isConnected()) {
                return;
            }
            connector_client.request("chat.chatHandler.kickChannel", message.toString(), onDataHandler);
        } catch (Exception ex) {

            logger.warning(ex.getMessage());
        }
    }

    /**
     * Uses the same silent guard as kickChannel, with route chat.chatHandler.updateReadFlag.
     */
    public void updateReadFlag(JSONObject msg, OnDataHandler onDataHandler) {
        try {
            if (connector_client == null || !connector_client.isConnected()) {
                return;
            }
            connector_client.request("chat.chatHandler.updateReadFlag", msg.toString(), onDataHandler);
        } catch (Exception ex) {
            logger.warning(ex.getMessage());
        }

    }
}
