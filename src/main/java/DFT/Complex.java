/*
 * Holds a complex number as a mutable pair of float parts. Each arithmetic method returns a new
 * instance and leaves both operands unchanged. Conversion to and from Phasor goes through
 * magnitude and angle in degrees.
 */
package DFT;

public class Complex {

	private float R;
	private float I;
	
	public Complex() {
		R = 0;
		I = 0;
	}
	
	public Complex(float r, float i) {
		R = r;
		I = i;
	}
	
	public Complex(Phasor ph) {
		R = ph.cx().R;
		I = ph.cx().I;
		
	}
	
	public void real(float r) {
		R = r;
	}
	
	public float real() {
		return R;
	}
	
	public void imag(float i) {
		I = i;
	}
	
	public float imag() {
		return I;
	}
	
	public float mag() {
		float Mag = (float) Math.sqrt(R*R + I*I);
		
		return Mag;
	}
	
	/**
	 * atan2 gives radians in (-π, π], which are converted to degrees, so (0, 1) gives 90.
	 */
	public float angle() {
		float Angle = (float) Math.atan2(I, R);
		Angle = Angle*180/(float) Math.PI;
		
		return Angle;
	}
	
	public Phasor phase() {
		Phasor ph = new Phasor(mag(),angle());

		return ph;
	}
	
	public Complex add(Complex rhs) {
		float newR = R + rhs.R;
		float newI = I + rhs.I;
		Complex C = new Complex(newR, newI);
		
		return C;
	}
	
	public Complex sub(Complex rhs) {
		float newR = R - rhs.R;
		float newI = I - rhs.I;
		Complex C = new Complex(newR, newI);
		
		return C;
	}
	
	public Complex mult(Complex rhs) {
		float newR = (R*rhs.R - I*rhs.I);
		float newI = (R*rhs.I + rhs.R*I);
		Complex C = new Complex(newR, newI);
		
		return C;
	}
	
	public Complex mult(float rhs) {
		float newR = R*rhs;
		float newI = rhs*I;
		Complex C = new Complex(newR, newI);
		
		return C;
	}
	
	/**
	 * Multiplies by the divisor's conjugate and divides by its squared magnitude; a zero divisor
	 * gives NaN or infinite parts under float rules.
	 */
	public Complex div(Complex divisor) {
		float divR = divisor.R;
		float divI = divisor.I;
		
		float div = (divR*divR + divI*divI);
		
		float newR = (R*divR + I*divI)/div;
		float newI = (divR*I - R*divI)/div;
		Complex C = new Complex(newR, newI);
		
		return C;
	}
	
	/**
	 * Uses the same formula with a zero imaginary part: (4+2i)/2 gives div 4, then 8/4 and 4/4, so
	 * 2+i.
	 */
	public Complex div(float divisor) {
		float divR = divisor;
		float divI = 0;
		
		float div = (divR*divR);
		
		float newR = (R*divR)/div;
		float newI = (divR*I)/div;
		Complex C = new Complex(newR, newI);
		
		return C;
	}
	
	/**
	 * Compares floats exactly, so values that differ only by rounding count as unequal.
	 */
	public boolean eq(Complex rhs) {
		return (R == rhs.R) && (I == rhs.I);
	}
}
