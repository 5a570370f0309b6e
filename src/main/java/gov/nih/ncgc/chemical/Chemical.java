package gov.nih.ncgc.chemical;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.vecmath.Point2d;

import org.openscience.cdk.aromaticity.Kekulization;
import org.openscience.cdk.config.Elements;
import org.openscience.cdk.inchi.InChIGeneratorFactory;
import org.openscience.cdk.interfaces.IAtom;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.interfaces.IBond;
import org.openscience.cdk.silent.SilentChemObjectBuilder;
import org.openscience.cdk.stereo.StereoElementFactory;

/**
 * A molecule: atoms, bonds, sgroups and named properties. The members written here work over the
 * abstract API that an implementation such as Nchemical fills in.
 */
public abstract class Chemical {

	public abstract void load(String data, int format) throws Exception;

	public abstract String export(int format) throws Exception;

	public abstract String getProperty(String propName);

	public abstract boolean setProperty(String propName, String propValue);

	public abstract Set<String> getPropertyList();

	public abstract String getName();

	public abstract ChemicalAtom[] getAtomArray();

	public abstract ChemicalBond[] getBondArray();

	public abstract void addAtom(ChemicalAtom ca);

	public abstract ChemicalAtom addAtom(String symbol);

	public abstract void removeAtom(ChemicalAtom ca);

	public abstract ChemicalBond addBond(ChemicalAtom ca1, ChemicalAtom ca2, int btype, int stereo);

	public abstract void addBond(ChemicalBond cb);

	public abstract void removeBond(ChemicalBond cb);

	public abstract boolean aromatize();

	public abstract boolean dearomatize();

	public abstract boolean clean2D();

	public abstract Chemical cloneChemical();

	public abstract List<Chemical> getComponents();

	public abstract void addSGroup(ChemicalGroup cg);

	/**
	 * The atomic number of an element symbol, 0 for a symbol that is no element.
	 */
	public static int AtomNumber(String symbol) {
		return Elements.ofString(symbol).number();
	}

	public int getAtomCount() {
		return getAtomArray().length;
	}

	/**
	 * Every atom with its atom map number, 0 where it has none.
	 */
	public Map<ChemicalAtom, Integer> getAtomMap() {
		Map<ChemicalAtom, Integer> map = new LinkedHashMap<ChemicalAtom, Integer>();
		for (ChemicalAtom ca : getAtomArray()) {
			map.put(ca, ca.getAtomMap());
		}
		return map;
	}

	/**
	 * Numbers the atoms 1..n in atom array order.
	 */
	public void generateAtomMap() {
		int i = 1;
		for (ChemicalAtom ca : getAtomArray()) {
			ca.setAtomMap(i++);
		}
	}

	public void removeHydrogens() {
		for (ChemicalAtom ca : getAtomArray()) {
			if (ca.getAtomNo() == 1) removeAtom(ca);
		}
	}

	/**
	 * Maps every atom's x and y through the transform; z stays.
	 */
	public void applyAffineTransform(Graphics2DParent.AffineTransformParent at) {
		for (ChemicalAtom ca : getAtomArray()) {
			Point2D p = at.transform(new Point2D.Double(ca.getX(), ca.getY()), null);
			ca.setCoords(new float[]{(float) p.getX(), (float) p.getY(), ca.getCoords()[2]});
		}
	}

	/**
	 * "InChIKey=" and the standard InChIKey. Wedge and hash bonds give stereo when the atoms have
	 * 2D coordinates.
	 */
	public String getSTDInchiKey() throws Exception {
		IAtomContainer mol = toCDK();
		Kekulization.kekulize(mol);
		boolean flat = true;
		for (ChemicalAtom ca : getAtomArray()) {
			flat &= ca.getX() == 0 && ca.getY() == 0;
		}
		if (!flat) mol.setStereoElements(StereoElementFactory.using2DCoordinates(mol).createAll());
		return "InChIKey=" + InChIGeneratorFactory.getInstance().getInChIGenerator(mol).getInchiKey();
	}

	/**
	 * The SDF tail of a record: each property as "> <NAME>", its value and a blank line, then
	 * "$$$$".
	 */
	public String sdfAppendProperties() {
		StringBuilder sb = new StringBuilder();
		for (String name : getPropertyList()) {
			sb.append("> <").append(name).append(">\n").append(getProperty(name)).append("\n\n");
		}
		return sb.append("$$$$\n").toString();
	}

	/**
	 * Fills smallestRing with the size of the smallest ring through each ring atom, and, where
	 * they are not null, smallestBondRing with that of each ring bond, and ringAtoms and ringBonds
	 * with the ring atoms and bonds.
	 */
	public static void detectRings(Chemical c, Map<ChemicalAtom, Integer> smallestRing,
			Map<ChemicalBond, Integer> smallestBondRing, Set<ChemicalAtom> ringAtoms,
			Set<ChemicalBond> ringBonds) {
		for (ChemicalBond cb : c.getBondArray()) {
			int size = ringSize(cb);
			if (size == 0) continue;
			if (smallestBondRing != null) smallestBondRing.put(cb, size);
			if (ringBonds != null) ringBonds.add(cb);
			for (ChemicalAtom ca : cb.getAtoms()) {
				Integer old = smallestRing.get(ca);
				if (old == null || old > size) smallestRing.put(ca, size);
				if (ringAtoms != null) ringAtoms.add(ca);
			}
		}
	}

	/**
	 * The size of the smallest ring through the bond, 0 when its atoms are not connected without
	 * it.
	 */
	static int ringSize(ChemicalBond cb) {
		ChemicalAtom start = cb.getAtoms()[0], end = cb.getAtoms()[1];
		Map<ChemicalAtom, Integer> dist = new HashMap<ChemicalAtom, Integer>();
		List<ChemicalAtom> layer = new ArrayList<ChemicalAtom>();
		dist.put(start, 0);
		layer.add(start);
		while (!layer.isEmpty()) {
			List<ChemicalAtom> next = new ArrayList<ChemicalAtom>();
			for (ChemicalAtom ca : layer) {
				for (ChemicalBond b : ca.getBonds()) {
					if (b == cb) continue;
					ChemicalAtom other = b.getOtherAtom(ca);
					if (other == end) return dist.get(ca) + 2;
					if (dist.containsKey(other)) continue;
					dist.put(other, dist.get(ca) + 1);
					next.add(other);
				}
			}
			layer = next;
		}
		return 0;
	}

	/**
	 * The CDK form of this chemical, its atoms and bonds in array order. Implicit hydrogens come
	 * from getImplicitHydrogenCount; type-4 bonds and their atoms are aromatic.
	 */
	protected IAtomContainer toCDK() {
		IAtomContainer mol = SilentChemObjectBuilder.getInstance().newAtomContainer();
		Map<ChemicalAtom, IAtom> atoms = new HashMap<ChemicalAtom, IAtom>();
		for (ChemicalAtom ca : getAtomArray()) {
			IAtom a = mol.newAtom(ca.getAtomNo(), ca.getImplicitHydrogenCount());
			a.setFormalCharge(ca.getCharge());
			if (ca.getIsotope() != 0) a.setMassNumber(ca.getIsotope());
			a.setMapIdx(ca.getAtomMap());
			a.setPoint2d(new Point2d(ca.getX(), ca.getY()));
			atoms.put(ca, a);
		}
		for (ChemicalBond cb : getBondArray()) {
			int type = cb.getType();
			IBond b = mol.newBond(atoms.get(cb.getAtoms()[0]), atoms.get(cb.getAtoms()[1]),
					type >= 1 && type <= 3 ? IBond.Order.values()[type - 1] : IBond.Order.UNSET);
			if (type == 4) {
				b.setIsAromatic(true);
				b.getBegin().setIsAromatic(true);
				b.getEnd().setIsAromatic(true);
			}
			if (cb.getStereo() == 1) b.setStereo(IBond.Stereo.UP);
			if (cb.getStereo() == 6) b.setStereo(IBond.Stereo.DOWN);
		}
		mol.setTitle(getName());
		return mol;
	}
}
