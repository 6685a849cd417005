/*
 * Reparses the edited document on each processDelta call and compares the result with the state
 * kept from the previous run: the line-to-element map and the list of unused ends. The document
 * comes first from the event data, then from the source viewer, and last from the document parsed
 * before. The setters seed that previous state, and every call overwrites it with what the parser
 * now reports. The tree input is replaced only when the comparison finds a difference. After
 * handleDispose the parser is null, so processDelta returns at once and leaves modelAffected
 * false.
 */
package org.eclipse.cobol.ui.editor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.cobol.ui.common.EventData;
import org.eclipse.cobol.ui.views.outlineview.COBOLParser;
import org.eclipse.cobol.ui.views.outlineview.Element;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * Brings the outline up to date after a change of the edited document: the document is parsed
 * again and the tree is given the new model when any element (its line, kind or name) differs from
 * the model shown.
 */
public class COBOLElementDeltaProcessor {

	private ISourceViewer sourceViewer;

	private Element rootElement;

	private COBOLParser parser;

	private TreeViewer viewer;

	/**
	 * Maps a line number to the element starting there, as found by the previous parse; it is the
	 * baseline that sameModel compares against.
	 */
	private HashMap<Integer, Element> elementLineMap;

	private ArrayList<Integer> unusedEndList;

	private IDocument parsedDocument;

	private EventData eventData;

	private boolean modelAffected;

	public COBOLElementDeltaProcessor(ISourceViewer sourceViewer, Element rootElement, COBOLParser parser, TreeViewer viewer) {
		this.sourceViewer = sourceViewer;
		this.rootElement = rootElement;
		this.parser = parser;
		this.viewer = viewer;
	}

	public void setEventData(EventData data) {
		eventData = data;
	}

	public void setRootElement(Element root) {
		rootElement = root;
	}

	public void setElementLineMap(HashMap<Integer, Element> map) {
		elementLineMap = map;
	}

	public void setUnusedEndList(ArrayList<Integer> list) {
		unusedEndList = list;
	}

	public void setParsedDocument(IDocument document) {
		parsedDocument = document;
	}

	/** Whether the last processed change altered the model. */
	public boolean isModelAffected() {
		return modelAffected;
	}

	public void processDelta() {
		// Cleared first, so any early return below reports an unaffected model.
		modelAffected = false;
		if (parser == null || eventData == null)
			return;
		// Precedence: the event's own document, else the viewer's current document, else the
		// document of the last parse.
		IDocument document = eventData.getDocument() != null ? eventData.getDocument()
				: sourceViewer != null ? sourceViewer.getDocument() : parsedDocument;
		if (document == null)
			return;
		parser.parseDocument(document);
		HashMap<Integer, Element> newMap = parser.getElementLineMap();
		// The comparison must run before the fields are overwritten just below, or the new map
		// would be compared with itself.
		modelAffected = !sameModel(elementLineMap, newMap) || !newListEquals(parser.getUnusedEndList());
		elementLineMap = newMap;
		unusedEndList = parser.getUnusedEndList();
		parsedDocument = parser.getParsedDocument();
		if (modelAffected) {
			rootElement = parser.getStartElement();
			// The tree is touched only while its control is alive, because the editor can outlive
			// the outline; the new model is still kept in rootElement either way.
			if (viewer != null && viewer.getControl() != null && !viewer.getControl().isDisposed()) {
				viewer.setInput(rootElement);
				viewer.expandAll();
			}
		}
	}

	private boolean newListEquals(ArrayList<Integer> list) {
		// A missing old list counts as equal to a missing or empty new one; for example, with no
		// list set and the parser reporting none, the list alone does not mark the model affected.
		return unusedEndList == null ? list == null || list.isEmpty() : unusedEndList.equals(list);
	}

	/** Same lines holding elements of the same kind, name and parent line. */
	static boolean sameModel(Map<Integer, Element> old, Map<Integer, Element> now) {
		// With either map null or the sizes different, the result is old == now: both null gives
		// true, one null gives false, and two maps of different size are never the same object, so
		// false.
		if (old == null || now == null || old.size() != now.size())
			return old == now;
		// Only the new entries are walked; with equal sizes and every new key found in the old
		// map, the key sets are equal. Level is compared as well as kind, name and parent line.
		for (Map.Entry<Integer, Element> entry : now.entrySet()) {
			Element a = old.get(entry.getKey());
			Element b = entry.getValue();
			if (a == null || a.getBlockType() != b.getBlockType() || a.getLevel() != b.getLevel()
					|| !a.getData().equals(b.getData())
					|| a.getParent().getLineNumber() != b.getParent().getLineNumber())
				return false;
		}
		return true;
	}

	/**
	 * Drops every reference so the editor, tree and parser can be collected; later calls of
	 * processDelta return early.
	 */
	public void handleDispose() {
		sourceViewer = null;
		rootElement = null;
		parser = null;
		viewer = null;
		elementLineMap = null;
		unusedEndList = null;
		parsedDocument = null;
		eventData = null;
	}
}
