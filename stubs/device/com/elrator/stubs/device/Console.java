// The host: runs the app in Robolectric as a phone would. The start (stubs/run): launches the app, then
// reads commands from standard input, one a line, and prints the screen after each.
package com.elrator.stubs.device;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;

public class Console extends DeviceTest {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Console.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        PrintStream out = System.out;
        System.setOut(System.err); // standard output carries the screens only
        Device device = Device.start();
        out.print(device.screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            if (!line.trim().isEmpty()) {
                out.println("> " + line.trim());
                out.print(device.command(line));
            }
            out.flush();
        }
    }
}
