/*
 * Parses a library version string as an OSGi Version and checks it against a range that the debug
 * plugin reads. A missing range makes isCompatible return false. getPadsRange gives the trimmed
 * range only after isCompatible has run. For example, the range "[1.0,2.0)" includes version
 * 1.5.0.
 */
package com.fenrenix.tde.debug.core.model;

import com.fenrenix.tde.debug.core.OS2200DebugPlugin;

import org.eclipse.osgi.service.resolver.VersionRange;
import org.osgi.framework.Version;

public class PadsLibVersionChecker extends Version
{
    private String padsRange;

    public PadsLibVersionChecker(String versionIn)
    {
        super(versionIn);
    } // end constructor

    boolean isCompatible()
    {
        String range = OS2200DebugPlugin.getDefault().readPadsLibRange();
        padsRange = (range != null) ? range.trim() : null;
        if (padsRange != null)
        {
            VersionRange vr = new VersionRange(padsRange);
            return vr.isIncluded(this);
        } // end if
        return false;
    } // end isCompatible

    public String getPadsRange()
    {
        if (padsRange != null)
        {
            return padsRange;
        } // end if

        return "Range not found";
    } // end getPadsRange
}
