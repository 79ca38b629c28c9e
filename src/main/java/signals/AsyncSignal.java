/*
 * Signal that forms its own clock domain; generate leaves the wave as is. The period constructor
 * takes a new id, uses period as width unit and zeroes 100 points.
 */
package signals;

public class AsyncSignal extends Signals {

	private static final long serialVersionUID = 1L;
	private int nb_points = 100;


	public AsyncSignal(String name) {
		super();
		this.name = name;
		clockDomainId = id;
		widthUnit = 20;
		type = "signal";
	}
	
	public AsyncSignal(String name, int period)
	{
		super();
		
		setId();
		this.name = name;
		clockDomainId = id;
		widthUnit = period;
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
