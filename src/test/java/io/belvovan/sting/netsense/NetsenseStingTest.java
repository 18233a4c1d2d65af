/*
 * Drives NetsenseSting end to end under Robolectric. start() installs two apps by uid, loads the
 * module on a host bus, registers one recording Rhino handler per crop event, starts the sting,
 * then runs the consent activity and the NetsenseService it starts; PacketEngine.capturing() then
 * returns the live engine, into which tests push packets and DNS answers directly. Handlers store
 * unwrapped arguments in received under their event name, counters are read from the crop's
 * getters as Gson JSON, and tests call idle() to run work queued on the main looper before
 * checking.
 */
package io.belvovan.sting.netsense;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowVpnService;

import io.belvovan.dart.netsense.NetsenseDart;
import io.belvovan.sdk.core.bus.HostEventBus;
import io.belvovan.sdk.core.sting.StingComponent;
import io.belvovan.sting.netsense.data.DnsPacketData;
import io.belvovan.sting.netsense.data.PacketData;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vpnengine.PacketEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetsenseStingTest {

    /**
     * Uids given to the installed packages; packets carry them so counts can be grouped per
     * application.
     */
    private static final int BROWSER = 10101;
    private static final int MAIL = 10102;

    /**
     * One list per event name, replaced each time handler() is called for that name.
     */
    private final Map<String, List<Object>> received = new HashMap<>();
    private Application app;
    private ShadowApplication host;
    private NetsenseSting sting;
    private NetsenseDart crop;
    private ServiceController<NetsenseService> service;
    private Activity activity;
    /**
     * The service intent sent by the consent activity, kept to create the service with it.
     */
    private Intent startedService;

    @Test
    public void startGetsConsentStartsAndBindsTheServiceAndSendsInit() {
        start();
        assertEquals(new ComponentName(app, NetsenseService.class), startedService.getComponent());
        // The activity is expected to finish once consent is held and the service is started.
        assertTrue(activity.isFinishing());
        assertEquals(1, received.get("INIT").size());
        assertNotNull(PacketEngine.capturing());
    }

    @Test
    public void refusedConsentStartsNothing() {
        app = RuntimeEnvironment.getApplication();
        // A non-null prepare result means consent is still needed, so the activity launches that
        // intent; feeding RESULT_CANCELED back must finish it without starting any service.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.CONSENT"));
        activity = Robolectric.buildActivity(NetsenseActivity.class).setup().get();
        Intent consent = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(consent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void packetsReachTheHandlersByDirection() throws Exception {
        start();
        // The second argument is the incoming flag: the outgoing packet must reach OUT_PACKET and
        // the reply IN_PACKET, and both reach PACKET.
        capture(packet(6, "192.0.2.10", 40001, "198.51.100.7", 443, MAIL, true), false);
        capture(packet(6, "198.51.100.7", 443, "192.0.2.10", 40001, MAIL, false), true);
        // A DNS answer goes through the same capture entry and arrives at DNS_PACKET as a domain
        // and an address.
        PacketEngine.capturing().capture(new DnsAnswer("mail.example.org", "198.51.100.7"));
        // Deliveries are checked only after the main looper is idled.
        idle();

        assertEquals(2, received.get("PACKET").size());
        assertEquals("192.0.2.10", ((PacketData) received.get("OUT_PACKET").get(0)).saddr);
        assertEquals(1, received.get("OUT_PACKET").size());
        assertEquals("198.51.100.7", ((PacketData) received.get("IN_PACKET").get(0)).saddr);
        assertEquals(1, received.get("IN_PACKET").size());
        DnsPacketData dns = (DnsPacketData) received.get("DNS_PACKET").get(0);
        assertEquals("mail.example.org", dns.domain);
        assertEquals("198.51.100.7", dns.ip);
    }

    @Test
    public void countsFirstPacketsPerAppAndAddress() throws Exception {
        start();
        // Counting is switched on for all monitors before any packet is sent.
        statsMonitor(null);
        capture(packet(6, "192.0.2.10", 40001, "198.51.100.7", 80, BROWSER, true, "GET / HTTP/1.1"), false);
        capture(packet(6, "198.51.100.7", 80, "192.0.2.10", 40001, BROWSER, false, "HTTP/1.1 200 OK"), true);
        capture(packet(6, "192.0.2.10", 40002, "198.51.100.7", 80, MAIL, true, "PRI * HTTP/2.0"), false);
        capture(packet(6, "192.0.2.10", 40003, "203.0.113.5", 443, MAIL, true), false);
        capture(packet(6, "192.0.2.10", 40004, "203.0.113.5", 443, MAIL, true), false);
        capture(packet(17, "192.0.2.10", 40005, "203.0.113.6", 443, BROWSER, true), false);
        capture(packet(6, "192.0.2.10", 40006, "203.0.113.7", 993, MAIL, true), false);
        capture(packet(17, "192.0.2.10", 40007, "203.0.113.8", 123, BROWSER, true), false);
        // Three answers for one domain, one repeated, are expected to leave the two distinct
        // addresses in order of first arrival.
        PacketEngine.capturing().capture(new DnsAnswer("example.org", "198.51.100.7"));
        PacketEngine.capturing().capture(new DnsAnswer("example.org", "198.51.100.8"));
        PacketEngine.capturing().capture(new DnsAnswer("example.org", "198.51.100.7"));

        JsonObject http = json(crop.getHttpData());
        assertEquals(2, http.get("nbFirstHttpPackets").getAsInt());
        assertEquals(2, http.get("nbAllHttp1Packets").getAsInt());
        assertEquals(1, http.get("nbAllHttp2Packets").getAsInt());
        assertEquals(2, http.getAsJsonObject("nbFirstHttpPacketsForIps").get("198.51.100.7").getAsInt());
        assertEquals(2, http.getAsJsonArray("nbFirstHttpPacketsForApplications").size());
        JsonObject browser = http.getAsJsonArray("nbAllHttp1PacketsForApplications").get(0).getAsJsonObject();
        // packageNames and applicationNames come from the PackageInfo install() registered for the
        // uid.
        assertEquals("org.example.browser", browser.get("packageNames").getAsString());
        assertEquals("Browser", browser.get("applicationNames").getAsString());
        assertEquals(2, browser.get("nbAllHttp1Packets").getAsInt());

        JsonObject https = json(crop.getHttpsData());
        assertEquals(2, https.get("nbFirstHttpsPackets").getAsInt());
        JsonObject mail = https.getAsJsonArray("nbFirstHttpsPacketsForApplications").get(0).getAsJsonObject();
        assertEquals("Mail", mail.get("applicationNames").getAsString());
        assertEquals(2, mail.get("nbFirstHttpsPackets").getAsInt());
        assertEquals(2, https.getAsJsonObject("nbFirstHttpsPacketsForIps").get("203.0.113.5").getAsInt());
        assertEquals(1, json(crop.getQuicData()).getAsJsonObject("nbFirstQuicPacketsForIps").get("203.0.113.6").getAsInt());
        assertEquals(1, json(crop.getOtherTcpData()).getAsJsonObject("nbFirstOtherTcpPacketsForIps").get("203.0.113.7").getAsInt());
        assertEquals(1, json(crop.getOtherUdpData()).getAsJsonObject("nbFirstOtherUdpPacketsForIps").get("203.0.113.8").getAsInt());
        assertEquals("[\"198.51.100.7\",\"198.51.100.8\"]",
                json(crop.getDnsAnswerData()).getAsJsonObject("domainIps").get("example.org").toString());
    }

    @Test
    public void statsMonitorCountsWithJustTheNamedMonitors() throws Exception {
        start();
        // Only https is named, so after STATS_MONITOR_ACTION the HTTP packet is not counted and
        // the HTTPS one is.
        statsMonitor(Collections.singletonList("https"));
        broadcast(new Intent(NetsenseSting.STATS_MONITOR_ACTION));
        capture(packet(6, "192.0.2.10", 40001, "198.51.100.7", 80, BROWSER, true, "GET / HTTP/1.1"), false);
        capture(packet(6, "192.0.2.10", 40002, "203.0.113.5", 443, MAIL, true), false);
        assertEquals(0, httpCount());
        assertEquals(1, httpsCount());

        // Switching to all monitors adds HTTP counting and keeps the HTTPS count already gathered.
        statsMonitor(null);
        capture(packet(6, "192.0.2.10", 40003, "198.51.100.7", 80, BROWSER, true, "GET / HTTP/1.1"), false);
        assertEquals(1, httpCount());
        assertEquals(1, httpsCount());
    }

    @Test
    public void exportPcapWritesTheCaptureUnderTheCropIdAndResetPcapEmptiesIt() throws Exception {
        start();
        // One UDP packet with the 3-byte payload ntp.
        capture(packet(17, "192.0.2.10", 40001, "203.0.113.8", 123, BROWSER, true, "ntp"), false);
        crop.exportPcap();
        // Named after the crop id given at injection, in the app's files directory.
        File pcap = new File(app.getFilesDir(), "crop-1.pcap");
        ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(pcap.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // Read little-endian, the first word is the pcap magic number 0xa1b2c3d4.
        assertEquals(0xa1b2c3d4, bytes.getInt(0));
        // 71 bytes: the 24-byte global header, a 16-byte record header, a 20-byte IPv4 header, an
        // 8-byte UDP header and the 3-byte payload.
        assertEquals(24 + 16 + 20 + 8 + 3, bytes.capacity());
        // Offset 9 within the IPv4 header is the protocol field, 17 for UDP.
        assertEquals(17, bytes.get(24 + 16 + 9));

        crop.resetPcap();
        crop.exportPcap();
        // After the reset only the global header is written.
        assertEquals(24, pcap.length());
    }

    @Test
    public void connectivityIdleAndPackageBroadcastsReloadTheVpn() throws Exception {
        start();
        statsMonitor(null);
        capture(packet(6, "192.0.2.10", 40001, "203.0.113.5", 443, MAIL, true), false);
        // Names the monitors for the next reload; the count below shows nothing is rebuilt yet.
        service.get().setMonitorsToInstanciate(new ArrayList<>(Collections.singletonList("HTTP")));

        Intent vpnChange = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        vpnChange.putExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, ConnectivityManager.TYPE_VPN);
        // A connectivity change for TYPE_VPN is expected not to reload, so the count stays 1; a
        // plain connectivity change reloads with just HTTP, and the HTTPS count falls to 0.
        broadcast(vpnChange);
        assertEquals(1, httpsCount());
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(0, httpsCount());

        service.get().setMonitorsToInstanciate(new ArrayList<>(Collections.singletonList("ALL")));
        // The device-idle broadcast reloads with all monitors, so a new HTTPS packet is counted
        // again.
        broadcast(new Intent(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED));
        capture(packet(6, "192.0.2.10", 40002, "203.0.113.5", 443, MAIL, true), false);
        assertEquals(1, httpsCount());

        service.get().setMonitorsToInstanciate(new ArrayList<>(Collections.singletonList("HTTP")));
        // A package-added broadcast reloads as well, back to HTTP only.
        broadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.new")));
        assertEquals(0, httpsCount());
    }

    @Test
    public void stopStopsCapturingUnregistersTheReceiversAndUnbinds() throws Exception {
        start();
        // Kept before stop(), since capturing() returns null afterwards.
        PacketEngine engine = PacketEngine.capturing();
        sting.stop();
        idle();

        assertNull(PacketEngine.capturing());
        // A packet given to the old engine must no longer reach the crop's handler.
        engine.capture(packet(6, "192.0.2.10", 40001, "203.0.113.5", 443, MAIL, true), false);
        assertTrue(received.get("PACKET").isEmpty());
        assertFalse(host.hasReceiverForIntent(new Intent(NetsenseSting.STOP)));
        assertFalse(host.hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
        // One connection unbound: the one made during start().
        assertEquals(1, host.getUnboundServiceConnections().size());

        // Starting again, without running the activity or the service, and stopping at once must
        // still unregister the STARTED receiver.
        sting.start();
        sting.stop();
        assertFalse(host.hasReceiverForIntent(new Intent(NetsenseSting.STARTED)));
    }

    /**
     * The host's and the user's part: loads the module, registers the crop's handlers, starts the
     * sting and runs the activity and the service that it starts.
     */
    private void start() {
        app = RuntimeEnvironment.getApplication();
        host = shadowOf(app);
        install(BROWSER, "org.example.browser", "Browser");
        install(MAIL, "org.example.mail", "Mail");
        NetsenseStingModule module = new NetsenseStingModule();
        // A fresh component on a new host bus is set before the instances are read.
        module.setComponent(new StingComponent(new HostEventBus(), app));
        sting = (NetsenseSting) module.getInstances().get(0);
        crop = sting.inject("crop-1");
        // Handlers are registered before the sting starts; the start test expects exactly one INIT
        // delivery afterwards.
        crop.onInit(handler("INIT"));
        crop.onPacket(handler("PACKET"));
        crop.onInPacket(handler("IN_PACKET"));
        crop.onOutPacket(handler("OUT_PACKET"));
        crop.onDnsPacket(handler("DNS_PACKET"));

        // Built but not yet created; its binder is registered for NetsenseService before
        // sting.start(), so a bind made there resolves to it.
        service = Robolectric.buildService(NetsenseService.class);
        host.setComponentNameAndServiceForBindService(
                new ComponentName(app, NetsenseService.class), service.get().onBind(new Intent()));
        // A null prepare result means VPN consent is already held, so no consent screen is
        // launched.
        ShadowVpnService.setPrepareResult(null);
        sting.start();
        // The activity runs from the intent the sting started, and the service intent it sends is
        // then used to create the service and deliver one start command.
        activity = Robolectric.buildActivity(NetsenseActivity.class, host.getNextStartedActivity()).setup().get();
        startedService = host.getNextStartedService();
        service.withIntent(startedService).create().startCommand(0, 1);
        idle();
    }

    private void statsMonitor(List<String> protocols) {
        if (protocols == null) {
            crop.statsMonitor();
        } else {
            crop.statsMonitor(protocols);
        }
        // Advances the main looper clock by one second so tasks delayed up to then run, then runs
        // whatever is still due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idle();
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int httpCount() {
        return json(crop.getHttpData()).get("nbFirstHttpPackets").getAsInt();
    }

    private int httpsCount() {
        return json(crop.getHttpsData()).get("nbFirstHttpsPackets").getAsInt();
    }

    private static JsonObject json(Object data) {
        return new Gson().toJsonTree(data).getAsJsonObject();
    }

    private static void capture(Packet packet, boolean incoming) throws Exception {
        // The second argument is the incoming flag; capture declares a checked exception, hence
        // throws Exception up through the tests.
        PacketEngine.capturing().capture(packet, incoming);
    }

    /**
     * Always IPv4; only the first data string is used, and none gives an empty payload.
     */
    static Packet packet(int protocol, String saddr, int sport, String daddr, int dport, int uid,
                         boolean first, String... data) {
        Packet packet = new Packet();
        packet.protocol = protocol;
        packet.ipVersion = 4;
        packet.saddr = saddr;
        packet.sport = sport;
        packet.daddr = daddr;
        packet.dport = dport;
        packet.uid = uid;
        packet.first = first;
        packet.data = data.length == 0 ? "" : data[0];
        return packet;
    }

    private void install(int uid, String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        // Supplies the application name, Browser or Mail, that the stats report.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        // Maps the uid to the package, so a lookup by a packet's uid finds it.
        shadowOf(app.getPackageManager()).setPackagesForUid(uid, packageName);
    }

    /**
     * A crop's callback: a Rhino function that keeps the data it is called with.
     */
    private BaseFunction handler(final String event) {
        final List<Object> data = new ArrayList<>();
        received.put(event, data);
        BaseFunction handler = new BaseFunction() {
            @Override
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                // The cast expects the first argument to be a Rhino Wrapper and stores the Java
                // object inside it; a non-wrapped argument throws ClassCastException, and further
                // arguments are ignored.
                data.add(((Wrapper) args[0]).unwrap());
                return Undefined.instance;
            }
        };
        Context cx = Context.enter();
        try {
            // Gives the function a scope of standard objects, built while a context is entered.
            handler.setParentScope(cx.initStandardObjects());
        } finally {
            Context.exit();
        }
        return handler;
    }
}
