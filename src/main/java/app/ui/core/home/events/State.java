/*
 * Represents a fixed set of four states, busy, failed, normal and idle, each a nested subclass
 * with no data and a shared INSTANCE.
 */
package app.ui.core.home.events;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class State {

    public static final class Busy extends State {
        public static final Busy INSTANCE = new Busy();

        public Busy() {
            super(null);
        }
    }

    public static final class Failed extends State {
        public static final Failed INSTANCE = new Failed();

        public Failed() {
            super(null);
        }
    }

    public static final class Normal extends State {
        public static final Normal INSTANCE = new Normal();

        public Normal() {
            super(null);
        }
    }

    public static final class Idle extends State {
        public static final Idle INSTANCE = new Idle();

        public Idle() {
            super(null);
        }
    }

    public State() {
    }

    /**
     * The DefaultConstructorMarker argument is ignored; each subclass passes null here to reach
     * the no-argument constructor.
     */
    public /* synthetic */ State(DefaultConstructorMarker $constructor_marker) {
        this();
    }
}
