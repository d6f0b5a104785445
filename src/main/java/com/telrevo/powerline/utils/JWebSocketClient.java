/*
 * WebSocket client on the Java-WebSocket library that uses the RFC 6455 draft. Every callback is
 * empty, so opening, messages, closing and errors are ignored unless a subclass overrides them.
 */
package com.telrevo.powerline.utils;

import java.net.URI;

import javax.net.ssl.SSLParameters;

import android.os.Build;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

public class JWebSocketClient extends WebSocketClient {

    // Applies the library's default setup where the platform supports it.
    @Override
    protected void onSetSSLParameters(SSLParameters parameters) {
        // Below API level 24 the parameters are left exactly as passed in.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            super.onSetSSLParameters(parameters);
        }
    }

    public JWebSocketClient(URI serverUri) {
        super(serverUri,new Draft_6455());//Draft_6455是默认可以不写的
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
    }

    @Override
    public void onError(Exception e) {
    }

    public void closeConnect() {
        close();
    }

}
