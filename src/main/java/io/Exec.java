package io;

import java.io.IOException;

/**
 * Runs an outside command, such as the compiler that BytecodeGenerator calls.
 */
public class Exec {

    /**
     * Runs the command, split at white space, with its output passed on to the console, and waits
     * for it to end.
     *
     * @param command the command line
     * @throws IOException when the command can't be started, is interrupted or exits non-zero
     */
    public static void exec(String command) throws IOException {
        // Trimming keeps a leading space from giving an empty program name; the split ignores
        // quotes, so no argument can hold a space.
        Process process = new ProcessBuilder(command.trim().split("\\s+")).inheritIO().start();
        try {
            int exitCode = process.waitFor();
            if (exitCode != 0) {
                throw new IOException("'" + command + "' exited with " + exitCode);
            }
        } catch (InterruptedException e) {
            throw new IOException("Interrupted while running '" + command + "'");
        }
    }
}
