package gov.nih.ncgc.chemical.features;

/**
 * Maps a feature to a bit index below bits.
 */
public interface FeatureEncoder<T> {
    public int getHash(T s, int bits);
}
