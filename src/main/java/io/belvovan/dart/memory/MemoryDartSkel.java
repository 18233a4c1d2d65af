/*
 * Base for memory darts: it hands MemoryDart.class and the seeds to DartImpl, gives every getter a
 * default that returns null, and turns a seed mask into a MemoryData. Subclasses override the
 * getters they can supply; map then calls only the getters whose seed the mask selects and passes
 * null for the rest. A getter that is selected but not overridden still yields null.
 */
package io.belvovan.dart.memory;

import io.belvovan.dart.api.Seed;
import io.belvovan.dart.lib.DartImpl;
import io.belvovan.dart.lib.EventBus;

import java.util.Set;

public abstract class MemoryDartSkel extends DartImpl<MemoryData> implements MemoryDart {

    private final EventBus bus;

    protected MemoryDartSkel(final EventBus bus, final Set<? extends Seed> seeds) {
        // Passes the interface class, not getClass(), so every subclass hands DartImpl the same
        // MemoryDart.class.
        super(MemoryDart.class, seeds);
        this.bus = bus;
    }

    /**
     * Has nothing to release at this level; being public and non-final, a subclass can override
     * it.
     */
    public void stop() {
    }

    @Override
    public Integer memtotal() {
        return null;
    }

    @Override
    public Integer memfree() {
        return null;
    }

    @Override
    public Integer buffers() {
        return null;
    }

    @Override
    public Integer cached() {
        return null;
    }

    @Override
    public Integer swapcached() {
        return null;
    }

    @Override
    public Integer active() {
        return null;
    }

    @Override
    public Integer inactive() {
        return null;
    }

    @Override
    public Integer activeanon() {
        return null;
    }

    @Override
    public Integer inactiveanon() {
        return null;
    }

    @Override
    public Integer activefile() {
        return null;
    }

    @Override
    public Integer inactivefile() {
        return null;
    }

    @Override
    public Integer unevictable() {
        return null;
    }

    @Override
    public Integer mlocked() {
        return null;
    }

    @Override
    public Integer hightotal() {
        return null;
    }

    @Override
    public Integer highfree() {
        return null;
    }

    @Override
    public Integer lowtotal() {
        return null;
    }

    @Override
    public Integer lowfree() {
        return null;
    }

    @Override
    public Integer swaptotal() {
        return null;
    }

    @Override
    public Integer swapfree() {
        return null;
    }

    @Override
    public Integer dirty() {
        return null;
    }

    @Override
    public Integer writeback() {
        return null;
    }

    @Override
    public Integer anonpages() {
        return null;
    }

    @Override
    public Integer mapped() {
        return null;
    }

    @Override
    public Integer shmem() {
        return null;
    }

    @Override
    public Integer slab() {
        return null;
    }

    @Override
    public Integer sreclaimable() {
        return null;
    }

    @Override
    public Integer sunreclaimable() {
        return null;
    }

    @Override
    public Integer kernelstack() {
        return null;
    }

    @Override
    public Integer pagetables() {
        return null;
    }

    @Override
    public Integer nfsunstable() {
        return null;
    }

    @Override
    public Integer bounce() {
        return null;
    }

    @Override
    public Integer writebacktmp() {
        return null;
    }

    @Override
    public Integer commitlimit() {
        return null;
    }

    @Override
    public Integer committedas() {
        return null;
    }

    @Override
    public Integer vmalloctotal() {
        return null;
    }

    @Override
    public Integer vmallocused() {
        return null;
    }

    @Override
    public Integer vmallocchunck() {
        // Last getter; its seed is VMALLOCCHUNCK, the final MemorySeed constant, and its value
        // becomes the last MemoryData constructor argument.
        return null;
    }

    /**
     * For each field it asks the matching MemorySeed whether the mask selects it, calling the
     * getter only then and passing null otherwise, so unselected getters never run. The mask
     * itself goes first, as MemoryData's seeds; TIMESTAMP has no field here, so its bit only
     * travels inside that mask. For example, mask 6 is MEMTOTAL's bit 2 plus MEMFREE's bit 4, and
     * BitMask.matches decides for each seed whether it counts as selected.
     */
    public MemoryData map(final int mask) {
        // Arguments must stay in MemoryData's constructor order: all are Integer, so a swapped
        // pair still compiles and lands in the wrong field.
        return new MemoryData(
                mask,
                MemorySeed.MEMTOTAL.matches(mask) ? memtotal() : null,
                MemorySeed.MEMFREE.matches(mask) ? memfree() : null,
                MemorySeed.BUFFERS.matches(mask) ? buffers() : null,
                MemorySeed.CACHED.matches(mask) ? cached() : null,
                MemorySeed.SWAPCACHED.matches(mask) ? swapcached() : null,
                MemorySeed.ACTIVE.matches(mask) ? active() : null,
                MemorySeed.INACTIVE.matches(mask) ? inactive() : null,
                MemorySeed.ACTIVEANON.matches(mask) ? activeanon() : null,
                MemorySeed.INACTIVEANON.matches(mask) ? inactiveanon() : null,
                MemorySeed.ACTIVEFILE.matches(mask) ? activefile() : null,
                MemorySeed.INACTIVEFILE.matches(mask) ? inactivefile() : null,
                MemorySeed.UNEVICTABLE.matches(mask) ? unevictable() : null,
                MemorySeed.MLOCKED.matches(mask) ? mlocked() : null,
                MemorySeed.HIGHTOTAL.matches(mask) ? hightotal() : null,
                MemorySeed.HIGHFREE.matches(mask) ? highfree() : null,
                MemorySeed.LOWTOTAL.matches(mask) ? lowtotal() : null,
                MemorySeed.LOWFREE.matches(mask) ? lowfree() : null,
                MemorySeed.SWAPTOTAL.matches(mask) ? swaptotal() : null,
                MemorySeed.SWAPFREE.matches(mask) ? swapfree() : null,
                MemorySeed.DIRTY.matches(mask) ? dirty() : null,
                MemorySeed.WRITEBACK.matches(mask) ? writeback() : null,
                MemorySeed.ANONPAGES.matches(mask) ? anonpages() : null,
                MemorySeed.MAPPED.matches(mask) ? mapped() : null,
                MemorySeed.SHMEM.matches(mask) ? shmem() : null,
                MemorySeed.SLAB.matches(mask) ? slab() : null,
                MemorySeed.SRECLAIMABLE.matches(mask) ? sreclaimable() : null,
                MemorySeed.SUNRECLAIMABLE.matches(mask) ? sunreclaimable() : null,
                MemorySeed.KERNELSTACK.matches(mask) ? kernelstack() : null,
                MemorySeed.PAGETABLES.matches(mask) ? pagetables() : null,
                MemorySeed.NFSUNSTABLE.matches(mask) ? nfsunstable() : null,
                MemorySeed.BOUNCE.matches(mask) ? bounce() : null,
                MemorySeed.WRITEBACKTMP.matches(mask) ? writebacktmp() : null,
                MemorySeed.COMMITLIMIT.matches(mask) ? commitlimit() : null,
                MemorySeed.COMMITTEDAS.matches(mask) ? committedas() : null,
                MemorySeed.VMALLOCTOTAL.matches(mask) ? vmalloctotal() : null,
                MemorySeed.VMALLOCUSED.matches(mask) ? vmallocused() : null,
                MemorySeed.VMALLOCCHUNCK.matches(mask) ? vmallocchunck() : null);
    }
}
