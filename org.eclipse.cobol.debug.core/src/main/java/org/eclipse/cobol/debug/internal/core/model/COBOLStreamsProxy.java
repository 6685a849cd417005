package org.eclipse.cobol.debug.internal.core.model;

import java.io.IOException;

import org.eclipse.debug.core.model.IStreamMonitor;
import org.eclipse.debug.core.model.IStreamsProxy;

/**
 * Synchronizes access to the input/output streams of a
 * <code>COBOLRuntimeProcess</code>.
 */
public class COBOLStreamsProxy implements IStreamsProxy {

    /**
     * The monitor for the output stream,
     * or <code>null</code> if none.
     */
    private COBOLOutputStreamMonitor fOutputMonitor;
    
    /** 
     * The monitor for the error stream,
     * or <code>null</code> if none.
     */
    private COBOLOutputStreamMonitor fErrorMonitor;
    
    /**
     * The monitor for the input stream,
     * or <code>null</code> if none.
     */
    private COBOLInputStreamMonitor fInputMonitor;

    /**
     * Whether communications have been closed
     */
    private boolean fClosed = false;    
    
    /**
     * Constructs an empty streams proxy without any stream monitors.
     */
    public COBOLStreamsProxy() {
    }
    
    /**
     * Constructs a streams proxy on the given process. A monitor is started
     * for each of the process's streams.
     * 
     * @param process which the streams proxy is created for
     */
    public COBOLStreamsProxy(COBOLRuntimeProcess process) {
    	// A null process gives the same monitor-less proxy as the no-argument constructor, so
    	// write then throws.
    	if(process == null) return;
    	// The runtime's output and error are read by output monitors, and its input stream is
    	// driven by the input monitor.
    	fOutputMonitor = new COBOLOutputStreamMonitor(process.getInputStream());
    	fErrorMonitor = new COBOLOutputStreamMonitor(process.getErrorStream());
    	fInputMonitor = new COBOLInputStreamMonitor(process.getOutputStream());
		// Monitoring starts only after all three monitors exist, so none starts on a half-built
		// proxy.
		fOutputMonitor.startMonitoring();
        fErrorMonitor.startMonitoring();
        fInputMonitor.startMonitoring();	   	
    	
    }    

    /**
     * Closes the stream monitors.
     * @throws IOException if an exception occurs
     */
    protected void close() throws IOException {
            if (fClosed) {
                return;
            }
            fClosed = true;
            // Null checks cover the monitor-less proxy. An IOException from one monitor skips
            // closing the ones after it.
            if (fOutputMonitor != null) {
                fOutputMonitor.close();
            }
            if (fErrorMonitor != null) {
                fErrorMonitor.close();
            }
            if (fInputMonitor != null) {
                fInputMonitor.close();
            }
    }

    /* (non-Javadoc)
     * @see org.eclipse.debug.core.model.IStreamsProxy#getErrorStreamMonitor()
     */
    public IStreamMonitor getErrorStreamMonitor() {
        return fErrorMonitor;
    }

    /* (non-Javadoc)
     * @see org.eclipse.debug.core.model.IStreamsProxy#getOutputStreamMonitor()
     */
    public IStreamMonitor getOutputStreamMonitor() {
        return fOutputMonitor;
    }

    /* (non-Javadoc)
     * @see org.eclipse.debug.core.model.IStreamsProxy#write(java.lang.String)
     */
    public void write(String input) throws IOException {
        // A closed proxy, a missing input monitor or null input is rejected with a message-less
        // IOException.
        if (fClosed || fInputMonitor == null || input == null) {
            throw new IOException();
        }
        fInputMonitor.write(input);
    }

}
