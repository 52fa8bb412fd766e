package stubs;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;

import android.os.Looper;

import com.backendless.push.BackendlessPushService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.UUID;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the phone under Robolectric: the Google services package that the push SDK checks
 * for, the permissions that the platform and that package define, and GCM's answer to a
 * registration request.
 */
public final class Device {

    private static final String GOOGLE_SERVICES = "com.google.android.gsf";

    private Device() {
    }

    /**
     * Puts Google services on the device, then creates the app (its Initialize); the test must
     * run with a lazily created application so that the package is there first.
     */
    public static Application start() {
        Context system = ActivityThread.currentActivityThread().getSystemContext();
        ShadowPackageManager packageManager = shadowOf(system.getPackageManager());
        PackageInfo googleServices = new PackageInfo();
        googleServices.packageName = GOOGLE_SERVICES;
        packageManager.installPackage(googleServices);
        packageManager.addPermissionInfo(permission("android.permission.INTERNET", "android"));
        packageManager.addPermissionInfo(permission("com.google.android.c2dm.permission.RECEIVE", GOOGLE_SERVICES));
        return RuntimeEnvironment.getApplication();
    }

    /**
     * GCM's part: takes the registration request that the app's SDK sent to Google services,
     * broadcasts a new registration id to the app's push receiver as GCM does, and runs the push
     * service that the receiver starts, as the system would. False when no request was made.
     */
    public static boolean answerRegistration(Application app) {
        ShadowApplication device = shadowOf(app);
        Intent request = device.getNextStartedService();
        while (request != null && !"com.google.android.c2dm.intent.REGISTER".equals(request.getAction())) {
            request = device.getNextStartedService();
        }
        if (request == null) {
            return false;
        }
        Intent registration = new Intent("com.google.android.c2dm.intent.REGISTRATION");
        registration.setPackage(app.getPackageName());
        registration.addCategory(app.getPackageName());
        registration.putExtra("registration_id", "gcm-" + UUID.randomUUID());
        app.sendBroadcast(registration);
        shadowOf(Looper.getMainLooper()).idle();
        Intent push = device.getNextStartedService();
        if (push != null) {
            Robolectric.buildService(BackendlessPushService.class, push).create().startCommand(0, 1);
        }
        return true;
    }

    /** Runs the phone's main loop until the condition holds; false after about ten seconds. */
    public static boolean run(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    private static PermissionInfo permission(String name, String owner) {
        PermissionInfo permission = new PermissionInfo();
        permission.name = name;
        permission.packageName = owner;
        return permission;
    }
}
