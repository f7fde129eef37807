package app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

/**
 * The start page (asset h5/test.html) in a browser engine, Debian's headless Chromium: a stand-in
 * `dlc` defined before the page records what each control passes to toNative, as the app's bridge
 * would receive it.
 */
public class WebPageTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void eachControlSendsItsAction() throws Exception {
        String page = new String(Files.readAllBytes(Paths.get("src/main/assets/h5/test.html")), StandardCharsets.UTF_8);
        page = page.replace("<head>", "<head><script>var calls = [];"
                + "var dlc = {toNative: function (json) { calls.push(json); return 'kept'; }};"
                + "window.onerror = function (message) { calls.push('error: ' + message); };</script>");
        page = page.replace("</body>", "<script>"
                + "document.getElementById('name').value = 'desk42';"
                + "document.getElementById('password').value = 'pass';"
                + "document.getElementById('data').value = 'hello';"
                + "document.querySelectorAll('button').forEach(function (b) { b.click(); });"
                + "var pre = document.createElement('pre'); pre.id = 'calls';"
                + "pre.textContent = calls.join('\\n'); document.body.appendChild(pre);"
                + "</script></body>");
        Path file = folder.newFile("test.html").toPath();
        Files.write(file, page.getBytes(StandardCharsets.UTF_8));

        String dom = dumpDom(file);
        String calls = dom.substring(dom.indexOf("<pre id=\"calls\">"));
        assertTrue(calls, !calls.contains("error"));
        assertTrue(calls, calls.contains("{\"action\":1001,\"data\":{\"name\":\"desk42\",\"password\":\"cGFzcw==\""));
        assertTrue(calls, calls.contains("{\"action\":3002}"));
        assertTrue(calls, calls.contains("{\"action\":3003,\"data\":{\"fps\":60,"));
        assertTrue(calls, calls.contains("{\"action\":3004,\"data\":\"hello\"}"));
        assertTrue(calls, calls.contains("{\"action\":4001}"));
        assertTrue(dom, dom.contains("4001: kept"));
    }

    private String dumpDom(Path file) throws Exception {
        File profile = folder.newFolder("profile");
        Process chromium = new ProcessBuilder("chromium-headless-shell", "--no-sandbox", "--disable-gpu",
                "--disable-background-networking", "--disable-component-update", "--no-first-run",
                "--user-data-dir=" + profile, "--dump-dom", file.toUri().toString())
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String dom = new String(chromium.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(chromium.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, chromium.exitValue());
        return dom;
    }
}
