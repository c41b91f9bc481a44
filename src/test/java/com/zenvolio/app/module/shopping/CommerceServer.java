package com.zenvolio.app.module.shopping;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvolio.app.start.ProgramStart;
import com.zenvolio.standin.RestStandIn;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The REST stand-in with the start's answers plus a test's own, and the program started on it (guest session). */
public final class CommerceServer {
    private final RestStandIn rest;
    private final File log;

    private CommerceServer(RestStandIn rest, File log) {
        this.rest = rest;
        this.log = log;
    }

    /** responses: a JSON object {"/path": body}; roleFlag: the guest role's flag (bit 0 = seller). */
    public static CommerceServer start(String responses, long roleFlag) throws IOException {
        // Only the first role in the guest login answer gets the flag.
        JsonObject all = JsonParser.parseString(new String(Files.readAllBytes(
                new File("src/test/resources/start/responses.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        all.getAsJsonObject("/v1/registerV2/login/guest").getAsJsonArray("roles").get(0).getAsJsonObject()
                .addProperty("flag", roleFlag);
        // A test's path replaces the start's answer for the same path, because JsonObject.add
        // overwrites an existing key.
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(responses).getAsJsonObject().entrySet()) {
            all.add(e.getKey(), e.getValue());
        }
        File file = File.createTempFile("responses", ".json");
        File log = File.createTempFile("rest", ".log");
        Files.write(file.toPath(), all.toString().getBytes(StandardCharsets.UTF_8));
        CommerceServer server = new CommerceServer(RestStandIn.start(file, log).useAsProxy(), log);
        ProgramStart.launch();
        return server;
    }

    /** The requests logged so far, one a line: method, host and path, parameters. */
    public String log() {
        try {
            return new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // The IOException is wrapped so callers need not declare it.
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        rest.stop();
    }

    /** Lets the main looper and its clock run (Volley delivers there) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 20 ms looper time and 20 ms real sleep, about 10 s of each, before
        // failing; the condition is checked only after each idle, so at least one round always
        // runs.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            // The real sleep gives work on other threads time to produce a response before the
            // next round.
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }
}
