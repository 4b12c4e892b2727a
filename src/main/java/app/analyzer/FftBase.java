package app.analyzer;

/**
 * Forward FFT of real data for a power-of-two length n, done in place as a radix-2 complex
 * transform. The table holds cos(2*pi*k/n) in [0, n/2) and sin(2*pi*k/n) in [n/2, n).
 *
 * Output order: data[0] is the DC term, data[2k-1] and data[2k] are the real and imaginary parts
 * of bin k for 0 < k < n/2, and data[n-1] is the Nyquist term.
 */
public class FftBase {
    protected void initTable(int n, double[] wavetable) {
        int half = n / 2;
        for (int k = 0; k < half; ++k) {
            wavetable[k] = Math.cos(2.0 * Math.PI * k / n);
            wavetable[half + k] = Math.sin(2.0 * Math.PI * k / n);
        }
    }

    protected void forwardTransform(int n, double[] data, double[] wavetable, double[] work) {
        int half = n / 2;
        // work holds the imaginary parts, zero for real input.
        java.util.Arrays.fill(work, 0, n, 0.0);

        // Bit-reversal permutation
        for (int i = 1, j = 0; i < n; ++i) {
            int bit = half;
            for (; (j & bit) != 0; bit >>= 1) {
                j ^= bit;
            }
            j ^= bit;
            if (i < j) {
                double t = data[i];
                data[i] = data[j];
                data[j] = t;
            }
        }

        // Butterflies with the twiddle factors exp(-2*pi*i*k/n)
        for (int size = 2; size <= n; size <<= 1) {
            int halfSize = size / 2;
            int step = n / size;
            for (int start = 0; start < n; start += size) {
                for (int j = 0; j < halfSize; ++j) {
                    double wr = wavetable[j * step];
                    double wi = -wavetable[half + j * step];
                    int a = start + j;
                    int b = a + halfSize;
                    double tr = data[b] * wr - work[b] * wi;
                    double ti = data[b] * wi + work[b] * wr;
                    data[b] = data[a] - tr;
                    work[b] = work[a] - ti;
                    data[a] += tr;
                    work[a] += ti;
                }
            }
        }

        // Pack into the output order, from the top down so no unread value is overwritten.
        double nyquist = data[half];
        for (int k = half - 1; k >= 1; --k) {
            double re = data[k];
            data[2 * k] = work[k];
            data[2 * k - 1] = re;
        }
        data[n - 1] = nyquist;
    }
}
