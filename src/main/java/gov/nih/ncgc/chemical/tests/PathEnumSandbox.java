/*
 * Enumerates ring-scaffold fragment keys for each molecule in an SD file and writes one
 * "key<TAB>name" line per key. doEnum strips hydrogens, re-aromatizes and trims terminal atoms
 * down to a scaffold, then splits each component's bonds into groups, one group per non-branching
 * path between branch atoms. generateGroups and getAllComb remove these groups in every
 * combination, re-trim any atoms left dangling and encode each resulting structure with DEFAULTCE,
 * collecting the distinct keys. The molecule is mutated in place: every removed atom or bond is
 * pushed onto a shared stack and restored by count after each branch. KEY_KIDS caches each key's
 * descendant keys across all molecules.
 */
package gov.nih.ncgc.chemical.tests;

import gov.nih.ncgc.chemical.Chemical;
import gov.nih.ncgc.chemical.ChemicalAtom;
import gov.nih.ncgc.chemical.ChemicalBond;
import gov.nih.ncgc.chemical.ChemicalFactory;
import gov.nih.ncgc.chemical.encoder.ChemicalEncoder;
import gov.nih.ncgc.chemical.encoder.DefaultChemicalEncoder;
import gov.nih.ncgc.debug.TimeLogger;

import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

public class PathEnumSandbox
{
	/**
	 * Export format handed to the encoder in SmallInchiKeyIntHashEncoder; its output is then
	 * parsed as an InChIKey string.
	 */
	public static final int KEY_FORMAT=4;	
	
	/**
	 * Same number as SmallInchiKeyIntHashEncoder, written as lowercase hexadecimal.
	 */
	public static class HexSmallInchiKeyIntHashEncoder implements ChemicalEncoder<String>
	{	
		SmallInchiKeyIntHashEncoder enc = new SmallInchiKeyIntHashEncoder();
		public String encode(Chemical c) throws Exception
		{
			return Long.toHexString(enc.encode(c));
		}
	}
	public static class SmallInchiKeyIntHashEncoder implements ChemicalEncoder<Long>
	{	
		DefaultChemicalEncoder inchiEncoder = new
			DefaultChemicalEncoder(KEY_FORMAT);
		/**
		 * Entry i holds 26^i, the place value of the i-th base-26 digit counted from the right.
		 */
		static	long[] powLookUp = new long[20];
		static{		
			for (int i=0; i<20; i++)
				powLookUp[i] = (long)Math.pow(26, i);
		}		

		/**
		 * Takes the first hyphen-separated block after removing the "InChIKey=" prefix and reads
		 * it as a base-26 number with 'A' as 0, most significant letter first: "BA" gives 1*26 + 0
		 * = 26.
		 */
		public Long encode(Chemical c) throws Exception
		{
			long ret=0;
			String s = inchiEncoder.encode(c).replaceAll("InChIKey=","").split("-")[0];
			System.out.println(s);
			int i=s.length()-1;
			for (char ch: s.toCharArray())
			{
				ret+=(ch-'A')*powLookUp[i];
				i--;
			}
			return ret;
		}
	}	
	
	public static ChemicalFactory DEFAULTFAC = ChemicalFactory.DEFAULT_CHEMICAL_FACTORY();
	/**
	 * Encoder for the fragment keys; getRepresentation calls it on every structure visited.
	 */
	public static ChemicalEncoder DEFAULTCE = new DefaultChemicalEncoder(0);
	/**
	 * Maps a structure key to the ';'-joined keys found by removing further groups from it. It is
	 * never cleared, so a scaffold already seen in any earlier molecule reuses its stored
	 * descendants instead of recursing again.
	 */
	public static HashMap<String, String> KEY_KIDS = new HashMap<String, String>();

	
	/**
	 * Limit on doEnum's groupID; a component over it makes doEnum return null, which main writes
	 * as TOOMANY.
	 */
	private static final int MAX_NONBRANCHING_PATHS = 20;
	
	public static void main(String[] args) throws Exception
	{			
		if (args.length<1)
		{
			System.out.println("Usage: enum < file>");			
			return;
		}
		
		System.out.println(args[0]);
		
		// Batch mode: writes a shell script with one command per integer in [args[1], args[2]),
		// each replacing '%' in args[0] with that integer. For example, "part% 0 3" gives commands
		// for part0, part1 and part2.
		if (args[0].contains("%"))
		{
			String fname="MYBASH"+(Math.random()+"").substring(2,8)+".sh";
			PrintWriter out = new PrintWriter(new FileWriter(fname));
			for (int i=Integer.parseInt(args[1]); i<Integer.parseInt(args[2]); i++)
			{
				String outstr="bash runlinux java -jar -Xmx4000M fragEnum.jar "+args[0].replace("%",i+"");
				out.println(outstr);
			}
			out.close();
			System.out.println("bash "+fname);
			return;
		}
		
		InputStream fis = new FileInputStream(args[0]);
		// With no second argument, output goes to the input name plus "frag".
		String outFname=args.length>1?args[1]:args[0]+"frag";			
		PrintWriter out = new PrintWriter(new FileWriter(outFname));
		
		// Histogram of keys per molecule; molecules with 2048 or more keys, or a null result,
		// count in toomany and add 1 to numbuckets instead of their key count.
		long[] dist = new long[2048];
		long toomany=0;
		
		long i=0;
		long numbuckets=0;
		String TOOMANY="TOOMANY";
		String EMPTY="NONE";
		TimeLogger tl = new TimeLogger();
		TimeLogger tl2 = new TimeLogger();
		tl.printDebug=true;
		tl2.printDebug=true;
		Set<String> fullSet= new HashSet<String>();
		
		tl2.setEvent("initialize");
		for (Chemical c: DEFAULTFAC.createChemicalReader(fis))
		{	
			String id = c.getName();
			Set<String> newSet = doEnum(c);	
			if (newSet!=null)
			{
				// A molecule that yields no keys still gets a single NONE line, so every input
				// name appears in the output.
				if (newSet.isEmpty())
				{
					out.println(EMPTY+"\t"+id);
				}
				for (String cmpkey: newSet)
				{		
					out.println(cmpkey+"\t"+id);
				}
				fullSet.addAll(newSet);
				int comb = newSet.size();
				if (comb>= dist.length)
				{
					toomany++;
					numbuckets++;
				}
				else
				{
					dist[comb]++;
					numbuckets+=comb;				
				}
			}	
			else
			{
				toomany++;
				numbuckets++;
				out.println(TOOMANY+"\t"+id);
			}							
			i++;
			// Progress report every 1000 molecules; fullSet.size() is the number of distinct keys
			// over all molecules so far.
			if (i%1000==0)
			{
				tl.setEvent(i+" compounds so far");
				tl2.updateEvent("TOTAL TIME");				
				System.out.println(i+" compounds "+numbuckets+" instances");
				System.out.println("TOO MANY:"+toomany);
				System.out.println(	"Dist:"+Arrays.toString(dist));
				System.out.println(fullSet.size());
			}
		}		
		out.close();
		fis.close();
	}	
	
	

	public static Set<String> doEnum(Chemical c1) throws Exception
	{
		// These calls change the caller's Chemical; the reader's record is trimmed and modified in
		// place.
		c1.removeHydrogens();
		c1.dearomatize();
		c1.aromatize();
			
		// After trimming, every remaining atom has at least two bonds. The walk below relies on
		// this when it steps through two-bond atoms with getBond(1).
		trimToScaffold(c1);
		
		
		Set<String> fragHash = new HashSet<String>();
					
		for (Chemical c: c1.getComponents())	
		{
			HashMap<ChemicalBond, Integer> bondGrouping = new LinkedHashMap<ChemicalBond, Integer>();
			HashMap<ChemicalAtom, Integer> bondsChecked = new HashMap<ChemicalAtom, Integer>();
			int groupID=0;
			
			ChemicalBond[] cBonds = c.getBondArray();
			if (cBonds.length<1) continue;
			
			// The first leg walks from the first bond toward atoms[1]. When it reaches a branch
			// atom, the second leg restarts at the same bond and walks toward atoms[0]. Both legs
			// share one groupID.
			ChemicalBond tBond = cBonds[0];
			ChemicalBond sBond = tBond;
			ChemicalAtom pAtom = tBond.getAtoms()[0];
			ChemicalAtom sAtom = tBond.getAtoms()[1];
	
			Stack<ChemicalAtom> termStack = new Stack<ChemicalAtom>();
			boolean left=true;
			boolean more=true;
			// walk non-branching paths, giving each path between branch atoms its own group id
			while (more&&bondGrouping.keySet().size()<cBonds.length)
			{				
				ChemicalAtom oAtom = tBond.getOtherAtom(pAtom);
				bondGrouping.put(tBond, groupID);
				// bondsChecked counts arrivals at a branch atom. While arrivals are fewer than its
				// bond count, the atom is pushed onto termStack as a possible start for a new
				// path.
				if (oAtom.getBondCount()>2)
				{
					Integer bcheck = bondsChecked.get(oAtom);

					if (bcheck==null)   bcheck=0;
					bcheck=bcheck+1;
					bondsChecked.put(oAtom, bcheck);
					if (bcheck<oAtom.getBondCount())
					{
						termStack.add(oAtom);
					}
					
					if (left)
					{
						tBond=sBond;
						pAtom=sAtom;
						left=false;		
					}						
					else
					{
						groupID++;
						int i=0;
						left=true;
						// Pops branch atoms until one has a bond without a group. pAtom is set to
						// the far atom so the first leg hits that branch atom at once, and the
						// second leg then walks outward along the new path.
						while (!termStack.empty())
						{
							sAtom=termStack.pop();					

							for (i=0;i<sAtom.getBondCount(); i++)
							{
								if (!bondGrouping.containsKey(sAtom.getBond(i)))//if we haven't used it yet
								{
									tBond=sAtom.getBond(i);
									sBond=tBond;
									pAtom=tBond.getOtherAtom(sAtom);
									break;
								}
							}
							if (i!=sAtom.getBondCount()) //we found something!
								break;
						}
					}
				}
				else
				{
					// A two-bond atom continues the path through whichever of its bonds was not
					// just used.
					if (oAtom.getBond(0).equals(tBond))
						tBond=oAtom.getBond(1);
					else
						tBond=oAtom.getBond(0);
					pAtom=oAtom;
				}

			}
				
			//get all combinations of groups being used -- generate keys
			if (groupID>MAX_NONBRANCHING_PATHS) //too many..
			return null;
			
			// Reached only when groupID is within MAX_NONBRANCHING_PATHS. A single over-limit
			// component returns null and discards keys already gathered from earlier components.
			fragHash.addAll(generateGroups(c, bondGrouping));
		}
		return  fragHash;
	}
	
	public static Set<String> generateGroups(Chemical c, Map<ChemicalBond, Integer> cbgroup)
	{
		List<ArrayList<ChemicalBond>> bondgroups = new ArrayList<ArrayList<ChemicalBond>>();
		Set<String> structKEYset = new LinkedHashStack<String>();
		
		for (ChemicalBond cb: cbgroup.keySet())
		{
			int gnum= cbgroup.get(cb);
			ArrayList<ChemicalBond> cbtmp = null;
			// Pads the list with empty groups up to index gnum; the last list created is the one
			// for gnum.
			if (bondgroups.size()<=gnum)
			{
				while (bondgroups.size()<=gnum)
				{
					cbtmp = new ArrayList<ChemicalBond>();
					bondgroups.add(cbtmp);
				}	
			}
			else cbtmp = bondgroups.get(gnum);
			 cbtmp.add(cb);
		}
		// The intact scaffold's own key is added first. The LinkedHashStack then iterates keys
		// from the most recently added back to this one.
		addChemicaltoSet(c, structKEYset);
		Stack<Object> removed = new Stack<Object>();
		// The fastIntStack, sized to the group count, records which groups are currently removed.
		getAllComb(c, removed, bondgroups,0, structKEYset, new fastIntStack(bondgroups.size()), cbgroup);
		return structKEYset;
	}	
	
	/**
	 * If encoding fails, the key becomes "KEYERROR:" plus the format-0 export (or "SMIERROR!"), so
	 * a failing structure still produces a key instead of an exception.
	 */
	private static String getRepresentation(Chemical c)
	{
		String structKEY=null;
		try{
			structKEY=DEFAULTCE.encode(c).toString();
			
		}catch(Exception e)
		{
			String SMI="SMIERROR!";
			try{ SMI=c.export(0); }catch (Exception e1){}
			structKEY="KEYERROR:"+SMI;
			System.out.println(structKEY);
		}
		return structKEY;
	}
	
	
	private static String addChemicaltoSet(Chemical c, Set<String> structKEYset)
	{
		String structKEY = getRepresentation(c);
		structKEYset.add(structKEY);
		return structKEY;
	}
	
	public static void trimToScaffold(Chemical c)
	{
		Stack<Object> removedElements = new Stack<Object>();
		boolean more=true;
		// Repeats full passes until one removes nothing, because stripping a terminal atom can
		// leave its neighbour terminal. A three-atom chain hanging off a ring can take up to three
		// passes.
		while (more)
		{
			more=false;
			for (ChemicalAtom ca: c.getAtomArray())
			{					
				if (ca.getBondCount()<=1)
				{
					for (int i=0; i<ca.getBondCount(); i++)
					{
						removedElements.add(ca.getBond(i));
						c.removeBond(ca.getBond(i));
					}
					removedElements.add(ca);
					c.removeAtom(ca);
					more=true;
				}				
			}
		}
		
	}
	/**
	 * Repeatedly finds bonds of atoms with exactly one bond and removes the whole group holding
	 * each such bond, unless it is already removed. Each group removed is pushed onto dontRemove,
	 * and the count is returned so the caller can pop the same number. Atoms with no bonds are not
	 * considered, since removeBonds already deletes them.
	 */
	public static int trimToScaffold(Chemical c, Stack<Object> removed, List<ArrayList<ChemicalBond>> bondgroups, fastIntStack dontRemove)
	{
		int reAddGroups=0;
		while (true)
		{
			HashSet<ChemicalBond> probBonds = new HashSet<ChemicalBond>();
			for (ChemicalAtom ca: c.getAtomArray()) //see if any atoms can be trimmed
			{					
				if (ca.getBondCount()<2)
					if (ca.getBondCount()>0)
						probBonds.add(ca.getBond(0));
			}
			for (ChemicalBond cb: probBonds)
			{
				//remove corresponding group if it is not already removed
				for (int i=0; i<bondgroups.size(); i++)
				{
					if (!dontRemove.contains(i))
					{
						if (bondgroups.get(i).contains(cb))
						{
							removeBonds(c, bondgroups.get(i), removed);
							dontRemove.push(i);
							reAddGroups++;
							break;
						}
					}
				}

			}
			if (probBonds.size()==0)
				break;
		}
		return reAddGroups;
	}
	
	/**
	 * Iterative depth-first walk over bonds. Each connected piece of the current structure yields
	 * the set of group ids of its bonds, so the list size is the number of disconnected fragments.
	 */
	public static List<HashSet<Integer>> getFragGroups(Chemical c, Map<ChemicalBond, Integer> cbgroup)
	{
		List<HashSet<Integer>> fragGroups = new ArrayList<HashSet<Integer>>();
		
		HashSet<ChemicalAtom> tobevisited = new HashSet<ChemicalAtom>();
		HashSet<ChemicalBond> visited = new HashSet<ChemicalBond>();
		Stack<ChemicalAtom> caStack = new Stack<ChemicalAtom>();
		
		for (ChemicalAtom ca: c.getAtomArray())	
		{
			tobevisited.add(ca);
		}
		
		while (tobevisited.iterator().hasNext())
		{
			HashSet<Integer> bgroupgroup = new HashSet<Integer>();
			caStack.push(tobevisited.iterator().next());
			
			while (!caStack.isEmpty())
			{
				ChemicalAtom ca = caStack.pop();
				for (int i=0; i<ca.getBondCount(); i++)
				{
					ChemicalBond cb = ca.getBond(i);
					if (!visited.contains(cb))
					{
						Integer gnum=cbgroup.get(cb);
						bgroupgroup.add(gnum);
						visited.add(cb);
						// The current atom is pushed back before stepping across a bond, so its
						// remaining bonds are tried after the branch beyond it is finished.
						caStack.push(ca);
						
						tobevisited.remove(ca);
						ca=cb.getOtherAtom(ca);
						tobevisited.remove(ca);
						
						caStack.push(ca);
						break;
					}						
				}
			}
			fragGroups.add(bgroupgroup);
		}
		return fragGroups;
	}
	
	/**
	 * For each group i at or after bit that is not already removed, the method removes that group,
	 * re-trims, encodes the result and recurses from i+1. This visits each set of removed groups
	 * once, in increasing index order, rather than in every order. It returns the ';'-joined keys
	 * found below, which become the KEY_KIDS entry of the caller's structure.
	 */
	public static String getAllComb(Chemical c, Stack<Object> removed, List<ArrayList<ChemicalBond>> bondgroups, int bit, Set<String> structKEYset, fastIntStack dontRemove, Map<ChemicalBond, Integer> cbgroup)
	{	
		StringBuilder sbt = new StringBuilder();
		for (int i=bit; i<bondgroups.size(); i++ )
		{
			if (!dontRemove.contains(i)) //group already removed?
			{
				int reAddGroups=0;
				boolean alreadyGots = false;
				// Stack height before this iteration; everything pushed above it is restored at
				// the end of the iteration.
				int p = removed.size();

				if (!removeBonds(c, bondgroups.get(i), removed)) //some atom was left with fewer than two bonds
				{
					reAddGroups = trimToScaffold(c, removed, bondgroups, dontRemove);
				}
				
				String structKEY = getRepresentation(c);
				alreadyGots=structKEYset.contains(structKEY);
				
				if (!alreadyGots)
				{
					//removing bonds may leave disconnected fragments
					List<HashSet<Integer>> disconnectedGroups = getFragGroups(c, cbgroup);
					
					// The structure fell apart. For each fragment, all groups of that fragment are
					// removed so only the other fragments remain, and the method recurses on that.
					// With fragments A and B, one pass leaves B and the next leaves A.
					if (disconnectedGroups.size()>1)
					{
						for (Set<Integer> gl: disconnectedGroups)
						{
							int premove = removed.size();
							for (int rbond: gl)
							{
								dontRemove.push(rbond);
								removeBonds(c, bondgroups.get(rbond), removed);									
							}
							sbt.append(";"+getAllComb(c, removed, bondgroups, i+1, structKEYset, dontRemove, cbgroup));
							// Pops exactly as many ids as this fragment pushed, then restores that
							// fragment's bonds and atoms.
							for (int j=0; j<gl.size(); j++) dontRemove.pop();
							reAddChemObjects(c, removed, removed.size()-premove);
						}
						// The split structure itself is neither added to KEY_KIDS nor recursed on
						// again below.
						alreadyGots=true;
					}
					else if (disconnectedGroups.size()==1 && structKEY!=null)
						structKEYset.add(structKEY);
				}
				
				if (!alreadyGots)
				{
					// Cache hit: the stored descendant keys are added without modifying the
					// molecule. The split on ';' can yield empty strings, which are skipped.
					String kids = KEY_KIDS.get(structKEY);
					if (kids!=null)
					{
						sbt.append(";"+structKEY+";"+kids);
						for (String KEYKID: kids.split(";"))
						{
							if (KEYKID.length()>0)
							structKEYset.add(KEYKID);							
						}
					}
					else
					{
						String newGroup = getAllComb(c, removed, bondgroups, i+1, structKEYset, dontRemove, cbgroup);	
						sbt.append(";"+structKEY+";"+newGroup);
						KEY_KIDS.put(structKEY, newGroup);					
					}
				}
				
				// Popping in reverse re-adds atoms before the bonds that were pushed ahead of
				// them, so each bond gets its end atoms back first.
				reAddChemObjects(c, removed, removed.size()-p);
				
				// Groups that trimToScaffold removed during this iteration become available again
				// for later indexes.
				for (int j=0; j<reAddGroups; j++) dontRemove.pop();
			}
		}

		return sbt.toString();
	}	
	
	/**
	 * Undoes the last num removals in reverse order. The same Chemical is returned for chaining.
	 */
	public static Chemical reAddChemObjects(Chemical c, Stack<Object> removed, int num)
	{
		for (int i=0; i<num; i++)
		{
			Object o = removed.pop();
			if (o instanceof ChemicalAtom)
			{
				c.addAtom((ChemicalAtom)o);
			}
			else 
			{
				c.addBond((ChemicalBond)o);
			}
		}
		return c;
	}	
	
	/**
	 * Removes the bonds, then any atoms left with no bonds, pushing each onto removed. It returns
	 * false when a remaining atom has fewer than two bonds, telling the caller a trim is needed.
	 * An emptied molecule returns true.
	 */
	public static boolean removeBonds(Chemical c, Iterable<ChemicalBond> cbgroup, Stack<Object> removed)
	{
		for (ChemicalBond cb: cbgroup)
		{
			removed.add(cb);
			c.removeBond(cb);
		}	
		
		for (ChemicalAtom ca: c.getAtomArray())	
		{
			if (ca.getBondCount()<1)
			{
				removed.add(ca);
				c.removeAtom(ca);
			}
		}
		
		for (ChemicalAtom ca: c.getAtomArray())	
		{
			if (ca.getBondCount()<2)
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Set that keeps each element once by hash and iterates from the newest element to the oldest,
	 * because LinkedList.push inserts at the front. Adding a duplicate changes neither membership
	 * nor order.
	 */
	public static class LinkedHashStack<T> implements Set<T>
	{
		HashSet<T> contHASH=new HashSet<T>();
		LinkedList<T> stack = new LinkedList<T>();

		public T push(T e)
		{
			add(e);
			return e;
		}

		public T pop()
		{
			T r = stack.pop();
			contHASH.remove(r);
			return r;
		}

		public T peek(T e)
		{
			return stack.peek();
		}

		@Override
		public boolean add(T e)
		{
			boolean b = contHASH.add(e);
			if (b)
			{
				stack.push(e);
				return true;
			}
			return false;
		}

		@Override
		public boolean addAll(Collection<? extends T> c)
		{
			// Returns true only if every element was new.
			boolean retval=true;
			for (T ob: c)
				retval&=add(ob);
			return retval;
		}

		@Override
		public void clear()
		{
			stack.clear();
			contHASH.clear();
		}

		@Override
		public boolean contains(Object o)
		{
			return contHASH.contains(o);
		}

		@Override
		public boolean containsAll(Collection<?> c)
		{
			return contHASH.containsAll(c);
		}

		@Override
		public boolean isEmpty()
		{
			return contHASH.isEmpty();
		}

		@Override
		public Iterator<T> iterator()
		{
			return stack.iterator();
		}

		@Override
		public boolean remove(Object o)
		{
			if (contHASH.remove(o))
			{
				if (stack.remove(o))
				return true;
			}
			return false;
		}

		@Override
		public boolean removeAll(Collection<?> c)
		{
			if (contHASH.removeAll(c))
			if (stack.removeAll(c))
				return true;
			return false;
		}

		@Override
		public boolean retainAll(Collection<?> c)
		{
			if (contHASH.retainAll(c))
				if (stack.retainAll(c))
					return true;
				return false;
		}

		@Override
		public int size()
		{
			return contHASH.size();
		}

		@Override
		public Object[] toArray()
		{
			return contHASH.toArray();
		}

		@Override
		public <T> T[] toArray(T[] a)
		{
			return contHASH.toArray(a);
		}		
	}
	
	/**
	 * Stack of group ids: order lets pop undo the most recent push, and bitSet answers contains
	 * without scanning the stack. The constructor allocates one int per Integer.SIZE ids plus one.
	 */
	public static class fastIntStack
	{
		private Stack<Integer> order = new Stack<Integer>();
		private int[] bitSet;

		public fastIntStack(int gNum)
		{
			bitSet = new int[gNum/Integer.SIZE+1];
		}

		public void push(int i)
		{
			order.push(i);
			int d = i/Integer.SIZE;
			bitSet[d] = bitSet[d] | (1<<(i-d));
		}

		public int pop()
		{
			int p =order.pop();
			int d = p/Integer.SIZE;

			bitSet[d] = bitSet[d] ^ (1<<(p-d));
			return p;
		}
		public boolean contains(int i)
		{
			int d = i/Integer.SIZE;
			if ((bitSet[d] & (1<<(i-d))) !=0)
				return true;
			
			return false;
		}
	}	

	/**
	 * Path of bonds that tracks its two end atoms. The first bond sets both ends, and each later
	 * bond moves whichever end equals la to the bond's far atom.
	 */
	public static class bondGroup
	{
		List<ChemicalBond> bondsInGroup = new ArrayList<ChemicalBond>();
		ChemicalAtom[] terminalAtoms = new ChemicalAtom[2];
		int groupID;
		public bondGroup (int groupID)
		{
			this.groupID=groupID;
		}
		
		public void addBond(ChemicalBond cb)
		{
			ChemicalAtom[] bondAtom =cb.getAtoms();
			// If atom 0 of the bond is already an end, the path is extended from it; otherwise it
			// is extended from atom 1.
			if (bondAtom[0].equals(terminalAtoms[0])||bondAtom[0].equals(terminalAtoms[1]))
				addBond(cb, bondAtom[0]);
			else
				addBond(cb, bondAtom[1]);
		}
		
		public void addBond(ChemicalBond cb, ChemicalAtom la)
		{
			if (terminalAtoms[0]==null)
			{
				ChemicalAtom[] bondAtom =cb.getAtoms();
				terminalAtoms[0]=bondAtom[0];
				terminalAtoms[1]=bondAtom[1];
			}
			else
			{
				
				if (terminalAtoms[0].equals(la))
				{
					terminalAtoms[0]=cb.getOtherAtom(la);
				}
				else if (terminalAtoms[1].equals(la))
				{
					terminalAtoms[1]=cb.getOtherAtom(la);
				}
				else
				{
					System.out.println("error: no connection!");
				}
			}
			
			bondsInGroup.add(cb);
		}
		
		/**
		 * True when the two paths share any end atom.
		 */
		public boolean connectsTo(bondGroup bg2)
		{
			
			for (ChemicalAtom ca1: bg2.terminalAtoms)
				for (ChemicalAtom ca2: terminalAtoms)
					if (ca1.equals(ca2))
						return true;
			return false;

		}
		
		public void addGroup(bondGroup bg2)
		{
						
		}
	}

}
