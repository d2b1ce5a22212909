package unnamed;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** The upgrade check and prompt, screens 10 and 11: a newer version is offered and accepted. */
public class UpgradeTest {

    @Test
    public void promptsForTheNewerVersionAndYesInstallsBothSuites() throws Exception {
        untilPrompt();
        Phone.command(Localization.getString(12));
        Phone.waitForOutput("args=[shutdown_for_upgrade]", 5000);
        for (final String suite : new String[] {"main", "homescreen"}) {
            Phone.waitFor("the install of " + suite, 5000, () -> Phone.out.toString().matches("(?s).*ams: installApplication"
                    + " jad=(http://127\\.0\\.0\\.1:\\d+/download/)" + suite + "-2\\.0\\.jad jar=\\1" + suite + "-2\\.0\\.jar true\n.*"));
        }
    }

    /** Starts the program with version 2.0 on offer, opens it, accepts the disclaimer and waits for the upgrade prompt. */
    static void untilPrompt() throws Exception {
        Phone.start();
        offer("2.0");
        Phone.screen();
        Phone.homescreenKey(2);
        Phone.acceptDisclaimer();
        Phone.waitFor("the upgrade prompt", 10000, () -> prompt() != null && Phone.commands().contains(Localization.getString(12)));
    }

    /** Sets the suite version the store stand-in offers (it reads its catalogue again when it changes). */
    static void offer(String version) throws Exception {
        File catalogue = new File(Phone.store, "catalogue.txt");
        String text = new String(Files.readAllBytes(catalogue.toPath()), StandardCharsets.UTF_8);
        Files.write(catalogue.toPath(), text.replaceFirst("(?m)^version: .*$", "version: " + version).getBytes(StandardCharsets.UTF_8));
    }

    /** The yes/no prompt, while it runs. */
    static CommandMenu prompt() {
        for (Object e : AnimatedElement.snapshotRunning()) {
            if (e instanceof CommandMenu) {
                return (CommandMenu) e;
            }
        }
        return null;
    }
}
