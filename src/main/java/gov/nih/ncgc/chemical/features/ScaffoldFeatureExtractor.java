/*
 * Turns a molecule into a set of string keys. getEnumeration works on a clone: it drops hydrogens,
 * calls dearomatize then aromatize, and strips dangling atoms until only rings and their linkers
 * remain. getBondGrouping splits each connected component's bonds into paths that run between
 * atoms with more than two bonds. getAllComb then removes those paths in combinations, re-trims
 * after each removal and encodes every distinct connected result, pushing removed atoms and bonds
 * onto one shared stack and popping them back in reverse order. getFeatures gives each key the
 * value 1 and keeps a cache of search results for its lifetime, while the nested encoders turn the
 * first InChIKey block into a number.
 */
package gov.nih.ncgc.chemical.features;

import gov.nih.ncgc.chemical.Chemical;
import gov.nih.ncgc.chemical.ChemicalAtom;
import gov.nih.ncgc.chemical.ChemicalBond;
import gov.nih.ncgc.chemical.ChemicalFactory;
import gov.nih.ncgc.chemical.encoder.ChemicalEncoder;
import gov.nih.ncgc.chemical.encoder.DefaultChemicalEncoder;
import gov.nih.ncgc.debug.TimeLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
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

/**
 * Extracts features from a molecule by trimming it to its ring scaffold and
 * enumerating the encoded fragments that result from removing combinations
 * of non-branching bond paths.
 */


public class ScaffoldFeatureExtractor implements FeatureExtractor<String> {

    /**
     * getEnumeration throws when getBondGrouping reports more paths than this for a component,
     * because getAllComb's search grows with the number of path combinations.
     */
    private static final int MAX_NONBRANCHING_PATHS = 25;

    /**
     * Gives the number from SmallInchiKeyIntHashEncoder as a lower-case hexadecimal string; for
     * example 26 becomes "1a".
     */
    public static class HexSmallInchiKeyIntHashEncoder implements ChemicalEncoder<String> {
        SmallInchiKeyIntHashEncoder enc=new SmallInchiKeyIntHashEncoder();
        @Override
        public String encode(Chemical c) throws Exception {
            return Long.toHexString(enc.encode(c));
        }
    }

    public static class SmallInchiKeyIntHashEncoder implements ChemicalEncoder<Long>{
        DefaultChemicalEncoder inchiEncoder = new DefaultChemicalEncoder(4);

        @Override
        public Long encode(Chemical c) throws Exception {
            long ret=0;
            // Drops the "InChIKey=" prefix and keeps only the text before the first '-'; a string
            // with no '-' is used whole.
            String s = inchiEncoder.encode(c).replaceAll("InChIKey=","").split("-")[0];
            // The first character gets the highest power. For "BA", i starts at 1, giving
            // ('B'-'A')*26 = 26 plus ('A'-'A')*1 = 0, so 26. powLookUp only covers exponents 0 to
            // 19.
            int i=s.length()-1;
            // reads the first key block as a base-26 number
            for (char ch : s.toCharArray()) {
                ret+=(ch-'A')*powLookUp[i];
                i--;
            }
            return ret;
        }

        /**
         * Entry i holds 26 to the power i, filled once when the class loads.
         */
        static long[] powLookUp = new long[20];
        static {
           for (int i=0; i<20;i++) {
              powLookUp[i]=(long)Math.pow(26,i);
           }
        }
    }

    /**
     * Supplies the reader that main uses to read structures from its input file.
     */
    public static ChemicalFactory DEFAULTFAC = ChemicalFactory.DEFAULT_CHEMICAL_FACTORY();
    /**
     * Encoder chosen at construction; getFeatures passes it to getEnumeration to turn each
     * fragment into its key.
     */
    private ChemicalEncoder _encoder;
    /**
     * Created on the first getFeatures call and kept afterwards, so search results found for one
     * molecule are reused for any later molecule that reaches the same fragment.
     */
    private Map<String,String> cacheHash;

    /**
     * Reads every structure from the file named by the first argument and computes a scaffold
     * fingerprint, built with size 1024, for each. With no argument it prints a usage line and
     * returns.
     */
    public static void main(String[] args) throws Exception {
        if(args.length<1) {
            System.out.println("Usage: enum < file>");
            return;
        }
        ChemicalEncoder DEFAULTCE = new DefaultChemicalEncoder(0);
        FeatureFingerprint cfp = new FeatureFingerprint(new ScaffoldFeatureExtractor(DEFAULTCE),1024);

        FeatureFingerprint pfp = new FeatureFingerprint(new PathFeatureExtractor(9), 1024);

        InputStream fis=new FileInputStream(new File(args[0]));


        PrintWriter out = new PrintWriter(System.out);

        TimeLogger tl2=new TimeLogger();
        tl2.printDebug=true;
        tl2.setEvent("initialize");

        // A failure on one structure is discarded, so the loop goes on to the next one.
        for (Chemical c : DEFAULTFAC.createChemicalReader(fis)) {
            try {
                cfp.getFingerprint(c);
            } catch (Exception e) {
            }
        }
        out.close();
        fis.close();
   }


    /**
     * Collects the keys of all components of the trimmed scaffold into one set. The same cacheHash
     * is shared by every component and, through getFeatures, by later molecules. A component with
     * more paths than MAX_NONBRANCHING_PATHS aborts the whole call with an exception whose message
     * holds export(0) of the input. An acyclic molecule is trimmed to no atoms.
     */
    public static Set<String> getEnumeration(Chemical cget, ChemicalEncoder cenc, Map<String,String> cacheHash) throws Exception{
        Chemical scaffold = cget.cloneChemical();
        scaffold.removeHydrogens();
        scaffold.dearomatize();
        scaffold.aromatize();

        // After this no atom has fewer than two bonds, which getBondGrouping relies on when it
        // steps through atoms with two bonds.
        trimToScaffold(scaffold);

        Set<String> fragHash=new HashSet<String>();
        for(Chemical c : scaffold.getComponents()) {
            int[] count=new int[1];
            Map<ChemicalBond,Integer> bondGrouping=getBondGrouping(c,count);
            if (count[0]>MAX_NONBRANCHING_PATHS) {throw new Exception("Too many branches ("+count[0]+") for:"+cget.export(0));}
            fragHash.addAll(generateGroups(c, bondGrouping, cenc,cacheHash));
        }
        return fragHash;
    }

    /**
     * Uses a fresh cache, so nothing found here is shared with other calls.
     */
    public static Set<String> getEnumeration(Chemical cget, ChemicalEncoder cenc) throws Exception {
        Map<String,String> cacheHash=new HashMap<String,String>();
        return getEnumeration(cget,cenc,cacheHash);
    }

    /**
     * Gives each bond the id of the path it lies on. A path is a run of bonds whose inner atoms
     * have exactly two bonds and whose ends are atoms with more. A walk starts at bond 0 and goes
     * one way until it meets a branch atom, then jumps back to the start bond and walks the other
     * way. It then closes the group and restarts from an ungrouped bond of a stacked branch atom.
     * count[0] receives the final groupID; a plain ring with no branch atom gives one group, id 0,
     * and a count of 0.
     */
    public static Map<ChemicalBond,Integer> getBondGrouping(Chemical c, int[] count) {
        Map<ChemicalBond,Integer> bondGrouping=new LinkedHashMap<ChemicalBond, Integer>();
        Map<ChemicalAtom,Integer> bondsChecked=new HashMap<ChemicalAtom, Integer>();
        int groupID=0;
        count[0]=groupID;

// Get a starting atom & other variable declarations:
        ChemicalBond tBond,sBond;
        ChemicalAtom sAtom,pAtom;
        boolean left=true;
        ChemicalBond cBonds[]=c.getBondArray();
        if (cBonds.length<1) {
            return bondGrouping;
        }
        sBond=cBonds[0];
        tBond=cBonds[0];
        pAtom=tBond.getAtoms()[0];
        sAtom=tBond.getAtoms()[1];
        Stack<ChemicalAtom> termStack=new Stack<ChemicalAtom>();
// Loop over those bonds, while keeping track of current groupID:
        boolean more=true;
        // The loop ends once every bond of c has a group. Revisiting the start bond during the
        // return walk only rewrites the same id.
        while(more && bondGrouping.keySet().size()<cBonds.length) {
            ChemicalAtom oAtom=tBond.getOtherAtom(pAtom);
            bondGrouping.put(tBond,groupID);
                if (oAtom.getBondCount()>2) {
                //A branch atom ends the current path; it is kept on the termStack
                //while it still has bonds that have not been reached.
                    Integer bcheck=bondsChecked.get(oAtom);
                    if (bcheck==null)
                        bcheck=0;
                    // bondsChecked counts how often paths have reached this atom. While that count
                    // is below its bond count, some bond may still be ungrouped, so the atom is
                    // stacked again.
                    bcheck=bcheck+1;
                    bondsChecked.put(oAtom,bcheck);
                    if (bcheck<oAtom.getBondCount()) {
                        termStack.add(oAtom);
                    }
                    // The first end of the path has been reached. The walk restarts from the start
                    // bond, with sAtom as the previous atom, so it heads the opposite way.
                    if (left) {
                        // walk the other direction from the start bond
                        tBond=sBond;
                        pAtom=sAtom;
                        left=false;
                    } else {
                        // Both ends are found, so the path is complete, and the next walk starts a
                        // new id in the left direction.
                        groupID++;
                        left=true;
                        // Branch atoms are popped until one still has a bond not in bondGrouping;
                        // atoms whose bonds are all grouped are dropped.
                        while (!termStack.empty()) {
                            sAtom=termStack.pop();
                            int i;
                            for (i=0; i< sAtom.getBondCount(); i++) {
                                if (bondGrouping.containsKey(sAtom.getBond(i)))
                                    continue;
                                    //called if the branch atom still has an unused bond
                                    tBond=sAtom.getBond(i);
                                    sBond=tBond;
                                    // Setting the previous atom to the far end makes the next step
                                    // land on the branch atom itself. That atom then counts as the
                                    // first end and turns the walk back along sBond, away from it.
                                    pAtom=tBond.getOtherAtom(sAtom);
                                    break;
                            }
                            if (i==sAtom.getBondCount()) {
                                // all bonds of this branch atom are grouped already,
                                // try the next one on the stack
                            } else {
                                break;//start the next group from the unused bond
                            }
                        }
                    }
                } else {
                    // An atom with two bonds passes the walk on: whichever of its bonds is not
                    // tBond becomes the next bond.
                    if(oAtom.getBond(0).equals(tBond))
                        tBond=oAtom.getBond(1);
                    else
                        tBond=oAtom.getBond(0);
                    pAtom=oAtom;
                }
            }

        count[0]=groupID;
        return bondGrouping;
    }

    /**
     * Turns the bond-to-id map into a list indexed by id, each entry holding the bonds of that
     * group in map order. For example, if the first bond seen has id 2, empty lists 0, 1 and 2 are
     * added and the bond goes into list 2, the last one added.
     */
    public static List<List<ChemicalBond>> invertBondList(Map<ChemicalBond,Integer> cbgroup) {
        List<List<ChemicalBond>> bondgroups=new ArrayList<List<ChemicalBond>>();
        for (ChemicalBond cb:cbgroup.keySet()) {
            int gnum=cbgroup.get(cb);
            List<ChemicalBond> cbtmp=null;
            if (bondgroups.size()<=gnum) {
                while (bondgroups.size()<=gnum){
                    cbtmp=new ArrayList<ChemicalBond>();
                    bondgroups.add(cbtmp);
                }
            } else {
                cbtmp=bondgroups.get(gnum);
            }
            cbtmp.add(cb);
        }
        return bondgroups;
    }

    /**
     * Records the key of the whole component first, then searches removals from group 0 with an
     * empty removal stack and no locked groups. The LinkedHashStack iterates newest key first.
     */
    public static Set<String> generateGroups(Chemical c, Map<ChemicalBond,Integer> cbgroup, ChemicalEncoder cenc, Map<String,String> encodeCache) throws Exception {
         Set<String> structKEYset= new LinkedHashStack<String>();
        List<List<ChemicalBond>> bondgroups=invertBondList(cbgroup);
        addChemicaltoSet(c,structKEYset,cenc);
        Stack<Object> removed = new Stack<Object>();
        getAllComb(c, removed, bondgroups, 0, structKEYset, new FastIntStack(bondgroups.size()), cbgroup,encodeCache,cenc);
        return structKEYset;
    }

    /**
     * Returns the encoder's result as a string. If encoding fails, it throws a new exception whose
     * message holds export(7) of the structure, or export(1) if that fails too, or the name if
     * both fail.
     */
    public static String getRepresentation(Chemical c, ChemicalEncoder chenc) throws Exception{
        String structKEY=null;
        try {
            structKEY = chenc.encode(c).toString();
        } catch (Exception e){
            String smi;
            try {
                smi=c.export(7);
            } catch (Exception e2) {
                try {
                    smi=c.export(1);
                } catch (Exception e3) {
                    smi="Name:"+c.getName();
                } 
            }
            throw new Exception("Cannot encode structure:"+smi);
        }
        return structKEY;
    }

    public static String addChemicaltoSet(Chemical c, Set<String> structKEYset, ChemicalEncoder chemEnc) throws Exception {
        String structKEY = getRepresentation(c,chemEnc);
        structKEYset.add(structKEY);
        return structKEY;
    }

    /**
     * Removes every atom with at most one bond, together with its bond, and repeats the scan while
     * a pass removed something. What remains has no atom with fewer than two bonds, and a tree is
     * peeled away completely.
     */
    public static void trimToScaffold(Chemical c) {
        Stack<Object> removedElements=new Stack<Object>();
        boolean more=true;
        while(more){
        more=false;
        for (ChemicalAtom ca:c.getAtomArray()) {
                if (ca.getBondCount()<=1){
                    // so we have to collect these first to go on the removedElement stack
                    for(int index=0;index<ca.getBondCount();index++){
                        removedElements.add(ca.getBond(index));
                        c.removeBond(ca.getBond(index));
                    }
                    removedElements.add(ca);
                    c.removeAtom(ca);
                    more=true;
                }
            }
        }
    }

    /**
     * Used after a removal leaves dangling ends. For each bond of an atom with exactly one bond,
     * the first unlocked group containing it is removed whole, its id is pushed on dontRemove, and
     * the count rises. The scan repeats while such atoms exist. The returned count tells
     * getAllComb how many ids to pop afterwards, and every removed bond and atom goes on removed
     * so they can be restored.
     */
    public static int trimToScaffold(Chemical c, Stack<Object> removed, List<List<ChemicalBond>> bondgroups, FastIntStack dontRemove) {
        int reAddGroups=0;
        HashSet<ChemicalBond> probBonds;
        do {
            probBonds = new HashSet<ChemicalBond>();
            for (ChemicalAtom ca:c.getAtomArray()) {
                // Atoms with no bonds are already taken away by removeBonds, so only atoms with
                // exactly one bond mark a dangling end.
                if (ca.getBondCount()<2 && ca.getBondCount()>0) {
                    // End point:
                    probBonds.add(ca.getBond(0));
                }
            }
            for (ChemicalBond cb: probBonds){
                for (int i=0; i<bondgroups.size(); i++){
                    if (!dontRemove.contains(i) && bondgroups.get(i).contains(cb)){
                        removeBonds(c,bondgroups.get(i),removed);
                        dontRemove.push(i);
                        reAddGroups++;
                        break;
                    }
                }
            }
        } while(probBonds.size()!=0);
        return reAddGroups;
    }

    /**
     * Splits the current structure into connected pieces and returns, for each piece, the set of
     * group ids of its bonds. A depth-first walk pushes the current atom back, steps across its
     * first unvisited bond and pushes the neighbour. An atom with no unvisited bond is dropped,
     * which backtracks. Every atom is expected to have a bond, since only atoms reached through a
     * bond leave tobevisited.
     */
    public static List<HashSet<Integer>> getFragGroups(Chemical c, Map<ChemicalBond,Integer> cbgroup) {
        List<HashSet<Integer>> fragGroups= new ArrayList<HashSet<Integer>>();
        Set<ChemicalAtom> tobevisited = new HashSet<ChemicalAtom>();
        Set<ChemicalBond> visited = new HashSet<ChemicalBond>();
        Stack<ChemicalAtom> caStack = new Stack<ChemicalAtom>();
        for (ChemicalAtom ca:c.getAtomArray()) {
            tobevisited.add(ca);
        }
        while ( tobevisited.iterator().hasNext()) {
            HashSet<Integer> bgroupgroup=new HashSet<Integer>();
            caStack.push(tobevisited.iterator().next());
            while (!caStack.isEmpty()){
                ChemicalAtom ca=caStack.pop();
                    for ( int i = 0; i< ca.getBondCount(); i++) {
                        ChemicalBond cb = ca.getBond(i);
                        if (!visited.contains(cb)) {
                             Integer gnum=cbgroup.get(cb);
                             bgroupgroup.add(gnum);
                             visited.add(cb);
                             caStack.push(ca);
                             tobevisited.remove(ca);
                             ca = cb.getOtherAtom(ca);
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
     * Depth-first search over removals. Each unlocked group i from bit upward is removed, dangling
     * groups are trimmed and locked, and the result is encoded. A new key for a single connected
     * piece is stored, and the search continues from i+1 on that structure, with its result cached
     * by key. After each i, everything removed is restored and the trimmed groups are unlocked.
     */
    public static String getAllComb(Chemical c, Stack<Object> removed, List<List<ChemicalBond>> bondgroups, int bit, Set<String> structKEYset, FastIntStack dontRemove, Map<ChemicalBond,Integer> cbgroup, Map<String,String>encodeCache,ChemicalEncoder cenc) throws Exception {
        // processes all combinations of group members in bondgroups, from 0 up to no groups
        StringBuilder sbt = new StringBuilder();
        for(int i=bit; i<bondgroups.size(); i++) {
            // removes bond group bondgroup(i) and adds to removed
            if (dontRemove.contains(i))
                continue;
            int reAddGroups=0;
            boolean alreadyGots=false;
            // p marks the depth of removed, so the restore below undoes exactly this iteration's
            // removals, the trimmed groups included.
            int p=removed.size();
            // false means some atom has fewer than two bonds, so dangling groups must be trimmed
            // before encoding.
            if (!removeBonds(c, bondgroups.get(i), removed)) {
                reAddGroups=trimToScaffold(c, removed, bondgroups,dontRemove);
            }

            String structKEY=getRepresentation(c,cenc);
            // A key already in the set means this structure was met before, so it is neither
            // stored again nor searched further.
            alreadyGots=structKEYset.contains(structKEY);
            if (!alreadyGots) {

                List<HashSet<Integer>> disconnectedGroups=getFragGroups(c,cbgroup);
                // The removal split the structure. For each piece in turn, its groups are locked
                // and removed and the remaining pieces are searched from i+1; then the locks are
                // released and the piece is put back from removed.
                if (disconnectedGroups.size()>1) {
                    for (Set<Integer> gl: disconnectedGroups) {
                        int premove=removed.size();
                        for (int rbond: gl) {
                            dontRemove.push(rbond);
                            removeBonds(c,bondgroups.get(rbond), removed);
                            // from the disconnected group remove all groups

                        }
                        sbt.append(";"+getAllComb(c, removed, bondgroups, i+1, structKEYset,dontRemove, cbgroup,encodeCache,cenc));
                        for(int j=0; j<gl.size();j++)
                            dontRemove.pop();
                        reAddChemObjects(c,removed,removed.size()-premove);
                    }
                    // Marking it as seen keeps the joined multi-piece structure out of the set and
                    // out of the cache, since its pieces were searched above.
                    alreadyGots=true;
                }
                 else if (disconnectedGroups.size()==1){
                     if (structKEY != null)
                        structKEYset.add(structKEY);

                }
            }

            // encodeCache is keyed by structure key and holds the ';'-joined keys found by the
            // recursion from that state. An identical structure reached through another removal
            // order, or in a later molecule, reuses them instead of recursing again. The returned
            // string holds each new key with the keys found below it.
            if (!alreadyGots) {
                // Example: if removing group i gives a new key K and the deeper call finds
                // nothing, ";K;" is appended and K is cached with an empty string. A later hit on
                // K appends ";K;" again and adds no keys, because empty parts of the split are
                // skipped.
                String e=encodeCache.get(structKEY);
                if (e!=null) {
                // reuse the fragments cached for this structure
                sbt.append(";" + structKEY + ";" + e);
                for (String KEYKID : e.split(";")){
                    if (KEYKID.length()>0)
                     structKEYset.add(KEYKID);
                    }
                } else
                {
                String newGroup = getAllComb(c, removed, bondgroups, i + 1, structKEYset, dontRemove,cbgroup, encodeCache,cenc);
                sbt.append(";" + structKEY + ";" + newGroup);
                    encodeCache.put(structKEY,newGroup);
                }

            }
            // Popping in reverse puts each atom back before the bonds that were removed ahead of
            // it.
            reAddChemObjects(c,removed,removed.size()-p);
            //release the groups locked while trimming
                for (int j=0; j<reAddGroups;j++ )
                    dontRemove.pop();
        }

        return sbt.toString();
    }

    /**
     * Pops num entries from removed and adds each back to c: atoms with addAtom, and anything else
     * cast to a bond and added with addBond.
     */
    public static Chemical reAddChemObjects(Chemical c, Stack<Object> removed, int num ){
        for (int i=0; i<num; i++ ) {
            Object o = removed.pop();
            if (o instanceof ChemicalAtom){
                c.addAtom((ChemicalAtom)o);
            } else
                c.addBond((ChemicalBond)o);
        }
        return c;
    }

    /**
     * Removes every bond of the group, pushing each onto removed, then removes and pushes any atom
     * left with no bonds. Returns true only when each remaining atom still has at least two bonds,
     * so false means the removal left a dangling end. A structure with no atoms left returns true.
     */
    public static boolean removeBonds(Chemical c, Iterable<ChemicalBond> cbgroup, Stack<Object> removed ) {
        for (ChemicalBond cb:cbgroup){
             removed.add(cb);
             c.removeBond(cb);
        }

        for (ChemicalAtom ca:c.getAtomArray()) {
            if (ca.getBondCount()<1) {
                removed.add(ca);
                c.removeAtom(ca);
            }
        }
        for (ChemicalAtom ca:c.getAtomArray()) {
            if (ca.getBondCount()<2) {
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps the encoder used to key fragments; the cache is created on first use.
     */
    public ScaffoldFeatureExtractor(ChemicalEncoder cenc) {
        super();
        this._encoder = cenc;
    }


    /**
     * Each distinct key maps to 1, however many removal orders produced it.
     */
    @Override
    public Map<String, Integer> getFeatures(Chemical c) throws Exception {
        if(cacheHash==null)
          cacheHash= new HashMap<String,String>();
        Map <String,Integer> features = new HashMap<String,Integer>();
        for (String f : getEnumeration(c, _encoder,cacheHash)) {
                   features.put(f, 1);
        }
        return features;
    }

    /**
     * Set backed by a HashSet for membership and a LinkedList whose head is the newest element, so
     * iteration runs from newest to oldest. size and contains use the hash, and toArray returns
     * hash order, not stack order.
     */
    public static class LinkedHashStack<T> implements Set<T> {

        // probably not much more than a factored linked hash set....
        HashSet<T> contHASH= new HashSet<T>();
        LinkedList<T> stack= new LinkedList<T>();

        public LinkedHashStack() {}
/*
 * This implements the set interface, but is still a stack in that addition
 * and removal places the element at the head of the list, but due to
 * the set implementation addition results in no action if the item is
 * already in the list.
 */

        public T push(T e) {
           add(e);
           return e;
        }

        public T pop() {
           T r=stack.pop();
           contHASH.remove(r);
           return r;
        }

        /**
         * The argument is not used; returns the newest element without removing it.
         */
        public T peek(T e) {
           return stack.peek();
        }

        @Override
        public boolean add(T e) {
            // A duplicate changes nothing and returns false, so the first insertion keeps its
            // place.
            if (contHASH.add(e)){
                stack.push(e);
                return true;
            }
            return false;
        }

        @Override
        public boolean addAll(Collection<? extends T> c) {
            // Returns true only if every element was new; one duplicate makes the result false
            // even when others were added.
            boolean retval=true;
            for (T ob : c){
                retval = add(ob) && retval;
            }
            return retval;
        }

        @Override
        public void clear() {
            stack.clear();
            contHASH.clear();
        }

        @Override
        public boolean contains(Object o) {
            return(contHASH.contains(o));
        }

        @Override
        public boolean containsAll(Collection<?> c) {
            return(contHASH.containsAll(c));
        }

        @Override
        public boolean isEmpty() {
            return(contHASH.isEmpty());
        }

        @Override
        public Iterator<T> iterator() {
            return(stack.iterator());
        }

        @Override
        public boolean remove(Object o) {
            // The list is only touched when the hash held the element, and true needs both
            // removals to succeed.
            if (contHASH.remove(o) && stack.remove(o))
                return true;
            return false;
        }

        @Override
        public boolean removeAll(Collection<?> c) {
           // true needs both collections to report a change; the list is not touched if the hash
           // did not change.
           if (contHASH.removeAll(c) && stack.removeAll(c))
                return true;
            return false;
        }

        @Override
        public boolean retainAll(Collection<?> c) {
            if (contHASH.retainAll(c) && stack.retainAll(c))
                return true;
            return false;
        }

        @Override
        public int size() {
            return(contHASH.size());
        }

        @Override
        public Object[] toArray() {
            return(contHASH.toArray());
        }

        @Override
        public <T> T[] toArray(T[] a) {
            return(contHASH.toArray(a));
        }

    }

    /**
     * Int stack with a bit array beside it, so contains answers without searching the stack.
     * getAllComb and trimToScaffold use it to lock group ids: pushes lock them, and pops in
     * reverse order unlock them.
     */
    public static class FastIntStack {
        private Stack<Integer> order = new Stack<Integer>();
        private int[] bitSet;

        public FastIntStack (int gNum){
            // One 32-bit word per 32 ids, plus one; for example, 25 groups need one word.
            bitSet=new int[gNum/(Integer.SIZE)+1];
        }

        public void push(int i) {
            order.push(i);
            int d=i/Integer.SIZE;
            // The word index is i/32, and the shift is i minus that index, which Java takes modulo
            // 32. Id 5 sets bit 5 of word 0; id 33 shifts by 32 and so sets bit 0 of word 1.
            bitSet[d]|=1<<(i-d);
        }

        public int pop() {
            int p=order.pop();
            int d=p/Integer.SIZE;
            // XOR flips the popped id's bit back.
            bitSet[d]^=1<<(p-d);
            return p;
        }

        public boolean contains(int i) {
            int d=i/Integer.SIZE;
            if ((bitSet[d]&(1<<(i-d)))!=0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Path of bonds that tracks its two end atoms as bonds are appended, so connectsTo can tell
     * whether two paths share an end.
     */
    public static class BondGroup {
       List<ChemicalBond> bondsInGroup = new ArrayList<ChemicalBond>();
       ChemicalAtom[] terminalAtoms=new ChemicalAtom[2];
       int groupID;

        public BondGroup(int groupID){
            this.groupID=groupID;
        }


        /**
         * Picks the atom of cb that joins the path: atom 0 if it is one of the current ends,
         * otherwise atom 1. With no ends set yet, atom 1 is passed, and the two-argument method
         * takes both atoms as the ends.
         */
        public void addBond(ChemicalBond cb){
            ChemicalAtom[] bondAtom=cb.getAtoms();
            if (bondAtom[0].equals(terminalAtoms[0]) ||
                    bondAtom[0].equals(terminalAtoms[1]) ){
                addBond(cb,bondAtom[0]);
            } else {
                // leads off of the other end of the bond
                addBond(cb,bondAtom[1]);
            }
        }

        /**
         * Moves the matching end to the far atom of cb. For example, with ends A and B, adding
         * bond B–C through B gives ends A and C. If la is neither end, a message is printed and
         * the bond is still added.
         */
        public void addBond(ChemicalBond cb, ChemicalAtom la){
            if (terminalAtoms[0]==null) {
                //These are the atoms the bond leads to if added later
                ChemicalAtom[] bondAtom =cb.getAtoms();
                terminalAtoms[0]=bondAtom[0];
                terminalAtoms[1]=bondAtom[1];
            } else if (terminalAtoms[0].equals(la)) {
                terminalAtoms[0]=cb.getOtherAtom(la);
            } else if  (terminalAtoms[1].equals(la)) {
                terminalAtoms[1]=cb.getOtherAtom(la);
            } else
                System.out.println("error: no connection!");
            bondsInGroup.add(cb);
        }

        public void addGroup(BondGroup bg2) {

        }

        /**
         * True if any end of bg2 equals any end of this group.
         */
        public boolean connectsTo(BondGroup bg2) {
           for (ChemicalAtom otherAtom: bg2.terminalAtoms) {
               for (ChemicalAtom ownAtom: terminalAtoms) {
                   if (otherAtom.equals(ownAtom)) {
                       return true;
                   }
               }
           }
            return false;
        }

    }
}
