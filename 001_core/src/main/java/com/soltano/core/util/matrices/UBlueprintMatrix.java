package com.soltano.core.util.matrices;

import com.soltano.core.util.SoltanoLogger;
import com.soltano.dom.muiml.Edge;
import com.soltano.dom.muiml.Model;
import com.soltano.dom.muiml.Node;
import com.soltano.dom.muiml.event.ModelChangeEvent;
import com.soltano.dom.muiml.event.ModelChangeListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Adjacency matrix over the model's non-class nodes. Row and column indexes are positions in
 * nodes. The transitive closure is kept in full, computed lazily, and dropped on every edge or
 * node change.
 */
public class UBlueprintMatrix implements ModelChangeListener
{
	private Model model = null;
	private List<Node> nodes;
	
	private Matrix mat;
	private Matrix full = null;
	
	public UBlueprintMatrix(Model model)
	{
		initializeConnections(model);
	}
	
	private void initializeConnections(Model m) 
	{
		// Listeners are moved only when the model instance changes, so rebuilds triggered from the
		// change handlers never register this object twice.
		if (model != m)
		{
			if (model != null)
			{
				model.removeListener(this);
				model.removeBlueprintChangeListener(this);
			}
			
			if (m != null)
			{
				m.addListener(this,false);
				m.addBlueprintChangeListener(this);
			}
			
			model = m;
		}
		
		if (m != null)
		{
			nodes = m.getAllNonClassNodes();
			
			List<Edge> edges = m.getEdges();
			// The matrix is rebuilt from scratch, so its size always matches the current node
			// list.
			mat = new Matrix(nodes.size());
			
			for (Edge e : edges)
			{
				Node source = e.getEdgeSource();
				Node target = e.getEdgeTarget();
				
				int ix = nodes.indexOf(source);
				int iy = nodes.indexOf(target);
				
				// An edge endpoint absent from nodes gives -1; such edges are logged and left out
				// of the matrix.
				if (ix == -1 || iy == -1)
				{
					SoltanoLogger.error("com.soltano.core","UBlueprintMatrix.java:31  Node has non-existent endpoint.", null);
				}
				else
				{
					mat.setValue(ix, iy, true);
				}
			}
		}	
	}
	
	public void resolve()
	{
		// A non-null full means the closure is current; the change handlers reset it to null.
		if (full != null) // This means it's been resolved.
		{
			return;
		}

		
		// Transitive closure: repeat until prefix returns false.
		Matrix solved = new Matrix(mat.getArray());
		
		boolean changed = true;
		int count = 0;
		// mat stays fixed while solved accumulates; the loop stops on the first pass where prefix
		// reports no change.
		while (changed)
		{
			
			changed = solved.prefix(mat);
		}
		
		full = solved;
	}
	
	/**
	 * Answers from the closure, so a path of any length counts, not only a direct edge.
	 */
	public boolean connected(Node u, Node v)
	{
		if (full == null)
		{
			resolve();
		}
		
		int ix = nodes.indexOf(u);
		int iy = nodes.indexOf(v);
		
		return full.getValue(ix, iy);
	}
	
	public Matrix getMatrix()
	{
		return mat;
	}
	
	public Matrix getFullMatrix()
	{
		if (full == null)
		{
			resolve();
		}
		return full;
	}
	
	/**
	 * This method returns an ordered list of nodes.  This ordering is based on the number of
	 * other nodes of the list that each node is connected to.  Nodes with the most connections
	 * come first.
	 */
	public List<Node> order(List<Node> target)
	{
		// Works on a copy, so the caller's list is left unchanged.
		List<Node> unordered = new Vector<Node>(target);
		List<Node> ordered = new Vector<Node>(target.size());
		
		Map<Node,Integer> connections = new HashMap<Node,Integer>();
		
		for (Node n: unordered)
		{
			// Counts are computed once, before any node is moved, and only against nodes in the
			// given list.
			connections.put(n, connections(n,unordered));
		}
		
		while (!unordered.isEmpty())
		{
			Node max = null;
			int maxcon = -1;
			for (Node n : unordered)
			{
				// Strict > keeps the earliest node on ties, so equal counts keep their input
				// order; maxcon starts at -1 so nodes with zero connections are still chosen.
				if (connections.get(n) > maxcon)
				{
					max = n;
					maxcon = connections.get(n);
				}
			}
			
			unordered.remove(max);
			ordered.add(max);
		}
		
		return ordered;
	}
	
	private int connections(Node n, List<Node> list)
	{
		int count = 0;
		
		for (Node test : list)
		{
			// A node is never counted against itself, even when a cycle makes it reachable from
			// itself.
			if (test != n && connected(n,test)) 
			{
				count++;
			}
		}
		
		return count;
	}
	
	/**
	 * Queries the matrix for all nodes that are source points.
	 * @return A List of nodes that have the type "startpoint".
	 */
	public List<Node> getStartPoints()
	{
		List<Node> start = new Vector<Node>();
		
		for (Node n : nodes)
		{
			if (n.getType().equals("startpoint"))
			{
				start.add(n);
			}
		}
		
		return start;
	}
	
	/**
	 * Queries the matrix for all nodes that are sink points.
	 * @return A list of nodes that have the type "endpoint"
	 */
	public List<Node> getEndPoints()
	{
		List<Node> end = new Vector<Node>();
		
		for (Node n : nodes)
		{
			if (n.getType().equals("endpoint"))
			{
				end.add(n);
			}
		}
		
		return end;
	}
	
	
	/**
	 * The change handlers below invalidate the full matrix whenever nodes or edges change.
	 * The full matrix is resolved again when it is next needed.
	 */
	public void classColorChanged(ModelChangeEvent arg0)
	{
		return;
	}

	public void edgeAdded(ModelChangeEvent arg0)
	{
		// The closure is dropped before rebuilding so the next query resolves against the new
		// adjacency.
		full = null;
		initializeConnections((Model)arg0.getSource());
	}
	
	public void edgeRemoved(ModelChangeEvent arg0)
	{
		full = null;
		initializeConnections((Model)arg0.getSource());
	}

	public void nodeAdded(ModelChangeEvent arg0)
	{
		full = null;
		initializeConnections((Model)arg0.getSource());
	}

	/**
	 * Class membership changes leave the matrix as it is.
	 */
	public void nodeAddedToClass(ModelChangeEvent arg0)
	{
		
	}
	
	public void nodeRemoved(ModelChangeEvent arg0)
	{
		full = null;
		initializeConnections((Model)arg0.getSource());
	}
	
	public void nodeRemovedFromClass(ModelChangeEvent arg0)
	{
		
	}
	
}
