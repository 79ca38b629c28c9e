package signals;

public final class AdaptSignals extends Signals {

	private static final long serialVersionUID = 1L;

	/**
	 * Copies every field from a deserialized signal, then pads waves shorter than 500 points.
	 */
	public AdaptSignals(Signals s)
	{
		super();
		
		id = s.id;
		
		widthUnit = s.widthUnit;
		name = s.name;
		type = s.type;
		setUpTime = s.setUpTime;
		bus = s.bus;
		clock = s.clock;
		dependsOnClk = s.dependsOnClk;
		selected_for_edit  = s.selected_for_edit;
		clkToQdelay = s.clkToQdelay;
		wave = s.wave;
		busNames = s.busNames;
		busFill = s.busFill;
		ratio = s.ratio;
		clockDomainId = s.clockDomainId;
		displayRisingEdges = s.displayRisingEdges;
		
		
		
		
		if (wave.length < 500)
		{
			System.out.println("Wave size conversion");
			
			int tempWave[] = wave;
			String tempbusNames[] = busNames;
			boolean tempbusFill[] = busFill;
			wave = new int[500];
			busNames = new String[500];
			busFill  = new boolean[500];
			// At most the first 200 points are copied, as far as each old array reaches. Later
			// bus names stay null.
			for (int i = 0; i < 500; i++) // New 500 points are added to the signal
			{
				if (i < 200)
				{
					if (i < tempWave.length) wave[i] = tempWave[i];
					if (i < tempbusNames.length) busNames[i] = tempbusNames[i];
					if (i < tempbusFill.length) busFill[i] = tempbusFill[i];
				}
				else
					wave[i] = 0;
			}
			
			
		}
		
		if (Boolean.valueOf (s.bold) != null)
			bold = s.bold;
		if (s.color != null)
			color = s.color;
		
		
		
	}
	

	@Override
	public void generate(boolean beginOnRisingEdge) {
		// An opened clock regenerates as a Clock does
		if (clock)
		{
			Clock c = new Clock(name);
			c.generate(beginOnRisingEdge);
			wave = c.wave;
		}
	}
	
}
