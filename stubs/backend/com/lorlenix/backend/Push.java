// Stand-in for the backend's push sender: publishes a message to a user's topic on the broker.
package com.lorlenix.backend;

import com.sun.net.httpserver.HttpExchange;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * POST /push?uid=ID with a push message (JSON, see the README) as the body publishes it to the
 * topic wy/user/ID of the broker that init names (Backend.BROKER); answers 200 "ok", or 500 with
 * the broker's error.
 */
public final class Push {
    private Push() {
    }

    public static void publish(String uid, String message) throws MqttException {
        MqttClient client = new MqttClient(Backend.BROKER, MqttClient.generateClientId(), new MemoryPersistence());
        client.connect();
        try {
            client.publish("wy/user/" + uid, message.getBytes(StandardCharsets.UTF_8), 1, false);
        } finally {
            client.disconnect();
            client.close();
        }
    }

    public static void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String uid = query == null ? "" : query.replaceFirst("^.*uid=([^&]*).*$", "$1");
        String message = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int code = 200;
        String answer = "ok";
        try {
            publish(uid, message);
        } catch (MqttException e) {
            code = 500;
            answer = "push failed: " + e;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
