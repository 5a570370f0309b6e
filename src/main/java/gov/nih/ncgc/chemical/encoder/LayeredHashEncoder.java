package gov.nih.ncgc.chemical.encoder;

import gov.nih.ncgc.chemical.Chemical;
import gov.nih.ncgc.chemical.ChemicalAtom;
import gov.nih.ncgc.chemical.ChemicalBond;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Four hash layers in hex joined by "-", each independent of atom order: the bare connectivity,
 * then with each atom's element, then with bond types, then with charges and isotopes.
 */
public class LayeredHashEncoder implements ChemicalEncoder<String> {
	static final private int LAYERS = 4;
	static final private long PRIME = 1000003L;

	public String encode(Chemical c) {
		StringBuilder sb = new StringBuilder();
		for (int layer = 1; layer <= LAYERS; layer++) {
			if (layer > 1) sb.append("-");
			sb.append(Long.toHexString(hashLayer(c, layer)));
		}
		return sb.toString();
	}

	/**
	 * Hashes the sorted atom invariants after rounds of refinement, each round folding in the
	 * sorted invariants of the atom's neighbours.
	 */
	private static long hashLayer(Chemical c, int layer) {
		ChemicalAtom[] atoms = c.getAtomArray();
		Map<ChemicalAtom, Long> inv = new HashMap<ChemicalAtom, Long>();
		for (ChemicalAtom ca : atoms) {
			long h = 1;
			if (layer >= 2) h = h * PRIME + ca.getAtomNo();
			if (layer >= 4) h = (h * PRIME + ca.getCharge()) * PRIME + ca.getIsotope();
			inv.put(ca, h);
		}
		for (int round = 0; round < atoms.length; round++) {
			Map<ChemicalAtom, Long> next = new HashMap<ChemicalAtom, Long>();
			for (ChemicalAtom ca : atoms) {
				List<Long> neighbors = new ArrayList<Long>();
				for (ChemicalBond cb : ca.getBonds()) {
					long h = inv.get(cb.getOtherAtom(ca));
					if (layer >= 3) h = h * PRIME + cb.getType();
					neighbors.add(h);
				}
				Collections.sort(neighbors);
				long h = inv.get(ca);
				for (Long n : neighbors) h = h * PRIME + n;
				next.put(ca, h);
			}
			inv = next;
		}
		List<Long> all = new ArrayList<Long>(inv.values());
		Collections.sort(all);
		long h = 1;
		for (Long v : all) h = h * PRIME + v;
		return h;
	}
}
