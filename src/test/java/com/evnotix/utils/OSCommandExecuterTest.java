/*
 * Tests OSCommandExecuter, which keeps one shared command, exit code and output in static state,
 * so each check first sets a command and then runs it. The tests cover passing arguments to the
 * program with no shell, keeping the last run's exit code, returning stdout without its final
 * newline and only once, and choosing stderr when the exit code is nonzero. They also check how a
 * failed run is logged and thrown.
 */
package com.evnotix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.junit.Test;

public class OSCommandExecuterTest
{
    /**
     * Setting and running always go together here, because the getters read whatever the last run
     * left.
     */
    private static void run(String... cmd)
    {
        OSCommandExecuter.setOSCommand(Arrays.asList(cmd));
        OSCommandExecuter.RunOSCommand();
    }

    @Test(timeout = 10000)
    public void runsProgramWithArgumentsAndNoShell() throws IOException
    {
        // The semicolon and $HOME come back unchanged, which shows that no shell expanded them.
        List<String> cmd = Arrays.asList("echo", "a;", "$HOME");
        OSCommandExecuter.setOSCommand(cmd);
        OSCommandExecuter.RunOSCommand();
        // The executer keeps the caller's list object rather than a copy.
        assertSame(cmd, OSCommandExecuter.getOSCommand());
        assertEquals("a; $HOME", OSCommandExecuter.getStdOutput());
        // An output of 20000 lines must still arrive whole, ending in its last line, within the
        // 10-second timeout.
        run("seq", "20000");
        assertTrue(OSCommandExecuter.getStdOutput().endsWith("\n20000"));
    }

    @Test
    public void exitCodeIsTheLastRuns()
    {
        run("sh", "-c", "exit 3");
        assertEquals(3, OSCommandExecuter.getExitCode());
    }

    @Test
    public void stdOutputKeepsLinesAndIsReadOnce() throws IOException
    {
        run("sh", "-c", "echo one; echo two");
        assertEquals("one\ntwo", OSCommandExecuter.getStdOutput());
        // Reading again gives an empty string, so stdout is consumed by its first read.
        assertEquals("", OSCommandExecuter.getStdOutput());
    }

    @Test
    public void outputIsStdOutOnZeroExitAndErrorsOtherwise() throws IOException
    {
        run("sh", "-c", "echo out; echo err >&2");
        assertEquals("out", OSCommandExecuter.getOutput());
        run("sh", "-c", "echo one; echo two; echo err >&2; exit 3");
        // With exit code 3 the output is the stderr text, not the two stdout lines.
        assertEquals("err", OSCommandExecuter.getOutput());
    }

    @Test
    public void failedRunIsLoggedAndThrown()
    {
        List<LogRecord> records = new ArrayList<>();
        Logger logger = Logger.getLogger(OSCommandExecuter.class.getName());
        Handler handler = new Handler()
        {
            public void publish(LogRecord record) { records.add(record); }
            public void flush() { }
            public void close() { }
        };
        logger.addHandler(handler);
        try
        {
            // The handler sees only this run, because it is removed before the interrupted run
            // below.
            assertThrows(RuntimeException.class, () -> run("no-such-program-on-the-path"));
        } finally
        {
            logger.removeHandler(handler);
        }
        // The interrupt flag is set before a run whose child closes its streams and sleeps. That
        // run must throw, and the flag must still be set afterwards.
        Thread.currentThread().interrupt();
        assertThrows(RuntimeException.class, () -> run("sh", "-c", "exec >&- 2>&-; sleep 1"));
        assertTrue(Thread.interrupted());
        assertEquals(1, records.size());
        assertEquals(Level.SEVERE, records.get(0).getLevel());
        assertTrue(records.get(0).getThrown() instanceof IOException);
    }
}
