package gov.nih.ncgc.chemical.features;

import gov.nih.ncgc.chemical.Chemical;
import gov.nih.ncgc.chemical.ChemicalAtom;
import gov.nih.ncgc.chemical.ChemicalBond;
import gov.nih.ncgc.chemical.ChemicalReader;
import gov.nih.ncgc.chemical.encoder.ChemicalEncoder;
import gov.nih.ncgc.chemical.encoder.LayeredHashEncoder;
import gov.nih.ncgc.debug.TimeLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/** Splits the bond graph of a chemical into bond groups (chains between branch or end atoms)
 *  and builds reduced (minor) structures from them.
 */
public class MinorGenerator {

	public static final String PSUEDO = "C";
	public static int MINIMUM_SRU_SIZE = 2;
	public static BondGroupFilter SINGLE_BOND_FILTER = new MaxOrderBondGroupFilter(1);
	public static BondGroupFilter SINGLE_ATOM_FILTER = new MinimumAtomBondGroupFilter(1);
	public static BondGroupFilter CARBON_ONLY_FILTER = new AtomSetBondGroupFilter(new HashSet<String>(Arrays.asList("C")));
	public static BondGroupFilter MINIMUM_SRU_FILTER = new RepeatUnitSizeBondGroupFilter(MINIMUM_SRU_SIZE);
	public static BondGroupFilter ACCEPT_ALL_BOND_FILTER = new MaxOrderBondGroupFilter(50);
	public static BondGroupFilter ACCEPT_NONE_BOND_FILTER = new MaxOrderBondGroupFilter(0);
	/**
	 * Accepts only groups whose bonds are all single, that have at least one middle atom, and
	 * whose smallest repeat unit is at most two.
	 */
	public static BondGroupFilter SINGLE_CARBONIC_WITH_ONE_ATOM_FILTER = new CombinedAtomBondGroupFilter(Arrays.asList(SINGLE_BOND_FILTER,SINGLE_ATOM_FILTER, MINIMUM_SRU_FILTER));
	
	
	
	/**
	 * 
	 * Demonstration: encodes the components of a sample salt twice each, timing every run.
	 * @param args	unused
	 * 
	 * @exception Exception 
	 */
	public static void main(String[] args) throws Exception {
		ChemicalReader reader = ChemicalReader.DEFAULT_CHEMICAL_FACTORY().createChemicalReader();
		Chemical parent = reader.createChemical("[Na+].CC(O)=O.CC([O-])=O",0);
		
		for (Chemical c: parent.getComponents()) {
			c.aromatize();
			c.removeHydrogens();
			ChemicalEncoder cenc = new LayeredHashEncoder();
			
			TimeLogger tl = new TimeLogger();
			tl.printDebug =true;
			
			
			for (Chemical copy: c.getComponents()) {
				tl.setEvent("run");
				System.out.println(cenc.encode(copy));
				tl.updateEvent("run");
				
				// The same copy is encoded a second time so the two runs can be timed separately.
				tl.setEvent("run");
				System.out.println(cenc.encode(copy));
				tl.updateEvent("run");
			}
		}
	}

	/***
	 * Generates a collapsed minor chemical object taking the a chemical as the starting point.
	 *<p>
	 * Bond groups accepted by the filter are replaced by a single pseudo atom; the others are copied.
	 * @param c	the chemical to be collapsed
	 * @param bgf	filter deciding which bond groups are collapsed
	 * 
	 * @return	Chemical; the collapsed chemical object
	 */
	public static Chemical getCollapsedMinor(Chemical c, BondGroupFilter bgf) 	{
		ChemicalReader reader = ChemicalReader.DEFAULT_CHEMICAL_FACTORY().createChemicalReader();
		// Reading a one-atom SMILES and removing the atom gives an empty chemical from the default
		// factory.
		Chemical collapsed = reader.createChemical("[Si]",0);
		
		for (ChemicalAtom ca:collapsed.getAtomArray()) {
			collapsed.removeAtom(ca);
		}
		
		TimeLogger tl = new TimeLogger();
		tl.printDebug= false; 
		
		
		tl.setEvent("finish main");
		tl.setEvent("group numbering");
		Collection<BondGroup> bgrp = getBondGroups(c);
		tl.updateEvent("group numbering");
		
		tl.setEvent("setup");
		// With no atoms or no bonds, the empty chemical is exported and read back. The result is
		// null if that fails.
		if (bgrp == null) {
			try {
				return reader.createChemical(collapsed.export(2),2);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		
		// These are the atoms that survive the collapse. For a ring group the last middle atom is
		// kept as well. A ring group has one terminal atom, so a single pseudo atom bonded to it
		// could not keep the ring closed.
		Set<ChemicalAtom> nodes = new HashSet<ChemicalAtom>();
		
		for (BondGroup bg:bgrp) {
			nodes.addAll(bg._terminalAtoms);
			if (bg.isRingGroup()) {
				nodes.add(bg.getPsuedoTerminator());
			}
		}
		
		Map<ChemicalAtom,ChemicalAtom> cAtomMap = new HashMap<ChemicalAtom,ChemicalAtom>();
		for (ChemicalAtom ca:nodes) {
			ChemicalAtom newCa = ca.copyElement();
			collapsed.addAtom(newCa);
			newCa.setCoords(ca.getCoords());
			cAtomMap.put(ca,newCa);
		} 
		
		tl.updateEvent("setup");
		for (BondGroup bg:bgrp) {
			// Middle atoms are replaced by one pseudo atom bonded by single bonds to each
			// terminal, so A-x-y-z-B becomes A-C-B.
			if (bgf.AcceptBondGroup(bg)) {
				tl.setEvent("process group");
			
				ChemicalAtom ca = collapsed.addAtom(PSUEDO);
				
				
				for (ChemicalAtom ca2: bg._terminalAtoms) {
					collapsed.addBond(ca,cAtomMap.get(ca2),1,0);
				}
				
				// The ring collapses to a triangle: terminal, pseudo atom, and pseudo terminator.
				// The terminal-to-terminator bond copies the type and stereo of the original bond,
				// or is single with no stereo if none is found.
				if (bg.isRingGroup()) {
					ChemicalAtom term = bg._terminalAtoms.iterator().next();
					ChemicalAtom oldCon = bg.getPsuedoTerminator();
					int btype = 1;
					int bstereo = 0;
					
					for (int i=0; i<oldCon.getBondCount(); i++) {
						if (oldCon.getBond(i).getOtherAtom(oldCon).equals(term)) {
							btype = oldCon.getBond(i).getType();
							bstereo = oldCon.getBond(i).getStereo();
							break;
						}
					}
					ChemicalAtom newAt = cAtomMap.get(oldCon);
					collapsed.addBond(newAt, cAtomMap.get(term),btype,bstereo);
					collapsed.addBond(ca,newAt,1, 0);
				}
				tl.updateEvent("process group");
			} else 	{
				if (bg.isRingGroup()) {
					ChemicalAtom term = bg._terminalAtoms.iterator().next();
					ChemicalAtom oldCon = bg.getPsuedoTerminator();
					int btype = 1;
					int bstereo = 0;
					
					for (int i=0; i<oldCon.getBondCount(); i++) {
						if (oldCon.getBond(i).getOtherAtom(oldCon).equals(term)) {
							btype = oldCon.getBond(i).getType();
							bstereo = oldCon.getBond(i).getStereo();
							break;
						}
					}
					ChemicalAtom newAt = cAtomMap.get(oldCon);
					collapsed.addBond(newAt, cAtomMap.get(term),btype,bstereo);
				}
				
				
				ChemicalAtom caStart = bg._terminalAtoms.iterator().next();
				// The sequence starts with a bond and alternates bond, atom, and so on. Each
				// copied atom is bonded to the previous copy with the bond seen just before it.
				List<Object> chemObj = bg.getMiddleManAtomBondSequence(caStart);

				ChemicalAtom pAtom,pAtom2;
				pAtom = cAtomMap.get(caStart);
				ChemicalBond pBond = null;
	
				// The end of the chain: the pseudo terminator for rings, otherwise the other terminal atom.
				ChemicalAtom termAtom = bg.getPsuedoTerminator();
				if (termAtom==null) {
					for (ChemicalAtom ca: bg._terminalAtoms) {
						if (!ca.equals(caStart)) {
							termAtom = ca;
							break;
						}
					}
				}
				pAtom2 =	cAtomMap.get(termAtom);
				
				// The end atom is already in cAtomMap, so the copy loop stops before it. For a
				// ring this is the pseudo terminator, whose closing bond was added above.
				for (Object cO:chemObj) {
					if (cO instanceof ChemicalAtom) {
						ChemicalAtom oldAtom = (ChemicalAtom) cO; 
						ChemicalAtom newCopy =  (ChemicalAtom) oldAtom.clone();
						if (oldAtom.equals(termAtom)) {
							break;
						}
						collapsed.addAtom(newCopy);
						if (pBond != null) {
							collapsed.addBond(pAtom, newCopy, pBond.getType(), pBond.getStereo());
						}
						pAtom = newCopy;
					} else if (cO instanceof ChemicalBond) {
						pBond = (ChemicalBond) cO;
					}
				}
				// Joins the end atom to the last copy with the last bond seen. For a one-bond
				// group no atom is copied, pAtom is still the start atom, and this adds the
				// original bond directly.
				collapsed.addBond(pAtom2, pAtom, pBond.getType(), pBond.getStereo());
			}
		}
		tl.updateEvent("finish main");
		return collapsed;
	}
	


	/***
	 * Finds any atom that has at most one bond and removes it together with its bond.
	 * <p>
	 * Repeated until every remaining atom has at least two bonds.
	 * 
	 * @param c	the chemical to be trimmed
	 */
	public static void trimToScaffold(Chemical c){		
		Stack<Object> removedElements = new Stack<Object>();  // Records the removed bonds and atoms.
		
		boolean more = true;
		// Removing an end atom can leave its neighbour with one bond, so passes repeat until one
		// removes nothing. Atoms in rings, and on paths between rings, keep two bonds and remain.
		while (more) {
			more = false;
			for (ChemicalAtom ca: c.getAtomArray()) {
				if (ca.getBondCount() <= 1) {
					for (int i=0; i<ca.getBondCount(); i++) {
						removedElements.add(ca.getBond(i));
						c.removeBond(ca.getBond(i));
					}
					removedElements.add(ca);
					c.removeAtom(ca);
					more = true;
				}
			}
		}
	}
	
	
	
	/***
	 * Splits the bonds of a chemical into groups of chained bonds running between
	 * branch or end atoms.
	 * @param c1	the chemical to split
	 * @return	the bond groups, or null if the chemical has no atoms or no bonds
	 */
	public static Collection<BondGroup> getBondGroups(Chemical c1) {
		Set<ChemicalAtom> terminalAtoms = new HashSet<ChemicalAtom>();
		
		for (ChemicalAtom ca:c1.getAtomArray()) {
			if (ca.getBondCount() <=1) {
				terminalAtoms.add(ca);
			}
		}
		
		
		if (c1.getAtomArray().length <= 0) {
			return null;
		}
		
		Map<ChemicalBond,Integer> bondGrouping = new LinkedHashMap<ChemicalBond,Integer>();
		Map<ChemicalAtom,Integer> bondsChecked = new HashMap<ChemicalAtom,Integer>();
		List<BondGroup> bondGroups = new ArrayList<BondGroup>();
		
		int groupID = 0;
		
		ChemicalBond tBond;
		ChemicalBond[] cBonds = c1.getBondArray();
		
		if (cBonds.length <= 0) {
			return null;
		}
		tBond = cBonds[0];
		
		ChemicalBond sBond = tBond;
		ChemicalAtom pAtom = tBond.getAtoms()[0];
		ChemicalAtom sAtom = tBond.getAtoms()[1];
		
		// For groups on a single bond
		List<ChemicalBond> singleBondGroup = new ArrayList<ChemicalBond>();
		Set<ChemicalAtom> singleAtomGroup = new HashSet<ChemicalAtom>();
		Stack<ChemicalAtom> termStack = new Stack<ChemicalAtom>();
		
		boolean left = true;
		
		while (bondGrouping.keySet().size() < cBonds.length) {
			ChemicalAtom oAtom = tBond.getOtherAtom(pAtom);
			bondGrouping.put(tBond,groupID);
			singleBondGroup.add(tBond);
			
			// Inside a chain: step on to the next bond, unless that bond is grouped already because
			// the walk has come round a ring with no branch atom, which then ends like a branch.
			if (oAtom.getBondCount() <=2 && oAtom.getBondCount() !=1
					&& !bondGrouping.containsKey(oAtom.getBond(oAtom.getBond(0).equals(tBond) ? 1 : 0))) {
				// Leave by whichever of the two bonds is not the one just walked.
				if (oAtom.getBond(0).equals(tBond)) {
					if (oAtom.getBondCount() > 1) {
						tBond = oAtom.getBond(1);
					} else {
						tBond=null;
					}
				} else {
					tBond = oAtom.getBond(0);
				}
				pAtom = oAtom;
				continue;
			}
			
			// We are at a branch
			Integer bcheck = bondsChecked.get(oAtom);
			if (bcheck == null) {
				bcheck = 0;
			}
			bcheck++;
			bondsChecked.put(oAtom,bcheck);

			if ( bcheck < oAtom.getBondCount()) {
				// if there is branch that is not represented save this point for later
				termStack.add(oAtom);
			} 
			
			// The first end is reached. Go back to the start bond and walk the other way from its
			// second atom. The start bond is added to the list a second time, and the set in
			// BondGroup removes the duplicate.
			if (left) {
				singleAtomGroup.add(oAtom);
				tBond = sBond;
				pAtom = sAtom;
				left=false;
				continue;
			} 
				singleAtomGroup.add(oAtom);
				bondGroups.add(new BondGroup(singleBondGroup,singleAtomGroup));
				
				singleBondGroup = new ArrayList<ChemicalBond>();
				singleAtomGroup = new HashSet<ChemicalAtom>();
				groupID++;
				left = true;
				// Pop branch atoms until one still has an ungrouped bond. The new walk starts on
				// that bond with pAtom on its far side, so the first step lands on the branch
				// atom. That records it as the group's first end, and the walk then turns round
				// and runs out along the bond.
				while (!termStack.empty()) {
					sAtom = termStack.pop();
					int i=0;
					for (i=0; i<sAtom.getBondCount(); i++) {
						if (!bondGrouping.containsKey(sAtom.getBond(i))) {
							tBond = sAtom.getBond(i);
							sBond = tBond;
							pAtom = tBond.getOtherAtom(sAtom);
							break;
						}
					}
					if (i!=sAtom.getBondCount()) {
						break;
					}
				}
				// No branch atom has an ungrouped bond left: the walk starts again, as it did on the
				// first bond, on the first ungrouped bond of another component.
				if (bondGrouping.containsKey(tBond)) {
					for (ChemicalBond cb:cBonds) {
						if (!bondGrouping.containsKey(cb)) {
							tBond = sBond = cb;
							pAtom = cb.getAtoms()[0];
							sAtom = cb.getAtoms()[1];
							break;
						}
					}
				}
		}
		// The loop stops once every bond is grouped, which can happen in the middle of a chain
		// step before the end atom is recorded. This adds the atom beyond the last step. A ring
		// with no branch atom ends here with a single terminal atom, so it becomes a ring group.
		if (singleBondGroup.size() > 0) {
			singleAtomGroup.add(tBond.getOtherAtom(pAtom));
			bondGroups.add(new BondGroup(singleBondGroup, singleAtomGroup));
		}
		
		return bondGroups;
	}
	
	/*********************************************************************
	 * This class separates a set of terminal atoms and the bonds that groups those nodes to be relevant to one another.
	 */
	
	public static class BondGroup {
		Set<ChemicalBond> _chemBonds;
		Set<ChemicalAtom> _terminalAtoms;
		
		public BondGroup(Collection<ChemicalBond> chemBonds,Set<ChemicalAtom> chemAtoms) {
			// Both collections are copied into new sets. Later changes to the caller's list or set
			// do not reach the group, and repeated bonds are kept once.
			_terminalAtoms = new HashSet<ChemicalAtom>(chemAtoms);
			_chemBonds = new HashSet<ChemicalBond>(chemBonds);
		}
		
		/**
		 * Checks to see if the two parts of a minor connect to each other.
		 * @param other a BondGroup
		 * @return	boolean; true if they connect to each other
		 */
		
		public boolean connectsTo(BondGroup other) {
			// Two groups connect when they share a terminal atom.
			for (ChemicalAtom otherAtom: other._terminalAtoms) {
				for (ChemicalAtom ownAtom: this._terminalAtoms) {
					if (otherAtom.equals(ownAtom)) {
						return true;
					}
				}
			}
			return false;
		}
		
		
		/**
		 * 
		 * @return	the number of atoms between the terminal atoms (bond count minus one)
		 */
		public int getMiddleManCount() {
			// A one-bond group gives 0.
			return _chemBonds.size() - 1;
		}
		

		
		/**
		 * This tests to see if the Bond Group is really just a ring, a cycle.
		 * @return 	boolean; true if it is a ring
		 */
		public boolean isRingGroup() {
			// One terminal atom means the chain starts and ends on the same atom.
			if (this._terminalAtoms.size() == 1 ){
				return true;
			}
			return false;
		}
		/**
		 * This goes through the bonds and returns what the highest order bond is. 
		 * @return	int; bond value in one conventional indicating bond order.
		 */
		public int getHighestBondOrder() {
			int max = 0;
			for (ChemicalBond cb: _chemBonds) {
				if (cb.getType() > max) {
					max = cb.getType();
				}
			}
			return max;
		}
		
		/***
		 * This determines if all the atoms are the same type.
		 * <p> 
		 * Note that this ignores the size of the repeated group, if it's a single
		 * element then it returns true no matter the size.
		 * @return boolean, true if all atoms are the same.
		 */
		public boolean isRepeatedAtom() {
			int atNo = -1;
			// With no middle atoms the loop never runs, and true is returned.
			for (ChemicalAtom ca: getMiddleManSequence(this._terminalAtoms.iterator().next())) {
				if (atNo == -1) {
					atNo = ca.getAtomNo();
				} else if (atNo != ca.getAtomNo()) {
					return false;
				}
			}
			return true;
		}
		
		public int smallestRepeatUnit() {
			int num = getMiddleManCount();
			// A one-bond group has no middle atoms and reports 0.
			if (num <= 0) { return 0; }
			
			int rep = 1;
			
			Stack<Integer> possibilities = new Stack<Integer>();
			// Divisors of num from num/2 down to 2 are pushed, so pops try them smallest first.
			// For num=6 the order tried is 1, 2, 3, then 6.
			for (int i=num/2; i>1; i--) {
				if (num%i ==0) {
					possibilities.push(i);
				}
			}
			
			
			List<Object> chemObjectsGuess = getMiddleManAtomBondSequence(this._terminalAtoms.iterator().next());
			
			List<String> bondAtomStrings = 	new ArrayList<String>(); 
			
			// One string per bond and atom pair, made of the bond type followed by the atomic
			// number. A chain of single-bonded carbons gives "16" for every pair, so rep stays 1.
			for (int i=0; i< chemObjectsGuess.size()-1; i+=2) {
				int ctype = ((ChemicalBond)chemObjectsGuess.get(i)).getType();
				String cAtomNo = String.valueOf(((ChemicalAtom)chemObjectsGuess.get(i+1)).getAtomNo());
				bondAtomStrings.add(ctype+cAtomNo);
			}
			
			
			// Tests whether the pair strings repeat with period rep. If no divisor fits, the whole
			// middle is the unit.
			while (true) {
				boolean badone = false;
				for (int i=0; i<rep; i++){	// This is number of things in an smallest sequence
					String constSTR = bondAtomStrings.get(i);
					for (int j=1; j<num/rep; j++) { // This is the number of sequence repeats we are looking at.
						String testSTR = bondAtomStrings.get(j*rep+i); // We walk through all the possibilities
						if (!constSTR.equals(testSTR)) {
							badone = true;
							break;
						}
					}
					if (badone) {
						break;
					}
				}
				if (!badone) {
					break;
				} else if (possibilities.isEmpty()){
					rep = num;
					break;
				} else {
					rep = possibilities.pop();
				}
			}
			
			
			
			
			return rep; 
		}
		
		/**
		 * This is the atom that the psuedo atom (C) will replace.
		 * @return 	ChemicalAtom, the last middle atom of a ring group, 
		 * 			or null if this is not a ring group
		 */
		public ChemicalAtom getPsuedoTerminator() {
			if (!isRingGroup()) {
				return null;
			}
			// The walk leaves the terminal by its group bond with the lowest index. That choice
			// fixes which ring neighbour counts as last.
			return getMiddleManSequence(this._terminalAtoms.iterator().next()).get(this.getMiddleManCount()-1);
		}
		
		/**
		 * A method to get the smiles of the BondGroup atoms (but not the terminators) written with the atoms when they appear in the bond sequence.
		 * @return String; smiles
		 */
		public String getGroupAsSmiles(ChemicalAtom caStart) {
			Chemical c = getGroupAsChemical(caStart);
			if (c != null) {
				try {
					return c.export(0);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
			return null;
		}
		
		public Chemical getGroupAsChemical(ChemicalAtom caStart) {
			try {
				Chemical c = ChemicalReader.DEFAULT_CHEMICAL_FACTORY().createChemical();
				c.load("[Si]",0);
				
				for (ChemicalAtom ca:c.getAtomArray()) {
					c.removeAtom(ca);
				}
				
				List<Object> chemObj = getMiddleManAtomBondSequence(caStart);
				
				if (chemObj == null) return null;
				
				ChemicalAtom pAtom,pAtom2;
				// The two placeholder carbons stand for the start and end terminals and are marked
				// with atom maps 1 and 2. For a ring group the pseudo terminator is not copied,
				// and placeholder 2 takes its place.
				ChemicalAtom termAtom = c.addAtom("C");
				termAtom.setAtomMap(1);
				pAtom = termAtom;
				ChemicalBond pBond = null;
				
				
				termAtom = c.addAtom("C");
				termAtom.setAtomMap(2);
				pAtom2 = termAtom;
				// The end of the chain: the pseudo terminator for rings, otherwise the other terminal atom.
				termAtom = getPsuedoTerminator();
				if (termAtom==null) {
					for (ChemicalAtom ca: _terminalAtoms) {
						if (!ca.equals(caStart)) {
							termAtom = ca;
							break;
						}
					}
				}
				for (Object cO:chemObj) {
					if (cO instanceof ChemicalAtom) {
						ChemicalAtom oldAtom = (ChemicalAtom) cO; 
						ChemicalAtom newCopy =  (ChemicalAtom) oldAtom.clone();
						if (oldAtom.equals(termAtom)) {
							break;
						}
						c.addAtom(newCopy);
						if (pBond != null) {
							c.addBond(pAtom, newCopy, pBond.getType(), pBond.getStereo());
						}
						pAtom = newCopy;
					} else if (cO instanceof ChemicalBond) {
						pBond = (ChemicalBond) cO;
					}
				}
				c.addBond(pAtom2, pAtom, pBond.getType(), pBond.getStereo());
				return c;

			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			
		}
		
		/**
		 * This goes from a terminal atom to the the next (reaching another terminal atom), 
		 * getting the atoms that are between them. 
		 * 
		 * It skips start and end atoms.
		 * @param startAtom
		 * @return	List of ChemicalAtoms
		 */
		public List<ChemicalAtom> getMiddleManSequence(ChemicalAtom startAtom) {
			List<ChemicalAtom> retList = new ArrayList<ChemicalAtom>();

			List<ChemicalAtom> fullretList = getAtomSequence(startAtom);
			int i = 0; 
			if (fullretList == null) return null;
			for (ChemicalAtom ca:fullretList) {
				if (i >0 && i<fullretList.size()-1) {
					retList.add(ca);
				}
				i++;
			}
			return retList;
		}
		
		public List<Object> getMiddleManAtomBondSequence(ChemicalAtom startAtom) {
			List<Object> retList = new ArrayList<Object>();

			List<Object> fullretList = getAtomBondSequence(startAtom);
			int i = 0; 
			if (fullretList == null) return null;
			for (Object ca:fullretList) {
				if (i >0 && i<fullretList.size()-1) {
					retList.add(ca);
				}
				i++;
			}
			return retList;
		}

		
		/**
		 * This goes from a terminal atom to the the next (reaching another terminal atom), 
		 * getting the atoms and bonds along the way in order. 
		 * @param startAtom	ChemicalAtom; where it should start
		 * @return	List of alternating ChemicalAtoms and ChemicalBonds
		 */
		public List<Object> getAtomBondSequence(ChemicalAtom startAtom) {
			if (!this._terminalAtoms.contains(startAtom)) {
				return null;
			}
			
			List<Object> retList = new ArrayList<Object>(); 
			retList.add(startAtom);
			
			ChemicalBond startBond = null;
			for (int i=0; i<startAtom.getBondCount(); i++) {
				if (this._chemBonds.contains(startAtom.getBond(i))) {
					startBond = startAtom.getBond(i);
					retList.add(startBond);
					break;
				}
			}
			
			ChemicalAtom pAtom = startAtom;
			ChemicalAtom cAtom = startBond.getOtherAtom(pAtom);
			
			// Each middle atom has exactly two bonds, so the bond not leading back to the previous
			// atom continues the chain. For a ring the walk stops on returning to the start atom.
			while (true) {
				retList.add(cAtom);
				if (this._terminalAtoms.contains(cAtom)) {
					break;
				} else {
					for (int i=0; i<cAtom.getBondCount(); i++) {
						startBond = cAtom.getBond(i);
						if (!startBond.getOtherAtom(cAtom).equals(pAtom)) {
							pAtom = cAtom;
							cAtom = startBond.getOtherAtom(pAtom);
							retList.add(startBond);
							break;
						}
					}
				}
			}
			return retList;
		}
		

		/**
		 * This goes from a terminal atom to the the next (reaching another terminal atom), 
		 * getting the atoms that are between them. 
		 * @param startAtom	ChemicalAtom; where it should start
		 * @return	List of ChemicalAtoms
		 */
		public List<ChemicalAtom> getAtomSequence(ChemicalAtom startAtom) {
			if (!this._terminalAtoms.contains(startAtom)) {
				return null;
			}
			
			List<ChemicalAtom> retList = new ArrayList<ChemicalAtom>(); 
			retList.add(startAtom);
			
			ChemicalBond startBond = null;
			for (int i=0; i<startAtom.getBondCount(); i++) {
				if (this._chemBonds.contains(startAtom.getBond(i))) {
					startBond = startAtom.getBond(i);
					break;
				}
			}
			
			ChemicalAtom pAtom = startAtom;
			ChemicalAtom cAtom = startBond.getOtherAtom(pAtom);
			
			while (true) {
				retList.add(cAtom);
				if (this._terminalAtoms.contains(cAtom)) {
					break;
				} else {
					for (ChemicalAtom ca: cAtom.getNeighbors()) {
						if (!pAtom.equals(ca)) {
							pAtom = cAtom;
							cAtom = ca;
							break;
						}
					}
				}
			}
			return retList;
		}
	}

	
	/***
	 * This filter accepts any bond group with bond orders equal OR less to the 
	 * maximum order set when initializing.
	 *
	 */
	public static class MaxOrderBondGroupFilter implements BondGroupFilter {
		int _max = 0;
		
		public MaxOrderBondGroupFilter(int max){
			this._max = max;
		}
		
		public boolean AcceptBondGroup(BondGroup bg) {
			if (bg.getHighestBondOrder() <= this._max) {
				return true;
			}
			return false;
		}
	}
	
	/**
	 * This filter accepts any bond group that between atom separation is equal OR greater than the minimum set when initialized.
	 *
	 */
	public static class MinimumAtomBondGroupFilter implements BondGroupFilter {
		int _min = 0;
		
		public MinimumAtomBondGroupFilter(int min){
			this._min = min;
		}
		
		public boolean AcceptBondGroup(BondGroup bg) {
			if (bg.getMiddleManCount() >= this._min) {
				return true;
			}
			return false;
		}
	}
	
	/*********
	 * 
	 * This filter returns false if any atom between the terminal atoms has a symbol
	 * that is not in the accepted symbols set.
	 *
	 */
	public static class AtomSetBondGroupFilter implements BondGroupFilter {
		Set<String> atomTypes;
		public AtomSetBondGroupFilter(Set<String> atomLabels) {
			this.atomTypes = atomLabels;
		}
		
		public boolean AcceptBondGroup(BondGroup bg) {
			// Only middle atoms are checked, so a group with no middle atoms is accepted.
			List<ChemicalAtom> containedAtoms = bg.getMiddleManSequence(bg._terminalAtoms.iterator().next());
			
			for (ChemicalAtom ca: containedAtoms) {
				if (!atomTypes.contains(ca.getSymbol())) {
					return false;
				}
			}
			return true;
		}

	}
	
	
	/***
	 * This filter returns true if the smallest repeat unit of the part is at most the size given.
	 *
	 */
	public static class RepeatUnitSizeBondGroupFilter implements BondGroupFilter {
		
		int _minSize = 0;
		
		public RepeatUnitSizeBondGroupFilter(int minSize){
			_minSize = minSize;
		}
		
		@Override
		public boolean AcceptBondGroup(BondGroup bg) {
			// A one-bond group has repeat unit 0 and passes.
			if (bg.smallestRepeatUnit() <=_minSize) {
				return true;
			}
			return false;
		}
	}
	
	/***
	 * Allows for multiple filters to run simultaneously.
	 * 
	 *
	 */
	public static class CombinedAtomBondGroupFilter implements BondGroupFilter {
		Collection<BondGroupFilter> _allFilters;
		public CombinedAtomBondGroupFilter(Collection<BondGroupFilter> allFilters) {
			this._allFilters = allFilters;
		}
		
		@Override
		public boolean AcceptBondGroup(BondGroup bg) {
			for (BondGroupFilter bgf: _allFilters) {
				if (!bgf.AcceptBondGroup(bg)) {
					return false;
				}
			}
			return true;
		}
	}
	
	/*********************************************
	 * Interface to allow data manipulation 
	 */
	public static interface BondGroupCollapser {
		public ChemicalAtom collapsedAtom(BondGroup bg);
	}
		
	/**********************************************
	 * Interface to allow methods to pass filters
	 *
	 */
	public static interface BondGroupFilter {
			/***
			 * 
			 * @param bg BondGroup to be tested
			 * @return boolean, true if test passed (no need to be filtered), false if to be removed.
			 */
		public boolean	AcceptBondGroup(BondGroup bg);	
	}
	
}
