/*
 * Tracks listener registrations: each register call creates a token and tells the bus a listener
 * was added, and cancel or stop tells it the listener was removed. A TokensListener is told to
 * init when the first token arrives, supplies each topic, discards filters of removed tokens, and
 * is told to release once none remain. Registration reads the crop id from CropContext on the
 * calling thread.
 */
package io.belvovan.dart.lib;

import io.belvovan.crop.api.CropContext;
import io.belvovan.dart.api.Token;
import io.belvovan.dart.lib.events.EventListenerAdded;
import io.belvovan.dart.lib.events.EventListenerRemoved;

import java.util.HashSet;
import java.util.Set;

public final class Tokens<F> {

    /**
     * TokenImpl keeps identity equality, so registering the same handler and filter twice yields
     * two entries.
     */
    private final Set<TokenImpl<F>> tokens = new HashSet<>();

    private final EventBus bus;

    private final TokensListener<F> listener;

    public Tokens(EventBus bus, TokensListener<F> listener) {
        this.bus = bus;
        this.listener = listener;
    }

    public final Token register(Object handler, EventFilter<F> filter) {
        // The set is also empty after every token was removed, so init runs again after a full
        // release.
        if (tokens.isEmpty()) {
            listener.init();
        }
        String topic = listener.computeTopic(filter);
        // CropContext.peek needs a crop id pushed on this thread, as a Sting proxy does; otherwise
        // it throws. The added event goes out before the token is stored.
        bus.publish(EventListenerAdded.build(CropContext.peek(), topic, handler, filter));
        TokenImpl<F> t = new TokenImpl<>(this, CropContext.peek(), topic, handler, filter);
        tokens.add(t);
        return t;
    }


    /**
     * Discard, publish and remove run in this order so release comes only after the last token is
     * fully detached. A token that is no longer registered is left alone.
     */
    protected final void unregister(TokenImpl<F> token) {
        if (!tokens.contains(token)) {
            return;
        }
        listener.discardFilter(token.filter);
        bus.publish(EventListenerRemoved.build(token.cropId, token.topic, token.handler, token.filter));
        tokens.remove(token);
        if (tokens.isEmpty()) {
            listener.release();
        }
    }

    /**
     * Release runs even if the set was already empty, and tokens cancelled afterwards are ignored
     * because they are no longer in the set.
     */
    public final void stop() {
        for (TokenImpl<F> t : tokens) {
            listener.discardFilter(t.filter);
            bus.publish(EventListenerRemoved.build(t.cropId, t.topic, t.handler, t.filter));
        }
        tokens.clear();
        listener.release();
    }

    public interface TokensListener<F> {
        public void init();

        public String computeTopic(EventFilter<F> filter);

        public void discardFilter(EventFilter<F> filter);

        public void release();
    }

    private static final class TokenImpl<F> implements Token {

        private final Tokens<F> tokens;

        private final EventFilter<F> filter;

        private final Object handler;

        private final String topic;

        /**
         * Captured at registration, so the removal event carries the same crop id even if cancel
         * runs with no crop on the stack.
         */
        private final String cropId;

        public TokenImpl(Tokens<F> tokens, final String cropId, final String topic, final Object handler, final EventFilter<F> filter) {
            this.cropId = cropId;
            this.topic = topic;
            this.tokens = tokens;
            this.handler = handler;
            this.filter = filter;
        }

        @Override
        public void cancel() {
            tokens.unregister(this);
        }

        @Override
        public String topic() {
            return topic;
        }
    }
}
