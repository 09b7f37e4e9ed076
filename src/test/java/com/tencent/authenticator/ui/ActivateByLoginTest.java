/*
 * Checks activation by login name and password against an activation server run as a separate
 * process from stubs/server/ActivationServer.java. The server reads its accounts from a temp file
 * and listens on a free loopback port. openForm types a long code with activationMethod 2 into
 * ChooseWay's dialog and builds FormActivationActivity from the intent this starts. awaitResult
 * waits past the activating progress tip to the final one. The first test covers empty fields, a
 * wrong password and success; the second recreates the form and points it at a port nothing
 * listens on.
 */
package com.tencent.authenticator.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quarevia.mobiletoken.bean.MobileToken;
import com.quarevia.mobiletoken.helper.SQLiteHelper;
import com.tencent.authenticator.AppTestBase;
import com.tencent.authenticator.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Base64;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: a login-and-password code opens the form, which activates against the stand-in server. */
public class ActivateByLoginTest extends AppTestBase {
    /**
     * Server process of the running test; it stays null in tests that start none, and stopServer
     * allows for that.
     */
    private Process server;

    @After
    public void stopServer() throws Exception {
        // waitFor after destroy makes the process end before the next test runs.
        if (server != null) {
            server.destroy();
            server.waitFor();
        }
    }

    @Test
    public void formActivatesWithTheServerAndOpensMain() throws Exception {
        // The port is free again once freePort returns, so the server can bind it.
        int port = freePort();
        Path accounts = Files.createTempFile("accounts", ".txt");
        accounts.toFile().deleteOnExit();
        // One account: tenant, login, password, matching the tenant1 in openForm's code and the
        // alice/s3cret typed below.
        Files.writeString(accounts, "tenant1 alice s3cret\n");
        // Runs the source file with this JVM's own java launcher from the working directory, so
        // the relative path resolves; stderr is merged into the output read next.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/server/ActivationServer.java", String.valueOf(port), accounts.toString())
                .directory(new File(System.getProperty("user.dir"))).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        String line;
        // Reads until the ready line; a null line means the output ended first, and the assert
        // reports that.
        do {
            line = out.readLine();
        } while (line != null && !line.startsWith("Activation server on"));
        assertNotNull("activation server did not start", line);

        FormActivationActivity form = openForm(port).get();
        EditText login = form.findViewById(R.id.item_input_username);
        EditText password = form.findViewById(R.id.item_input_password);
        View activate = form.findViewById(R.id.item_btn_action);
        // With both fields empty, the login name is checked first.
        click(activate);
        assertEquals(form.getString(R.string.msg_login_name_null), tip());
        login.setText("alice");
        // Login set, password still empty.
        click(activate);
        assertEquals(form.getString(R.string.msg_pwd_null), tip());
        password.setText("wrong");
        click(activate);
        // A wrong password goes to the server and comes back as the bad-credentials tip with code
        // -16.
        assertEquals(form.getString(R.string.dk_error_msg_incorrect_login_name_or_password) + "[-16]", awaitResult());
        password.setText("s3cret");
        click(activate);
        assertEquals(form.getString(R.string.msg_operation_success), awaitResult());
        // Waits out the 2000 ms before the form starts MainActivity and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(MainActivity.class.getName(),
                shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertTrue(form.isFinishing());
        List<MobileToken> tokens = SQLiteHelper.getInstance(form).getAllMobileTokens();
        assertEquals(1, tokens.size());
        assertEquals("svc-form", tokens.get(0).getServiceId());
        // The seed comes from the server as 20 bytes; the service id comes from the code typed in
        // openForm.
        assertEquals(20, tokens.get(0).getSeed().length);
        assertTrue(tokens.get(0).isFavoriteToken());
    }

    @Test
    public void recreatedFormShows9902ForAnUnreachableServer() throws Exception {
        // freePort has closed its socket, so connecting fails; recreate() makes the request run on
        // a rebuilt form.
        FormActivationActivity form = openForm(freePort()).recreate().get();
        idle();
        ((EditText) form.findViewById(R.id.item_input_username)).setText("alice");
        ((EditText) form.findViewById(R.id.item_input_password)).setText("s3cret");
        click(form.findViewById(R.id.item_btn_action));
        // An unreachable server gives code 9902 and stores no token.
        assertEquals(form.getString(R.string.dk_error_msg_can_not_access_server) + "[9902]", awaitResult());
        assertTrue(SQLiteHelper.getInstance(form).getAllMobileTokens().isEmpty());
    }

    /** Types a long code with activationMethod 2 for 127.0.0.1:port into ChooseWay's dialog and opens the form. */
    private static ActivityController<FormActivationActivity> openForm(int port) throws Exception {
        // Loopback address, the given port and httpsEnabled false point the form at the local
        // server without HTTPS.
        String json = "{\"activationMethod\":2,\"serviceId\":\"svc-form\",\"tenantId\":\"tenant1\",\"version\":\"1\","
                + "\"serviceAddress\":\"127.0.0.1\",\"servicePort\":" + port + ",\"httpsEnabled\":false}";
        ChooseWayActivity chooser = Robolectric.buildActivity(ChooseWayActivity.class).setup().get();
        idle();
        ((RecyclerView) chooser.findViewById(R.id.list_container))
                .findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        Dialog dialog = ((DialogFragment) chooser.getSupportFragmentManager().findFragmentByTag("test"))
                .requireDialog();
        ((EditText) dialog.findViewById(R.id.dialog_content))
                .setText(Base64.getUrlEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)));
        // This code only opens the form and activates nothing here, so the wait is for a started
        // activity, not a tip.
        click(dialog.findViewById(R.id.dialog_btn_sure));
        await(() -> shadowOf(chooser).peekNextStartedActivity() != null);
        // Takes the intent that was only peeked at above.
        Intent intent = shadowOf(chooser).getNextStartedActivity();
        assertEquals(FormActivationActivity.class.getName(), intent.getComponent().getClassName());
        // The form is built from that intent so it gets the code's server details.
        ActivityController<FormActivationActivity> form = Robolectric.buildActivity(FormActivationActivity.class, intent).setup();
        idle();
        return form;
    }

    /** Waits for the tip that replaces the activation progress and returns its text. */
    private static String awaitResult() throws InterruptedException {
        // The progress message is also a tip, so its text is excluded while waiting.
        String progress = RuntimeEnvironment.getApplication().getString(R.string.msg_alert_activating_progress);
        await(() -> !tip().isEmpty() && !tip().equals(progress));
        return tip();
    }

    /** The text of the tip dialog on screen, or "" when the latest dialog is not a showing tip. */
    /** A local port nobody listens on once this returns. */
    private static int freePort() throws Exception {
        // Port 0 lets the system choose; try-with-resources closes the socket before the caller
        // uses the number.
        try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }
}
