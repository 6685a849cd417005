package com.fenrenix.tde.plus.utils;

import com.fenrenix.tde.core.OS2200CorePlugin;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.ITextViewer;

/**
 * This helper class returns the piece of the word that lies directly before
 * a given offset in the PLUS Editor, together with the offset where that
 * piece starts.
 *
 */
public class PieceOfWord{
	
	String string="";
	int offset;
	
	/**
	 * Collects the letters and digits preceding the given offset.
	 * 
	 * @param viewer - The source viewer of the PLUS Editor 
	 * @param offset - The document offset at which the piece of the word ends. 
	 */
	public PieceOfWord(ITextViewer viewer,int offset){
		OS2200CorePlugin.logger.debug("constructor");
			// Scanning starts one character before offset; an offset of 0 yields an empty string.
			this.offset=offset-1;
			
			try {
				
				while(this.offset>=0 && Character.isLetterOrDigit (viewer.getDocument().getChar(this.offset))){
					this.offset--;
				}
				// The loop stops one position before the piece, so step forward onto its first
				// character. For example, "ab cd" with offset 5 gives offset 3 and string "cd".
				this.offset++;
				string=viewer.getDocument().get(this.offset,offset-this.offset);
			} catch (BadLocationException e) {
				// On failure the string stays empty and the offset is wherever the scan stopped.
				OS2200CorePlugin.logger.debug(e.getMessage(),e);
			}
	}
	
    /**
     * @return Returns the string.
     */
    public String getString() {
    	OS2200CorePlugin.logger.debug("getString " + string);
        return string;
    }
    
    /**
     * This equals the constructor's offset when no letters or digits precede it.
     */
    public int getOffset() {
    	OS2200CorePlugin.logger.debug("getOffset " + offset);
        return offset;
    }
}
