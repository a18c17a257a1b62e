/*
 * Runs one prosody server for the whole JVM and registers users on it. The first start wipes a
 * fixed home folder, launches prosody in the foreground with the repo config, and waits until port
 * 5222 accepts a connection. The process and the set of registered names are static, so later
 * calls reuse them. start is synchronized, so two tests cannot launch two servers or register the
 * same name twice.
 */
package testutil;

import java.io.File;
import java.net.Socket;
import java.util.HashSet;
import java.util.Set;

/**
 * The repo's prosody (prosody/prosody.cfg.lua) on 127.0.0.1:5222, started once for the test run
 * and stopped when it ends. Users get the password "secret".
 */
public final class Prosody {

    public static final String PASSWORD = "secret";
    private static final File CONFIG = new File("prosody/prosody.cfg.lua").getAbsoluteFile();
    private static final File HOME = new File("/tmp/xmppmessenger-prosody");
    /**
     * This stays null until the first start and is never reset, so every later call skips the
     * launch.
     */
    private static Process process;
    /**
     * add returns false for a name already present, so each name goes to prosodyctl at most once.
     */
    private static final Set<String> users = new HashSet<>();

    private Prosody() {
    }

    public static synchronized void start(String... names) throws Exception {
        if (process == null) {
            // Wiping the home folder drops the accounts and data of earlier runs.
            delete(HOME);
            new File(HOME, "data").mkdirs();
            process = new ProcessBuilder("prosody", "--config", CONFIG.getPath(), "-F")
                    .redirectErrorStream(true).redirectOutput(new File(HOME, "console.log")).start();
            // The server is killed when the JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            // The server gets up to 15 seconds, polled every 100 ms. A process that has already
            // died fails at once instead of waiting out the deadline.
            long end = System.currentTimeMillis() + 15000;
            while (!listening()) {
                if (!process.isAlive() || System.currentTimeMillis() > end) {
                    throw new IllegalStateException("prosody did not start, see " + HOME + "/console.log");
                }
                Thread.sleep(100);
            }
        }
        for (String name : names) {
            if (users.add(name)) {
                // Users are registered on host "localhost" with PASSWORD. A nonzero exit code
                // fails the call.
                int rc = new ProcessBuilder("prosodyctl", "--config", CONFIG.getPath(), "register", name, "localhost", PASSWORD)
                        .redirectErrorStream(true).redirectOutput(new File(HOME, "prosodyctl.log")).start().waitFor();
                if (rc != 0) throw new IllegalStateException("prosodyctl register " + name + " failed");
            }
        }
    }

    private static boolean listening() {
        // A connection that succeeds means the server is listening. The socket is closed again at
        // once.
        try (Socket ignored = new Socket("127.0.0.1", 5222)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        // Children are deleted before their folder, since File.delete removes only empty
        // directories.
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }
}
