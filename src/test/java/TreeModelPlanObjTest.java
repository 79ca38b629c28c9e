import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;

import org.junit.Test;

/** Loading a plan: tests and their "name-a-b" sub-tests. */
public class TreeModelPlanObjTest {

	@Test
	public void loadBuildsTheTreeAndHandsEachLineToThePlan() {
		TreeModelPlanObj model = new TreeModelPlanObj();
		Class_plan plan = new Class_plan();
		model.load(true, new ArrayList<String>(Arrays.asList("t1", "s1-2-3", "s2-4-5", "t2")), plan);
		TreeNode root = model.getRootNode();
		assertEquals(2, root.getChildCount());
		assertEquals("t1", root.getChildAt(0).toString());
		assertEquals(2, root.getChildAt(0).getChildCount());
		assertEquals("s2", root.getChildAt(0).getChildAt(1).toString());
		assertEquals(0, root.getChildAt(1).getChildCount());
		assertEquals(4, plan.sequences.size());
		TestPlan sub = plan.sequences.get(2);
		assertEquals("subtest s2 4 5", sub.kind + " " + sub.name + " " + sub.a + " " + sub.b);
		assertEquals("test t2", plan.sequences.get(3).kind + " " + plan.sequences.get(3).name);
		// loading again, or with flag_load false, starts from an empty tree, and a shown tree hears of it
		JTree view = new JTree(model);
		view.expandRow(1);
		model.load(false, new ArrayList<String>(), plan);
		assertEquals(0, root.getChildCount());
		assertEquals(1, view.getRowCount());
	}
}
