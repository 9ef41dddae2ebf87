package com.evnotix.utils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The OSCommandExecuter class is a class that is used for executing OS level commands
 * this class enables execution in both Linux and Windows Oss
 */
public class OSCommandExecuter
{
    private static String stdOutPut;
    private static String stdError;
    private static List<String> cmdList;
    private static String line;
    private static Process process;
    private static InputStream stdOutStream = InputStream.nullInputStream();
    private static InputStream stdErrStream = InputStream.nullInputStream();

    public static void setOSCommand(List<String> cmdList)
    {
        OSCommandExecuter.cmdList = cmdList;
    }
    
    public static List<String> getOSCommand()
    {
        return cmdList;
    }
    
    public static String getOutput() throws IOException
    {
        // A zero exit returns only standard output; any other exit returns only the error stream.
        if(getExitCode() == 0)
            return getStdOutput();
        return getErrorOutput();
    }
    /**
     * getStdOutput function will be 
     * responsible for returning output from a standard output stream
     * of a process
     * @return stdOutPut
     * @throws java.io.IOException
     */
    public static String getStdOutput() throws IOException
    {
        InputStreamReader inputISR = new InputStreamReader(stdOutStream);
        BufferedReader br = new BufferedReader(inputISR);
        stdOutPut = "";
        String separator = "";
        if(process!=null)
        while((line=br.readLine())!=null)
        {
            // readLine strips line terminators, so lines are joined with a newline.
            stdOutPut += separator + line;
            separator = "\n";
        }
        // The stream is consumed, so a second call for the same process returns an empty string.
        return stdOutPut;
    }
    /**
     * getErrorOutput method will be responsible for 
     * returning the content of Error stream out put of a process 
     * @return stdError
     * @throws java.io.IOException
     */
    private static String getErrorOutput() throws IOException
    {
        InputStreamReader errorISR = new InputStreamReader(stdErrStream);
        BufferedReader br = new BufferedReader(errorISR);
        stdError = "";
        String separator = "";
        if(process!=null)
        while((line=br.readLine())!=null)
        {
            stdError += separator + line;
            separator = "\n";
        }
        return stdError;
    }
    
    /**
     * running OS command
     */
    public static void RunOSCommand()
    {
       try
        {
            // The first list element is the program and the rest are its arguments, passed without
            // a shell; the static process is replaced on every run.
            process = new ProcessBuilder(cmdList).start();
            // Both streams are read while the program runs, so a full pipe cannot stall it.
            FutureTask<byte[]> errorTask = new FutureTask<>(process.getErrorStream()::readAllBytes);
            new Thread(errorTask).start();
            stdOutStream = new ByteArrayInputStream(process.getInputStream().readAllBytes());
            stdErrStream = new ByteArrayInputStream(errorTask.get());
            process.waitFor();
            process.getInputStream().close();
            process.getErrorStream().close();
            process.getOutputStream().close();
        } catch (IOException | InterruptedException | ExecutionException ex)
        {
            Logger.getLogger(OSCommandExecuter.class.getName()).log(Level.SEVERE, null, ex);
            if(ex instanceof InterruptedException)
                Thread.currentThread().interrupt();
            throw new RuntimeException(ex);
        }
    }
    
    public static int getExitCode()
    {
        // exitValue throws while the process is still running, so this relies on RunOSCommand
        // having finished waitFor.
        return process.exitValue();
    }
}
