/*
 * Replaces parts of Robolectric's Android framework with the behaviour this app relies on. Each
 * nested class is a shadow whose @Implementation methods run in place of the methods of the class
 * named in @Implements. Service binding and starting share two static maps that last for one test
 * application and are dropped when a new application appears. The other shadows keep no state
 * between calls, except the recording start time on a MediaRecorder shadow. RouteTables alone
 * shadows a library class rather than a framework one.
 */
package com.zenvolio.app.start;

import android.app.DownloadManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.Context;
import android.content.ServiceConnection;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.IBinder;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewAnimator;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;

/**
 * The host's parts that Robolectric leaves out or does otherwise than Android for this app
 * (targetSdkVersion 28). src/test/resources/robolectric.properties puts them into the start and every test.
 */
public final class HostShadows {

    /**
     * bindService creates the service once and hands its onBind binder to the connection, which
     * Robolectric calls back later on the main looper. Android connects a bind without
     * BIND_AUTO_CREATE only once the service is started: the code here starts it right after binding.
     * A service the program starts is run by ProgramStart through start, on the same instance.
     */
    @Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
    public static class ServiceBinding extends ShadowContextImpl {
        /**
         * Binders from onBind, one per component, so every bind of that component gets the binder
         * from the first bind.
         */
        private static final Map<ComponentName, IBinder> BINDERS = new HashMap<>();
        /**
         * Created services keyed by class name, shared by binding and start so both reach the same
         * instance.
         */
        private static final Map<String, Service> SERVICES = new HashMap<>();
        /**
         * The application the two maps belong to, compared by identity in create.
         */
        private static Object app;

        /** The service a bind created, or null. */
        public static <T extends Service> T created(Class<T> type) {
            // Gives null when no service of that class was created in this test's application;
            // casting null succeeds.
            return type.cast(SERVICES.get(type.getName()));
        }

        /** Starts the service of a started intent as Android does: created once, then onStartCommand. */
        public static void start(Intent intent) {
            // Always passes flags 0 and start id 1, however many starts came before; the service
            // is created only on the first call.
            create(intent).onStartCommand(intent, 0, 1);
        }

        private static Service create(Intent intent) {
            if (app != RuntimeEnvironment.getApplication()) {
                // A new test's application: the services of the last one are gone.
                app = RuntimeEnvironment.getApplication();
                BINDERS.clear();
                SERVICES.clear();
            }
            // The intent must name its component; the class name is both the map key and the class
            // loaded by reflection.
            String name = intent.getComponent().getClassName();
            if (!SERVICES.containsKey(name)) {
                try {
                    // Robolectric builds the service with the intent and runs only onCreate;
                    // onBind and onStartCommand are left to the callers.
                    SERVICES.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent)
                            .create().get());
                } catch (ClassNotFoundException e) {
                    // An unknown class name surfaces as IllegalStateException.
                    throw new IllegalStateException(e);
                }
            }
            return SERVICES.get(name);
        }

        @Implementation
        @Override
        protected boolean bindService(Intent intent, ServiceConnection conn, int flags) {
            ComponentName component = intent.getComponent();
            // An intent without a component goes straight to Robolectric's own binding.
            if (component != null) {
                Service service = create(intent);
                if (!BINDERS.containsKey(component)) {
                    // onBind runs once per component; later binds reuse the stored binder, even
                    // with another intent.
                    BINDERS.put(component, service.onBind(intent));
                }
                // Registers the binder for this intent so Robolectric's bindService hands it to
                // the connection's onServiceConnected.
                Shadows.shadowOf(RuntimeEnvironment.getApplication())
                        .setComponentNameAndServiceForBindServiceForIntent(intent, component, BINDERS.get(component));
            }
            // Returns Robolectric's result, which also schedules the connection callback.
            return super.bindService(intent, conn, flags);
        }
    }

    /**
     * Toast.makeText gives a toast with its text view (android.R.id.message), as Android does for apps
     * targeting below SDK 30; Robolectric's toast has no view.
     */
    @Implements(Toast.class)
    public static class TextToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            // The toast is built by Robolectric's makeText, keeping text and duration as
            // Robolectric sets them; only the view is added.
            Toast toast = ShadowToast.makeText(context, text, duration);
            // The message is wrapped in a LinearLayout so code that looks up android.R.id.message
            // in the toast's view finds it.
            TextView message = new TextView(context);
            message.setId(android.R.id.message);
            message.setText(text);
            LinearLayout view = new LinearLayout(context);
            view.addView(message);
            toast.setView(view);
            return toast;
        }
    }

    /** showNext past the last child (or with none) goes to the first, as Android's ViewAnimator does. */
    @Implements(ViewAnimator.class)
    public static class Animator extends ShadowViewAnimator {
        @Implementation
        @Override
        protected void showNext() {
            // With 3 children and index 2 shown, next is 3, which reaches the count, so index 0 is
            // shown; with no children, next is 1 against a count of 0, which also gives 0.
            int next = getDisplayedChild() + 1;
            setDisplayedChild(next >= ((ViewGroup) realView).getChildCount() ? 0 : next);
        }
    }

    /**
     * addGpsStatusListener and removeGpsStatusListener are accepted, as Android keeps them for apps
     * targeting SDK 29 or lower; Robolectric refuses them above SDK 30.
     */
    @Implements(LocationManager.class)
    public static class GpsStatusListeners extends ShadowLocationManager {
        @Implementation
        @Override
        protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
            // The listener set is Robolectric's private field, read by reflection, so the field
            // name must match Robolectric's.
            Set<GpsStatus.Listener> listeners = ReflectionHelpers.getField(this, "gpsStatusListeners");
            // Synchronizes on the set so adds and removes from different threads don't interleave.
            synchronized (listeners) {
                // Returns false when the listener is already registered, as a Set keeps no
                // duplicates.
                return listeners.add(listener);
            }
        }

        @Implementation
        @Override
        protected void removeGpsStatusListener(GpsStatus.Listener listener) {
            Set<GpsStatus.Listener> listeners = ReflectionHelpers.getField(this, "gpsStatusListeners");
            synchronized (listeners) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * DownloadManager.Request.setDestinationInExternalPublicDir accepts any folder of the external
     * storage and makes it, as Android does for apps targeting SDK 28 (legacy storage); Robolectric
     * takes only the standard directories, and puts a folder named from "/" at the file system's root.
     */
    @Implements(DownloadManager.Request.class)
    public static class DownloadFolder extends ShadowDownloadManager.ShadowRequest {
        @RealObject
        private DownloadManager.Request request;

        @Implementation
        @Override
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            // dirType is taken as a path under the external storage directory, not only as one of
            // the standard names.
            File dir = new File(Environment.getExternalStorageDirectory(), dirType);
            // An existing folder is used as it is; a missing one is made with its parents, and
            // failing to make it throws.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IllegalStateException("Unable to create directory: " + dir.getAbsolutePath());
            }
            // The destination becomes subPath inside that folder, set through Robolectric's
            // request shadow.
            setDestinationFromBase(dir, subPath);
            // The real request is returned so chained builder calls keep working.
            return request;
        }
    }

    /**
     * stop leaves the file named by setOutputFile holding what was recorded since start, as a phone's
     * recorder writes the file it was given; Robolectric's writes nothing. The microphone hears silence:
     * AMR is its header and a no-data frame for each 20 ms recorded (real time, as a microphone gives
     * it); other formats are an MP4 container (ftyp, then moov whose mvhd gives the recorded length)
     * holding no samples.
     */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        /**
         * System.nanoTime at start, used for the recorded length.
         */
        private long started;

        @Implementation
        @Override
        protected void start() {
            super.start();
            // Taken after super.start, so a start that throws sets no time.
            started = System.nanoTime();
        }

        @Implementation
        @Override
        protected void stop() {
            // Read before super.stop, which changes the state; stopping a recorder that isn't
            // recording, or has no output path, writes nothing.
            boolean recording = getState() == STATE_RECORDING;
            super.stop();
            if (!recording || getOutputPath() == null) {
                return;
            }
            // Elapsed milliseconds: 2.5 s of recording gives 2500.
            int ms = (int) ((System.nanoTime() - started) / 1000000);
            int format = getOutputFormat();
            try (DataOutputStream out = new DataOutputStream(new FileOutputStream(getOutputPath()))) {
                if (format == MediaRecorder.OutputFormat.AMR_NB || format == MediaRecorder.OutputFormat.AMR_WB) {
                    out.writeBytes(format == MediaRecorder.OutputFormat.AMR_NB ? "#!AMR\n" : "#!AMR-WB\n");
                    // One frame per whole 20 ms, with the remainder dropped: 2500 ms and 2510 ms
                    // both give 125 frames.
                    for (int frame = 0; frame < ms / 20; frame++) {
                        out.write(0x7C);
                    }
                } else {
                    // THREE_GPP gets the brand 3gp4; every other non-AMR format gets isom.
                    String brand = format == MediaRecorder.OutputFormat.THREE_GPP ? "3gp4" : "isom";
                    // The ftyp box is 20 bytes: 4 of size, 4 of type, 4 of major brand, 4 of minor
                    // version (0) and one 4-byte compatible brand.
                    out.writeInt(20);
                    out.writeBytes("ftyp" + brand);
                    out.writeInt(0);
                    out.writeBytes(brand);
                    // moov's 116 bytes are its 8-byte header plus the 108-byte mvhd.
                    out.writeInt(116);
                    out.writeBytes("moov");
                    // mvhd's 108 bytes: 8 header, 12 of version, flags and two times, 4 time
                    // scale, 4 duration, 4 rate, 2 volume, 10 reserved, 36 matrix, 24 pre-defined
                    // and 4 next track id.
                    out.writeInt(108);
                    out.writeBytes("mvhd");
                    // version and flags, creation and modification times, time scale (ms), duration
                    out.write(new byte[12]);
                    // A time scale of 1000 makes the duration count milliseconds, so ms is written
                    // as it is.
                    out.writeInt(1000);
                    out.writeInt(ms);
                    // rate 1.0, volume 1.0, reserved, the unity matrix, pre-defined, next track id
                    out.writeInt(0x10000);
                    out.writeShort(0x100);
                    out.write(new byte[10]);
                    for (int value : new int[]{0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000}) {
                        out.writeInt(value);
                    }
                    out.write(new byte[24]);
                    out.writeInt(1);
                }
            } catch (IOException e) {
                // A file that can't be written makes stop fail with IllegalStateException.
                throw new IllegalStateException("stop failed.", e);
            }
        }
    }

    /**
     * ARouter's ClassUtils.getFileNameByPackageName lists the classes of a package from the JVM's class
     * path, which stands for the APK's dex files where LogisticsCenter.init looks for the route tables.
     */
    @Implements(className = "com.alibaba.android.arouter.utils.ClassUtils", isInAndroidSdk = false)
    public static class RouteTables {
        @Implementation
        protected static Set<String> getFileNameByPackageName(Context context, String packageName)
                throws IOException, URISyntaxException {
            // Class path folders use slashes, so a.b.c becomes a/b/c.
            String folder = packageName.replace('.', '/');
            Set<String> names = new HashSet<>();
            // Every class path root holding the folder is scanned, jar or directory, and their
            // names merge into one set, so a class found twice counts once.
            for (URL url : Collections.list(RouteTables.class.getClassLoader().getResources(folder))) {
                if ("jar".equals(url.getProtocol())) {
                    for (JarEntry entry : Collections.list(((JarURLConnection) url.openConnection()).getJarFile().entries())) {
                        String name = entry.getName();
                        // Keeps only classes directly in the folder: no further slash may follow
                        // the folder's own, so classes of sub-packages are left out.
                        if (name.startsWith(folder + "/") && name.endsWith(".class") && name.indexOf('/', folder.length() + 1) < 0) {
                            // Drops the 6 characters of .class and turns slashes into dots, giving
                            // the class's full name.
                            names.add(name.substring(0, name.length() - 6).replace('/', '.'));
                        }
                    }
                } else {
                    // A directory root lists its entries; subfolders don't end in .class and are
                    // skipped, so here too only the package's own classes count.
                    for (String file : new File(url.toURI()).list()) {
                        if (file.endsWith(".class")) {
                            names.add(packageName + "." + file.substring(0, file.length() - 6));
                        }
                    }
                }
            }
            // Empty when no root holds the package.
            return names;
        }
    }
}
