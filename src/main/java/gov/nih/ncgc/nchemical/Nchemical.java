/*
 * Holds a molecule as lists of atoms, bonds and groups, plus a name and a string property map, and
 * moves it in and out of SMILES, molfile and SDF text. Molfile lines are parsed by hand and SMILES
 * through CDK's SmilesParser; both paths build the molecule through addAtom and addBond. Writing,
 * 2D layout, aromaticity, weight and formula convert to a CDK container with toCDK. Layout and
 * aromaticity results are copied back by index, matching container atom i to getAtomArray()[i] and
 * container bond i to getBondArray()[i]. Each bond is registered both here and in its two
 * NchemicalAtoms' bond lists, kept in step by addBond and removeBond.
 */
package gov.nih.ncgc.nchemical;

import gov.nih.ncgc.chemical.Chemical;
import gov.nih.ncgc.chemical.ChemicalAtom;
import gov.nih.ncgc.chemical.ChemicalBond;
import gov.nih.ncgc.chemical.ChemicalFactory;
import gov.nih.ncgc.chemical.ChemicalGroup;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.vecmath.Point2d;

import org.openscience.cdk.aromaticity.Aromaticity;
import org.openscience.cdk.aromaticity.ElectronDonation;
import org.openscience.cdk.aromaticity.Kekulization;
import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.graph.Cycles;
import org.openscience.cdk.interfaces.IAtom;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.interfaces.IBond;
import org.openscience.cdk.io.MDLV2000Writer;
import org.openscience.cdk.layout.StructureDiagramGenerator;
import org.openscience.cdk.silent.SilentChemObjectBuilder;
import org.openscience.cdk.smiles.SmiFlavor;
import org.openscience.cdk.smiles.SmilesGenerator;
import org.openscience.cdk.smiles.SmilesParser;
import org.openscience.cdk.tools.manipulator.MolecularFormulaManipulator;

public class Nchemical extends Chemical implements Cloneable {
	static final private String MOL_CHG = "M  CHG...(.*)";
	/**
	 * Splits an entry list into fixed pairs of 4-character fields.
	 */
	static final private String MOL_PAIR = "(.{4})(.{4})";
	/**
	 * The three wildcard characters skip the entry-count field.
	 */
	static final private String MOL_ISO = "M  ISO...(.*)";
	static final private String MOL_STY = "M  STY(.{3})(.*)";
	static final private String MOL_SLB = "M  SLB(.{3})(.*)";
	static final private String MOL_SCN  =  "M  SCN(.{3})(.*)";
	static final private String MOL_SAL  =  "M  SAL(.{4})(.{3})(.*)";
	static final private String MOL_END = "M  END";
	static final private String SDF_END = "$$$$";
	/**
	 * Tried last in loadFirstMol, so it catches the S-prefixed group lines that STY, SAL, SCN and
	 * SLB did not take. The index field allows digits, spaces and '|'.
	 */
	static final private String MOL_SPROP = "M  (S..) ([0-9| ]{3})(.*)";
	static final private Pattern P_MOL_ISO = Pattern.compile(MOL_ISO);
	static final private Pattern P_MOL_CHG = Pattern.compile(MOL_CHG);
	static final private Pattern P_MOL_STY = Pattern.compile(MOL_STY);
	static final private Pattern P_MOL_PAIR = Pattern.compile(MOL_PAIR);
	static final private Pattern P_MOL_SLB = Pattern.compile(MOL_SLB);
	static final private Pattern P_MOL_SCN = Pattern.compile(MOL_SCN);
	static final private Pattern P_MOL_SPROP = Pattern.compile(MOL_SPROP);
	static final private Pattern P_MOL_SAL = Pattern.compile(MOL_SAL);
	/**
	 * Zero-based index of the counts line, which follows the three header lines.
	 */
	static final private int HEADER_LINE = 3;

	private List<ChemicalAtom> _atoms = new ArrayList<ChemicalAtom>();
	private List<ChemicalBond> _bonds = new ArrayList<ChemicalBond>();
	private List<ChemicalGroup> _groups = new ArrayList<ChemicalGroup>();
	private String _name = "";
	private Map<String, String> _properties = new LinkedHashMap<String, String>();

	protected static void loadFirstMol(Chemical c, BufferedReader br)
		throws IOException, IllegalStateException
	{
		String line;
		int i=0;
		// Before the counts line is read, both limits equal HEADER_LINE, so header lines fall
		// through to the M-line branch, where ordinary header text matches none of the patterns.
		int LAST_ATOM_LINE=HEADER_LINE,LAST_BOND_LINE=HEADER_LINE;
		ChemicalAtom[] atoms = null;
		List<ChemicalGroup> groups = new ArrayList<ChemicalGroup>();

		while ((line = br.readLine())!=null)
		{
			line = line.replace("\r","");
			if (i==HEADER_LINE)
			{					
				//we have the count line - yay!
				int numAtoms = Integer.parseInt(line.substring(0,3).trim());
				int numBonds = Integer.parseInt(line.substring(3,6).trim());
				atoms = new ChemicalAtom[numAtoms];
				LAST_ATOM_LINE=numAtoms+i;
				LAST_BOND_LINE=numAtoms+i+numBonds;
			}
			else if (i>HEADER_LINE && i<=LAST_ATOM_LINE)
			{
				//this is an atom line
				float x = Float.parseFloat(line.substring(0,10).trim());
				float y = Float.parseFloat(line.substring(10,20).trim());
				float z = Float.parseFloat(line.substring(20,30).trim());
				// Fixed columns: x in 0-9, y in 10-19, z in 20-29, and the symbol in 31-33.
				String atomSymbol = line.substring(31,34).trim();
				ChemicalAtom ca = c.addAtom(atomSymbol);
				ca.setCoords(new float[]{x,y,z});
				atoms[i-HEADER_LINE-1]=ca;
			}
			else if (i>LAST_ATOM_LINE && i<=LAST_BOND_LINE)
			{
				//this is a bond line
				int a1 = Integer.parseInt(line.substring(0,3).trim());
				int a2 = Integer.parseInt(line.substring(3,6).trim());
				int bOrder = Integer.parseInt(line.substring(6,9).trim());
				int bType = Integer.parseInt(line.substring(9,12).trim());
				// Bond lines refer to atoms by 1-based number. The fourth field is passed as the
				// stereo value.
				c.addBond(atoms[a1-1],atoms[a2-1],bOrder,bType);
			}
			else
			{
				// Returning here leaves the reader on the line after M  END, which
				// loadSDFProperties then continues from.
				if (line.equals(MOL_END)) return;
				Matcher m;
				//unknown line here (M)
				if ((m=P_MOL_ISO.matcher(line)).matches())
				{
					// Entries of a 4-character atom number and a 4-character mass number.
					Matcher pair = P_MOL_PAIR.matcher(m.group(1));
					while (pair.find())
					{
						int aRef=  Integer.parseInt(pair.group(1).trim());
						int isoNum=  Integer.parseInt(pair.group(2).trim());
						atoms[aRef-1].setIsotope(isoNum);
					}
				}
				else if ((m=P_MOL_CHG.matcher(line)).matches())
				{
					String sData = m.group(1);
					// Each entry is 8 characters: a 4-character atom number and a 4-character
					// charge. Integer division ignores a trailing partial entry.
					for (int j=0;j<sData.length()/8;j++)
					{
						int aRef = Integer.parseInt(sData.substring(j*8+0,j*8+4).trim());
						int chgNum = Integer.parseInt(sData.substring(j*8+4,j*8+8).trim());
						atoms[aRef-1].setCharge(chgNum);
					}
				}
				else if ((m=P_MOL_STY.matcher(line)).matches())
				{
					String sData = m.group(2);
					for (int j=0;j<sData.length()/8;j++)
					{
						int aRef = Integer.parseInt(sData.substring(j*8+0,j*8+4).trim());
						String type = sData.substring(j*8+4,j*8+8).trim();
						// Each STY entry adds a new empty group to c and to the local list. The
						// local list lets later SAL, SCN, SLB and other S lines find the group by
						// its 1-based index.
						ChemicalGroup cg = new NChemicalGroup(new HashSet<ChemicalAtom>());
						cg.setType(type);
						groups.add(cg);
						c.addSGroup(cg);
					}
				}
				else if ((m=P_MOL_SAL.matcher(line)).matches())
				{
					int idx = Integer.parseInt(m.group(1).trim());
					int cnt = Integer.parseInt(m.group(2).trim());
					ChemicalGroup cg = groups.get(idx-1);
					String atomList = m.group(3);
					// Atom numbers come in 4-character fields, so "   1   2" adds atoms 1 and 2 to
					// the group.
					for (int j=0;j<atomList.length()/4;j++)
					{
						int aIndex = Integer.parseInt(atomList.substring(j*4, j*4+4).trim());
						cg.addAtom(atoms[aIndex-1]);
					}
				}
				else if ((m=P_MOL_SCN.matcher(line)).matches())
				{
					// Entries of a 4-character group index and a 4-character connectivity.
					Matcher pair = P_MOL_PAIR.matcher(m.group(2));
					while (pair.find())
					{
						NChemicalGroup cg = (NChemicalGroup)groups.get(Integer.parseInt(pair.group(1).trim())-1);
						// The code is matched by case: "EU", "HH" and "HT" give 0, 1 and 2, and
						// any other text gives -1.
						cg._con = Arrays.asList("EU","HH","HT").indexOf(pair.group(2).trim());
					}
				}
				else if ((m=P_MOL_SLB.matcher(line)).matches())
				{
					// Entries of a 4-character group index and a 4-character label.
					Matcher pair = P_MOL_PAIR.matcher(m.group(2));
					while (pair.find())
					{
						NChemicalGroup cg = (NChemicalGroup)groups.get(Integer.parseInt(pair.group(1).trim())-1);
						cg.setProperty("SLB",pair.group(2).trim());
					}
				}
				else if ((m=P_MOL_SPROP.matcher(line)).matches())
				{
					// The key is the three letters after "M  ", such as SMT, and the trimmed rest
					// of the line becomes that group's property value.
					String key = m.group(1);
					int idx = Integer.parseInt(m.group(2).trim());
					String val = m.group(3).trim();
					NChemicalGroup cg = (NChemicalGroup)groups.get(idx-1);
					cg.setProperty(key,val);
				}
			}
			i++;
		}
		//We should never fall off here!
		throw new IllegalStateException();                                                                                                                   
	}

	protected static String makeMolFile(Chemical c) throws Exception
	{
		StringWriter sw = new StringWriter();
		MDLV2000Writer writer = new MDLV2000Writer(sw);
		// Aromatic bond types are enabled, so any bond still flagged aromatic is written as type
		// 4.
		writer.setWriteAromaticBondTypes(true);
		IAtomContainer mol = ((Nchemical)c).toCDK();
		try {
			// Aromatic bonds are written in their Kekulé form where one exists, else as type 4.
			Kekulization.kekulize(mol);
			// After kekulization the flags are cleared, so the writer emits the assigned single
			// and double orders.
			for (IBond b : mol.bonds()) b.setIsAromatic(false);
		} catch (CDKException e) {
		}
		writer.writeMolecule(mol);
		writer.close();
		return sw.toString();
	}

	/**
	 * Reads one line "SMILES [name]" into c; an empty or unreadable line throws.
	 */
	protected static void loadFirstSmiles(Chemical c, BufferedReader br)
		throws Exception
	{
		// Only the first line is read. Any text after the SMILES ends up as the molecule title.
		String line = br.readLine();
		if (line==null || line.trim().length()==0) throw new IllegalArgumentException("No SMILES");
		IAtomContainer mol = new SmilesParser(SilentChemObjectBuilder.getInstance()).parseSmiles(line.trim());
		// Maps each parsed CDK atom to the new ChemicalAtom so bonds can be rebuilt between the
		// right pair.
		Map<IAtom, ChemicalAtom> atoms = new HashMap<IAtom, ChemicalAtom>();
		for (IAtom a : mol.atoms())
		{
			ChemicalAtom ca = c.addAtom(a.getSymbol());
			ca.setCharge(a.getFormalCharge());
			if (a.getMassNumber()!=null) ca.setIsotope(a.getMassNumber());
			ca.setAtomMap(a.getMapIdx());
			atoms.put(a, ca);
		}
		for (IBond b : mol.bonds())
			c.addBond(atoms.get(b.getBegin()), atoms.get(b.getEnd()), b.getOrder().numeric(), 0);
		// The name is set only when the parser found a title, so an existing name is kept
		// otherwise.
		if (mol.getTitle()!=null) ((Nchemical)c).setName(mol.getTitle());
	}

	protected static void loadSDFProperties(Chemical c, BufferedReader br)
		throws IOException
	{
		String line;
		String value = "";
		String property = null;
		while ((line=br.readLine())!=null)
		{
			if (line.startsWith(">"))
			{
				if (property!=null) c.setProperty(property, value);
				// A header such as "> <MW>" gives the property name MW: the text after the first
				// '<', with the line's last character dropped.
				property = line.substring(line.indexOf("<")+1, line.length()-1);
				// Null marks "no data line yet", so the next line becomes the value, even if it is
				// empty.
				value = null;
			}
			else if (line.equals(SDF_END))
			{
				// A property whose header was never followed by a data line is stored as null.
				if (property!=null) c.setProperty(property, value);
				return;
			}
			else if (value!=null)
			{
				// Later non-blank lines are appended with a newline, and blank lines are skipped.
				// Example: "1", "", "2" gives "1\n2".
				if (line!=null && !line.equals(""))
				{
					if (value!=null) value = value + "\n" +line;
				}
			}
			else value = line;
		}

	}

	public void load(String data, int format)
			throws Exception {
		//we pass this off to a buffered stream
		InputStream s = new ByteArrayInputStream(data.getBytes());
		BufferedReader br = new BufferedReader(new InputStreamReader(s));
		// Format codes: 0 is SMILES, 1 is a molfile, and 2 is an SDF record (a molfile followed by
		// its property block).
		switch (format) {
			case 0:
				loadFirstSmiles(this, br);
				break;
			case 1:
				loadFirstMol(this, br);
				break;
			case 2:
				loadFirstMol(this, br);
				loadSDFProperties(this, br);
				break;
			default:
				try {
					// Data that is no SMILES line makes loadFirstSmiles throw, so this path
					// prints the trace and loads the data as SDF.
					load(data, 0);
				} catch (Exception e) {
					e.printStackTrace();
					load(data, 2);
				}
		}
	}
	
	public boolean clean2D() {
		IAtomContainer mol = toCDK();
		try {
			// The layout is computed on the converted copy. On failure the current coordinates
			// stay as they are and false is returned.
			new StructureDiagramGenerator().generateCoordinates(mol);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		ChemicalAtom[] atoms = getAtomArray();
		for (int i = 0; i < atoms.length; i++) {
			Point2d p = mol.getAtom(i).getPoint2d();
			// Writes x and y back by index and sets z to 0, so getDim then reports at most 2.
			atoms[i].setCoords(new float[]{(float) p.x, (float) p.y, 0});
		}
		return true;
	}

	public boolean aromatize() {
		IAtomContainer mol = toCDK();
		boolean arom = false;
		try {
			// Uses the Daylight electron-donation model over all cycles, falling back to rings of
			// up to six atoms.
			new Aromaticity(ElectronDonation.daylight(), Cycles.or(Cycles.all(), Cycles.all(6))).apply(mol);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// An atom that becomes aromatic with no double bond gives its lone pair to the ring; atoms
		// that were aromatic already keep their mark.
		ChemicalAtom[] atoms = getAtomArray();
		for (int i = 0; i < atoms.length; i++) {
			List<Integer> types = new ArrayList<Integer>();
			for (ChemicalBond cb : atoms[i].getBonds()) types.add(cb.getType());
			if (!types.contains(4)) atoms[i].setLonePairDonor(mol.getAtom(i).isAromatic() && !types.contains(2));
		}
		ChemicalBond[] bonds = getBondArray();
		for (int i = 0; i < bonds.length; i++) {
			if (mol.getBond(i).isAromatic()) {
				// Bonds the model marks aromatic become type 4. Other bonds keep their type, and
				// the result is true when at least one bond became aromatic.
				bonds[i].setType(4);
				arom = true;
			}
		}
		return arom;
	}

	public boolean dearomatize() {
		return dearomatizeC(this);
	}

	/**
	 * Converts aromatic bonds into alternating single and double bonds.
	 */
	public static boolean dearomatizeC(Chemical c) {
		for (ChemicalBond cb : c.getBondArray()) {
			boolean arom = true;
			if (cb.getType()==4) {  //fix all aromatic bonds
				List<ChemicalBond> visited = new ArrayList<ChemicalBond>();
				List<ChemicalBond> next = new ArrayList<ChemicalBond>();
				next.add(cb);
				System.out.println("removing ..."+cb.toString());
				do {
					// Removes already-handled bonds, including the layer just processed, which
					// reappears because every bond of each atom is collected.
					next.removeAll(visited);
					//remove the non-aromatic bonds
					for (int a=next.size()-1;a>=0;a--) {
						ChemicalBond cand = next.get(a);
						if (cand.getType()!=4) next.remove(cand);
					}
					if (!arom) {
						//remove all bonds that attach to something else in a circle
						for (int a=next.size()-1;a>=0;a--) {
							ChemicalBond cur = next.get(a);
							for (int b=a-1;b>=0;b--) {
								if (a==b) continue;
								ChemicalBond other = next.get(b);
								if (other.getAtoms()[0].equals(cur.getAtoms()[1])
										|| other.getAtoms()[0].equals(cur.getAtoms()[0])
										|| other.getAtoms()[1].equals(cur.getAtoms()[1])
										|| other.getAtoms()[1].equals(cur.getAtoms()[0])) {
									next.remove(cur);
									System.out.println("bad guy");
									break;
								}
							}
						}
					}
					if (next.size()==0) break;
					List<ChemicalBond> next2 = new ArrayList<ChemicalBond>();
					for (ChemicalBond bond : next) {
						if (arom)
							bond.setType(1);
						else {
							bond.setType(2);
						}
						for (ChemicalAtom ca : bond.getAtoms()) {
							next2.addAll(ca.getBonds());
						}
					}
					visited.addAll(next);
					next = next2;
					arom = !arom;
				} while (true);
			}
		}
		return false;
	}

	public boolean setProperty(String propName, String propValue) {
		// Overwrites any earlier value under the same name.
		_properties.put(propName, propValue);
		return false;
	}

	public void addAtom(ChemicalAtom ca) {
		((NchemicalAtom) ca).setParent(this);
		_atoms.add(ca);
	}

	public void removeAtom(ChemicalAtom ca) {
		//remove bonds
		for (ChemicalBond cb : ca.getBonds()) {
			removeBond(cb);
		}
		_atoms.remove(ca);
	}

	public ChemicalBond addBond(ChemicalAtom ca1, ChemicalAtom ca2, int btype, int stereo) {
		NchemicalBond nb = new NchemicalBond();
		nb.setAtoms(new ChemicalAtom[]{ca1, ca2});
		nb.setType(btype);
		nb.setStereo(stereo);
		// The new bond is registered here and on both atoms through addBond(ChemicalBond).
		addBond(nb);
		return nb;
	}

	/**
	 * Puts this very bond back, on this chemical and on both of its atoms.
	 */
	public void addBond(ChemicalBond cb) {
		_bonds.add(cb);
		for (ChemicalAtom ca : cb.getAtoms()) {
			((NchemicalAtom) ca)._bonds.add(cb);
		}
	}

	//UNCHECKED!!!
	public void removeBond(ChemicalBond cb) {
		// Unregisters the bond from both atoms first, then from this chemical, undoing
		// addBond(ChemicalBond).
		for (ChemicalAtom ca : cb.getAtoms()) {
			((NchemicalAtom) ca)._bonds.remove(cb);
		}
		_bonds.remove(cb);
	}

	public void setName(String name) {
		_name = name;
	}

	public String export(int format) throws Exception {
		switch (format) {
			case 0:
				// Format 0 gives canonical SMILES with aromatic lower-case symbols and atom-map
				// numbers.
				return new SmilesGenerator(SmiFlavor.Canonical | SmiFlavor.UseAromaticSymbols
						| SmiFlavor.AtomAtomMap).create(toCDK());
			case 1:
				return makeMolFile(this);
			case 2:
				// Format 2 is the molfile followed by the SDF property block.
				return export(1) + sdfAppendProperties();
			case 4:
				return getSTDInchiKey();
			case 5:
				throw new Exception("Format must be specified for export");
			default: 
				throw new Exception("Unimplemented export");
		}
	}


	public float molWeight() {
		// Both weight and formula are computed from a fresh CDK conversion on every call.
		return (float) MolecularFormulaManipulator.getMass(
				MolecularFormulaManipulator.getMolecularFormula(toCDK()), MolecularFormulaManipulator.MolWeight);
	}


	public String molFormula() {
		return MolecularFormulaManipulator.getString(MolecularFormulaManipulator.getMolecularFormula(toCDK()));
	}


	public String getProperty(String propName) {
		return _properties.get(propName);
	}

	public Set<String> getPropertyList() {
		return _properties.keySet();
	}

	public ChemicalAtom[] getAtomArray() {
		ChemicalAtom[] atoms = new ChemicalAtom[_atoms.size()];
		_atoms.toArray(atoms);
		return atoms;
	}

	public ChemicalBond[] getBondArray() {
		//returns bonds where the atoms are legal
		List<ChemicalBond> goodbonds = new ArrayList<ChemicalBond>();
		for (int i = 0; i < _bonds.size(); i++) {
			ChemicalBond cb = _bonds.get(i);
			if (_atoms.contains(cb.getAtoms()[0]) && _atoms.contains(cb.getAtoms()[1]))
				goodbonds.add(cb);
		}
		ChemicalBond[] bonds = new ChemicalBond[goodbonds.size()];
		goodbonds.toArray(bonds);
		return bonds;
	}


	/**
	 * One new Nchemical per connected piece, in atom order, holding copies of its atoms and bonds.
	 */
	public List<Chemical> getComponents() {
		List<Chemical> components = new ArrayList<Chemical>();
		Map<ChemicalAtom, Nchemical> owner = new HashMap<ChemicalAtom, Nchemical>();
		for (ChemicalAtom start : _atoms) {
			if (owner.containsKey(start)) continue;
			Nchemical component = new Nchemical();
			components.add(component);
			// The piece list works as a breadth-first queue. Every atom reached is assigned to the
			// current component in owner, so later start atoms that are already owned are skipped.
			// Example: atoms C1-C2 and a separate O give components {C1, C2} and {O}.
			List<ChemicalAtom> piece = new ArrayList<ChemicalAtom>();
			piece.add(start);
			owner.put(start, component);
			for (int i = 0; i < piece.size(); i++) {
				for (ChemicalAtom ca : piece.get(i).getNeighbors()) {
					if (!owner.containsKey(ca)) {
						owner.put(ca, component);
						piece.add(ca);
					}
				}
			}
		}
		// Each original atom is cloned and added to its component. The copies map then lets each
		// bond be rebuilt between the clones, on the component of the bond's first atom.
		Map<ChemicalAtom, ChemicalAtom> copies = new HashMap<ChemicalAtom, ChemicalAtom>();
		for (ChemicalAtom ca : _atoms) {
			copies.put(ca, (ChemicalAtom) ca.clone());
			owner.get(ca).addAtom(copies.get(ca));
		}
		for (ChemicalBond cb : getBondArray()) {
			owner.get(cb.getAtoms()[0]).addBond(copies.get(cb.getAtoms()[0]), copies.get(cb.getAtoms()[1]),
					cb.getType(), cb.getStereo());
		}
		return components;
	}


	public int getDim() {
		//Cycle through the atoms
		boolean[] diff = new boolean[3];
		int dim = 0;
		for (ChemicalAtom ca : getAtomArray()) {
			float[] xyz = ca.getCoords();
			for (int i = 0; i < 3; i++) diff[i] |= (xyz[i] != 0);
		}
		for (int i = 0; i < 3; i++) if (diff[i]) dim++;
		return dim;
	}


	public String getName() {
		return _name;
	}


	public ChemicalAtom addAtom(String symbol) {
		ChemicalAtom ca = new NchemicalAtom(Chemical.AtomNumber(symbol));
		addAtom(ca);
		return ca;
	}

	protected void detectRings() {
		Map<ChemicalAtom, Integer> smallestRing = new HashMap<ChemicalAtom, Integer>();
		// Fills smallestRing with a ring size per atom, then stores each size on its atom and
		// prints it.
		detectRings(this, smallestRing, null, null, null);
		for (ChemicalAtom ca : smallestRing.keySet()) {
			int rsize = smallestRing.get(ca);
			System.out.println(ca + ":" + rsize);
			((NchemicalAtom) ca).setSmallestRing(rsize);
		}
	}

	public Chemical cloneChemical() {
		Nchemical c2 = new Nchemical();
		Map<ChemicalAtom, ChemicalAtom> newolda = new HashMap<ChemicalAtom, ChemicalAtom>();
		for (ChemicalAtom ca : getAtomArray()) {
			ChemicalAtom ca2 = new NchemicalAtom();
			ca2.setAtomNo(ca.getAtomNo());
			ca2.setIsotope(ca.getIsotope());
			ca2.setCharge(ca.getCharge());
			ca2.setParity(ca.getParity());
			ca2.setCoords(ca.getCoords());
			ca2.setRadical(ca.getRadical());
			ca2.setAtomMap(ca.getAtomMap());
			ca2.setLonePairDonor(ca.isLonePairDonor());
			System.out.println(ca2);
			newolda.put(ca, ca2);
			c2.addAtom(ca2);
			List<ChemicalBond> bonds = ((NchemicalAtom) ca2)._bonds;
			// Empties the new atom's bond list before any bond is added to c2, so it starts with
			// no bonds.
			if (bonds != null) bonds.clear();
		}
		for (ChemicalBond cb : getBondArray()) {
			// Bonds are rebuilt between the new atoms through the old-to-new map, keeping type and
			// stereo.
			c2.addBond(newolda.get(cb.getAtoms()[0]), newolda.get(cb.getAtoms()[1]), cb.getType(), cb.getStereo());
		}
		c2._name = _name;
		// Properties go into a new map, so later changes on either copy do not reach the other.
		c2._properties = new HashMap<String, String>(_properties);
		return c2;
	}

	public ChemicalGroup[] getSGroups() {
		ChemicalGroup[] myChemGroup = new ChemicalGroup[_groups.size()];
		return _groups.toArray(myChemGroup);
	}

	public int getSGroupCount() {
		if (_groups == null) return 0;
		return _groups.size();
	}

	public void addSGroup(ChemicalGroup cg) {
		_groups.add(cg);
	}

	public ChemicalFactory getChemicalFactory() {
		return new NchemicalReader();
	}


	public ChemicalGroup makeChemicalGroup(int type) {
		// The new group starts empty and is already registered on this chemical; the caller fills
		// it with atoms.
		ChemicalGroup cg = new NChemicalGroup(new HashSet<ChemicalAtom>());
		cg.setType(type);
		_groups.add(cg);
		return cg;
	}

}
