import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

class TreeModelPlanObj extends DefaultTreeModel {
	
	DefaultMutableTreeNode root = null;
	public TreeModelPlanObj() {
	    super(new DefaultMutableTreeNode("Plan"));
	     root = (DefaultMutableTreeNode) this.getRoot();
    }
	
	/**
	 * Rebuilds the tree from datas: entries without "-" become top-level tests, and entries with
	 * "-" become children of the most recent test.
	 */
	public void load(boolean flag_load, ArrayList<String> datas, Class_plan intermediaire) {
		
	    //on supprime d'abord tous les noeuds
		root.removeAllChildren();	
		
		if (flag_load) 
		{
			DefaultMutableTreeNode treeObj = null;
			
			for (int i=0;i<datas.size();i++) 
			{
				boolean retval = datas.get(i).contains("-");
				
				if (!(retval)) //si c'est un nom de test
				{
					treeObj = new DefaultMutableTreeNode(datas.get(i));
					root.add(treeObj);
					intermediaire.addSequence(new TestPlan("test",1,datas.get(i),"",""));
				}
				else // si c'est un sous-test 
				{
					// A subtest entry needs at least three dash-separated parts and must come
					// after a test entry.
					String[] parts = datas.get(i).split("-");
							
					treeObj.add(new DefaultMutableTreeNode(parts[0]));
					intermediaire.addSequence(new TestPlan("subtest",1,parts[0],parts[1],parts[2]));
					
				}
			}
		}
		// Tells listeners that the whole tree changed after the bulk rebuild or the clearing.
		nodeStructureChanged(root);
	}
	
	public TreeNode getRootNode() {
        return root;
    }
	
	
}
