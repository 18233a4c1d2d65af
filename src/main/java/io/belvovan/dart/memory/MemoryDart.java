/*
 * Declares the "memory" dart as one Integer getter per memory figure; MemoryDartSkel.map calls
 * them to fill MemoryData, and each getter lines up by name with a MemorySeed constant and a
 * MemoryData field.
 */
package io.belvovan.dart.memory;

import io.belvovan.dart.api.Dart;

public interface MemoryDart extends Dart<MemoryData> {
    public final static String NAME = "memory";
    /**
     * Integer rather than int lets a getter return null, as every default in MemoryDartSkel does.
     */
    Integer memtotal();
    Integer memfree();
    Integer buffers();
    Integer cached();
    Integer swapcached();
    Integer active();
    Integer inactive();
    Integer activeanon();
    Integer inactiveanon();
    Integer activefile();
    Integer inactivefile();
    Integer unevictable();
    Integer mlocked();
    Integer hightotal();
    Integer highfree();
    Integer lowtotal();
    Integer lowfree();
    Integer swaptotal();
    Integer swapfree();
    Integer dirty();
    Integer writeback();
    Integer anonpages();
    Integer mapped();
    Integer shmem();
    Integer slab();
    Integer sreclaimable();
    Integer sunreclaimable();
    Integer kernelstack();
    Integer pagetables();
    Integer nfsunstable();
    Integer bounce();
    Integer writebacktmp();
    Integer commitlimit();
    Integer committedas();
    Integer vmalloctotal();
    Integer vmallocused();
    Integer vmallocchunck();
}
