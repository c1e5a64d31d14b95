package com.soltano.dom.uiml;

import com.soltano.dom.IIdentityNode;
import com.soltano.dom.INode;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.exception.UIMLException;

/**
 * A UIML document: its root element and the file it was read from. Its handle is the handle of
 * its root element.
 */
public class UIMLDocument implements IIdentityNode {
	private String path;
	private UIMLElement root;
	private UIMLProject project = null;
	private boolean dirty = false;

	/**
	 * @param path the absolute path of the document's file, or null
	 * @param root the root element
	 */
	public UIMLDocument(String path, UIMLElement root) {
		this.path = path;
		this.root = root;
		root.setParent(this);
	}

	public String getPath() {
		return path;
	}

	/**
	 * @return the root element
	 */
	public UIMLElement getRoot() {
		return root;
	}

	/**
	 * @throws UIMLException when the root element is not a uiml element
	 */
	public UIML getUIML() throws UIMLException {
		if (!(root instanceof UIML))
			throw new UIMLException("Not a UIML document: " + path); //$NON-NLS-1$

		return (UIML)root;
	}

	public void setProject(UIMLProject project) {
		this.project = project;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public String getHandle() {
		return root.getHandle();
	}

	public INode getParent() {
		return null;
	}

	/**
	 * @return the element with the given id, or null
	 */
	public UIMLElement getElement(String id) {
		if (id.equals(root.getId()))
			return root;

		for (UIMLElement element : root.getDescendants(UIMLElement.class))
			if (id.equals(element.getId()))
				return element;

		return null;
	}

	/**
	 * @return the base of the active presentation, or else the base of the project
	 * @throws ModelException when the document is not a UIML document
	 */
	public String getBase() throws ModelException {
		Peers peers = getUIML().getActivePeers();
		if (peers != null && peers.getActivePresentation() != null)
			return peers.getActivePresentation().getBase();

		return (project == null) ? null : project.getBase();
	}
}
