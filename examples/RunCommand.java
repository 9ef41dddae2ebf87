import com.evnotix.utils.OSCommandExecuter;
import java.io.IOException;
import java.util.Arrays;

/**
 * RunCommand runs the program named by its arguments
 * and prints its exit code and output
 */
public class RunCommand
{
    public static void main(String[] args) throws IOException
    {
        OSCommandExecuter.setOSCommand(Arrays.asList(args));
        OSCommandExecuter.RunOSCommand();
        System.out.println("Exit code: " + OSCommandExecuter.getExitCode());
        System.out.println("Output: " + OSCommandExecuter.getOutput());
    }
}
