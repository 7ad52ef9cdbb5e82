/*
 * Runs under Robolectric to check shared pieces one by one: the pass-through and
 * multiple-permission activity result contracts, the compat provider's choice of random source and
 * suppressed-exception handling, and Tools helpers for dates, placeholders, streams, HTTP fetches,
 * device info, ellipsis and vendor checks. Each test builds its own inputs and asserts on the
 * returned values.
 */
package activity.contract;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import app.compat.CompatApiProvider;

import ch.garmevio.common.tools.Tools;

import com.sun.net.httpserver.HttpServer;

import kotlin.random.jdk8.PlatformThreadLocalRandom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    /**
     * Intent extra keys the permission contract reads; the result test puts them on an intent to
     * build a returned request by hand.
     */
    private static final String PERMISSIONS = "androidx.activity.result.contract.extra.PERMISSIONS";
    private static final String RESULTS = "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS";

    @Test
    public void passThroughLaunchesTheIntentAndReturnsTheRawResult() {
        PassThroughContract contract = new PassThroughContract();
        Intent intent = new Intent("x");
        assertSame(intent, contract.createIntent(RuntimeEnvironment.getApplication(), intent));
        ActivityResult result = contract.parseResult(Activity.RESULT_CANCELED, intent);
        assertEquals(Activity.RESULT_CANCELED, result.getResultCode());
        assertSame(intent, result.getData());
        // A null synchronous result means launching is not skipped.
        assertNull(contract.getSynchronousResult(RuntimeEnvironment.getApplication(), intent));
    }

    @Test
    public void permissionRequestIsAnsweredAtOnceOnlyWhenNothingIsMissing() {
        RequestMultiplePermissionsContract contract = new RequestMultiplePermissionsContract();
        // CAMERA is asked twice so the test can see duplicates collapse in the granted map.
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.INTERNET, Manifest.permission.CAMERA};
        Intent request = contract.createIntent(RuntimeEnvironment.getApplication(), asked);
        assertEquals("androidx.activity.result.contract.action.REQUEST_PERMISSIONS", request.getAction());
        assertSame(asked, request.getStringArrayExtra(PERMISSIONS));
        // An empty request is answered at once with an empty map, and with nothing granted yet the
        // full request gets null and must launch.
        assertTrue(((Map) contract.getSynchronousResult(RuntimeEnvironment.getApplication(), new String[0]).getValue()).isEmpty());
        assertNull(contract.getSynchronousResult(RuntimeEnvironment.getApplication(), asked));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.INTERNET);
        Map granted = (Map) contract.getSynchronousResult(RuntimeEnvironment.getApplication(), asked).getValue();
        // After both grants the map keeps first-asked order with one key per name: CAMERA then
        // INTERNET, two entries rather than three.
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.INTERNET), new ArrayList<>(granted.keySet()));
        assertEquals(Boolean.TRUE, granted.get(Manifest.permission.INTERNET));
    }

    @Test
    public void permissionResultPairsEachPermissionWithItsGrant() {
        RequestMultiplePermissionsContract contract = new RequestMultiplePermissionsContract();
        // Grant code 0 maps to true and -1 to false, the platform's granted and denied values.
        Intent data = new Intent().putExtra(PERMISSIONS, new String[]{"a", "b"}).putExtra(RESULTS, new int[]{0, -1});
        Map result = contract.parseResult(Activity.RESULT_OK, data);
        assertEquals(Boolean.TRUE, result.get("a"));
        assertEquals(Boolean.FALSE, result.get("b"));
        // A cancelled result, a null intent or a missing grant array each give an empty map
        // instead of an error.
        assertTrue(contract.parseResult(Activity.RESULT_CANCELED, data).isEmpty());
        assertTrue(contract.parseResult(Activity.RESULT_OK, null).isEmpty());
        assertTrue(contract.parseResult(Activity.RESULT_OK, new Intent().putExtra(PERMISSIONS, new String[]{"a"})).isEmpty());
    }

    @Test
    public void platformUsesTheModernImplementationsOnThisSdk() {
        CompatApiProvider platform = new CompatApiProvider();
        // On the Robolectric SDK the provider picks the JDK 8 random class and attaches other to
        // cause as its first suppressed exception.
        assertTrue(platform.defaultPlatformRandom() instanceof PlatformThreadLocalRandom);
        Exception cause = new Exception("cause");
        Exception other = new Exception("other");
        platform.addSuppressed(cause, other);
        assertSame(other, cause.getSuppressed()[0]);
    }

    @Test
    public void textHelpersFormatDatesPlaceholdersAndStreams() throws IOException {
        // The three numbers come out padded as 0007, 03 and 05, joined by the given separator; a
        // null date gives an empty string.
        assertEquals("0007-03-05", Tools.formatDate(7, 3, 5, "-"));
        assertEquals("", Tools.formatDate(null, "_"));
        // Placeholders are numbered from one and may repeat: #2 takes "b" both times, #1 takes
        // "a".
        assertEquals("b then a, b", Tools.formatPlaceholders("#2 then #1, #2", "a", "b"));
        assertEquals("", Tools.readStream(null));
        boolean[] closed = {false};
        // The stream carries multi-byte UTF-8 characters and overrides close, so the test sees
        // both correct decoding and that readStream closes what it read.
        InputStream in = new ByteArrayInputStream("Löwe§Leo".getBytes(StandardCharsets.UTF_8)) {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        assertEquals("Löwe§Leo", Tools.readStream(in));
        assertTrue(closed[0]);
    }

    @Test
    public void fetchUrlReturnsTheBodyOfA2xxAnswerOnly() throws IOException {
        // Port 0 lets the system pick a free port; the handler answers 204 with no body (length
        // -1) for /ok and 404 for any other path.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            int status = exchange.getRequestURI().getPath().equals("/ok") ? 204 : 404;
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            // A 2xx with no body yields an empty string, a 404 yields null.
            assertEquals("", Tools.fetchUrl(base + "/ok"));
            assertNull(Tools.fetchUrl(base + "/missing"));
        } finally {
            server.stop(0);
        }
        // Once the server is stopped the connection fails, and fetchUrl returns null rather than
        // throwing.
        assertNull(Tools.fetchUrl(base + "/ok"));
    }

    @Test
    public void deviceInfoDescribesTheScreen() {
        Map info = Tools.getDeviceInfo();
        // Robolectric's default screen is a normal-size mdpi display of 320 by 470 pixels, which
        // the six-entry map reports.
        assertEquals(6, info.size());
        assertEquals("normal", info.get("sizeQualifier"));
        assertEquals("mdpi", info.get("densityQualifier"));
        assertEquals("320x470", info.get("pixelSize"));
        assertTrue(((String) info.get("diagonal")).endsWith(" in"));
    }

    @Test
    public void ellipsisOnlyForLeftToRightLanguages() {
        // The default locale is global, so it is saved here and restored in finally to keep later
        // tests on their original language.
        Locale before = Locale.getDefault();
        try {
            assertEquals("Read\u2026", Tools.appendEllipsis("Read"));
            // A right-to-left language makes appendEllipsis return the text unchanged, where a
            // left-to-right one gets U+2026 appended.
            Locale.setDefault(new Locale("he"));
            assertFalse(Tools.isLeftToRightLanguage());
            assertEquals("Read", Tools.appendEllipsis("Read"));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void vendorAndKindleChecks() {
        // ShadowBuild sets the manufacturer, model and brand fields; the tablet check needs a
        // matching manufacturer and model, and the vendor check passes on a listed manufacturer
        // or, failing that, a listed brand.
        ShadowBuild.setManufacturer("Amazon");
        ShadowBuild.setModel("KFTT Kindle Fire HD");
        assertTrue(Tools.isKindleFire());
        assertTrue(Tools.isKnownVendor());
        ShadowBuild.setModel("Echo Show");
        assertFalse(Tools.isKindleFire());
        ShadowBuild.setManufacturer("Acme");
        assertFalse(Tools.isKnownVendor());
        ShadowBuild.setBrand("google");
        assertTrue(Tools.isKnownVendor());
    }
}
