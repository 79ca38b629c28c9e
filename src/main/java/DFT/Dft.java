/*
 * Computes single discrete Fourier transform bins on demand from the y values of a vector of
 * Points, summing x[n]·e^(−2πinm/N) over all N samples in double precision.
 */
package DFT;

import java.util.Vector;

public class Dft {
	
	private int N = 0;
	private Vector data = null;
	
	public Dft(Vector d) {
		int len;
		// Null or empty input leaves N at 0, so every dftPoint call returns 0+0i.
		if (d != null && (len = d.size()) > 0) {
			N = len;
			data = d;
		}
	}
	
	//Returns Fourier series coefficient for specified frequency point
	public Complex dftPoint(int m) {
		double twoPi = 2 * Math.PI;
		Complex cx = new Complex(0, 0);
		
		if ((m >= 0) && (m < N)){
			double R = 0;
			double I = 0;
			
			// cos 0 is 1 and sin 0 is 0, so bin 0 is just the sum of the samples.
			if (m == 0) {
				for (int n = 0; n < N; ++n) {
					Point p = (Point)data.elementAt(n);
					R += p.y;
				}
			} else {
				for (int n = 0; n < N; ++n) {
					Point p = (Point)data.elementAt(n);
					double x = p.y;
					double scale = twoPi * n * m / N;
					R += x * Math.cos(scale);
					I -= x * Math.sin(scale);
				}
			}
			cx.real((float)R);
			cx.imag((float)I);
		}
		return cx;
	}
}
