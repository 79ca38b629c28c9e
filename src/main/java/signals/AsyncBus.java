/*
 * Bus that forms its own clock domain; generate leaves the wave as is. The period constructor
 * takes a new id and zeroes the first 100 wave points.
 */
package signals;

public class AsyncBus extends Signals {

	private static final long serialVersionUID = 1L;
	
	private int nb_points = 100;

	public AsyncBus(String name) {
		super();
		this.name = name;
		setUpTime = 8;
		bus = true;
		clockDomainId = id;
		widthUnit = 20;
		type = "bus";
	}
	
	public AsyncBus(String name, int period)
	{
		super();
		setId();
		this.name = name;
		setUpTime = 8;
		bus = true;
		clockDomainId = id;
		widthUnit = period;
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
