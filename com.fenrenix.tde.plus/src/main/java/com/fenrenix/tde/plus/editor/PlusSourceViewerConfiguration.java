/*
 * Sets up the Plus editor's source viewer: syntax coloring, content assist, auto-indent, indent
 * and tab settings, annotation hover and hover popups. Only the default content type is
 * configured, so the reconciler, assistant and indent strategy are all registered under that
 * single type. The color manager passed to the constructor is shared by the scanner and the
 * assistant's popup background.
 */
package com.fenrenix.tde.plus.editor;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.plus.editor.plus.PlusAutoIndentStrategy;
import com.fenrenix.tde.plus.editor.plus.PlusCodeScanner;
import com.fenrenix.tde.plus.editor.plus.PlusCompletionProcessor;
import com.fenrenix.tde.plus.utils.PlusColorManager;
import com.fenrenix.tde.plus.utils.PlusDamagerRepairer;

import org.eclipse.jface.text.DefaultIndentLineAutoEditStrategy;
import org.eclipse.jface.text.DefaultInformationControl;
import org.eclipse.jface.text.IAutoEditStrategy;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.source.IAnnotationHover;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Shell;

public class PlusSourceViewerConfiguration extends SourceViewerConfiguration {
	
	/**
	 * Created on the first call to getPlusScanner and then reused, so every reconciler built by
	 * this configuration shares one scanner.
	 */
	private PlusCodeScanner scanner;
	
	private PlusColorManager colorManager;

	/**
	 * The color manager is kept for later use: getContentAssistant calls getColor on it directly,
	 * so a null manager fails there.
	 */
	public PlusSourceViewerConfiguration(PlusColorManager colorManager) {
		super();
		this.colorManager = colorManager;
		OS2200CorePlugin.logger.debug("constructor");
	}
	/**
	 * With only the default type declared, the document needs no partitioner, and each
	 * registration below keys on this one type.
	 */
	public String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {
		OS2200CorePlugin.logger.debug("");
		return new String[] {
			IDocument.DEFAULT_CONTENT_TYPE,
		};
	}
	
	protected PlusCodeScanner getPlusScanner() {
		OS2200CorePlugin.logger.debug("");
		if (scanner == null) {
			scanner = new PlusCodeScanner(colorManager);
		}
		return scanner;
	}

	public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
		OS2200CorePlugin.logger.debug("");
		PresentationReconciler reconciler = new PresentationReconciler();

		// One object serves as both damager and repairer, so the region marked as changed is the
		// same region that gets rescanned and recolored.
		DefaultDamagerRepairer dr = new PlusDamagerRepairer(getPlusScanner());
		reconciler.setDamager(dr, IDocument.DEFAULT_CONTENT_TYPE);
		reconciler.setRepairer(dr, IDocument.DEFAULT_CONTENT_TYPE);

		return reconciler;
	}

	public IContentAssistant getContentAssistant(ISourceViewer sourceViewer) {
		OS2200CorePlugin.logger.debug("");
		ContentAssistant assistant = new ContentAssistant();
		
		assistant.setContentAssistProcessor(new PlusCompletionProcessor(), IDocument.DEFAULT_CONTENT_TYPE);
		// Proposals open by themselves 500 ms after an auto-activation trigger, and also on
		// explicit request.
		assistant.enableAutoActivation(true);
		assistant.setAutoActivationDelay(500);
		
		assistant.setProposalPopupOrientation(IContentAssistant.PROPOSAL_OVERLAY);
		assistant.setContextInformationPopupOrientation(IContentAssistant.CONTEXT_INFO_ABOVE);
		assistant.setContextInformationPopupBackground(colorManager.getColor(new RGB(150, 150, 0)));
 
		return assistant;
	}


	public IAutoEditStrategy[] getAutoEditStrategies(ISourceViewer sourceViewer, String contentType) {
		// Default-type text gets the Plus indent strategy; any other content type falls back to
		// the platform's line-indent strategy.
		IAutoEditStrategy strategy = (IDocument.DEFAULT_CONTENT_TYPE.equals(contentType) ? new PlusAutoIndentStrategy() : new DefaultIndentLineAutoEditStrategy());
		return new IAutoEditStrategy[] { strategy };
	}

	/**
	 * These prefixes are what shift-left removes; four spaces matches the tab width of 4 returned
	 * below.
	 */
	public String[] getIndentPrefixes(ISourceViewer sourceViewer, String contentType) {
		OS2200CorePlugin.logger.debug("");
		// accept a tab or four spaces as indent prefixes
	    return new String[] {"\t", "    "};
	}
	
	public int getTabWidth(ISourceViewer sourceViewer) {
		OS2200CorePlugin.logger.debug("");
	   // override this method to provide a different tab width
		return 4;
	}
	
	public IAnnotationHover getAnnotationHover(ISourceViewer sourceViewer) {

		return new PlusAnnotationHover();
		}


	/**
	 * Hovers use the cut-down control, which has no scroll bars.
	 */
	@Override
	public IInformationControlCreator getInformationControlCreator(
			ISourceViewer sourceViewer) {
		return getInformationControlCreator(sourceViewer, true);

	}

	/**
	 * cutDown sets both the SWT style and the presenter: true gives SWT.NONE, and false adds
	 * vertical and horizontal scroll bars.
	 */
	private IInformationControlCreator getInformationControlCreator(ISourceViewer sourceViewer, final boolean cutDown) {
		return new IInformationControlCreator() {
		        public IInformationControl createInformationControl(Shell parent) {
		          int style = cutDown ? SWT.NONE : (SWT.V_SCROLL | SWT.H_SCROLL);
		          return new DefaultInformationControl(parent, style, new HTMLTextPresenter(cutDown));
		        }
		      };
		    }

	
	
	/**
	 * Content-assist information popups use the superclass's default creator, not the HTML hover
	 * creator overridden above.
	 */
	public IInformationControlCreator getAssistantInformationControlCreator(
			ISourceViewer sourceViewer) {
		return super.getInformationControlCreator(sourceViewer);
	}

	
	
}
