/*
 * Runs the VPN capture: PacketEngine hands each packet and DNS answer to packetListener, which
 * feeds the active monitors and the DNS monitor, then publishes the matching NetsenseEvent on the
 * bus. Monitors are chosen from monitorsToInstanciate only when startVpn runs, so a new list takes
 * effect on the next start or reloadVpn. The monitors map is read and rebuilt under its own lock
 * by the packet path, the getters and startVpn. Receivers registered in onCreate are tracked and
 * removed on stop or destroy.
 */
package io.belvovan.sting.netsense;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.VpnService;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import io.belvovan.dart.api.Data;
import io.belvovan.dart.lib.EventBus;
import io.belvovan.dart.lib.events.EventListenerTriggered;
import io.belvovan.dart.netsense.NetsenseEvent;
import io.belvovan.sting.netsense.data.Application;
import io.belvovan.sting.netsense.data.DnsPacketData;
import io.belvovan.sting.netsense.data.PacketData;
import io.belvovan.sting.netsense.data.dns.DnsAnswerData;
import io.belvovan.sting.netsense.data.http.HttpData;
import io.belvovan.sting.netsense.data.https.HttpsData;
import io.belvovan.sting.netsense.data.other.tcp.OtherTcpData;
import io.belvovan.sting.netsense.data.other.udp.OtherUdpData;
import io.belvovan.sting.netsense.data.quic.QuicData;
import io.belvovan.sting.netsense.monitor.DnsAnswerMonitor;
import io.belvovan.sting.netsense.monitor.HttpMonitor;
import io.belvovan.sting.netsense.monitor.HttpsMonitor;
import io.belvovan.sting.netsense.monitor.Monitor;
import io.belvovan.sting.netsense.monitor.OtherTcpMonitor;
import io.belvovan.sting.netsense.monitor.OtherUdpMonitor;
import io.belvovan.sting.netsense.monitor.QuicMonitor;
import io.belvovan.sting.netsense.receiver.ConnectivityReceiver;
import io.belvovan.sting.netsense.receiver.IdleReceiver;
import io.belvovan.sting.netsense.receiver.PackageReceiver;
import io.belvovan.sting.netsense.receiver.StatsMonitorReceiver;
import io.belvovan.sting.netsense.receiver.StopReceiver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import vpnengine.PacketEngine;

/**
 * VPN service that captures the phone's packets, counts them with the monitors that
 * setMonitorsToInstanciate names (none until then) and publishes them on the bus that
 * NetsenseSting hands over once bound.
 */
public class NetsenseService extends VpnService {

    private static final String TAG = NetsenseService.class.getSimpleName();

    /**
     * Any entry equal to this, ignoring case, turns on every monitor.
     */
    private static final String ALL = "ALL";
    /**
     * Fixed order in which startVpn fills the LinkedHashMap, so the monitors get each packet in
     * this order.
     */
    private static final String[] MONITOR_NAMES = {"HTTP", "HTTPS", "QUIC", "OTHER_TCP", "OTHER_UDP"};

    public class NetsenseBinder extends Binder {
        public NetsenseService getService() {
            return NetsenseService.this;
        }
    }

    /**
     * Returned from onBind to every caller except the system's VPN binding.
     */
    private final IBinder binder = new NetsenseBinder();
    private final List<BroadcastReceiver> receivers = new ArrayList<>();
    private final LinkedHashMap<String, Monitor> monitors = new LinkedHashMap<>();
    private final DnsAnswerMonitor dnsAnswerMonitor = new DnsAnswerMonitor();
    private final PacketEngine engine = new PacketEngine();

    /**
     * Empty until set, so a start before setMonitorsToInstanciate runs no monitor; only the DNS
     * monitor still counts.
     */
    private ArrayList<String> monitorsToInstanciate = new ArrayList<>();
    /**
     * Null until setBus; publish drops events while it is.
     */
    private EventBus bus;
    /**
     * Keeps onStartCommand from starting the engine again while it runs.
     */
    private boolean capturing;

    private final PacketEngine.Listener packetListener = new PacketEngine.Listener() {
        @Override
        public void onPacket(Packet packet, boolean incoming) {
            // Protocol 6 is TCP; traffic to or from port 80 is wrapped as an HttpPacket so the
            // monitors get its httpVersion, and other packets go through unchanged.
            if (packet.protocol == 6 && (packet.dport == 80 || packet.sport == 80)) {
                packet = new HttpPacket(packet);
            }
            // Looked up outside the lock, once per packet, and shared by all monitors.
            Application application = getApplication(packet.uid);
            synchronized (monitors) {
                for (Monitor monitor : monitors.values()) {
                    monitor.processPacket(packet, application);
                }
            }
            // One PacketData goes out twice: first as PACKET, then as IN_PACKET or OUT_PACKET by
            // direction.
            PacketData data = new PacketData(packet);
            publish(NetsenseEvent.PACKET, data);
            publish(incoming ? NetsenseEvent.IN_PACKET : NetsenseEvent.OUT_PACKET, data);
        }

        @Override
        public void onDnsAnswer(DnsAnswer dnsAnswer) {
            // DNS answers are counted whichever monitors are named, since dnsAnswerMonitor is not
            // in the map.
            dnsAnswerMonitor.processDnsAnswer(dnsAnswer);
            publish(NetsenseEvent.DNS_PACKET, new DnsPacketData(dnsAnswer));
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Each receiver goes through register so it is recorded for unregisterReceivers.
        register(new StopReceiver(this), new IntentFilter(NetsenseSting.STOP));
        register(new StatsMonitorReceiver(this), new IntentFilter(NetsenseSting.STATS_MONITOR_ACTION));
        register(new ConnectivityReceiver(this), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        register(new IdleReceiver(this), new IntentFilter(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED));
        // Package broadcasts carry a package: URI, so without the "package" scheme the filter
        // would match none of them.
        IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addDataScheme("package");
        register(new PackageReceiver(this), packageFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated start commands while capturing change nothing; START_STICKY asks the system to
        // restart the service after it is killed.
        if (!capturing) {
            startVpn();
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The system binds with SERVICE_INTERFACE; NetsenseSting binds for the NetsenseBinder.
        if (SERVICE_INTERFACE.equals(intent.getAction())) {
            return super.onBind(intent);
        }
        return binder;
    }

    @Override
    public void onDestroy() {
        stopVpn();
        unregisterReceivers();
        super.onDestroy();
    }

    public void setBus(EventBus bus) {
        this.bus = bus;
    }

    /**
     * The list is kept as given, not copied, and is read only by startVpn, so while capturing it
     * takes effect after reloadVpn.
     */
    public void setMonitorsToInstanciate(ArrayList<String> monitorsToInstanciate) {
        this.monitorsToInstanciate = monitorsToInstanciate;
    }

    public PowerManager getPowerManager() {
        return (PowerManager) getSystemService(POWER_SERVICE);
    }

    /**
     * Restarts the engine and rebuilds the monitors from the current list, keeping those still
     * named.
     */
    public void reloadVpn() {
        Log.d(TAG, "[reloadVpn]");
        stopVpn();
        startVpn();
    }

    public void stopService() {
        Log.d(TAG, "[stopService]");
        stopVpn();
        // Clears the receiver list, so the onDestroy that stopSelf brings finds nothing left to
        // unregister.
        unregisterReceivers();
        stopSelf();
    }

    public HttpData getHttpData() {
        // An unnamed monitor gives an empty HttpData rather than null; the four getters below
        // follow the same rule.
        HttpMonitor monitor = (HttpMonitor) getMonitor("HTTP");
        return monitor == null ? new HttpData() : monitor.getHttpData();
    }

    public HttpsData getHttpsData() {
        HttpsMonitor monitor = (HttpsMonitor) getMonitor("HTTPS");
        return monitor == null ? new HttpsData() : monitor.getHttpsData();
    }

    public QuicData getQuicData() {
        QuicMonitor monitor = (QuicMonitor) getMonitor("QUIC");
        return monitor == null ? new QuicData() : monitor.getQuicData();
    }

    public OtherTcpData getOtherTcpData() {
        OtherTcpMonitor monitor = (OtherTcpMonitor) getMonitor("OTHER_TCP");
        return monitor == null ? new OtherTcpData() : monitor.getOtherTcpData();
    }

    public OtherUdpData getOtherUdpData() {
        OtherUdpMonitor monitor = (OtherUdpMonitor) getMonitor("OTHER_UDP");
        return monitor == null ? new OtherUdpData() : monitor.getOtherUdpData();
    }

    public DnsAnswerData getDnsAnswerData() {
        // Wraps what dnsAnswerMonitor has gathered in a new DnsAnswerData on each call.
        return new DnsAnswerData(dnsAnswerMonitor.getDomainIps());
    }

    /**
     * Writes the capture to the file named after the crop, in the files directory.
     */
    public void exportPcap(String cropId) {
        try {
            // For crop "abc" the file is abc.pcap under getFilesDir(); a write failure is logged
            // and not passed to the caller.
            engine.exportPcap(new File(getFilesDir(), cropId + ".pcap"));
        } catch (IOException e) {
            Log.e(TAG, "Cannot export the pcap capture", e);
        }
    }

    public void resetPcap() {
        engine.resetPcap();
    }

    /**
     * Instanciates the named monitors, keeping the counts of those already there, and starts
     * capturing.
     */
    private void startVpn() {
        synchronized (monitors) {
            // Copy of the old monitors so one still named keeps its counts: going from ["http"] to
            // ["ALL"] keeps the HTTP monitor and makes four new ones, while a monitor no longer
            // named is dropped with its counts.
            HashMap<String, Monitor> previous = new HashMap<>(monitors);
            monitors.clear();
            for (String name : MONITOR_NAMES) {
                if (isNamed(name)) {
                    monitors.put(name, previous.containsKey(name) ? previous.get(name) : newMonitor(name));
                }
            }
        }
        // The engine starts only after the map is rebuilt, so the first packets already meet the
        // new monitors.
        engine.start(packetListener);
        capturing = true;
    }

    private void stopVpn() {
        engine.stop();
        capturing = false;
    }

    private boolean isNamed(String name) {
        for (String named : monitorsToInstanciate) {
            // Case is ignored, so "https" names HTTPS, and an "all" entry names every monitor.
            if (ALL.equalsIgnoreCase(named) || name.equalsIgnoreCase(named)) {
                return true;
            }
        }
        return false;
    }

    private static Monitor newMonitor(String name) {
        switch (name) {
            case "HTTP":
                return new HttpMonitor();
            case "HTTPS":
                return new HttpsMonitor();
            case "QUIC":
                return new QuicMonitor();
            case "OTHER_TCP":
                return new OtherTcpMonitor();
            // Reached only for OTHER_UDP, since startVpn passes names from MONITOR_NAMES alone.
            default:
                return new OtherUdpMonitor();
        }
    }

    private Monitor getMonitor(String name) {
        synchronized (monitors) {
            return monitors.get(name);
        }
    }

    /**
     * The apps that share the uid, by package and by label, each list joined with ", ".
     */
    private Application getApplication(int uid) {
        PackageManager packageManager = getPackageManager();
        String[] packages = packageManager.getPackagesForUid(uid);
        // A uid with no packages is named by its number in both fields, so uid 12345 gives "12345"
        // twice.
        if (packages == null) {
            return new Application(String.valueOf(uid), String.valueOf(uid));
        }
        String[] names = new String[packages.length];
        for (int i = 0; i < packages.length; i++) {
            try {
                names[i] = packageManager.getApplicationLabel(
                        packageManager.getApplicationInfo(packages[i], 0)).toString();
            } catch (PackageManager.NameNotFoundException e) {
                // A package whose info cannot be found keeps its package name as label, so names
                // stays as long as packages.
                names[i] = packages[i];
            }
        }
        // Two packages sharing one uid give, for example, "a.b, c.d" and "B, D", in the same
        // order.
        return new Application(TextUtils.join(", ", packages), TextUtils.join(", ", names));
    }

    private void publish(NetsenseEvent event, Data data) {
        // Events published before setBus are dropped, not queued.
        if (bus != null) {
            bus.publish(EventListenerTriggered.build(event.toString(), data, null));
        }
    }

    private void register(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 a runtime receiver must declare its export state;
            // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out while system broadcasts still
            // arrive.
            registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
        receivers.add(receiver);
    }

    private void unregisterReceivers() {
        for (BroadcastReceiver receiver : receivers) {
            unregisterReceiver(receiver);
        }
        receivers.clear();
    }
}
