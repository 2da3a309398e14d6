/*
 * Drives the blinking of the Bluetooth status text: each frame of the animator built in
 * BleStatusReceiver becomes that text's alpha, fading between 1 and 0.
 */
package cn.welbero.liangdibao;

import android.animation.ValueAnimator;

public class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final BleStatusReceiver receiver;

    public AlphaUpdateListener(BleStatusReceiver bleStatusReceiver) {
        receiver = bleStatusReceiver;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float value = (float) valueAnimator.getAnimatedValue();
        AutomaticBleActivity.getBleStatusText(receiver.bleActivity).setAlpha(value);
    }
}
