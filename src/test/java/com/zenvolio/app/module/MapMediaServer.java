/*
 * Test helper like ShellServer, but in two steps. The constructor merges a test's answers over the
 * start answers into a public JsonObject, and start writes them out and starts the server, so a
 * test can edit answers in between. await scans the request log line by line and returns the whole
 * matching line. stop does nothing when start never ran.
 */
package com.zenvolio.app.module;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvolio.standin.RestStandIn;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** The REST stand-in on the start's answers plus a test's own ({"/path": body}), with its request log. */
public class MapMediaServer {
    /**
     * Edits count only before start, which writes the current content to the file the server
     * answers from.
     */
    public final JsonObject answers;
    private final File log;
    private RestStandIn rest;

    public MapMediaServer(String own) throws IOException {
        answers = JsonParser.parseString(new String(Files.readAllBytes(
                new File("src/test/resources/start/responses.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonParser.parseString(own).getAsJsonObject().entrySet().forEach(e -> answers.add(e.getKey(), e.getValue()));
        // The log exists from construction, so await before start reads an empty log and returns
        // "".
        log = File.createTempFile("requests", ".log");
        log.deleteOnExit();
    }

    public MapMediaServer start() throws IOException {
        File responses = File.createTempFile("responses", ".json");
        responses.deleteOnExit();
        Files.write(responses.toPath(), answers.toString().getBytes(StandardCharsets.UTF_8));
        rest = RestStandIn.start(responses, log).useAsProxy();
        return this;
    }

    /** The logged request line of path ("" if none), once the main looper (its clock too) and Volley have had up to 5 s. */
    public String await(String path) throws Exception {
        return await(path, "");
    }

    /** As await(path), the first request line of path that contains part. */
    public String await(String path, String part) throws Exception {
        // Each of up to 100 rounds advances the looper clock by 100 ms and sleeps 50 ms, so a
        // request that never comes costs about 5 s of real time.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            for (String line : new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).split("\n")) {
                // Requiring a space after the path keeps "/a" from matching "/ab"; an empty part
                // matches any line.
                if (line.contains(path + " ") && line.contains(part)) {
                    // Settles before returning so that the answer to the matched request has
                    // reached the main thread.
                    settle();
                    return line;
                }
            }
            Thread.sleep(50);
        }
        return "";
    }

    /** Lets answers and background tasks reach the main thread. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 8; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    public void stop() {
        // rest is null when start was never called.
        if (rest != null) {
            rest.stop();
        }
    }
}
