/*
 * Helpers for the Robolectric tests. wall builds one JSON list entry. serve writes a list into a
 * temporary folder, adds a picture for each walls/ path the list names, and serves that folder.
 * waitFor and settle step the main looper while real background threads run. A test builds its
 * JSON with wall, passes it to serve, then opens activities and polls with waitFor.
 */
package com.obrivio.urbanwalls;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import host.StubServer;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Serves a list that a test makes, with a picture for each url in it, and waits for the app's
 * background work.
 */
public final class TestSupport {

    public static String wall(String name, String author, String collection) {
        // The file name is the lower-cased wallpaper name, so wall("Ember", …) points both url and
        // thumb at walls/ember.png.
        String url = "http://localhost:8765/walls/" + name.toLowerCase() + ".png";
        return "{\"name\":\"" + name + "\",\"author\":\"" + author + "\",\"url\":\"" + url + "\",\"thumb\":\"" + url
                + "\",\"size\":\"90 x 160\",\"collection\":\"" + collection + "\"}";
    }

    public static HttpServer serve(String json) throws IOException {
        File root = Files.createTempDirectory("list").toFile();
        Files.write(new File(root, "walls.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
        new File(root, "walls").mkdir();
        // Finds every quoted walls/ path, so a url and its thumb match twice; the exists check
        // copies the picture only once.
        Matcher pictures = Pattern.compile("/(walls/[^\"]+)").matcher(json);
        while (pictures.find()) {
            File picture = new File(root, pictures.group(1));
            if (!picture.exists()) {
                Files.copy(new File("stubs/walls/ember.png").toPath(), picture.toPath());
            }
        }
        return StubServer.serve(root, RuntimeEnvironment.getApplication());
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Ten-second limit. Each pass moves the main looper's clock on by 20 ms and runs what is
        // due, then sleeps 20 ms so background threads can make progress.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Lets the main thread run for a while (the clock too), for work that leaves nothing to wait for. */
    public static void settle(long millis) throws InterruptedException {
        // Unlike waitFor, this has no condition, so it always runs for the whole span.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
