package gov.nih.ncgc.chemical.features;

import gov.nih.ncgc.chemical.Chemical;
import gov.nih.ncgc.chemical.ChemicalAtom;
import gov.nih.ncgc.chemical.ChemicalBond;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every linear path of 0 to maxBonds bonds, no atom twice, written as element symbols and bond
 * types in the direction that gives the smaller string, with the number of such paths.
 */
public class PathFeatureExtractor implements FeatureExtractor<String> {
    private int _maxBonds;

    public PathFeatureExtractor(int maxBonds) {
        _maxBonds = maxBonds;
    }

    @Override
    public Map<String, Integer> getFeatures(Chemical c) {
        Map<String, Integer> features = new HashMap<String, Integer>();
        Map<ChemicalAtom, Integer> index = new HashMap<ChemicalAtom, Integer>();
        for (ChemicalAtom ca : c.getAtomArray()) {
            index.put(ca, index.size());
        }
        for (ChemicalAtom ca : c.getAtomArray()) {
            List<ChemicalAtom> path = new ArrayList<ChemicalAtom>();
            path.add(ca);
            addPaths(path, new ArrayList<ChemicalBond>(), index, features);
        }
        return features;
    }

    /**
     * Counts the path, then extends it by each bond of its last atom. A path is found from both
     * ends and counted from the end whose string is smaller, or from the lower atom index where
     * both read the same.
     */
    private void addPaths(List<ChemicalAtom> path, List<ChemicalBond> bonds,
            Map<ChemicalAtom, Integer> index, Map<String, Integer> features) {
        StringBuilder forward = new StringBuilder(path.get(0).getSymbol());
        StringBuilder backward = new StringBuilder(path.get(path.size() - 1).getSymbol());
        for (int i = 0; i < bonds.size(); i++) {
            forward.append(bonds.get(i).getType()).append(path.get(i + 1).getSymbol());
            backward.append(bonds.get(bonds.size() - 1 - i).getType())
                    .append(path.get(path.size() - 2 - i).getSymbol());
        }
        int order = forward.toString().compareTo(backward.toString());
        if (order < 0 || (order == 0 && index.get(path.get(0)) <= index.get(path.get(path.size() - 1)))) {
            Integer count = features.get(forward.toString());
            features.put(forward.toString(), count == null ? 1 : count + 1);
        }
        if (bonds.size() == _maxBonds) return;
        ChemicalAtom last = path.get(path.size() - 1);
        for (ChemicalBond cb : last.getBonds()) {
            ChemicalAtom next = cb.getOtherAtom(last);
            if (path.contains(next)) continue;
            path.add(next);
            bonds.add(cb);
            addPaths(path, bonds, index, features);
            path.remove(path.size() - 1);
            bonds.remove(bonds.size() - 1);
        }
    }
}
