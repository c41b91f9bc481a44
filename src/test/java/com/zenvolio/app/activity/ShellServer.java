/*
 * Test helper for screens that talk to the REST server. The constructor merges a test's answers
 * over the shared start answers, then starts the server at once, logging each request to a temp
 * file. await polls that log, and settle and until drive Robolectric's main looper alongside real
 * sleeps so that Volley's worker threads can answer.
 */
package com.zenvolio.app.activity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvolio.standin.RestStandIn;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/** The REST stand-in on the start's answers plus a test's own ({"/path": body}), with its request log. */
public class ShellServer {
    private final RestStandIn rest;
    private final File log;

    public ShellServer(String answers) throws IOException {
        JsonObject all = JsonParser.parseString(new String(Files.readAllBytes(
                new File("src/test/resources/start/responses.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        // A test's entry replaces the start answer for the same path as a whole; new paths are
        // added.
        JsonParser.parseString(answers).getAsJsonObject().entrySet().forEach(e -> all.add(e.getKey(), e.getValue()));
        File responses = File.createTempFile("responses", ".json");
        log = File.createTempFile("requests", ".log");
        responses.deleteOnExit();
        log.deleteOnExit();
        Files.write(responses.toPath(), all.toString().getBytes(StandardCharsets.UTF_8));
        rest = RestStandIn.start(responses, log).useAsProxy();
    }

    /** The logged request line of path (its count-th), once the main looper and Volley have run. */
    public String await(String path, int count) throws Exception {
        String logged = "";
        // Splitting on "path " yields one more part than there are occurrences, so the loop waits
        // until at least count requests are logged, for at most 200 rounds of 25 ms.
        for (int i = 0; i < 200 && logged.split(Pattern.quote(path + " "), -1).length <= count; i++) {
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
            logged = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        }
        settle();
        // For example, a log "GET /a x\nGET /a y\n" split on "/a " gives ["GET ", "x\nGET ",
        // "y\n"], so count 2 returns "y". The -1 limit keeps trailing empty parts, so a match at
        // the end of the log still counts.
        String[] parts = logged.split(Pattern.quote(path + " "), -1);
        // Returns the text after the path up to the end of its line, or "" when fewer than count
        // requests came.
        return parts.length > count ? parts[count].split("\n")[0] : "";
    }

    /** Lets answers and background tasks reach the main thread. */
    public static void settle() throws InterruptedException {
        // Eight rounds give about 400 ms of real time and 400 ms of looper clock.
        for (int i = 0; i < 8; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /** Lets the main looper and background work run until the condition holds (at most 5 s). */
    public static void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Returns silently if the condition never holds; the caller's following asserts report the
        // failure.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
    }

    public void stop() {
        rest.stop();
    }
}
