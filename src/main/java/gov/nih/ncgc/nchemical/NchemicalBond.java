package gov.nih.ncgc.nchemical;

import gov.nih.ncgc.chemical.ChemicalBond;

/**
 * Nchemical's bond; all of its state is kept by ChemicalBond.
 */
public class NchemicalBond extends ChemicalBond {
}
