/*
 * Callbacks a YModem sender uses to hand out frames and report progress, success or failure.
 */
package cn.welbero.liangdibao.util.YModem;

public interface YModemListener {
    void onDataReady(byte[] frameData);
    void onProgress(int sentPackets, int totalPackets);
    void onSuccess();
    void onFailed(String errorMessage);
}
