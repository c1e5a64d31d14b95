/*
 * Derives connections between UI parts from the screen edges of a set of blueprint models and
 * caches them as edges of type Model. For each non-class node that has part ids, every incoming
 * screen edge links each part of the edge's source node to each part of the node. setModels
 * registers this object on added models and unregisters it from removed ones, and change callbacks
 * set a dirty flag. The connection queries rebuild the list through load only while that flag is
 * set.
 */
package com.soltano.core.util.magenta;

import com.soltano.dom.event.AttributeChangeEvent;
import com.soltano.dom.event.AttributeChangeListener;
import com.soltano.dom.muiml.Edge;
import com.soltano.dom.muiml.Model;
import com.soltano.dom.muiml.Node;
import com.soltano.dom.muiml.event.ModelChangeEvent;
import com.soltano.dom.muiml.event.ModelChangeListener;
import com.soltano.dom.uiml.Part;

import java.util.List;
import java.util.Vector;

public class MagentaLineModel implements ModelChangeListener,
		AttributeChangeListener {

	protected List<Model> models;
	protected List<MagentaEdgeModel> connections;
	protected boolean dirty = true;
	private static MagentaLineModel instance = null;

	public static MagentaLineModel getInstance() {
		if (instance == null)
			instance = new MagentaLineModel();
		return instance;
	}

	/**
	 * An empty start list lets the first setModels register every model it gets and lets load
	 * return early.
	 */
	protected MagentaLineModel() {
		models = new Vector<Model>();
	}

	public void load() {
		dirty = false;
		connections = new Vector<MagentaEdgeModel>();
		if (models.isEmpty())
			return;

		List<Node> lTargets = new Vector<Node>();
		for (Model model : models) {
			lTargets.addAll((List<Node>) (List) model.getAllNonClassNodes());
		}

		for (Node target : lTargets) {
			// Nodes without part ids produce no edges and get no listener.
			if (target.getPartIDs().isEmpty())
				continue;
			List<Edge> lInputs = (List<Edge>) (List) target.getScreenTargetEdges();

			target.addListener(this, false);

			for (Edge input : lInputs) {

				// Example: a source node with 2 parts on an edge into a node with 3 parts gives 6
				// edges; a source with no parts gives none.
				Node source = input.getEdgeSource();
				List<Part> srcParts = (List<Part>) (List) source.getParts();

				for (Part src : srcParts) {
					src.addListener(this, false);
					for (Part tar : (List<Part>) (List) target.getParts()) {
						tar.addListener(this, false);
						MagentaEdgeModel lmodel = new MagentaEdgeModel();
						lmodel.setTarget(tar);
						lmodel.setSource(src);
						lmodel.setType(MagentaEdgeModel.Type.Model);
						connections.add(lmodel);
					}
				}
			}
		}
	}

	public List<Model> getModels() {
		return models;
	}

	/**
	 * Compares old and new lists by contains, so with old [A, B] and new [B, C] only A is
	 * unregistered and only C registered; dirty is set only when membership changes.
	 */
	public void setModels(List<Model> models) {
		for (Model model : this.models) {
			if (!models.contains(model)) {
				model.removeBlueprintChangeListener(this);
				dirty = true;
			}
		}
		List<Model> oldModels = this.models;
		this.models = models;
		for (Model model : this.models) {
			if (!oldModels.contains(model)) {
				model.addBlueprintChangeListener(this);
				dirty = true;
			}
		}
	}

	/**
	 * Class color and class membership events leave the cached edges as they are.
	 */
	@Override
	public void classColorChanged(ModelChangeEvent event) {
	}

	@Override
	public void edgeAdded(ModelChangeEvent event) {
		dirty = true;
	}

	@Override
	public void edgeRemoved(ModelChangeEvent event) {
		dirty = true;
	}

	@Override
	public void nodeAdded(ModelChangeEvent event) {
		dirty = true;
	}

	@Override
	public void nodeAddedToClass(ModelChangeEvent event) {
	}

	@Override
	public void nodeRemoved(ModelChangeEvent event) {
		dirty = true;
	}

	@Override
	public void nodeRemovedFromClass(ModelChangeEvent event) {
	}

	@Override
	public void attributeChangeOccurred(AttributeChangeEvent event) {
		dirty = true;
	}

	private void reload() {
		if (dirty)
			load();
	}

	/**
	 * Matches by identity and returns a new list on each call, after a rebuild if a change was
	 * reported.
	 */
	public List<MagentaEdgeModel> getSourceConnections(Part part) {
		reload();
		List<MagentaEdgeModel> list = new Vector<MagentaEdgeModel>();
		for (MagentaEdgeModel mOutput : connections) {
			if (mOutput.getSource() == part)
				list.add(mOutput);
		}
		return list;
	}

	public List<MagentaEdgeModel> getTargetConnections(Part part) {
		reload();
		List<MagentaEdgeModel> list = new Vector<MagentaEdgeModel>();
		for (MagentaEdgeModel mInput : connections) {
			if (mInput.getTarget() == part)
				list.add(mInput);
		}
		return list;
	}

}
