/*
 * Clock signal whose wave alternates between 0 and 1 on each point. init makes the clock its own
 * domain and fills the first 200 points starting at 0; generate refills 500 points, starting at 1
 * when beginOnRisingEdge is true and at 0 otherwise.
 */
package signals;

public class Clock extends Signals
{


	private static final long serialVersionUID = 1L;
	
	
	/**
	 * AdaptSignals builds a Clock this way and copies its wave after generate.
	 */
	public Clock(String name)
	{
		super();
		this.name = name;
		clock = true;		
		type = "clock";
		widthUnit = 20;
				
	}
	
	 public Clock(String name, int period)
	 {
		 super();
		 init(name, period);
	 }
	
	 public Clock(String name, int period, int clockDomain, float ratio)
	 {
		 super();
		 
		 this.ratio = ratio;
		 
		 init(name, period);
		 clockDomainId = clockDomain; // after init, which makes the clock its own domain
	 }

	public void init(String name, int period)
	{
		setId();
		clockDomainId = id;
		this.name = name;
		clock = true;
		type = "clock";
		widthUnit = period;
		boolean level = false;
		for (int i = 0; i < 200; i++)
		{
			if (level)
				wave[i] = 1;
			if (!level)
				wave[i] = 0;

			level = !level;
		}
	}

	@Override
	public void generate(boolean beginOnRisingEdge)
	{
		boolean level = false;
		
		if (beginOnRisingEdge)
		{
			for (int i = 0; i < 500; i++)
			{
				if (level)
					wave[i] = 0;
				if (!level)
					wave[i] = 1;
	
				level = !level;
			}
		}
		else
		{
			for (int i = 0; i < 500; i++)
			{
				if (level)
					wave[i] = 1;
				if (!level)
					wave[i] = 0;
	
				level = !level;
			}
		}
	}
	
	
}
