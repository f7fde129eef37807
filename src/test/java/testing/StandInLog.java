package testing;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

/**
 * The file that the native stream library's stand-in writes each call it gets to
 * (system property stream.stub.log), new for each test.
 */
public class StandInLog extends ExternalResource {
    private File file;

    @Override
    protected void before() throws IOException {
        file = File.createTempFile("stream-stub", ".log");
        System.setProperty("stream.stub.log", file.getPath());
    }

    @Override
    protected void after() {
        System.clearProperty("stream.stub.log");
        file.delete();
    }

    /** The lines written so far, one call each. */
    public List<String> lines() throws IOException {
        // Reads the whole file again on each call, so an empty list means no call has been logged
        // yet; file is null until before() has run.
        return Files.readAllLines(file.toPath());
    }
}
