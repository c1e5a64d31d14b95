package com.soltano.dom.uiml;

import com.soltano.dom.muiml.Model;

import java.util.List;

/**
 * The root element of a UIML document.
 */
public class UIML extends UIMLElement {
	/**
	 * @return the first interface, or null
	 */
	public Interface getActiveInterface() {
		return getChild(Interface.class);
	}

	/**
	 * @return the first peers, or null
	 */
	public Peers getActivePeers() {
		return getChild(Peers.class);
	}

	public List<Peers> getPeers() {
		return getChildren(Peers.class);
	}

	public List<Template> getTemplates() {
		return getChildren(Template.class);
	}

	public List<Model> getModels() {
		return getChildren(Model.class);
	}
}
