/*
 * On each request, PieceOfWord supplies the partial word before the offset. That prefix is
 * lower-cased and matched against every list in IPlusLanguageWords.allWords. A sorted set merges
 * the matches. Each proposal replaces the piece with the whole word.
 */
package com.fenrenix.tde.plus.editor.plus;

import com.fenrenix.tde.plus.utils.PieceOfWord;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;

/**
 * Proposes the PLUS words (keywords, types and constants) that start with the piece of word before
 * the cursor, ignoring case, in alphabetical order and each word once.
 */
public class PlusCompletionProcessor implements IContentAssistProcessor {

	public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int offset) {
		PieceOfWord piece = new PieceOfWord(viewer, offset);
		// Only the prefix is lower-cased; the words are compared as stored. An empty piece gives
		// an empty prefix, which every word matches.
		String prefix = piece.getString().toLowerCase();
		TreeSet<String> matches = new TreeSet<String>();
		// allWords holds String arrays typed as Object, hence the cast; an element of another type
		// would throw ClassCastException.
		for (Object list : IPlusLanguageWords.allWords) {
			for (String word : (String[]) list) {
				if (word.startsWith(prefix)) {
					matches.add(word);
				}
			}
		}
		List<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();
		for (String word : matches) {
			// Example: with the piece starting at 7 and the offset at 10, "beg" is 3 characters
			// long and is replaced by "begin", with the cursor 5 characters past 7, at the word's
			// end.
			proposals.add(new CompletionProposal(word, piece.getOffset(), offset - piece.getOffset(), word.length()));
		}
		return proposals.toArray(new ICompletionProposal[0]);
	}

	/**
	 * No context information, validator or error message is provided.
	 */
	public IContextInformation[] computeContextInformation(ITextViewer viewer, int offset) {
		return null;
	}

	/**
	 * No trigger characters are set, so these proposals never auto-activate on typing.
	 */
	public char[] getCompletionProposalAutoActivationCharacters() {
		return null;
	}

	public char[] getContextInformationAutoActivationCharacters() {
		return null;
	}

	public String getErrorMessage() {
		return null;
	}

	public IContextInformationValidator getContextInformationValidator() {
		return null;
	}
}
