import java.util.ArrayList;

/**
 * The sequences of a plan, in the order they were added
 */
public class Class_plan {
	
	public ArrayList<TestPlan> sequences = new ArrayList<TestPlan>();
	
	public void addSequence(TestPlan sequence) {
		sequences.add(sequence);
	}
}
