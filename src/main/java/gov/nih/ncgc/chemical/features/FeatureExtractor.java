package gov.nih.ncgc.chemical.features;

import gov.nih.ncgc.chemical.Chemical;

import java.util.Map;

/**
 * The features of a chemical, each with its count.
 */
public interface FeatureExtractor<T> {
    public Map<T, Integer> getFeatures(Chemical c) throws Exception;
}
