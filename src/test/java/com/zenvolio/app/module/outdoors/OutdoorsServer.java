/*
 * Runs a RestStandIn on the start's recorded answers with a test's own answers merged over them,
 * and reads its request log. Tests construct it and call launch to run the program's start. They
 * then call await to let the app run until an expected request is logged, use request or log to
 * inspect what was sent, and call stop in teardown.
 */
package com.zenvolio.app.module.outdoors;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvolio.app.start.ProgramStart;
import com.zenvolio.standin.RestStandIn;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.regex.Pattern;

/** The REST stand-in on the start's answers plus a test's own ({"/path": body, ...}), with its request log. */
public class OutdoorsServer {
    private final RestStandIn rest;
    private final File log;

    public OutdoorsServer(String answers) throws IOException {
        JsonObject all = JsonParser.parseString(new String(Files.readAllBytes(
                new File("src/test/resources/start/responses.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        // JsonObject.add replaces an existing key, so a test's answer for a path overrides the
        // start's answer for the same path.
        JsonParser.parseString(answers).getAsJsonObject().entrySet().forEach(e -> all.add(e.getKey(), e.getValue()));
        File responses = File.createTempFile("responses", ".json");
        // Both files are temporary and are removed when the JVM exits.
        log = File.createTempFile("requests", ".log");
        responses.deleteOnExit();
        log.deleteOnExit();
        Files.write(responses.toPath(), all.toString().getBytes(StandardCharsets.UTF_8));
        rest = RestStandIn.start(responses, log).useAsProxy();
    }

    /** The program's own start (the guest session); returns the main screen. */
    public Activity launch() {
        return ProgramStart.launch();
    }

    /** The last logged request to path (its parameters), or "". */
    public String request(String path) throws IOException {
        String line = "";
        for (String l : log().split("\n")) {
            // Every line is scanned and the last one containing the path followed by a space wins,
            // so a longer path that begins with the same text does not match.
            line = l.contains(path + " ") ? l : line;
        }
        return line;
    }

    public String log() throws IOException {
        return new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
    }

    /** Lets the main looper (its clock too) and Volley run until the count-th request to path is logged; returns the log. */
    public String await(String path, int count) throws Exception {
        String logged = "";
        // Polls for at most 15 s of wall time, and returns the last log read even if the count is
        // never reached.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            // Advancing the looper's clock lets delivered responses and posted tasks run between
            // polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            logged = log();
            // A limit of -1 keeps trailing empty parts, so there is always one more part than
            // there are occurrences: for count 1, one logged request gives 2 parts, and count 0
            // ends the loop at the first poll.
            if (logged.split(Pattern.quote(path + " "), -1).length > count) {
                break;
            }
            Thread.sleep(25);
        }
        // A logged request may not have been answered yet, so four more rounds of sleeping and
        // idling give its response time to reach the screen.
        for (int i = 0; i < 4; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return logged;
    }

    public void stop() {
        rest.stop();
    }
}
