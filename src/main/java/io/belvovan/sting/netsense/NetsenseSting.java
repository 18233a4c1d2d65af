/*
 * Connects the netsense sensor to a NetsenseService and exposes that service's traffic data
 * through the NetsenseDartSkel interface. start registers a receiver for the STARTED broadcast and
 * then launches NetsenseActivity. When STARTED arrives, the receiver binds to the service and
 * unregisters itself. On connection the service gets the event bus and an INIT event is published.
 * stop broadcasts STOP, drops any pending receiver and unbinds. Data getters, pcap calls and
 * stats-monitor broadcasts all depend on the service field, which stays null until the binding
 * connects.
 */
package io.belvovan.sting.netsense;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.text.format.DateUtils;
import android.util.Log;

import io.belvovan.dart.lib.EventBus;
import io.belvovan.dart.lib.EventFilter;
import io.belvovan.dart.lib.Tokens;
import io.belvovan.dart.lib.events.EventListenerTriggered;
import io.belvovan.dart.netsense.NetsenseDart;
import io.belvovan.dart.netsense.NetsenseDartSkel;
import io.belvovan.dart.netsense.NetsenseData;
import io.belvovan.dart.netsense.NetsenseEvent;
import io.belvovan.dart.netsense.NetsenseSeed;
import io.belvovan.sting.lib.Sensor;
import io.belvovan.sting.netsense.data.dns.DnsAnswerData;
import io.belvovan.sting.netsense.data.http.HttpData;
import io.belvovan.sting.netsense.data.https.HttpsData;
import io.belvovan.sting.netsense.data.other.tcp.OtherTcpData;
import io.belvovan.sting.netsense.data.other.udp.OtherUdpData;
import io.belvovan.sting.netsense.data.quic.QuicData;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.inject.Inject;

public class NetsenseSting extends NetsenseDartSkel {

    private static final String TAG = NetsenseSting.class.getSimpleName();

    public static final String STOP = "io.belvovan.sting.network.netsense.STOP";
    public static final String STARTED = "io.belvovan.sting.network.netsense.STARTED";

    public static final String STATS_MONITOR_ACTION = "io.belvovan.sting.network.netsense.STATS_MONITOR";
    public static final String MONITORS_EXTRA = "monitors";

    /**
     * Sensor entry built from a display name, NetsenseDart.NAME, a description, an icon resource
     * and an empty string array.
     */
    public static final Sensor SENSOR_DESCRIPTION = new Sensor(
        "Network traffic",
        NetsenseDart.NAME,
        "Measure the network traffic",
        R.drawable.aps_netsense,
        new String[0]
    );

    private final Context context;
    private final EventBus bus;
    private final Handler handler;

    private StartedReceiver startedReceiver;
    private ServiceConnection connection;
    /**
     * Set only in onServiceConnected; every getter and pcap method below dereferences it, so each
     * needs a live connection first.
     */
    private NetsenseService service;

    @Inject
    protected NetsenseSting(final EventBus bus, final Context context) {
        // Passes every NetsenseSeed constant to the base class.
        super(bus, EnumSet.allOf(NetsenseSeed.class));
        this.context = context;
        this.bus = bus;

        // new Handler() binds to the Looper of the constructing thread, so the constructor must
        // run on a thread that has one, or Android throws.
        handler = new Handler();
    }

    /**
     * The first check always waits one second, even when the service is already bound.
     */
    @Override
    public void statsMonitor(final List<String> protocols) {
        // Retry every second until the service is bound
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (service != null) {
                    sendStatsMonitorIntent(protocols);
                } else {
                    // Recursing here schedules another delayed attempt, so with no connection it
                    // keeps polling once per second with no upper limit, and sends the broadcast
                    // exactly once after service is set.
                    statsMonitor(protocols);
                }
            }
        }, DateUtils.SECOND_IN_MILLIS);
    }

    @Override
    public void statsMonitor() {
        ArrayList<String> protocols = new ArrayList<>();
        // Sends a single-element list holding "ALL" through the same delayed path as explicit
        // protocol lists.
        protocols.add("ALL");
        statsMonitor(protocols);
    }

    private void sendStatsMonitorIntent(final List<String> protocols) {
        Intent intent = new Intent(STATS_MONITOR_ACTION);
        // Copies into a new ArrayList because putStringArrayListExtra accepts only ArrayList,
        // while callers may pass any List.
        intent.putStringArrayListExtra(MONITORS_EXTRA, new ArrayList<>(protocols));
        context.sendBroadcast(intent);
    }

    @Override
    public HttpData getHttpData() {
        return service.getHttpData();
    }

    @Override
    public HttpsData getHttpsData() {
        return service.getHttpsData();
    }

    @Override
    public QuicData getQuicData() {
        return service.getQuicData();
    }

    @Override
    public OtherTcpData getOtherTcpData() {
        return service.getOtherTcpData();
    }

    @Override
    public OtherUdpData getOtherUdpData() {
        return service.getOtherUdpData();
    }

    @Override
    public DnsAnswerData getDnsAnswerData() {
        return service.getDnsAnswerData();
    }

    @Override
    public void exportPcap() {
        // Passes this instance's id, taken from the base class, along with the export request.
        service.exportPcap(getId());
    }

    @Override
    public void resetPcap() {
        service.resetPcap();
    }

    private void connectToService() {
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder binder) {
                Log.d(TAG, "Connected to the NetsenseService");
                service = ((NetsenseService.NetsenseBinder) binder).getService();
                // setBus runs before INIT is published, so the service already holds the bus when
                // INIT listeners react.
                service.setBus(bus);
                bus.publish(EventListenerTriggered.build(NetsenseEvent.INIT.toString(), new NetsenseData(), null));
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                Log.d(TAG, "Disconnected from the NetsenseService");
            }
        };
        Intent serviceIntent = new Intent(context, NetsenseService.class);
        // BIND_AUTO_CREATE is not passed, so this bind does not create the service;
        // onServiceConnected fires only once the service exists.
        context.bindService(serviceIntent, connection, Context.BIND_NOT_FOREGROUND);
    }

    private void disconnectFromService() {
        // A null connection means it was never bound or was already unbound; unbinding again would
        // make Android throw IllegalArgumentException.
        if (connection != null) {
            context.unbindService(connection);
            connection = null;
        }
    }

    @Override
    protected Tokens.TokensListener<Void> initPacketListener() {
        // Each packet listener differs only in its topic, which is the event's string form; the
        // other callbacks do nothing.
        return new PacketHandledListener(NetsenseEvent.PACKET);
    }

    @Override
    protected Tokens.TokensListener<Void> initInPacketListener() {
        return new PacketHandledListener(NetsenseEvent.IN_PACKET);
    }

    @Override
    protected Tokens.TokensListener<Void> initOutPacketListener() {
        return new PacketHandledListener(NetsenseEvent.OUT_PACKET);
    }

    @Override
    protected Tokens.TokensListener<Void> initDnsPacketListener() {
        return new PacketHandledListener(NetsenseEvent.DNS_PACKET);
    }

    @Override
    protected Tokens.TokensListener<Void> initInitListener() {
        // Same no-op listener shape as PacketHandledListener, with the topic fixed to INIT.
        return new Tokens.TokensListener<Void>() {

            @Override
            public void init() {}

            @Override
            public String computeTopic(EventFilter<Void> filter) {
                return NetsenseEvent.INIT.toString();
            }

            @Override
            public void discardFilter(EventFilter<Void> filter) {}

            @Override
            public void release() {}

        };
    }

    @Override
    public void start() {
        super.start();

        // The receiver is registered before the activity launch, so a STARTED broadcast sent right
        // after launch cannot be missed.
        startedReceiver = new StartedReceiver();
        context.registerReceiver(startedReceiver, new IntentFilter(STARTED));

        Intent startIntent = new Intent(context, NetsenseActivity.class);
        // Android needs a new task to start an activity from a context that is not an Activity.
        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(startIntent);
    }

    @Override
    public void stop() {
        Log.d(TAG, "[stop]");
        Intent intent = new Intent();
        intent.setAction(STOP);
        context.sendBroadcast(intent);
        // A start whose activity has not yet reported STARTED binds nothing after this stop.
        unregisterStartedReceiver();
        disconnectFromService();
        // The base stop runs last, after the broadcast and the unbinding.
        super.stop();
    }

    private void unregisterStartedReceiver() {
        // Needed because both stop and the receiver itself call this; unregistering a receiver
        // twice makes Android throw.
        if (startedReceiver == null) {
            return;
        }
        context.unregisterReceiver(startedReceiver);
        startedReceiver = null;
    }

    private final class StartedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            connectToService();
            // Unregistering right after binding means a second STARTED cannot bind again.
            unregisterStartedReceiver();
        }
    }

    private final class PacketHandledListener implements Tokens.TokensListener<Void> {
        private final NetsenseEvent event;

        public PacketHandledListener(NetsenseEvent event) {
            this.event = event;
        }

        @Override
        public void init() {}

        @Override
        public String computeTopic(EventFilter<Void> filter) {
            return event.toString();
        }

        @Override
        public void discardFilter(EventFilter<Void> filter) {}

        @Override
        public void release() {}
    }
}
