/*
 * Reads the same SD file with every available chemical factory and prints one tab-separated row
 * per record index: the first factory's value for the record's first property, then each factory's
 * format-4 export of that record, so their outputs can be compared.
 */
package gov.nih.ncgc.chemical.tests;

import gov.nih.ncgc.chemical.Chemical;
import gov.nih.ncgc.chemical.ChemicalFactory;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChemicalTester
{		
	public static void main(String[] args) throws Exception
	{
		String fname = "_test.sdf";
		List<ChemicalFactory> cfac = ChemicalFactory.getAllImplementingFactories();
		Map<Integer, String>  outMap = new LinkedHashMap<Integer, String>();
		for (ChemicalFactory cf: cfac)
		{
			int i=0;
			for (Chemical c: cf.createChemicalReader(fname))
			{
				try {
					// Records are matched across factories only by their position in the file, so
					// readers that yield different record counts leave rows of different lengths.
					String p = outMap.get(i);
					if (p==null)
						p=c.getProperty(c.getPropertyList().iterator().next())+"\t";
					else
						p=p+"\t";
					outMap.put(i,p+c.export(4));					
				}
				catch (Exception e) {e.printStackTrace();}
				i++;
			}
		}
		
		for (Integer i: outMap.keySet())
		{
			System.out.println(i+"\t"+outMap.get(i));
		}
	}
}
