package com.fenrenix.tde.debug.core.model;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.LineBreakpoint;

/**
 * Eclipse line breakpoint backed by a marker. The marker's LINE_NUMBER attribute is the only
 * source of the line, and fileIn is set only by the (marker, file) constructor.
 */
public class OS2200LineBreakpoint extends LineBreakpoint {

	IFile fileIn;
   /**
    * Default constructor is required for the breakpoint manager
    * to re-create persisted breakpoints. After instantiating a breakpoint,
    * the <code>setMarker(...)</code> method is called to restore
    * this breakpoint's attributes.
    */
   public OS2200LineBreakpoint() {
   }

   /**
    * setMarker runs before fileIn is assigned, so a CoreException from setMarker leaves fileIn
    * unset.
    */
   public OS2200LineBreakpoint(IMarker marker, IFile fileOn) throws CoreException {
      setMarker(marker);
      fileIn = fileOn;
   }

   /**
    * Creates a line breakpoint on the underlying file of the given type at
    * the given line number.
    */
   public OS2200LineBreakpoint(final IResource resource, final int lineNumber) throws CoreException {
      // Marker creation and its attributes run as one workspace operation under the marker rule
      // for the resource. Listeners therefore see the marker only once all attributes are in
      // place.
      IWorkspaceRunnable wr = new IWorkspaceRunnable() {
         public void run(IProgressMonitor monitor) throws CoreException {
            // create the marker
            IMarker marker = resource.createMarker("com.fenrenix.tde.debug.core.lineBreakpoint");

            // The breakpoint is bound to the marker before any attribute is written.
            setMarker(marker);

            marker.setAttribute(IBreakpoint.ENABLED, Boolean.TRUE);
            marker.setAttribute(IMarker.LINE_NUMBER, lineNumber);
            // This ID ties the persisted marker to this debug model. It must stay equal to
            // getModelIdentifier.
            marker.setAttribute(IBreakpoint.ID, getModelIdentifier());
            marker.setAttribute(IMarker.MESSAGE, "Line Breakpoint: " + resource.getName() + " [line: " + lineNumber
                  + "]");
         }
      };
      run(getMarkerRule(resource), wr);
   }

   /**
    * Returns null for breakpoints built by the default or (resource, line) constructors.
    */
   public IFile getFile() {
	   return fileIn;
   }
   
   /**
    * @see org.eclipse.debug.core.model.IBreakpoint#getModelIdentifier()
    */
   @Override
   public String getModelIdentifier() {
      return "com.fenrenix.tde.debug.os2200";
   }

   /**
    * Returns the line number stored on the marker, or -1 if none.
    */
   public int getLine() {
	   
	   // Yields -1 when the marker has no LINE_NUMBER attribute.
	   return getMarker().getAttribute(IMarker.LINE_NUMBER, -1);
   }
}
