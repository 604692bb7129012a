/*
 * Animates the bar's value to its nearest whole number in 30 equal steps, 6 ms apart, and requests
 * a redraw after each step from the thread that runs it.
 */
package co.drasafen.controls;

import java.math.BigDecimal;

class SliderAnimator implements Runnable {
    final VHSliderBar bar;

    SliderAnimator(VHSliderBar bar) {
        this.bar = bar;
    }

    public void run() {
        BigDecimal localBigDecimal = new BigDecimal(this.bar.value);
        // Rounding mode 4 is ROUND_HALF_UP, so 2.5 becomes 3 and 2.4 becomes 2. For a value of
        // 2.4, each of the 30 steps adds about -0.0133.
        float f = localBigDecimal.setScale(0, 4).floatValue();
        f = (f - this.bar.value) / 30;
        for (int i = 0; i < 30; i++) {
            try {
                this.bar.value = (f + this.bar.value);
                this.bar.postInvalidate();
                Thread.sleep(6L);
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }
    }
}
