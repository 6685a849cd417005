package com.fenrenix.tde.debug.core.comm;

/**
 * 
 * Structure to hold elements for walkback of Stack frame information
 * They are linked together.  The current one has the ability to
 * add the next one.
 *
 */
public class WalkbackPoint extends StopPoint {
	// walkback stuff.  List together.
	String offset;
	private static final String subLine = "# Called from line %s offset %s in %s [%s].";
	private static final String mainLine = "# Called from %s [%s].";
	private WalkbackPoint nextPoint;
	int level;

	public WalkbackPoint(String inLine) {
		super();
		// Without "]." the line is partial, so nothing is parsed and completed is cleared.
		if (inLine.indexOf("].") > -1) {
			level = 0;
			nextPoint = null;
			startMod = null;
			offset = null;
			ParseLine(inLine);
		}
		else {
			completed = false;
		}
	}

	public void ParseLine(String inLine) {

		// Frames of the "Called from line" form carry a line, an offset and an element. The other
		// form names only the start module. If the field count does not match, the fields are left
		// unchanged.
		if (inLine.indexOf("# Called from line") > -1) {
			// Parse subsequent call
			Object[] parts = FormatMan.sscanf(subLine, inLine.trim());
			if (parts.length == 4) {
				stopLineNumber = (String) parts[0];
				offset = (String) parts[1];
				stopElement = (String) parts[2];
				parseBrackets((String) parts[3]);
				hasSDD = true;
			}
		}
		else {
			Object[] parts = FormatMan.sscanf(mainLine, inLine);
			if (parts.length == 2) {
				startMod = (String) parts[0];
				parseBrackets((String) parts[1]);
			}
		}
		
	}

	public String getStartMod() {
		return startMod;
	}

	public String getOffset() {
		return offset;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * The new point is appended at the tail recursively, in time linear in the chain length. Each
	 * point's level is one more than its predecessor's, so it counts depth from the head.
	 */
	public void addNextWalkbackPoint(WalkbackPoint nPoint) {
		if (nextPoint != null) {
			// add to next one
			nextPoint.addNextWalkbackPoint(nPoint);
		}
		else {
			nPoint.setLevel(level + 1);
			nextPoint = nPoint;
		}
	}
	
	public WalkbackPoint getNextWalkbackPoint() {
		return nextPoint;
	}

 
}
