package stubs;

import com.backendless.Backendless;
import com.test.olamide.illumination.NotifyTimer;

/**
 * Stand-in for Backendless's timer runner, the host of NotifyTimer: points the SDK at the
 * Backendless stand-in, runs the timer once and prints what the stand-in received.
 */
public final class TimerRunner {

    private TimerRunner() {
    }

    public static void main(String[] args) throws Exception {
        Backendless.initApp("YOUR_APP_ID", "YOUR_SECRET_KEY", "v1");
        Backend.start();
        new NotifyTimer().execute(Backendless.getVersion());
        for (int i = 0; i < 100 && Backend.received().stream().noneMatch(line -> line.startsWith("publish")); i++) {
            Thread.sleep(50);
        }
        for (String line : Backend.received()) {
            if (line.startsWith("publish")) {
                System.out.println("stand-in received: " + line);
            }
        }
        System.exit(0);
    }
}
