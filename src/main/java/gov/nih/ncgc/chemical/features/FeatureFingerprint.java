package gov.nih.ncgc.chemical.features;

import gov.nih.ncgc.chemical.Chemical;
import gov.nih.ncgc.chemical.ChemicalFingerprint;

import java.util.Map;

public class FeatureFingerprint extends ChemicalFingerprint {
    FeatureExtractor fex;
    FeatureEncoder fenc;

    public static class DefaultFeatureEncoder implements FeatureEncoder<String> {
        public int getHash(String s, int bits) { return Math.abs(s.hashCode() % bits); }
    }

    int nbits = 1024;
    int BITS_PER_STRING = 1;
    private int NEW_BIT_EXPONENT=3;

    public FeatureFingerprint (FeatureExtractor f,int nbits) {
        this (f,new DefaultFeatureEncoder(),nbits);
    }
    public FeatureFingerprint (FeatureExtractor f,FeatureEncoder fec,int nbits) {
        setFeatureExtractor(f);
        setFeatureEncoder(fec);
        setNumberBits(nbits);	
    }

    /**
     * set the feature encoder.
     *
     * encoders map a feature to an integer (hash) to decide which bits
     * to set.
     *
     * @param fec
     */
    public void setFeatureEncoder(FeatureEncoder fec) {
        fenc=fec;
    }

    /**
     * sets the feature extractor
     * @param f
     */
    public void setFeatureExtractor(FeatureExtractor f) {
        fex=f;
    }
    int istat=0;

    /**
     * generates a fingerprint from this chemical.
     * the feature extractor creates a map of strings->ints,
     * as defined in the feature extractor specification.  this
     * map is iterated through, and the hash is used as a seed
     * in a pseudo-random sequence.  the sequence is used to
     * determine the index of bits set in a bit vector.
     *
     * @param c
     * @return an integer array of length nbits/32, rounded up, where the array is a bit vector of length nbits.
     */
    public int[] getFingerprint(Chemical c) {

        Map<String,Integer> features=null;
        // If the extractor throws, so does this.
        try {
            features=fex.getFeatures(c);
        } catch (Exception e){ throw new IllegalStateException(e);}
        int fprints[]=new int[(nbits+31)/32];

        for (String f : features.keySet()) {
            for (int k=0;k<BITS_PER_STRING;k++) {
                // The "?"+k suffix gives each of the BITS_PER_STRING rounds its own starting
                // index.
                int i=fenc.getHash(f+"?"+k, nbits);
                int j=features.get(f);
                // Each further power of 8 in the count sets one more bit: a count of 1 to 7 sets
                // one bit, 8 to 63 two, 64 to 511 three. A count of zero or less sets none.
                while (j>0) {
                    // Bit i lives in word i/32 at position i%32; for example, i=70 sets bit 6 of
                    // word 2.
                    fprints[i/32] = fprints[i/32] | (1<<(i%32));
                    j>>=NEW_BIT_EXPONENT;
                    // The next index is seeded by the feature text plus the last index, so a given
                    // feature and count always pick the same bits.
                    if (j>0)
                        i=fenc.getHash(f+i+"?"+k, nbits);
                }
            }
        }
        System.out.println("made "+istat++);
        return fprints;
    }

    @Override
    public int getNumberBits() {
        return nbits;
    }
    @Override
    public void setNumberBits(int nBits) {
        this.nbits = nBits;
    }
}
