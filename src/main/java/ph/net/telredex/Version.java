/*
 * Represents a three-level version whose major, minor and patch numbers may each be null. A null
 * level acts as a wildcard in matches, while equals, hashCode and compareTo treat it as a value of
 * its own. The string constructor reads "x" or any other non-numeric part as an unset level, so
 * text round-trips: "2.x.1" parses to 2, null, 1 and prints back as "2.x.1".
 */
package ph.net.telredex;

import java.io.Serializable;

/**
 * This class defines an object that identifies a version.
 * Currently only handles 3 levels: major, minor, patch.
 * 
 */
public class Version implements Comparable, Serializable {
	
	private Integer majorNumber;
	private Integer minorNumber;
	private Integer patchNumber;
	
	public Version() {
		super();
	}
	
	public Version(Version version) {
		super();
		this.setMajorNumber(version.getMajorNumber());
		this.setMinorNumber(version.getMinorNumber());
		this.setPatchNumber(version.getPatchNumber());
	}
	
	public Version(Integer majorNumber, Integer minorNumber, Integer patchNumber) {
		super();
		this.setMajorNumber(majorNumber);
		this.setMinorNumber(minorNumber);
		this.setPatchNumber(patchNumber);
	}
	
	public Version(String s) {
		super();
		if (s == null) {
			return;
		}
		// Parts beyond the third are ignored, and an empty string yields one empty part, which
		// leaves every level null.
		String[] n = s.split("\\.");
		if (n.length > 0) {
			// stringToInt returns -1 for text that is not an int, so "x", "" and a literal "-1"
			// all leave the level null.
			int number = org.apache.commons.lang.math.NumberUtils.stringToInt(n[0], -1);
			this.setMajorNumber(number == -1 ? null : new Integer(number));
		}
		if (n.length > 1) {
			int number = org.apache.commons.lang.math.NumberUtils.stringToInt(n[1], -1);
			this.setMinorNumber(number == -1 ? null : new Integer(number));
		}
		if (n.length > 2) {
			int number = org.apache.commons.lang.math.NumberUtils.stringToInt(n[2], -1);
			this.setPatchNumber(number == -1 ? null : new Integer(number));
		}		
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(org.apache.commons.lang.ObjectUtils.toString(getMajorNumber(), "x"));
		sb.append('.');
		sb.append(org.apache.commons.lang.ObjectUtils.toString(getMinorNumber(), "x"));
		// The patch part is left off only when both trailing levels are null, so new Version(3,
		// null, null) prints "3.x" while (3, 2, null) prints "3.2.x".
		if (getMinorNumber() == null && getPatchNumber() == null) {
			return sb.toString();
		}
		sb.append('.');
		sb.append(org.apache.commons.lang.ObjectUtils.toString(getPatchNumber(), "x"));
		return sb.toString();
	}	
	
	public int hashCode() {
        return new org.apache.commons.lang.builder.HashCodeBuilder().
        	append(this.getMajorNumber()).
        	append(this.getMinorNumber()).
        	append(this.getPatchNumber()).
            toHashCode();
	}
	
    public boolean equals(Object o) {
    	if (o == null) {
    		return false;
    	}
        if (this == o) {
        	return true;
        }
        if (!(o instanceof Version)) {
        	return false;
        }
        Version that = (Version) o;
        return new org.apache.commons.lang.builder.EqualsBuilder().
	    	append(this.getMajorNumber(), that.getMajorNumber()).
	    	append(this.getMinorNumber(), that.getMinorNumber()).
	    	append(this.getPatchNumber(), that.getPatchNumber()).
	    	isEquals();
    }
    
    /**
     * Compares major, then minor, then patch, and CompareToBuilder orders a null level before any
     * number, so 2.x sorts below 2.0. A non-Version argument fails the cast with
     * ClassCastException.
     */
    public int compareTo(Object o) {
        Version that = (Version) o;
        return new org.apache.commons.lang.builder.CompareToBuilder().
        	append(this.getMajorNumber(), that.getMajorNumber()).
        	append(this.getMinorNumber(), that.getMinorNumber()).
        	append(this.getPatchNumber(), that.getPatchNumber()).
	    	toComparison();
    }
    
    /**
     * Levels are compared only where both sides set them, so 2.x matches 2.5.1 and 2.0 but not
     * 3.0. The relation is symmetric but not transitive: 2.1 and 2.2 both match 2.x without
     * matching each other.
     */
    public boolean matches(Version that) {
        if (this.equals(that)) {
        	return true;
        }
        if (that == null) {
        	return false;
        }
        if (this.getMajorNumber() != null && that.getMajorNumber() != null &&
        		!this.getMajorNumber().equals(that.getMajorNumber())) {
    		return false;
        }
        if (this.getMinorNumber() != null && that.getMinorNumber() != null &&
    			!this.getMinorNumber().equals(that.getMinorNumber())) {
    		return false;
    	}
        if (this.getPatchNumber() != null && that.getPatchNumber() != null &&
    			!this.getPatchNumber().equals(that.getPatchNumber())) {
    		return false;
    	}
	    return true;
    }

	public Integer getMajorNumber() {
		return majorNumber;
	}

	public void setMajorNumber(Integer majorNumber) {
		this.majorNumber = majorNumber;
	}

	public Integer getMinorNumber() {
		return minorNumber;
	}

	public void setMinorNumber(Integer minorNumber) {
		this.minorNumber = minorNumber;
	}

	public Integer getPatchNumber() {
		return patchNumber;
	}

	public void setPatchNumber(Integer patchNumber) {
		this.patchNumber = patchNumber;
	}

}
