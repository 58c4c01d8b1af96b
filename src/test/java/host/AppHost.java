package host;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import stubserver.BackendServer;

/**
 * The host's part, played by Robolectric: starts the backend stand-in on loopback, starts the app
 * as Android would (the manifest's Application, then its launcher activity), and plays the user's
 * steps from the file named by the system property curatoshare.steps, one a line:
 * tap <view id name or visible text> | swipe <the same, dragged left> | type <view id name> <text> | back | wait <seconds> |
 * scan <code the camera reads> | relaunch | shot <file.png>; with "-" they are read from standard input as they come. After each step it lets
 * the main looper and the network settle, then prints the
 * current activity and the texts on screen, and any new toast. Not a test: `mvn test` skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class AppHost {
    private final Device device = new Device();
    private int shownOutside;

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("curatoshare.steps", args[0]);
        org.junit.runner.Result result = new JUnitCore().run(AppHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    @Test
    public void play() throws Exception {
        device.startApp();
        print("start");
        String steps = System.getProperty("curatoshare.steps");
        // "-": steps come from standard input as they are typed (a code the backend logs can be typed in).
        BufferedReader in = "-".equals(steps) ? new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))
                : Files.newBufferedReader(Paths.get(steps));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // A user takes about a second between two steps.
            device.pause(Duration.ofSeconds(1));
            step(line);
            print(line);
            if (device.isClosed()) {
                System.out.println("(the app has closed)");
                return;
            }
        }
    }

    private void step(String line) throws Exception {
        String[] parts = line.split(" ", 3);
        String target = line.indexOf(' ') < 0 ? "" : line.substring(line.indexOf(' ') + 1);
        boolean done = true;
        switch (parts[0]) {
            case "tap":
                done = device.tap(target);
                break;
            case "swipe":
                done = device.swipe(target);
                break;
            case "press":
                done = device.press(target);
                break;
            case "type":
                done = device.type(parts[1], parts.length > 2 ? parts[2] : "");
                break;
            case "back":
                device.back();
                break;
            case "wait":
                device.pause(Duration.ofMillis((long) (Double.parseDouble(target) * 1000)));
                break;
            case "push":
                // a push as the JPush service hands it to the app: "push opened <extra JSON>", "push message <JSON>"
                device.push(parts[1], parts.length > 2 ? parts[2] : "");
                break;
            case "qiyu":
                // a Qiyu notification the user opened: Qiyu starts its entrance (UnicornHelper's MainActivity) with the content
                device.open(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                        com.briteren.curatoshare.MainActivity.class).putExtra("com.qiyukf.nim.EXTRA.NOTIFY_CONTENT", target));
                break;
            case "wechat":
                // a result from the WeChat app: "wechat login|share|pay <errCode> [auth code | pay extData]";
                // WeChat Pay is a billing service, so a run hands it only unpaid results
                String[] words = line.split(" ");
                int code = Integer.parseInt(words[2]);
                String more = words.length > 3 ? words[3] : "";
                if (parts[1].equals("pay") && code == 0) {
                    System.out.println("! WeChat Pay answers unpaid here");
                    break;
                }
                BaseResp resp = parts[1].equals("pay") ? new PayResp()
                        : parts[1].equals("login") ? new SendAuth.Resp()
                        : new SendMessageToWX.Resp();
                resp.errCode = code;
                if (resp instanceof PayResp) {
                    ((PayResp) resp).extData = more;
                } else if (resp instanceof SendAuth.Resp) {
                    ((SendAuth.Resp) resp).code = more;
                }
                device.wechat(resp);
                break;
            case "relaunch":
                // the user ends the app and opens it again from the launcher
                device.relaunch();
                break;
            case "scan":
                // the code the camera reads on the scanning screen
                done = device.scan(target);
                break;
            case "shot":
                device.shot(target);
                System.out.println("  (saved " + target + ")");
                break;
            default:
                System.out.println("! unknown step: " + line);
        }
        if (!done) {
            System.out.println("! not on screen: " + target);
        }
    }

    private void print(String step) {
        System.out.println("== " + step);
        if (device.isClosed()) {
            return;
        }
        System.out.println("[" + device.current().getClass().getName() + "]");
        for (String text : device.texts()) {
            System.out.println("  " + text);
        }
        String toast = device.newToast();
        if (toast != null) {
            System.out.println("  toast: " + toast);
        }
        for (; shownOutside < device.outside.size(); shownOutside++) {
            android.content.Intent other = device.outside.get(shownOutside);
            // (the permission dialog the host answers is no other app)
            if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(other.getAction())) {
                System.out.println("  (to another app: " + other.getAction() + (other.getData() != null ? " " + other.getData() : "") + ")");
            }
        }
    }
}
