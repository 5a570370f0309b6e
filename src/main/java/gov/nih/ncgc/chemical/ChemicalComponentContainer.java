/*
 * Holds a group of atoms and bonds of a chemical with string properties. The sets are the caller's
 * own, so adding or removing atoms here changes them too.
 */
package gov.nih.ncgc.chemical;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A set of atoms and bonds of a chemical with named properties.
 */
public class ChemicalComponentContainer {
	private Set<ChemicalAtom> _atoms;
	private Set<ChemicalBond> _bonds;
	private Map<String, String> _properties = new HashMap<String, String>();

	/**
	 * Keeps the given sets as they are, without copying.
	 */
	public ChemicalComponentContainer(Set<ChemicalAtom> atoms, Set<ChemicalBond> bonds) {
		_atoms = atoms;
		_bonds = bonds;
	}

	public Set<ChemicalAtom> getAtoms() {
		return _atoms;
	}

	public void addAtom(ChemicalAtom ca) {
		_atoms.add(ca);
	}

	public void removeAtom(ChemicalAtom ca) {
		_atoms.remove(ca);
	}

	public String getProperty(String key) {
		return _properties.get(key);
	}

	public void setProperty(String key, String value) {
		_properties.put(key, value);
	}
}
