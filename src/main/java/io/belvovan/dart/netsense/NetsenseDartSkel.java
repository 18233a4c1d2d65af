/*
 * Lazily builds one Tokens per netsense event on the shared bus, each from a listener the subclass
 * supplies, and registers callbacks on it. Every on-method passes a null filter, so registrations
 * on one event differ only by their callback. Each Tokens field starts null and is filled by its
 * getter, which is the only place the matching init...Listener method is called. stop goes through
 * the same getters, so it stops all five and builds any Tokens that no registration had made yet.
 */
package io.belvovan.dart.netsense;

import io.belvovan.dart.api.Seed;
import io.belvovan.dart.api.Token;
import io.belvovan.dart.lib.DartImpl;
import io.belvovan.dart.lib.EventBus;
import io.belvovan.dart.lib.Tokens;

import java.util.Set;

/**
 * Base for netsense darts: each event's Tokens is built lazily from the listener that the
 * subclass gives; the events carry no filter, so a handler is matched on its topic alone.
 */
public abstract class NetsenseDartSkel extends DartImpl<NetsenseData> implements NetsenseDart {

    /**
     * Handed to every Tokens built here, so all five events share this one bus.
     */
    private final EventBus bus;
    private Tokens<Void> init;
    private Tokens<Void> packet;
    private Tokens<Void> inPacket;
    private Tokens<Void> outPacket;
    private Tokens<Void> dnsPacket;

    protected NetsenseDartSkel(final EventBus bus, final Set<? extends Seed> seeds) {
        super(NetsenseDart.class, seeds);
        this.bus = bus;
    }

    /**
     * Each is called at most once per instance, when its Tokens is first needed, so it may set up
     * state for that event there.
     */
    protected abstract Tokens.TokensListener<Void> initInitListener();

    protected abstract Tokens.TokensListener<Void> initPacketListener();

    protected abstract Tokens.TokensListener<Void> initInPacketListener();

    protected abstract Tokens.TokensListener<Void> initOutPacketListener();

    protected abstract Tokens.TokensListener<Void> initDnsPacketListener();

    @Override
    public Token onInit(Object callback) {
        return getInit().register(callback, null);
    }

    @Override
    public Token onPacket(Object callback) {
        return getPacket().register(callback, null);
    }

    @Override
    public Token onInPacket(Object callback) {
        return getInPacket().register(callback, null);
    }

    @Override
    public Token onOutPacket(Object callback) {
        return getOutPacket().register(callback, null);
    }

    @Override
    public Token onDnsPacket(Object callback) {
        return getDnsPacket().register(callback, null);
    }

    /**
     * The Tokens is made on the first registration or stop and reused after, so callbacks
     * registered later join the same Tokens.
     */
    private Tokens<Void> getInit() {
        if (init == null) {
            init = new Tokens<>(bus, initInitListener());
        }
        return init;
    }

    private Tokens<Void> getPacket() {
        if (packet == null) {
            packet = new Tokens<>(bus, initPacketListener());
        }
        return packet;
    }

    private Tokens<Void> getInPacket() {
        if (inPacket == null) {
            inPacket = new Tokens<>(bus, initInPacketListener());
        }
        return inPacket;
    }

    private Tokens<Void> getOutPacket() {
        if (outPacket == null) {
            outPacket = new Tokens<>(bus, initOutPacketListener());
        }
        return outPacket;
    }

    private Tokens<Void> getDnsPacket() {
        if (dnsPacket == null) {
            dnsPacket = new Tokens<>(bus, initDnsPacketListener());
        }
        return dnsPacket;
    }

    /**
     * The mask is ignored; each call returns a new NetsenseData.
     */
    @Override
    public NetsenseData map(int mask) {
        return new NetsenseData();
    }

    public void stop() {
        getInit().stop();
        getPacket().stop();
        getInPacket().stop();
        getOutPacket().stop();
        getDnsPacket().stop();
    }
}
