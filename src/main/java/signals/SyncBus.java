/*
 * Bus tied to a clock through dependsOnClk; the two-argument constructor takes a new id, joins the
 * given clock domain and zeroes the first 100 wave points. generate changes nothing.
 */
package signals;

public class SyncBus extends Signals {

	private static final long serialVersionUID = 1L;
	
	private int nb_points = 100;

	public SyncBus(String name) {
		super();
		this.name = name;
		setUpTime = 8;
		bus = true;
		dependsOnClk = true;
		type = "bus";
	}
	
	public SyncBus(String name, int clockDomain)
	{
		super();
		
		setId();
		
		clockDomainId = clockDomain;
		this.name = name;
		setUpTime = 8;
		bus = true;
		dependsOnClk = true;
		type = "bus";
		
		for (int i = 0; i < nb_points; i++)
		{		
			wave[i] = 0;
		}
	}

	@Override
	public void generate(boolean beginOnRisingEdge) {

	}

}
