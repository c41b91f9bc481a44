package com.zenvolio.app.module.outdoors;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.start.ProgramStart;
import com.zenvolio.standin.RestStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** The REST stand-in on the start's answers plus a test's own ({"/path": body, ...}), with its request log. */
public class OutdoorsServer {
    private final RestStandIn rest;
    private final File log;

    public OutdoorsServer(String answers) throws IOException {
        JsonObject all = JsonParser.parseString(new String(Files.readAllBytes(
                new File("src/test/resources/start/responses.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonParser.parseString(answers).getAsJsonObject().entrySet().forEach(e -> all.add(e.getKey(), e.getValue()));
        File responses = File.createTempFile("responses", ".json");
        log = File.createTempFile("requests", ".log");
        responses.deleteOnExit();
        log.deleteOnExit();
        Files.write(responses.toPath(), all.toString().getBytes(StandardCharsets.UTF_8));
        rest = RestStandIn.start(responses, log).useAsProxy();
    }

    /** The program's own start, given real time for the guest login to come back; returns the main screen. */
    @SuppressWarnings("unchecked")
    public Activity launch() throws Exception {
        Activity foreground = ProgramStart.launch();
        for (int i = 0; i < 200 && !(foreground instanceof IndexActivity); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            next = next != null ? next : shadowOf(foreground).getNextStartedActivity();
            if (next != null) {
                foreground = Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
            }
        }
        return foreground;
    }

    /** The last logged request to path (its parameters), or "". */
    public String request(String path) throws IOException {
        String line = "";
        for (String l : log().split("\n")) {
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
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            logged = log();
            if (logged.split(java.util.regex.Pattern.quote(path + " "), -1).length > count) {
                break;
            }
            Thread.sleep(25);
        }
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
