package DFT;

/**
 * A complex number in polar form: a magnitude and an angle in degrees, as Complex gives them
 */
public class Phasor {
	
	private float mag;
	private float angle;
	
	public Phasor(float mag, float angle) {
		this.mag = mag;
		this.angle = angle;
	}
	
	// The Complex of these polar values
	public Complex cx() {
		double rad = Math.toRadians(angle);
		return new Complex((float) (mag*Math.cos(rad)), (float) (mag*Math.sin(rad)));
	}
}
