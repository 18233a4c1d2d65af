/*
 * Names each memory field that can be selected and gives it a bit, a label and a value type.
 * Labels are matched ignoring case by parse(String...), bits are tested against masks by matches
 * and parse(int...), and MemoryDartSkel.map uses matches to decide which getters to call.
 * TIMESTAMP carries a Long type and has no MemoryData field.
 */
package io.belvovan.dart.memory;

import io.belvovan.dart.api.Seed;
import io.belvovan.dart.lib.BitMask;

import java.util.EnumSet;

public enum MemorySeed implements Seed {
    TIMESTAMP("timestamp", Long.class),
    MEMTOTAL("memtotal", Integer.class),
    MEMFREE("memfree", Integer.class),
    BUFFERS("buffers", Integer.class),
    CACHED("cached", Integer.class),
    SWAPCACHED("swapcached", Integer.class),
    ACTIVE("active", Integer.class),
    INACTIVE("inactive", Integer.class),
    ACTIVEANON("activeanon", Integer.class),
    INACTIVEANON("inactiveanon", Integer.class),
    ACTIVEFILE("activefile", Integer.class),
    INACTIVEFILE("inactivefile", Integer.class),
    UNEVICTABLE("unevictable", Integer.class),
    MLOCKED("mlocked", Integer.class),
    HIGHTOTAL("hightotal", Integer.class),
    HIGHFREE("highfree", Integer.class),
    LOWTOTAL("lowtotal", Integer.class),
    LOWFREE("lowfree", Integer.class),
    SWAPTOTAL("swaptotal", Integer.class),
    SWAPFREE("swapfree", Integer.class),
    DIRTY("dirty", Integer.class),
    WRITEBACK("writeback", Integer.class),
    ANONPAGES("anonpages", Integer.class),
    MAPPED("mapped", Integer.class),
    SHMEM("shmem", Integer.class),
    SLAB("slab", Integer.class),
    SRECLAIMABLE("sreclaimable", Integer.class),
    SUNRECLAIMABLE("sunreclaimable", Integer.class),
    KERNELSTACK("kernelstack", Integer.class),
    PAGETABLES("pagetables", Integer.class),
    NFSUNSTABLE("nfsunstable", Integer.class),
    BOUNCE("bounce", Integer.class),
    WRITEBACKTMP("writebacktmp", Integer.class),
    COMMITLIMIT("commitlimit", Integer.class),
    COMMITTEDAS("committedas", Integer.class),
    VMALLOCTOTAL("vmalloctotal", Integer.class),
    VMALLOCUSED("vmallocused", Integer.class),
    VMALLOCCHUNCK("vmallocchunck", Integer.class);

    private final int value;
    private final String label;
    private final Class type;

    MemorySeed(final String label, final Class type) {
        // 1 shifted left by the ordinal: TIMESTAMP (ordinal 0) gets 1, MEMTOTAL 2, MEMFREE 4,
        // BUFFERS 8; moving or inserting a constant changes the bits of those after it.
        this.value = (1 << this.ordinal());
        this.label = label;
        this.type = type;
    }

    public int value() {
        return this.value;
    }

    public Class type() {
        return this.type;
    }

    /**
     * BitMask.matches decides the test, and both map and parse(int...) rely on it.
     */
    public final boolean matches(int mask) {
        return BitMask.matches(this.value, mask);
    }

    /**
     * An overload taking a String, not an override of Object.equals; a null argument gives false.
     */
    public final boolean equals(String value) {
        return this.label.equalsIgnoreCase(value);
    }

    public final String toString() {
        return this.label;
    }

    /**
     * Each name is checked against every label; unknown names are skipped and repeats collapse, so
     * parse("MemFree", "bogus", "memfree") gives {MEMFREE}.
     */
    public static final EnumSet<MemorySeed> parse(String... fields) {
        final EnumSet<MemorySeed> res = EnumSet.noneOf(MemorySeed.class);
        for (String s : fields) {
            for (MemorySeed item : MemorySeed.values()) {
                if (item.equals(s)) {
                    res.add(item);
                }
            }
        }
        return res;
    }

    /**
     * A seed is added when it matches any of the given codes, so several masks give the union of
     * their selections.
     */
    public static final EnumSet<MemorySeed> parse(int... fields) {
        final EnumSet<MemorySeed> res = EnumSet.noneOf(MemorySeed.class);
        for (int code : fields) {
            for (MemorySeed item : MemorySeed.values()) {
                if (item.matches(code)) {
                    res.add(item);
                }
            }
        }
        return res;
    }
}
