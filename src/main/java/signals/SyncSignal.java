/*
 * Clock-dependent signal that the two-argument constructor joins to the given clock domain, also
 * taking a new id and zeroing 100 points; generate changes nothing.
 */
package signals;

public class SyncSignal extends Signals {

	private static final long serialVersionUID = 1L;
	private int nb_points = 100;

	public SyncSignal(String name) {
		super();
		this.name = name;
		dependsOnClk = true;
		type = "signal";
	}
	
	public SyncSignal(String name, int clockDomain)
	{
		super();
		setId();
		this.name = name;
		dependsOnClk = true;
		clockDomainId = clockDomain;
		type = "signal";
		
		for (int i = 0; i < nb_points; i++)
		{
			wave[i] = 0;
		}
	}

	@Override
	public void generate(boolean beginOnRisingEdge) {

	}

}
