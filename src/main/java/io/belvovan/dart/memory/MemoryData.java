/*
 * Snapshot of the memory figures, one public final Integer per MemorySeed constant other than
 * TIMESTAMP, with the seed mask handed to DataImpl. MemoryDartSkel.map is the shown caller; it
 * passes the mask and, for every field, either the getter result or null.
 */
package io.belvovan.dart.memory;

import io.belvovan.dart.lib.DataImpl;

public final class MemoryData extends DataImpl {
    /**
     * A null field means the mask did not select it or the getter gave null; readers must check
     * before unboxing, since unboxing a null Integer throws NullPointerException.
     */
    public final Integer memtotal;
    public final Integer memfree;
    public final Integer buffers;
    public final Integer cached;
    public final Integer swapcached;
    public final Integer active;
    public final Integer inactive;
    public final Integer activeanon;
    public final Integer inactiveanon;
    public final Integer activefile;
    public final Integer inactivefile;
    public final Integer unevictable;
    public final Integer mlocked;
    public final Integer hightotal;
    public final Integer highfree;
    public final Integer lowtotal;
    public final Integer lowfree;
    public final Integer swaptotal;
    public final Integer swapfree;
    public final Integer dirty;
    public final Integer writeback;
    public final Integer anonpages;
    public final Integer mapped;
    public final Integer shmem;
    public final Integer slab;
    public final Integer sreclaimable;
    public final Integer sunreclaimable;
    public final Integer kernelstack;
    public final Integer pagetables;
    public final Integer nfsunstable;
    public final Integer bounce;
    public final Integer writebacktmp;
    public final Integer commitlimit;
    public final Integer committedas;
    public final Integer vmalloctotal;
    public final Integer vmallocused;
    public final Integer vmallocchunck;

    /**
     * Takes the seed mask first, then 37 Integer values in the same order as the fields and as
     * MemoryDartSkel.map passes them; because all share one type, the compiler cannot catch a
     * misordered argument.
     */
    public MemoryData(
            int seeds,
            Integer memtotal,
            Integer memfree,
            Integer buffers,
            Integer cached,
            Integer swapcached,
            Integer active,
            Integer inactive,
            Integer activeanon,
            Integer inactiveanon,
            Integer activefile,
            Integer inactivefile,
            Integer unevictable,
            Integer mlocked,
            Integer hightotal,
            Integer highfree,
            Integer lowtotal,
            Integer lowfree,
            Integer swaptotal,
            Integer swapfree,
            Integer dirty,
            Integer writeback,
            Integer anonpages,
            Integer mapped,
            Integer shmem,
            Integer slab,
            Integer sreclaimable,
            Integer sunreclaimable,
            Integer kernelstack,
            Integer pagetables,
            Integer nfsunstable,
            Integer bounce,
            Integer writebacktmp,
            Integer commitlimit,
            Integer committedas,
            Integer vmalloctotal,
            Integer vmallocused,
            Integer vmallocchunck
    ) {
        // The mask is handed to DataImpl rather than kept in a field of this class.
        super(seeds);
        // Values are stored as given, with no check against the mask, so a non-null value can sit
        // in a field whose seed the mask does not select.
        this.memtotal = memtotal;
        this.memfree = memfree;
        this.buffers = buffers;
        this.cached = cached;
        this.swapcached = swapcached;
        this.active = active;
        this.inactive = inactive;
        this.activeanon = activeanon;
        this.inactiveanon = inactiveanon;
        this.activefile = activefile;
        this.inactivefile = inactivefile;
        this.unevictable = unevictable;
        this.mlocked = mlocked;
        this.hightotal = hightotal;
        this.highfree = highfree;
        this.lowtotal = lowtotal;
        this.lowfree = lowfree;
        this.swaptotal = swaptotal;
        this.swapfree = swapfree;
        this.dirty = dirty;
        this.writeback = writeback;
        this.anonpages = anonpages;
        this.mapped = mapped;
        this.shmem = shmem;
        this.slab = slab;
        this.sreclaimable = sreclaimable;
        this.sunreclaimable = sunreclaimable;
        this.kernelstack = kernelstack;
        this.pagetables = pagetables;
        this.nfsunstable = nfsunstable;
        this.bounce = bounce;
        this.writebacktmp = writebacktmp;
        this.commitlimit = commitlimit;
        this.committedas = committedas;
        this.vmalloctotal = vmalloctotal;
        this.vmallocused = vmallocused;
        // Every final field must be set in this constructor or compilation fails, so a new field
        // needs a new parameter and an assignment here.
        this.vmallocchunck = vmallocchunck;
    }
}
