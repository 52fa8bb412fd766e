package stubs;

import com.backendless.Backendless;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the Backendless stand-in (BackendlessServer) as its own process on a free loopback port,
 * once per class loader, and points the SDK at it; sampleData() fills it with rows made from
 * today's date. Every line the stand-in prints after it starts is kept in received().
 */
public final class Backend {

    private static final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    private static String url;

    private Backend() {
    }

    public static synchronized String start() throws IOException {
        if (url != null) {
            return url;
        }
        StringBuilder classPath = new StringBuilder();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (entry.endsWith("test-classes") || entry.contains("backendless") || entry.contains("h2database")) {
                classPath.append(entry).append(File.pathSeparator);
            }
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        final Process process = new ProcessBuilder(java, "-cp", classPath.toString(),
                BackendlessServer.class.getName(), "0", new File("stubs/files").getAbsolutePath())
                .redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
        String first = out.readLine();
        if (first == null || !first.startsWith("listening ")) {
            throw new IOException("the Backendless stand-in did not start: " + first);
        }
        Thread pump = new Thread(() -> {
            try {
                for (String line = out.readLine(); line != null; line = out.readLine()) {
                    received.add(line);
                }
            } catch (IOException ignored) {
                // the stand-in has stopped
            }
        });
        pump.setDaemon(true);
        pump.start();
        url = "http://127.0.0.1:" + first.substring("listening ".length());
        Backendless.setUrl(url);
        return url;
    }

    public static List<String> received() {
        return received;
    }

    /** The address at which the stand-in serves a file of stubs/files. */
    public static String file(String name) {
        return url + "/files/" + name;
    }

    /** Saves a few rows made from today's date through the SDK. */
    public static void sampleData() {
        Calendar today = Calendar.getInstance();
        int day = today.get(Calendar.DAY_OF_MONTH);
        int month = today.get(Calendar.MONTH) + 1;
        int year = today.get(Calendar.YEAR);
        String[][] verses = {
                {"Psalm 119:105", "Thy word is a lamp unto my feet, and a light unto my path."},
                {"Proverbs 3:5", "Trust in the LORD with all thine heart; and lean not unto thine own understanding."},
                {"Isaiah 60:1", "Arise, shine; for thy light is come, and the glory of the LORD is risen upon thee."},
                {"John 8:12", "I am the light of the world: he that followeth me shall not walk in darkness."}};
        int[] days = {day - 7, day - 3, day, day + 1};
        for (int i = 0; i < days.length; i++) {
            if (days[i] >= 1 && days[i] <= today.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                save("Verse", "day", days[i], "month", String.valueOf(month), "year", String.valueOf(year),
                        "script_text", verses[i][0], "verse", verses[i][1]);
            }
        }
        save("Devotional", "day", day, "month", month, "year", year, "topic", "Walking in the Light",
                "memory_verse", "Thy word is a lamp unto my feet. Psalm 119:105",
                "content", "\n  Light shows the way. Read the word each morning and let it guide the day.  \n",
                "add_script", "1 John 1:7", "confession", "I walk in the light of God's word today.");
        save("Event", "title", "Night of Praise", "venue", "Church Auditorium", "date", "Friday",
                "time", "6pm", "eventMinister", "Pastor Ade", "eventPhoto", file("event.png"), "current", 1);
        save("Event", "title", "Youth Conference", "venue", "Youth Hall", "date", "Saturday",
                "time", "10am", "eventMinister", "Minister Tola", "current", 0);
        save("Testimony", "name", "Bola", "title", "Healed", "testimony", "I was healed of a long illness.");
        save("Testimony", "name", "Chidi", "title", "New Job", "testimony", "God gave me a new job this month.");
    }

    /** Saves one row, given as name and value pairs, through the SDK. */
    public static void save(String table, Object... properties) {
        Map<String, Object> row = new HashMap<>();
        for (int i = 0; i < properties.length; i += 2) {
            row.put((String) properties[i], properties[i + 1]);
        }
        Backendless.Persistence.of(table).save(row);
    }
}
