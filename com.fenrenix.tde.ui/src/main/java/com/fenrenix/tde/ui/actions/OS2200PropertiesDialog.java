/*
 * Switches the visible page of a property dialog. On first use of a page, showPage creates the
 * page and its control, asks the old page whether it may be left, and measures the new page. It
 * grows the shell when the page does not fit, then hides every other child of the page container.
 * The page being shown is kept in the static currentPage, so its value is shared by every instance
 * of this dialog and is readable from other classes.
 */
package com.fenrenix.tde.ui.actions;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.internal.dialogs.PropertyDialog;

public class OS2200PropertiesDialog extends PropertyDialog {

	public OS2200PropertiesDialog(Shell parentShell, PreferenceManager manager, ISelection selection) {
		super(parentShell, manager, selection);
	}

	/**
	 * Static, so it holds whatever page any instance showed last; showPage compares against it to
	 * skip reshowing the same page.
	 */
	public static IPreferencePage currentPage;
	/**
	 * Shows the given page.
	 * Pages can be cached. If a page needs to be created, it is created with
	 * the container as a parent.
	 *
	 * @param node the node to show.
	 */
	protected boolean showPage(IPreferenceNode node) {
		final Composite pageContainer = getPageContainer();
		// Shell size on entry, before any page is created; compared later to tell whether creating
		// the page already resized the shell.
		Point bestSize = getShell().getSize();
		if (node == null) {
			return false;
		}
		if (node.getPage() == null) {
			createPage(node);
		}
		if (node.getPage() == null) {
			return false;
		}

		IPreferencePage page = getPage(node);

		if (page == currentPage) {
			return true;
		}

		// Verify that we can leave the current page
		if (currentPage != null) {
			if (!currentPage.okToLeave()) {
				return false;
			}
		}

		IPreferencePage oldPage = currentPage;
		currentPage = page;
		setCurrentPage(page);

		currentPage.setContainer(this);

		if (currentPage.getControl() == null) {
			// A one-element array because the anonymous runnable cannot assign a local variable;
			// handleException sets it when createPageControl throws.
			final boolean[] failed = new boolean[1];
			SafeRunnable.run(new ISafeRunnable() {
				public void handleException(Throwable e) {
					failed[0] = true;
				}

				public void run() {
					createPageControl(currentPage, pageContainer);

				}
			});
			if (failed[0]) {
				return false; // Create page failed
			}
			Assert
					.isNotNull(currentPage.getControl());
		}

		final Point[] size = new Point[1];
		// Marks a failed computeSize; a page whose computed size is exactly (-1, -1) is treated
		// the same way.
		final Point point = new Point(-1, -1);
		SafeRunnable.run(new ISafeRunnable() {
			public void handleException(Throwable e) {
				size[0] = point;
			}

			public void run() {
				size[0] = currentPage.computeSize();
			}
		});
		if (size[0].equals(point)) {
			return false; // Could not compute size
		}

		Point preferredSize = size[0];
		Shell shell = getShell();
		Point shellSize = shell.getSize();

		// Sizing is done only when switching from an earlier page, so the first page shown keeps
		// whatever size it was created with.
		if (oldPage != null) {
			Rectangle r = pageContainer.getClientArea();
			Point containerSize = new Point(r.width, r.height);
			int hdiff = preferredSize.x - containerSize.x;
			int vdiff = preferredSize.y - containerSize.y;

			// Grows only if the page needs more room and the shell size is unchanged since entry.
			// Negative differences are clamped to 0: a preferred 500x300 in a 400x350 area gives
			// hdiff 100 and vdiff 0, so the shell widens by 100.
			if ((hdiff > 0 || vdiff > 0) && shellSize.equals(bestSize)) {
				hdiff = Math.max(0, hdiff);
				vdiff = Math.max(0, vdiff);
				setShellSize(shellSize.x + hdiff, shellSize.y + vdiff);
				
			
				shell.getSize();
				// A control that is still 0 wide after the shell grew gets the container size
				// measured before the growth.
				if (currentPage.getControl().getSize().x == 0) {
					currentPage.getControl().setSize(containerSize);
				}
			} else {
				currentPage.setSize(containerSize);
			}

		}

		// Ensure that all other pages are invisible
		Control[] children = pageContainer.getChildren();
		Control treeControl = currentPage.getControl();
		for (int i = 0; i < children.length; i++) {
			if (children[i] != treeControl) {
				children[i].setVisible(false);
			}
		}

		currentPage.setVisible(true);

		if (oldPage != null) {
			oldPage.setVisible(false);
		}

		update();
		return true;
	}
	
	/**
	 * Keeps the shell's current position and replaces only width and height;
	 * getConstrainedShellBounds adjusts the bounds before they are applied.
	 */
	private void setShellSize(int width, int height) {
		Rectangle preferred = getShell().getBounds();
		preferred.width = width;
		preferred.height = height;
		getShell().setBounds(getConstrainedShellBounds(preferred));
	}
}
