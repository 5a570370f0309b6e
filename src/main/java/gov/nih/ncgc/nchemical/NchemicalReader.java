package gov.nih.ncgc.nchemical;

import gov.nih.ncgc.chemical.Chemical;
import gov.nih.ncgc.chemical.ChemicalReader;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Nchemical's factory and reader. A source whose fourth line is a V2000 counts line is SDF or a
 * molfile, any other holds one "SMILES [name]" a line.
 */
public class NchemicalReader extends ChemicalReader {
	static final private int MARK_LIMIT = 1 << 16;

	private BufferedReader _source;
	private boolean _sdf;

	public Chemical createChemical() {
		return new Nchemical();
	}

	public ChemicalReader createChemicalReader() {
		return new NchemicalReader();
	}

	public ChemicalReader createChemicalReader(InputStream is) throws IOException {
		NchemicalReader reader = new NchemicalReader();
		reader.setSource(is);
		return reader;
	}

	public ChemicalReader createChemicalReader(String fileName) throws IOException {
		return createChemicalReader(new FileInputStream(fileName));
	}

	public void load(String fileName) throws IOException {
		setSource(new FileInputStream(fileName));
	}

	public Chemical createChemical(String data, int format) {
		Nchemical c = new Nchemical();
		try {
			c.load(data, format);
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot read chemical: " + data, e);
		}
		return c;
	}

	private void setSource(InputStream is) throws IOException {
		_source = new BufferedReader(new InputStreamReader(is));
		_source.mark(MARK_LIMIT);
		String line = null;
		// the fourth line of a molfile is its counts line
		for (int i = 0; i < 4; i++) line = _source.readLine();
		_sdf = line != null && line.contains("V2000");
		_source.reset();
	}

	/**
	 * The next record, or null at the end of the source.
	 */
	private Chemical readNext() throws Exception {
		Nchemical c = new Nchemical();
		String line;
		do {
			_source.mark(MARK_LIMIT);
			line = _source.readLine();
			// blank lines end an SDF only where nothing follows them
			if (line == null || (_sdf && line.trim().isEmpty() && _source.readLine() == null))
				return null;
		} while (!_sdf && line.trim().isEmpty());
		_source.reset();
		if (!_sdf) {
			Nchemical.loadFirstSmiles(c, _source);
			return c;
		}
		Nchemical.loadFirstMol(c, _source);
		Nchemical.loadSDFProperties(c, _source);
		c.setName(line.trim());
		return c;
	}

	public Iterator<Chemical> iterator() {
		return new Iterator<Chemical>() {
			private Chemical _next;

			public boolean hasNext() {
				if (_next == null && _source != null) {
					try {
						_next = readNext();
					} catch (Exception e) {
						throw new IllegalStateException(e);
					}
				}
				return _next != null;
			}

			public Chemical next() {
				if (!hasNext()) throw new NoSuchElementException();
				Chemical c = _next;
				_next = null;
				return c;
			}
		};
	}
}
