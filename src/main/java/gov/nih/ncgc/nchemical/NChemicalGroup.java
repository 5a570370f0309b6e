/*
 * Holds a set of atoms as one chemical group, backed by a ChemicalComponentContainer that also
 * stores the group's string properties. Integer type and connectivity codes decide whether
 * brackets are drawn and which superscript is shown. The type code also decides whether the SMT
 * property is read as a repeat count.
 */
package gov.nih.ncgc.nchemical;

import gov.nih.ncgc.chemical.ChemicalAtom;
import gov.nih.ncgc.chemical.ChemicalComponentContainer;
import gov.nih.ncgc.chemical.ChemicalGroup;

import java.awt.geom.Rectangle2D;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * <p>Class containing data for chemical groups, metaboblocks and other sgroups</p>
 */
public class NChemicalGroup extends ChemicalGroup
{
	private ChemicalComponentContainer _ccc;
	/**
	 * Defaults give a new group brackets; if its type is set to 2 and the connectivity is left
	 * alone, the superscript is "ht".
	 */
	int _type = 11;
	int _con= 2;
	int mult = -1; //multiplier

	public NChemicalGroup(Set<ChemicalAtom> atoms)
	{
		_ccc=new ChemicalComponentContainer(atoms,null);
	}

	public int getAtomCount()
	{
		return _ccc.getAtoms().size();
	}

	public ChemicalAtom[] getAtomArray()
	{
		ChemicalAtom[] myAtoms = new ChemicalAtom[_ccc.getAtoms().size()];
		return _ccc.getAtoms().toArray(myAtoms);
	}

	/**
	 * Walks the atom array and counts i down until it reaches zero, so the position follows the
	 * container's iteration order. Any index outside 0..count-1 gives null.
	 */
	public ChemicalAtom getAtom(int i)
	{
		if (i<0 || i>=getAtomCount()) return null;
		for (ChemicalAtom ca : getAtomArray())
			if (i--==0) return ca;
		return null;
	}

	public int getType()
	{
		return _type;
	}

	public int getConnectivity()
	{
		return _con;
	}

	public boolean getHasBrackets()
	{
		// Types 10 and 0 draw no brackets; every other type does.
		return (getType()==10 || getType()==0)?false:true;
	}

	public String getSubScript()
	{
		String ret = _ccc.getProperty("SMT");
		if (ret!=null) return ret;
		return "";
	}

	public String getSuperScript()
	{
		// Only type 2 gets a superscript. Connectivity 0, 1 and 2 map to "eu", "hh" and "ht". Any
		// other value, such as -1 from an unrecognised code in the molfile reader, gives an empty
		// string.
		if (getType()==2) switch (getConnectivity())
		{
			case 0:
				return "eu";
			case 1:
				return "hh";
			case 2:
				return "ht";
		}
		return "";
	}

	public float[] getBracketCoordinates()
	{
		return calculateBracketCoordinates();
	}

	public Rectangle2D getBracketBoundingBox()
	{
		return getRealBoundingBox();
	}

	public int getRepeatCount()
	{
		// For type 1 the SMT property is parsed as an integer, so "3" gives 3. A missing or
		// non-numeric value gives -1, and so does every other type.
		if (getType() == 1) try
		{
			return Integer.parseInt(_ccc.getProperty("SMT"));
		} catch (Exception e)
		{
			return -1;
		}
		return -1;
	}

	/**
	 * The atoms outside this group that are bonded to its atoms.
	 */
	public ChemicalAtom[] getOutsideNeighbors()
	{
		// The linked set lists a neighbour bonded to several group atoms only once, in the order
		// it is first met.
		Set<ChemicalAtom> outside = new LinkedHashSet<ChemicalAtom>();
		for (ChemicalAtom ca : getAtomArray())
			for (ChemicalAtom nb : ca.getNeighbors())
				if (!_ccc.getAtoms().contains(nb)) outside.add(nb);
		return outside.toArray(new ChemicalAtom[outside.size()]);
	}

	public void setProperty(String k,String v)
	{
		_ccc.setProperty(k,v);
	}
	
	public void setType(int type) {
		_type = type;
	}
	
	public void addAtom(ChemicalAtom ca) {
		_ccc.addAtom(ca);
	}
	
	public void removeAtom(ChemicalAtom ca) {
		_ccc.removeAtom(ca);
	}
	
	public void expand() {
			
	}
	public void contract() {
			
	}

	public int getMultiplier()
	{
		return mult;
	}

	public void setMultiplier(int m)
	{
		mult=m;
	}

}
