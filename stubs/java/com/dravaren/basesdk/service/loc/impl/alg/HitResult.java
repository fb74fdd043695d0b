// Stand-in for the maker's base SDK (com.dravaren.basesdk, not served): a hotspot hit result.
package com.dravaren.basesdk.service.loc.impl.alg;

public class HitResult {
    public int HitId = -1;
    public int[] HitIdseq;
    public int[] HitInnb;
    public float[] HitNbdist;
}
