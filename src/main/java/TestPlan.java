/**
 * One test or sub-test of a plan: its kind ("test" or "subtest"), a count, its name and two values
 */
public class TestPlan {
	
	public String kind;
	public int count;
	public String name;
	public String a;
	public String b;
	
	public TestPlan(String kind, int count, String name, String a, String b) {
		this.kind = kind;
		this.count = count;
		this.name = name;
		this.a = a;
		this.b = b;
	}
}
