/*
 * Turns a float signal into its DFT magnitude spectrum. Each sample becomes a Point indexed by
 * position, every bin is computed, and one magnitude per bin is returned, which takes N² steps for
 * N samples.
 */
package DFT;

import java.util.Vector;

class DftGen {

	public static float[] from(float[] signal) {

		float[] res = new float[signal.length];
		Vector<Point> data = new Vector<Point>();

		for (int i = 0; i < signal.length; i++) {
			Point p = new Point(i, signal[i]);
			data.addElement(p);
		}

		Dft transformer = new Dft(data);
		Vector<Complex> transData = new Vector<Complex>();

		int N = data.size();
		int k;
		for (k = 0; k < N; ++k) {
			Complex cx = transformer.dftPoint(k);
			transData.addElement(cx);
		}

		for (k = 0; k < N; ++k)
			res[k] = transData.get(k).mag();

		return res;
	}
}
